/*
 * Serializable data holder for one chat message. It carries sender details, text, picture and
 * voice paths, read and history flags, product fields and two download flags, all exposed through
 * plain getters and setters. Most flags are stored as strings such as "0" and "1" rather than as
 * booleans or numbers. The class has no logic of its own, so every value is exactly what a caller
 * last set.
 */
package com.garvero.community.entity;

import java.io.Serializable;

public class ChatMsgEntity implements Serializable {
	private String strName;// 名称
	private String strIcon;// 头像
	private String strContent;// 显示内容
	/**
	 * Starts at "0", so an entity whose type is never set is treated as a text message.
	 */
	private String type = "0";// 0 文字 1 图片
	private String strId;// id
	private String strPictureURL;// 图片上传路径
	private String strVoiceURL;// 接收音频路径
	private String strSendVoiceURL;// 发送语音路径
	private String strVoiceTime;// 语音时长
	/**
	 * Stored as text, so callers must compare it with "0" or "1" strings, not with numbers.
	 */
	private String isOwn;// 是否本人发出的语音0接收,1发送
	private String strTime;// 时间
	private String cellPhone;// 手机号
	private String history;// 是否历史记录  0: 接收消息   1 历史记录
	private String unread;//是否已读 0未读  1已读
	/**
	 * A count kept as a string. Callers must parse it before doing arithmetic on it.
	 */
	private String unreadNum;//未读总个数
	private String uuid;//对应的消息的uuid
	/**
	 * Kept as text. It is not parsed or checked here, so ordering by it depends on the format the
	 * caller stores.
	 */
	private String timestamp;//消息产生的时间戳(数据库存在的消息)
	private String pushId;//消息的推送id
	private String products;//商品的时间戳
	/**
	 * An untyped array. Serializing the entity succeeds only if every element is itself
	 * serializable.
	 */
	private Object[] productsList;
	private String housrKeeperState;//用户切换阿姨的状态
	private String housrKeeperId;//用户在线人员ID
	private String employeeId;//用户在线人员的ID 
	private String ordersState;//退款状态
	private String sex;//阿姨的性别
	private String goodsId;
	private String goodsImage;
	private String goodsPrice;
	private String goodsName;
	
	/**
	 * The two download flags both start false. They are independent, and nothing here keeps them
	 * consistent, so callers must update each one themselves.
	 */
	private boolean isDownload = false;// 判断是否下载完成
	private boolean isDownloadRun = false;
	
	
	public String getStrContent() {
		return strContent;
	}

	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrIcon() {
		return strIcon;
	}

	public void setStrIcon(String strIcon) {
		this.strIcon = strIcon;
	}

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrPictureURL() {
		return strPictureURL;
	}

	public void setStrPictureURL(String strPictureURL) {
		this.strPictureURL = strPictureURL;
	}

	public String getStrVoiceURL() {
		return strVoiceURL;
	}

	public void setStrVoiceURL(String strVoiceURL) {
		this.strVoiceURL = strVoiceURL;
	}

	public String getStrVoiceTime() {
		return strVoiceTime;
	}

	public void setStrVoiceTime(String strVoiceTime) {
		this.strVoiceTime = strVoiceTime;
	}

	public String getIsOwn() {
		return isOwn;
	}

	public void setIsOwn(String isOwn) {
		this.isOwn = isOwn;
	}

	public String getStrSendVoiceURL() {
		return strSendVoiceURL;
	}

	public void setStrSendVoiceURL(String strSendVoiceURL) {
		this.strSendVoiceURL = strSendVoiceURL;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(String unreadNum) {
		this.unreadNum = unreadNum;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	/**
	 * Returns the stored array itself, so changes to its elements are visible through this entity.
	 */
	public Object[] getProductsList() {
		return productsList;
	}

	/**
	 * Stores the caller's array without copying it, so later changes by the caller show up here.
	 */
	public void setProductsList(Object[] productsList) {
		this.productsList = productsList;
	}

	public String getHousrKeeperState() {
		return housrKeeperState;
	}

	public void setHousrKeeperState(String housrKeeperState) {
		this.housrKeeperState = housrKeeperState;
	}

	public String getHousrKeeperId() {
		return housrKeeperId;
	}

	public void setHousrKeeperId(String housrKeeperId) {
		this.housrKeeperId = housrKeeperId;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getOrdersState() {
		return ordersState;
	}

	public void setOrdersState(String ordersState) {
		this.ordersState = ordersState;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * Because the accessor pair is isDownload/setDownload, JavaBeans-style tools see this property
	 * as "download".
	 */
	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	/**
	 * The JavaBeans-style property name for this accessor pair is "downloadRun".
	 */
	public boolean isDownloadRun() {
		return isDownloadRun;
	}

	public void setDownloadRun(boolean isDownloadRun) {
		this.isDownloadRun = isDownloadRun;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

		
}
