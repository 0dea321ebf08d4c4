package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of notice/getNoticeList: {msg, total, list}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeNoticeInfo {

	private String msg;

	private int total;

	private List<HomeNotice> list;

	public String getMsg() {
		return msg;
	}

	public int getTotal() {
		return total;
	}

	public List<HomeNotice> getList() {
		return list;
	}

}
