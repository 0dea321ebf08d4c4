package com.garvero.community.view.activity.chat;

import android.os.Bundle;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 群聊图片浏览: the pictures of a group chat, paged, starting at one of them. Extras
 * "image_urls" (String[]) and "image_index" (int); they are handed on to ImageBrowseActivity,
 * which shows the pages.
 */
public class ImagePagerActivity extends ImageBrowseActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		ArrayList<String> list = new ArrayList<String>();
		if (urls != null) {
			list.addAll(Arrays.asList(urls));
		}
		getIntent().putStringArrayListExtra("imageList", list);
		getIntent().putExtra(ImageBrowseActivity.EXTRA_IMAGE, getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
		super.onCreate(savedInstanceState);
	}
}
