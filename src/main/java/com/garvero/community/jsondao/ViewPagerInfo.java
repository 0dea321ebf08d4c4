package com.garvero.community.jsondao;

import android.view.View;

/**
 * One page of an image pager: the view shown on the page and the image URL loaded into it
 * (null when there is no picture). The callers also pass the banner's forwardType and forward
 * (where a tap would lead); nothing reads them, so they are not kept.
 */
public class ViewPagerInfo {

	private View view;

	private String imgUrl;

	public ViewPagerInfo(View view, String imgUrl, String forwardType, String forward) {
		this.view = view;
		this.imgUrl = imgUrl;
	}

	public View getView() {
		return view;
	}

	public String getImgUrl() {
		return imgUrl;
	}

}
