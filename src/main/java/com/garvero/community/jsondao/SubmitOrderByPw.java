package com.garvero.community.jsondao;

/**
 * The order sent to member/submitOrderByPassword (paid with the pay password) as fastjson text.
 * Like SubmitOrder, whose authCode and zone stay unset here (fastjson leaves null values out),
 * plus the delivery time and the building area code.
 */
public class SubmitOrderByPw extends SubmitOrder {

	private String deliverDate;// 送货时间

	private String apmAreaCode;

	public String getDeliverDate() {
		return deliverDate;
	}

	public void setDeliverDate(String deliverDate) {
		this.deliverDate = deliverDate;
	}

	public String getApmAreaCode() {
		return apmAreaCode;
	}

	public void setApmAreaCode(String apmAreaCode) {
		this.apmAreaCode = apmAreaCode;
	}

}
