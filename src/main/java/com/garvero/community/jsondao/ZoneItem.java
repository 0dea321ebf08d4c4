/*
 * Plain bean for one apartment entry. Each field has a getter and setter, so a parser can store
 * the encrypted text and a caller can replace it with the decrypted value.
 */
package com.garvero.community.jsondao;

/**
 * An apartment (小区) of apartment/getList. Every value but id arrives DES3-encrypted.
 */
public class ZoneItem {

	private String id;

	private String name;

	/**
	 * province, city, region and street are the address, kept as separate values.
	 */
	private String province;

	private String city;

	private String region;

	private String street;

	/**
	 * longitude and latitude are text like the rest; they hold ciphertext until decrypted, so they
	 * cannot be read as numbers before then.
	 */
	private String longitude;

	private String latitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
