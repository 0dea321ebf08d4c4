package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of service/getServiceList: {msg, total, list}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeServiceInfo {

	private String msg;

	private int total;

	private List<HomeService> list;

	public String getMsg() {
		return msg;
	}

	public int getTotal() {
		return total;
	}

	public List<HomeService> getList() {
		return list;
	}

}
