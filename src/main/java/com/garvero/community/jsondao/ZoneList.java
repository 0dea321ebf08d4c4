package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of apartment/getList, parsed by fastjson: {success, msg, list}.
 */
public class ZoneList {

	private boolean success;

	private String msg;

	private List<ZoneItem> list;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ZoneItem> getList() {
		return list;
	}

	public void setList(List<ZoneItem> list) {
		this.list = list;
	}

}
