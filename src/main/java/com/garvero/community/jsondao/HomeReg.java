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

	public void setOwerId(String owerId) {
		this.owerId = owerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApmCode() {
		return apmCode;
	}

	public void setApmCode(String apmCode) {
		this.apmCode = apmCode;
	}

	public String getApmName() {
		return apmName;
	}

	public void setApmName(String apmName) {
		this.apmName = apmName;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

}
