package com.garvero.community.jsondao;

/**
 * The owner record (业主信息) of address/getRegInfo. owerId (sic) is the owner id.
 */
public class HomeReg {

	private String owerId;

	private String name;

	private String apmCode;

	private String apmName;

	private String houseName;// 楼

	private String unitName;// 单元

	private String roomName;// 房间

	public String getOwerId() {
		return owerId;
	}

	public String getName() {
		return name;
	}

	public String getApmCode() {
		return apmCode;
	}

	public String getApmName() {
		return apmName;
	}

	public String getHouseName() {
		return houseName;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getRoomName() {
		return roomName;
	}

}
