package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of city/getCityList, parsed by fastjson: {success, msg, list: provinces}.
 */
public class CityList {

	private boolean success;

	private String msg;

	private List<ProvinceChild> list;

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

	public List<ProvinceChild> getList() {
		return list;
	}

	public void setList(List<ProvinceChild> list) {
		this.list = list;
	}

}
