package com.garvero.community.jsondao;

/**
 * A notice's title, date and content (HTML).
 */
public class HomeNoticeDetail {

	private String title;

	private String date;

	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
