/*
 * Holds one delivery address as plain fields: int ids and flags, the text parts of the address,
 * and a nested ApartmentInfo for the 小区. Nothing is validated or combined here; unset ints stay 0
 * and unset objects stay null.
 */
package com.garvero.community.jsondao;

/**
 * A delivery address (收货地址) as getAddressListInfo fills it; the text values are decrypted.
 * add_id is the address id, isDefault 1 for the default address, apmAreaId/apmAreaName the building area.
 */
public class AddressInfo {

	private int totalCount;

	private int add_id;

	/**
	 * Compare with 1 to find the default address. A flag that was never set reads 0, the same as a
	 * non-default address.
	 */
	private int isDefault;

	private String region;

	private String address;

	private String street;

	private String name;

	private String province;

	private String telephone;

	private String city;

	/**
	 * Text, unlike the int add_id. It and apmAreaName are separate from the apartment object
	 * below, which has its own int zone id and name.
	 */
	private String apmAreaId;

	private String apmAreaName;

	/**
	 * Null until setApartment is called. getApartment returns that same object, so changing it
	 * changes this address's apartment.
	 */
	private ApartmentInfo apartment;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getAdd_id() {
		return add_id;
	}

	public void setAdd_id(int add_id) {
		this.add_id = add_id;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getApmAreaId() {
		return apmAreaId;
	}

	public void setApmAreaId(String apmAreaId) {
		this.apmAreaId = apmAreaId;
	}

	public String getApmAreaName() {
		return apmAreaName;
	}

	public void setApmAreaName(String apmAreaName) {
		this.apmAreaName = apmAreaName;
	}

	public ApartmentInfo getApartment() {
		return apartment;
	}

	public void setApartment(ApartmentInfo apartment) {
		this.apartment = apartment;
	}

}
