/*
 * Holds one of the member's own comments, each field set through its setter. The name, date, text,
 * total and the three star ratings can be read back. The product image, model, ids and anonymity
 * flag have setters only, so this class stores them but gives no way to read them.
 */
package com.garvero.community.jsondao;

/**
 * One of the member's own comments (我的评价) with the product it is about. good_id is the product id,
 * evalute_id the comment id; the three stars are floats, isAnonymous is 0 or 1.
 */
public class MyCommentsInfo {

	/**
	 * totalCount is an int, so it reads as 0 when never set.
	 */
	private int totalCount;

	private String name;

	private String imageUrl;

	private String model;

	/**
	 * good_id and evalute_id keep their underscores, so the bean property names taken from the
	 * setters are good_id and evalute_id.
	 */
	private String good_id;

	private String evalute_id;

	private String gmtCreate;

	private String comment;

	/**
	 * isAnonymous holds 0 or 1 as an int, not a boolean; 0 is also its value when never set.
	 */
	private int isAnonymous;

	/**
	 * The ratings are floats so a fractional star such as 4.5 fits; each reads 0.0 when unset.
	 */
	private float productStar;

	private float deliverSpeedStar;

	private float serviceStar;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}

	public void setEvalute_id(String evalute_id) {
		this.evalute_id = evalute_id;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setIsAnonymous(int isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public float getProductStar() {
		return productStar;
	}

	public void setProductStar(float productStar) {
		this.productStar = productStar;
	}

	public float getDeliverSpeedStar() {
		return deliverSpeedStar;
	}

	public void setDeliverSpeedStar(float deliverSpeedStar) {
		this.deliverSpeedStar = deliverSpeedStar;
	}

	public float getServiceStar() {
		return serviceStar;
	}

	public void setServiceStar(float serviceStar) {
		this.serviceStar = serviceStar;
	}

}
