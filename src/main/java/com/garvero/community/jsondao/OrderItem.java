package com.garvero.community.jsondao;

import java.io.Serializable;

/**
 * One product line of an order (订单商品). Prices and quantities are text as the parser leaves them;
 * imageUrl already carries the image host prefix. Serializable: it travels as an Intent extra.
 */
public class OrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String totalMoney;// 小计

	private String imageUrl;

	private String quantity;

	private String model;

	private String price;

	private String productId;

	private String name;

	private String commentStatus;// "0" 未评价

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

}
