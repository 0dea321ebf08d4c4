package com.garvero.community.jsondao;

import android.view.View;

/**
 * One page of an image pager: the view shown on the page and the image URL loaded into it
 * (null when there is no picture). forwardType and forward say where a tap on the page leads,
 * as for the banner entries; callers that do not link pages pass null for both.
 */
public class ViewPagerInfo {

	private View view;

	private String imgUrl;

	private String forwardType;// 跳转类型

	private String forward;// 跳转目标

	public ViewPagerInfo(View view, String imgUrl, String forwardType, String forward) {
		this.view = view;
		this.imgUrl = imgUrl;
		this.forwardType = forwardType;
		this.forward = forward;
	}

	public View getView() {
		return view;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getForwardType() {
		return forwardType;
	}

	public String getForward() {
		return forward;
	}

}
