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

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

}
