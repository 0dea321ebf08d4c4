package com.garvero.community.jsondao;

/**
 * A city of a province in the city list.
 */
public class CityChild {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
