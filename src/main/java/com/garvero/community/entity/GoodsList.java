package com.garvero.community.entity;

import java.io.Serializable;

/**
 * 推送订单中的一件商品 (a product of a type-3 order push in the housekeeper chat). It travels in
 * ChatMsgEntity.productsList and as the "pushList" Intent extra, so it is Serializable. Prices are
 * text; supportRadix "0" means the quantity is a whole number.
 */
public class GoodsList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// 商品id
	private String name;// 商品名称
	private String image;// 图片路径
	private int quantity;// 库存/商品数量
	private String supportRadix;// 是否支持小数 "0" 不支持
	private String price;// 价格
	private String oldPrice;// 原价
	private String weight;// 重量
	private double selectQuantity;// 选购数量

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

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getSupportRadix() {
		return supportRadix;
	}

	public void setSupportRadix(String supportRadix) {
		this.supportRadix = supportRadix;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public double getSelectQuantity() {
		return selectQuantity;
	}

	public void setSelectQuantity(double selectQuantity) {
		this.selectQuantity = selectQuantity;
	}
}
