/*
 * Holds one cart line. Quantity and stock are doubles, so products whose supportRadix allows
 * decimals can hold fractional amounts, while prices stay text.
 */
package com.garvero.community.jsondao;

/**
 * One cart line (购物车条目). carId is the cart item id, productId the product; quantity is the amount
 * in the cart and totalQuantity the stock. singleTotalMoeny (sic) is price x quantity as "%.2f" text.
 */
public class CarListInfo {

	private int totalCount;

	private String productId;

	private String imageUrl;

	/**
	 * A double like quantity, so a stock such as 2.5 is kept. A cart quantity above this value is
	 * more than is in stock.
	 */
	private double totalQuantity;// 库存

	private String singlePrice;

	private String oldPrice;

	private String name;

	private String carId;

	private double quantity;

	/**
	 * Not derived here: code that changes quantity or singlePrice must also reset this text. For
	 * example, price "3.50" and quantity 2 give "7.00".
	 */
	private String singleTotalMoeny;

	/**
	 * Defaults to false, so a newly built line starts unselected.
	 */
	private boolean check;// 是否选中

	private String supportRadix;// 是否支持小数数量

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(double totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getSingleTotalMoeny() {
		return singleTotalMoeny;
	}

	public void setSingleTotalMoeny(String singleTotalMoeny) {
		this.singleTotalMoeny = singleTotalMoeny;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getSupportRadix() {
		return supportRadix;
	}

	public void setSupportRadix(String supportRadix) {
		this.supportRadix = supportRadix;
	}

}
