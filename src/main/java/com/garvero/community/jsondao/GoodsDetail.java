/*
 * Carries the details of one goods item (prices, stock, title, store, images, rating stars, status
 * and HTML description) and lets Android pass it between components as a Parcelable. writeToParcel
 * writes every field in a fixed order, and CREATOR.createFromParcel reads them back in that same
 * order into a fresh object, so the two sequences must stay aligned field for field. Prices,
 * quantities and flags are all held as strings and left exactly as they were set.
 */
package com.garvero.community.jsondao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品详情业务对象
 */
public class GoodsDetail implements Parcelable {

	private String price;

	private String oldPrice;

	private String quantity;// 商品库存

	private String name;// 商品标题

	private String carId;

	private String storeName;// 商店名称

	private String comments;

	private String imagUrl;

	private String id;

	private String isCollection;// 是否收藏

	/**
	 * Held as text, like the other flags here; its values are not checked.
	 */
	private String supportRadix;// 是否支持自提

	private String totalMoney;

	private String strHtml;// 商品详情

	private String choiceQuantity;// 已选商品数量

	/**
	 * Star ratings default to 0.0 when the object is built without a parcel and never set.
	 */
	private float productStar;

	private float serviceStar;

	private float speedStar;

	private int status;

	private List<String> imagUrlList;

	private String deal;

	/**
	 * Required by the Parcelable contract; Android looks up this static field by name to rebuild
	 * single instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<GoodsDetail> CREATOR = new Parcelable.Creator<GoodsDetail>() {

		@Override
		public GoodsDetail createFromParcel(Parcel in) {
			// Builds with the no-arg constructor, then fills fields directly. Each read must match
			// the type and position of its write in writeToParcel, for example the three floats
			// after choiceQuantity and then the int status; otherwise every later value shifts and
			// comes back garbled.
			GoodsDetail goodsDetail = new GoodsDetail();
			goodsDetail.price = in.readString();
			goodsDetail.oldPrice = in.readString();
			goodsDetail.quantity = in.readString();
			goodsDetail.name = in.readString();
			goodsDetail.carId = in.readString();
			goodsDetail.storeName = in.readString();
			goodsDetail.comments = in.readString();
			goodsDetail.imagUrl = in.readString();
			goodsDetail.id = in.readString();
			goodsDetail.isCollection = in.readString();
			goodsDetail.supportRadix = in.readString();
			goodsDetail.totalMoney = in.readString();
			goodsDetail.strHtml = in.readString();
			goodsDetail.choiceQuantity = in.readString();
			goodsDetail.productStar = in.readFloat();
			goodsDetail.serviceStar = in.readFloat();
			goodsDetail.speedStar = in.readFloat();
			goodsDetail.status = in.readInt();
			// Read back as an ArrayList using the system class loader; a null list written by
			// writeList comes back as null.
			goodsDetail.imagUrlList = in
					.readArrayList(ClassLoader.getSystemClassLoader());
			goodsDetail.deal = in.readString();
			return goodsDetail;
		}

		@Override
		public GoodsDetail[] newArray(int size) {
			return new GoodsDetail[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(price);
		dest.writeString(oldPrice);
		dest.writeString(quantity);
		dest.writeString(name);
		dest.writeString(carId);
		dest.writeString(storeName);
		dest.writeString(comments);
		dest.writeString(imagUrl);
		dest.writeString(id);
		dest.writeString(isCollection);
		dest.writeString(supportRadix);
		dest.writeString(totalMoney);
		dest.writeString(strHtml);
		dest.writeString(choiceQuantity);
		dest.writeFloat(productStar);
		dest.writeFloat(serviceStar);
		dest.writeFloat(speedStar);
		dest.writeInt(status);
		// Written after status and before deal to match the read order; the list is flattened
		// element by element into the parcel.
		dest.writeList(imagUrlList);
		dest.writeString(deal);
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

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getImagUrl() {
		return imagUrl;
	}

	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getStrHtml() {
		return strHtml;
	}

	public void setStrHtml(String strHtml) {
		this.strHtml = strHtml;
	}

	public float getProductStar() {
		return productStar;
	}

	public void setProductStar(float productStar) {
		this.productStar = productStar;
	}

	public List<String> getImagUrlList() {
		// Returns the held list itself, so changes the caller makes show up in this object.
		return imagUrlList;
	}

	public String getDeal() {
		return deal;
	}

	public float getServiceStar() {
		return serviceStar;
	}

	public void setServiceStar(float serviceStar) {
		this.serviceStar = serviceStar;
	}

	public float getSpeedStar() {
		return speedStar;
	}

	public void setSpeedStar(float speedStar) {
		this.speedStar = speedStar;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public void setImagUrlList(List<String> imagUrlList) {
		this.imagUrlList = imagUrlList;
	}

	public String getChoiceQuantity() {
		return choiceQuantity;
	}

	public void setChoiceQuantity(String choiceQuantity) {
		this.choiceQuantity = choiceQuantity;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getSupportRadix() {
		return supportRadix;
	}

	public void setSupportRadix(String supportRadix) {
		this.supportRadix = supportRadix;
	}

}
