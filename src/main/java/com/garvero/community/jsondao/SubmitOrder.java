/*
 * Builds the order body for submission. The caller sets each field, encrypting the personal ones
 * first, and fastjson writes it out through the getters, so each getter becomes a key.
 * SubmitOrderByPw extends it with two more keys, and fields left null are omitted from the text.
 */
package com.garvero.community.jsondao;

import java.util.List;

/**
 * The order sent to member/submitOrder as fastjson text (keys from the getters). firstName, telephone,
 * address, password, authCode, province, city and zone are DES3-encrypted by the caller.
 * paymentMethod is 2 or 3.
 */
public class SubmitOrder {

	/**
	 * message is not among the encrypted values, so the note goes out as typed.
	 */
	private String message;// 留言

	/**
	 * memberId and apmCode are also outside the encrypted set and are sent as given.
	 */
	private String memberId;

	private String firstName;

	private String telephone;

	private String address;

	/**
	 * paymentMethod is a primitive int, so it is always written; if never set it goes out as 0,
	 * which is neither 2 nor 3.
	 */
	private int paymentMethod;

	/**
	 * password is encrypted like the contact fields before it is set here.
	 */
	private String password;

	private String authCode;// 验证码

	private String province;

	private String city;

	private String zone;

	private String apmCode;

	/**
	 * Each Product carries an id and a quantity as text; the list is written as a JSON array under
	 * the key products.
	 */
	private List<Product> products;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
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

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getApmCode() {
		return apmCode;
	}

	public void setApmCode(String apmCode) {
		this.apmCode = apmCode;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

}
