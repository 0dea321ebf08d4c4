/*
 * Holds one goods review as a plain bean: reviewer name, creation time kept as text, comment text,
 * an anonymity flag kept as a string, three float star ratings and an int total count, each
 * reached through a getter and setter that store or return the value with no checks.
 */
package com.garvero.community.jsondao;

public class GoodsComments {
	
	private String name;
	
	private String gmtCreate;
	
	private String comment;
	
	private String isAnonymous;
	
	/**
	 * Star fields are floats, so fractional ratings pass through as given; any that are never set
	 * read as 0.0.
	 */
	private float serviceStar;
	
	private float deliverSpeedStar;
	
	private float productStar;
	
	private int totalCount;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public float getServiceStar() {
		return serviceStar;
	}

	public void setServiceStar(float serviceStar) {
		this.serviceStar = serviceStar;
	}

	public float getDeliverSpeedStar() {
		return deliverSpeedStar;
	}

	public void setDeliverSpeedStar(float deliverSpeedStar) {
		this.deliverSpeedStar = deliverSpeedStar;
	}

	public float getProductStar() {
		return productStar;
	}

	public void setProductStar(float productStar) {
		this.productStar = productStar;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
