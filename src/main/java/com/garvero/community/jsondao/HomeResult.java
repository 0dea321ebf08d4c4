package com.garvero.community.jsondao;

/**
 * Reply of repair/submitRepair: {msg}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeResult {

	private String msg;

	public String getMsg() {
		return msg;
	}

}
