/*
 * Holds a goods category, or a banner entry, as text fields plus a list of child categories of the
 * same type, which forms a tree. All fields stay null until they are set.
 */
package com.garvero.community.jsondao;

import java.io.Serializable;
import java.util.List;

/**
 * A goods category (商品类别) with its sub-categories, or a hot-goods / advert banner entry
 * (belongTo, forward, forwardType, gmtCreate, sort). Serializable: passed as the "sonClassify" extra.
 */
public class GoodsCategoryInfo implements Serializable {

	/**
	 * Kept at 1. Java serialization compares this value on reading, so changing it makes objects
	 * written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String image;

	private String belongTo;

	private String forward;// 跳转目标

	private String forwardType;// 跳转类型

	private String gmtCreate;

	private String sort;// 排序

	/**
	 * Same type as the parent, so the tree can nest to any depth. For it to serialize, the list
	 * object itself must be Serializable, as ArrayList is.
	 */
	private List<GoodsCategoryInfo> children;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setBelongTo(String belongTo) {
		this.belongTo = belongTo;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getForwardType() {
		return forwardType;
	}

	public void setForwardType(String forwardType) {
		this.forwardType = forwardType;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public List<GoodsCategoryInfo> getChildren() {
		return children;
	}

	public void setChildren(List<GoodsCategoryInfo> children) {
		this.children = children;
	}

}
