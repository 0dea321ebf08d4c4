package com.garvero.community.jsondao;

/**
 * Reply of address/getAddressByAmpNo: {msg, address: apartment > building > unit > room}. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeAddrList {

	private HomeAddrApm address;

	public HomeAddrApm getAddress() {
		return address;
	}

}
