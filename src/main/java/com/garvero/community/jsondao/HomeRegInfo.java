package com.garvero.community.jsondao;

/**
 * Reply of address/getRegInfo: {msg, result}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeRegInfo {

	private HomeReg result;

	public HomeReg getResult() {
		return result;
	}

}
