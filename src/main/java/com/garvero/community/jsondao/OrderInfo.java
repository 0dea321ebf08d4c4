/*
 * Holds an order's detail as text filled through setters: total, ids, creation time, delivery
 * contact, status, payment method and product lines. Every field has a getter except apmName,
 * which can be set but not read back here.
 */
package com.garvero.community.jsondao;

import java.util.List;

/**
 * Order detail (订单详情) as getOrderInfo fills it. address, name and telephone are already decrypted.
 * The product list property is spelt proudcts, as the callers name it.
 */
public class OrderInfo {

	/**
	 * total is text rather than a number, so a value such as "12.50" keeps its exact digits.
	 */
	private String total;

	private String orderId;

	private String orderNo;

	private String gmtCreate;

	private String apmName;

	private String address;

	private String name;

	private String telephone;

	/**
	 * orderStatus is text here, while OrderListItem keeps the order state as an int.
	 */
	private String orderStatus;

	/**
	 * payMethod is text here, whereas SubmitOrder carries paymentMethod as an int.
	 */
	private String payMethod;// paymentMethod

	/**
	 * Each OrderItem is Serializable, so an entry of this list can be handed on alone as an Intent
	 * extra.
	 */
	private List<OrderItem> proudcts;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setApmName(String apmName) {
		this.apmName = apmName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public List<OrderItem> getProudcts() {
		return proudcts;
	}

	public void setProudcts(List<OrderItem> proudcts) {
		this.proudcts = proudcts;
	}

}
