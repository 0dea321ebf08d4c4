/*
 * Mirrors the bill-list reply so fastjson can fill it through its setters. The reply's msg key has
 * no field here, so it is not kept, and list stays null when the key is absent.
 */
package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of member/getBillList, parsed by fastjson: {success, msg, total, list}.
 */
public class BillInfo {

	private boolean success;

	private int total;

	private List<BillItem> list;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<BillItem> getList() {
		return list;
	}

	public void setList(List<BillItem> list) {
		this.list = list;
	}

}
