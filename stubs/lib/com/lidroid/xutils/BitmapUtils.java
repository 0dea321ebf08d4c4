/*
 * Stand-in for xUtils' BitmapUtils: the app only creates one (SupermarketPageUpdate) and sets the
 * picture shown while an image loads; it displays no image through it (images go through
 * universal-image-loader), so this keeps the setting and loads nothing.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	private final Context mContext;
	private int mDefaultLoadingImage;

	public BitmapUtils(Context context) {
		mContext = context;
	}

	/** resId: drawable shown while an image loads. */
	public BitmapUtils configDefaultLoadingImage(int resId) {
		mDefaultLoadingImage = resId;
		return this;
	}
}
