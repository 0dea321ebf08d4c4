package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of repair/repairDetail, flat: {msg, title, desc, roomNo, contactPhone, contactName, bookTime,
 * reportDate, status, imgRes}. status "0" done, "1" received, "2" in progress. Parsed by Gson: the field names are the JSON keys.
 */
public class HomeRepairDetail {

	private String msg;

	private String title;

	private String desc;

	private String roomNo;

	private String contactPhone;

	private String contactName;

	private String bookTime;// 预约时间

	private String reportDate;

	private String status;

	private List<HomeRepairImag> imgRes;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getBookTime() {
		return bookTime;
	}

	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<HomeRepairImag> getImgRes() {
		return imgRes;
	}

	public void setImgRes(List<HomeRepairImag> imgRes) {
		this.imgRes = imgRes;
	}

}
