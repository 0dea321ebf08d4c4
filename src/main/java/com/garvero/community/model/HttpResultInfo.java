package com.garvero.community.model;

/**
 * Result of an upload to the chat file server: status is the reply's "success" as text ("true"
 * or "false"; "false" until a reply says otherwise), url the path of the stored file.
 *
 * @param <T>
 *            the query the upload answered (QueryInfo)
 */
public class HttpResultInfo<T> {

	private String status = "false";
	private String url;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
