package com.garvero.community.jsondao;

import java.util.List;

/**
 * A building of the apartment in the address tree, with its units.
 */
public class HomeAddrHouse {

	private String name;

	private List<HomeAddrUnit> children;

	public String getName() {
		return name;
	}

	public List<HomeAddrUnit> getChildren() {
		return children;
	}

}
