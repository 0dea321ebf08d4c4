/*
 * Holds one goods item or one product line being evaluated, with text prices, int counts and three
 * float ratings. The class only stores values. Nothing checks the rating range or the status
 * codes, so the code that sets them keeps those rules.
 */
package com.garvero.community.jsondao;

import java.io.Serializable;

/**
 * A goods item of a goods list, or a product line of an order being evaluated. imagUrl (sic) is the
 * full image URL. The three ratings are the stars the member gives (1..5). Serializable: it travels in
 * MyOrderDetail and Intent extras.
 */
public class GoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String price;

	private String oldPrice;

	private String imagUrl;

	private String storeName;

	/**
	 * Per its note, "1" means taken off sale and "2" means sold out. Any other value, including
	 * null, is neither.
	 */
	private String status;// 1 下架, 2 售罄

	private int totalCount;

	/**
	 * An int, unlike the double quantities of cart lines, so a fractional amount cannot be held
	 * here.
	 */
	private int quantity;

	private String totalPrice;

	private String createTime;

	/**
	 * A text flag: only "1" marks the evaluation as anonymous. A null or other value does not.
	 */
	private String anonymous;// "1" 匿名

	private String commentMsg;

	/**
	 * Defaults to 0.0, below the 1..5 range in the class note, so an unrated product can be told
	 * apart from one rated 1. The same holds for the server and speed ratings.
	 */
	private float ratingQualityNum;

	private float ratingServerNum;

	private float ratingSpeedNum;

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

	public String getImagUrl() {
		return imagUrl;
	}

	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	public String getCommentMsg() {
		return commentMsg;
	}

	public void setCommentMsg(String commentMsg) {
		this.commentMsg = commentMsg;
	}

	public float getRatingQualityNum() {
		return ratingQualityNum;
	}

	public void setRatingQualityNum(float ratingQualityNum) {
		this.ratingQualityNum = ratingQualityNum;
	}

	public float getRatingServerNum() {
		return ratingServerNum;
	}

	public void setRatingServerNum(float ratingServerNum) {
		this.ratingServerNum = ratingServerNum;
	}

	public float getRatingSpeedNum() {
		return ratingSpeedNum;
	}

	public void setRatingSpeedNum(float ratingSpeedNum) {
		this.ratingSpeedNum = ratingSpeedNum;
	}

}
