package com.garvero.community.jsondao;

/**
 * Reply of address/getRegInfo: {msg, result}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeRegInfo {

	private String msg;

	private HomeReg result;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public HomeReg getResult() {
		return result;
	}

	public void setResult(HomeReg result) {
		this.result = result;
	}

}
