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

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<HomeService> getList() {
		return list;
	}

	public void setList(List<HomeService> list) {
		this.list = list;
	}

}
