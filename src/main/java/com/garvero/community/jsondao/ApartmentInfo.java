package com.garvero.community.jsondao;

/**
 * The apartment (小区) of a delivery address: its id and decrypted name.
 */
public class ApartmentInfo {

	private int zone_id;

	private String zone_name;

	public int getZone_id() {
		return zone_id;
	}

	public void setZone_id(int zone_id) {
		this.zone_id = zone_id;
	}

	public String getZone_name() {
		return zone_name;
	}

	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

}
