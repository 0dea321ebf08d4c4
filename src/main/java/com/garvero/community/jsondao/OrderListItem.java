package com.garvero.community.jsondao;

import java.util.List;

/**
 * One order in the order list (订单列表). totalCount is the list total carried on each entry;
 * orderStatus is the numeric state (0 unpaid, 1 paid, 2 awaiting receipt, 3 done, 4 cancelled, ...).
 */
public class OrderListItem {

	private int totalCount;

	private String totalMoney;

	private String orderId;

	private int orderStatus;

	private List<OrderItem> productList;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<OrderItem> getProductList() {
		return productList;
	}

	public void setProductList(List<OrderItem> productList) {
		this.productList = productList;
	}

}
