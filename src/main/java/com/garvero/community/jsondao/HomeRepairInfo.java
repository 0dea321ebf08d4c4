package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of repair/repairList: {msg, total, list}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeRepairInfo {

	private String msg;

	private int total;

	private List<HomeRepair> list;

	public String getMsg() {
		return msg;
	}

	public int getTotal() {
		return total;
	}

	public List<HomeRepair> getList() {
		return list;
	}

}
