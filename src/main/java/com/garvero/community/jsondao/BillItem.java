/*
 * Holds one bill line as fastjson fills it. cost is a double, while the other fields are text.
 */
package com.garvero.community.jsondao;

/**
 * One bill entry (账单). gmtCreate starts with "yyyy-MM"; cost is the amount.
 */
public class BillItem {

	private String id;

	private String name;

	private String image;

	private double cost;

	/**
	 * Because the value starts with yyyy-MM, substring(0, 7) gives the month key. A value shorter
	 * than seven characters would make that call throw.
	 */
	private String gmtCreate;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

}
