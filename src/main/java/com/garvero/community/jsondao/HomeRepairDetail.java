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

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getContactName() {
		return contactName;
	}

	public String getBookTime() {
		return bookTime;
	}

	public String getReportDate() {
		return reportDate;
	}

	public String getStatus() {
		return status;
	}

	public List<HomeRepairImag> getImgRes() {
		return imgRes;
	}

}
