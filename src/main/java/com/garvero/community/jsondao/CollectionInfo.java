package com.garvero.community.jsondao;

/**
 * A favourite (收藏) or browsing-history entry: the product's id, name, prices and image URL.
 * collenction_id (sic) is the id of the favourite record itself; history entries leave it unset.
 */
public class CollectionInfo {

	private int totalCount;

	private String id;

	private String name;

	private String price;

	private String oldPrice;

	private String imageUrl;

	private String collenction_id;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCollenction_id(String collenction_id) {
		this.collenction_id = collenction_id;
	}

}
