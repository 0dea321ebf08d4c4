/*
 * Holds one order of the member's order list as plain fields with getters and setters. Nothing is
 * computed here, so every value is what the filling code stores, and an unset field stays null, 0
 * or 0.0. Money is kept as text and quantities as double, so fractional amounts fit.
 */
package com.garvero.community.entity;

import java.util.List;
import java.util.Map;

/**
 * 订单列表的一个订单. The commodity fields hold the order's last product; every product is in
 * listProducts (maps with keys productId, name, model, quantity, price, total, image).
 */
public class MyOrderList {
	private String orderID;// 订单id
	private String orderNumber;// 订单编号
	private String orderStatus;// 订单状态
	private String orderTotalPrice;// 订单总额
	/**
	 * An int total count (总条数), unlike orderTotalNum below, which counts goods as a double.
	 */
	private int orderTotalCount;// 订单总条数
	private String orderDistributionState;// 配送状态
	/**
	 * A double, so a fractional quantity such as 1.5 is kept as it is.
	 */
	private double orderTotalNum;// 商品总数量
	private String commodityID;// 商品id
	private String commodityName;// 商品名称
	/**
	 * Like orderTotalNum a double. With the other commodity fields it describes one product, the
	 * last per the class note, while listProducts holds them all.
	 */
	private double commodityNum;// 商品数量
	private String commodityTotalPrice;// 商品总价
	private String commodityUnitPrice;// 商品单价
	private String commodityModel;// 商品规格
	private String commodityImage;// 商品图片
	/**
	 * Each map is one product with the keys named in the class note, values as text. It is null
	 * until setListProducts is called, so a reader checks before iterating.
	 */
	private List<Map<String, String>> listProducts;// 订单的商品

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderTotalPrice() {
		return orderTotalPrice;
	}

	public void setOrderTotalPrice(String orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	public int getOrderTotalCount() {
		return orderTotalCount;
	}

	public void setOrderTotalCount(int orderTotalCount) {
		this.orderTotalCount = orderTotalCount;
	}

	public String getOrderDistributionState() {
		return orderDistributionState;
	}

	public void setOrderDistributionState(String orderDistributionState) {
		this.orderDistributionState = orderDistributionState;
	}

	public double getOrderTotalNum() {
		return orderTotalNum;
	}

	public void setOrderTotalNum(double orderTotalNum) {
		this.orderTotalNum = orderTotalNum;
	}

	public void setCommodityID(String commodityID) {
		this.commodityID = commodityID;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public void setCommodityNum(double commodityNum) {
		this.commodityNum = commodityNum;
	}

	public void setCommodityTotalPrice(String commodityTotalPrice) {
		this.commodityTotalPrice = commodityTotalPrice;
	}

	public void setCommodityUnitPrice(String commodityUnitPrice) {
		this.commodityUnitPrice = commodityUnitPrice;
	}

	public void setCommodityModel(String commodityModel) {
		this.commodityModel = commodityModel;
	}

	public void setCommodityImage(String commodityImage) {
		this.commodityImage = commodityImage;
	}

	/**
	 * Returns the stored list itself, not a copy, so a change made through it shows in this order.
	 */
	public List<Map<String, String>> getListProducts() {
		return listProducts;
	}

	public void setListProducts(List<Map<String, String>> listProducts) {
		this.listProducts = listProducts;
	}
}
