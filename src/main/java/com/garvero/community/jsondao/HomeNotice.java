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

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
