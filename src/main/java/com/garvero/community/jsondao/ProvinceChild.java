package com.garvero.community.jsondao;

import java.util.List;

/**
 * A province of the city list with its cities.
 */
public class ProvinceChild {

	private String name;

	private List<CityChild> children;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityChild> getChildren() {
		return children;
	}

	public void setChildren(List<CityChild> children) {
		this.children = children;
	}

}
