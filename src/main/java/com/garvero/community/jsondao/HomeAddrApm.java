package com.garvero.community.jsondao;

import java.util.List;

/**
 * The apartment (小区) at the root of the address tree, with its buildings.
 */
public class HomeAddrApm {

	private String name;

	private List<HomeAddrHouse> children;

	public String getName() {
		return name;
	}

	public List<HomeAddrHouse> getChildren() {
		return children;
	}

}
