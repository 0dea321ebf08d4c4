package com.garvero.community.jsondao;

/**
 * One notice (通知公告) of the notice list; status "0" unread, "1" read.
 */
public class HomeNotice {

	private String id;

	private String title;

	private String date;

	private String status;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

}
