/*
 * Plain bean for a member card, with a getter and setter for each field, so a JSON parser can fill
 * it and a caller can replace a value with its decrypted form.
 */
package com.garvero.community.jsondao;

/**
 * The member card (会员卡) of a login or member-detail reply. Every value but id arrives
 * DES3-encrypted and is decrypted by the caller.
 */
public class MemberCard {

	/**
	 * Because id is the one value sent in the clear, it can be used without decrypting it.
	 */
	private String id;

	private String assignId;

	/**
	 * level, status and type take any text the reply holds, because no range is checked here.
	 */
	private String level;

	private String status;

	private String type;

	/**
	 * cash is a String so the encrypted text fits before the caller decrypts it.
	 */
	private String cash;// 余额

	private String availabeCash;// 可提现余额

	private String cost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAssignId() {
		return assignId;
	}

	public void setAssignId(String assignId) {
		this.assignId = assignId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getAvailabeCash() {
		return availabeCash;
	}

	public void setAvailabeCash(String availabeCash) {
		this.availabeCash = availabeCash;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

}
