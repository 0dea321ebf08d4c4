/*
 * Base fragment that mirrors the activity base: it offers a shared string map, a lazily built
 * database manager, a JSON success check and image-loader setup. Unlike the activity version it
 * builds its display options itself, caching images in memory and on disk, and it clears and drops
 * the map when its view is destroyed.
 */
package com.garvero.community.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;
import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.json.ParseJson;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
	public Map<String, String> map = new HashMap<String, String>();
	public final static int HTTP_REQ_RESULT = 100;
	public CommunityDBManage dbManage = null;

	public final static int JSON_PARSE_REQ_RESULT = 101;
	
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Picks the same default drawable for the stub, empty-URI and failure states.
	 */
	public void initUniversalImage() {
		mImageLoader = BaseFragment.initImageLoader();
		options = BaseFragment.initImageOptions(R.drawable.pic_default,R.drawable.pic_default,R.drawable.pic_default);
	}

	public void initUniversalImage(int stubImageRes, int imageRes, int imageFail) {
		mImageLoader = BaseFragment.initImageLoader();
		options = BaseFragment.initImageOptions(stubImageRes,imageRes,imageFail);
	}
	// 初始化ImageLoader
	private static ImageLoader initImageLoader() {
		// Returns the library's shared singleton, so every fragment gets the same loader.
		ImageLoader imageLoader = ImageLoader.getInstance();
		return imageLoader;
	}
	
	private static DisplayImageOptions initImageOptions(int stubImageRes, int imageRes, int imageFail) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(stubImageRes) // resource or drawable
		.showImageForEmptyUri(imageRes) // resource or drawable
		.showImageOnFail(imageFail) // resource or drawable
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		return options;
	}
	/**
	 * Uses getActivity as the context, so it should run while the fragment is attached; the first
	 * instance is kept.
	 */
	public CommunityDBManage initDBManage() {
		if(null ==  dbManage){
			dbManage = new CommunityDBManage(getActivity());
			return dbManage;
		}else{
			return dbManage;
		}
	}
	public boolean isSuccess(String con){
		return ParseJson.isSuccess(con);
	}
	
	/**
	 * Afterwards the map is null and a recreated view does not get a new one, so subclasses may
	 * use it only while the first view exists.
	 */
	@Override
	public void onDestroyView() {
		map.clear();
		map = null;
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
