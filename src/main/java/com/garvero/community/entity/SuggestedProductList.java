/*
 * Carries one suggested product in five text fields with plain accessors. Nothing is parsed or
 * checked here, so an unset field stays null.
 */
package com.garvero.community.entity;

/**
 * 推荐商品 (a product of the supermarket page's suggested grid). Prices are text.
 */
public class SuggestedProductList {
	private String productID;// 商品id
	private String productName;// 商品名称
	private String productImg;// 商品图片
	/**
	 * Kept as text, like productOldPrice, so any comparison or sum needs the reader to parse it
	 * first.
	 */
	private String productPrice;// 价格
	private String productOldPrice;// 原价

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductOldPrice() {
		return productOldPrice;
	}

	public void setProductOldPrice(String productOldPrice) {
		this.productOldPrice = productOldPrice;
	}
}
