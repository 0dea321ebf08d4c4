package com.garvero.community.jsondao;

/**
 * A room of a unit in the address tree.
 */
public class HomeAddrRoom {

	private String name;

	public String getName() {
		return name;
	}

}
