package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of market/getAdvertisingList, parsed by fastjson: {success, msg, total, list}. The list entries
 * have the shape of the hot-goods banners (id, image, belongTo, forward, forwardType, gmtCreate, sort).
 */
public class GoodsAdvertInfo {

	private boolean success;

	private String msg;

	private int total;

	private List<GoodsCategoryInfo> list;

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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<GoodsCategoryInfo> getList() {
		return list;
	}

	public void setList(List<GoodsCategoryInfo> list) {
		this.list = list;
	}

}
