/*
 * Serializable data holder for one order's detail view. It holds order identity, status, totals,
 * customer contact and address, creation time, payment method, a single commodity's fields, and a
 * list of GoodsInfo items. All fields are public and also have getters and setters, so code can
 * read and write them either way. Every scalar value is a String, and nothing here parses, checks
 * or derives it.
 */
package com.garvero.community.entity;

import com.garvero.community.jsondao.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class MyOrderDetail implements Serializable {
	/**
	 * Fields are public, so direct assignment bypasses the setters. Adding logic to a setter would
	 * not cover code that writes the field directly.
	 */
	public String detailOrderID;//订单的ID
	public String detailOrderNo;//订单的NUMBER
	/**
	 * The status codes arrive as text, so callers compare strings such as "2" instead of numbers.
	 */
	public String detailOrderStatus;//订单的状态 0-->提交订单 1 -->代付款 2 -->已付款 3 -->已经配送 4-->绩效审核 5-->服务达成 6 -->订单结束 7 -->订单取消
	/**
	 * Stored as text. Any sum or comparison needs parsing first, and nothing here checks that it
	 * matches the items.
	 */
	public String detailOrderTotalPrice;//订单总额
	public String detailOrderTelephone;//下单客户的手机号
	public String detailOrderFirstName;//客户的名称
	public String detailOrderAddress;//订单的客户的地址
	/**
	 * A string, not a date type. Parsing it needs the matching pattern, for example "2020-01-02
	 * 08:30:00".
	 */
	public String detailOrderGmtcreate;//下单时间 格式为:yyyy-MM-dd HH:mm:ss
	public String detailOrderPayment;//付款方式
	public String detailOrderApmname;//阿姨的名称 手机号
	public String detailOrderCommodityId;//订单商品的id
	public String detailOrderCommodityName;//订单商品的名称
	/**
	 * Quantity and unit price are strings, so a caller computing the total must parse both. For
	 * example, "3" and "2.50" give 7.50.
	 */
	public String detailOrderCommodityQuantity;//订单商品的数量
	public String detailOrderCommodityPrice;//订单商品的单价
	/**
	 * Never computed here, so changing the price or quantity leaves this value stale until a
	 * caller sets it again.
	 */
	public String detailOrderCommodityTotal;//订单商品的总价 单价*数量
	public String detailOrderCommodityImage;//订单商品的图片
	/**
	 * Serializing the order succeeds only if both this list and each GoodsInfo element are
	 * serializable.
	 */
	public List<GoodsInfo> listProducts;//订单的商品
	
	public String getDetailOrderID() {
		return detailOrderID;
	}
	public void setDetailOrderID(String detailOrderID) {
		this.detailOrderID = detailOrderID;
	}
	public String getDetailOrderNo() {
		return detailOrderNo;
	}
	public void setDetailOrderNo(String detailOrderNo) {
		this.detailOrderNo = detailOrderNo;
	}
	public String getDetailOrderStatus() {
		return detailOrderStatus;
	}
	public void setDetailOrderStatus(String detailOrderStatus) {
		this.detailOrderStatus = detailOrderStatus;
	}
	public String getDetailOrderTotalPrice() {
		return detailOrderTotalPrice;
	}
	public void setDetailOrderTotalPrice(String detailOrderTotalPrice) {
		this.detailOrderTotalPrice = detailOrderTotalPrice;
	}
	public String getDetailOrderTelephone() {
		return detailOrderTelephone;
	}
	public void setDetailOrderTelephone(String detailOrderTelephone) {
		this.detailOrderTelephone = detailOrderTelephone;
	}
	public String getDetailOrderFirstName() {
		return detailOrderFirstName;
	}
	public void setDetailOrderFirstName(String detailOrderFirstName) {
		this.detailOrderFirstName = detailOrderFirstName;
	}
	public String getDetailOrderAddress() {
		return detailOrderAddress;
	}
	public void setDetailOrderAddress(String detailOrderAddress) {
		this.detailOrderAddress = detailOrderAddress;
	}
	public String getDetailOrderGmtcreate() {
		return detailOrderGmtcreate;
	}
	public void setDetailOrderGmtcreate(String detailOrderGmtcreate) {
		this.detailOrderGmtcreate = detailOrderGmtcreate;
	}
	public String getDetailOrderPayment() {
		return detailOrderPayment;
	}
	public void setDetailOrderPayment(String detailOrderPayment) {
		this.detailOrderPayment = detailOrderPayment;
	}
	public String getDetailOrderApmname() {
		return detailOrderApmname;
	}
	public void setDetailOrderApmname(String detailOrderApmname) {
		this.detailOrderApmname = detailOrderApmname;
	}
	public String getDetailOrderCommodityId() {
		return detailOrderCommodityId;
	}
	public void setDetailOrderCommodityId(String detailOrderCommodityId) {
		this.detailOrderCommodityId = detailOrderCommodityId;
	}
	public String getDetailOrderCommodityName() {
		return detailOrderCommodityName;
	}
	public void setDetailOrderCommodityName(String detailOrderCommodityName) {
		this.detailOrderCommodityName = detailOrderCommodityName;
	}
	public String getDetailOrderCommodityQuantity() {
		return detailOrderCommodityQuantity;
	}
	public void setDetailOrderCommodityQuantity(String detailOrderCommodityQuantity) {
		this.detailOrderCommodityQuantity = detailOrderCommodityQuantity;
	}
	public String getDetailOrderCommodityPrice() {
		return detailOrderCommodityPrice;
	}
	public void setDetailOrderCommodityPrice(String detailOrderCommodityPrice) {
		this.detailOrderCommodityPrice = detailOrderCommodityPrice;
	}
	public String getDetailOrderCommodityTotal() {
		return detailOrderCommodityTotal;
	}
	public void setDetailOrderCommodityTotal(String detailOrderCommodityTotal) {
		this.detailOrderCommodityTotal = detailOrderCommodityTotal;
	}
	public String getDetailOrderCommodityImage() {
		return detailOrderCommodityImage;
	}
	public void setDetailOrderCommodityImage(String detailOrderCommodityImage) {
		this.detailOrderCommodityImage = detailOrderCommodityImage;
	}
	/**
	 * Returns the stored list reference, so adding or removing items through it changes this
	 * order's list.
	 */
	public List<GoodsInfo> getListProducts() {
		return listProducts;
	}
	/**
	 * Keeps the caller's list rather than a copy, so later changes by the caller are seen here.
	 */
	public void setListProducts(List<GoodsInfo> listProducts) {
		this.listProducts = listProducts;
	}
	
	
	
}
