package com.garvero.community.jsondao;

/**
 * Reply of service/getPhoneByApmCode: {msg, telephone}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeContact {

	private String msg;

	private String telephone;// 物业电话

	public String getMsg() {
		return msg;
	}

	public String getTelephone() {
		return telephone;
	}

}
