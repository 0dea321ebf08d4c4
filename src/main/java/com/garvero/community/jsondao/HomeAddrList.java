package com.garvero.community.jsondao;

/**
 * Reply of address/getAddressByAmpNo: {msg, address: apartment > building > unit > room}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeAddrList {

	private String msg;

	private HomeAddrApm address;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public HomeAddrApm getAddress() {
		return address;
	}

	public void setAddress(HomeAddrApm address) {
		this.address = address;
	}

}
