/*
 * Serializable holder for one specials entry: an id, a name, and lists of images and products.
 * Each image and product is a string-to-string map, so the keys a reader uses must match whatever
 * the producer put in.
 */
package com.garvero.community.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SpecialsList implements Serializable{
	private String specialsID;
	/**
	 * Getters return this same list, so changes made through them alter this entry.
	 */
	private List<Map<String, String>> imageList;// 图片集合
	private List<Map<String, String>> productsList; // 产品集合
	private String specialsName;
	
	public String getSpecialsID() {
		return specialsID;
	}

	public void setSpecialsID(String specialsID) {
		this.specialsID = specialsID;
	}

	public List<Map<String, String>> getImageList() {
		return imageList;
	}

	public void setImageList(List<Map<String, String>> imageList) {
		this.imageList = imageList;
	}

	public List<Map<String, String>> getProductsList() {
		return productsList;
	}

	public void setProductsList(List<Map<String, String>> productsList) {
		this.productsList = productsList;
	}
	
	public String getSpecialsName() {
		return specialsName;
	}

	public void setSpecialsName(String specialsName) {
		this.specialsName = specialsName;
	}

	
	
	
}
