package com.garvero.community.jsondao;

/**
 * A picture of a repair request: the image path under /image.
 */
public class HomeRepairImag {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
