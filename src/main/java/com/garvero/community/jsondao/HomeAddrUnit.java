package com.garvero.community.jsondao;

import java.util.List;

/**
 * A unit of a building in the address tree, with its rooms.
 */
public class HomeAddrUnit {

	private String name;

	private List<HomeAddrRoom> children;

	public String getName() {
		return name;
	}

	public List<HomeAddrRoom> getChildren() {
		return children;
	}

}
