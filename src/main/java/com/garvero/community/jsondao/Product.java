package com.garvero.community.jsondao;

/**
 * One product line of a submitted order: product id and quantity (may be fractional, e.g. "1.5").
 */
public class Product {

	private String id;

	private String quantity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

}
