/*
 * Holds three order counts as strings (orders awaiting payment, paid orders and orders awaiting
 * review, per the field notes) with plain getters and setters and no parsing or checks.
 */
package com.garvero.community.jsondao;

public class Order {

	//待支付订单
	private String orderNumber;
	//已支付订单
	private String progressNumber;
	//待评论订单
	private String waitAssessNumber;
	
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	
	public String getProgressNumber() {
		return progressNumber;
	}
	
	public void setProgressNumber(String progressNumber) {
		this.progressNumber = progressNumber;
	}
	
	public String getWaitAssessNumber() {
		return waitAssessNumber;
	}
	
	public void setWaitAssessNumber(String waitAssessNumber) {
		this.waitAssessNumber = waitAssessNumber;
	}
	
}
