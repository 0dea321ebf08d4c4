package com.garvero.community.jsondao;

/**
 * Reply of notice/getNoticeDetail: {msg, result}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeNoticeDetailInfo {

	private String msg;

	private HomeNoticeDetail result;

	public String getMsg() {
		return msg;
	}

	public HomeNoticeDetail getResult() {
		return result;
	}

}
