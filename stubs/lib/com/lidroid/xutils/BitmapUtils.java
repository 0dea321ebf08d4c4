/*
 * Stand-in for xUtils' BitmapUtils: the app only creates one (SupermarketPageUpdate) and sets the
 * picture shown while an image loads; it displays no image through it (images go through
 * universal-image-loader), so this keeps nothing and loads nothing.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/** resId: drawable shown while an image loads (no image loads through this stand-in). */
	public BitmapUtils configDefaultLoadingImage(int resId) {
		return this;
	}
}
