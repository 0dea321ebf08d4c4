package com.garvero.community.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * 常用工具: soft keyboard, screen size, price text.
 */
public class Tools {

	/**
	 * 隐藏软键盘 of the activity's focused view (or its window when nothing has focus).
	 */
	public static void keyboardHide(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null && activity.getWindow() != null) {
			view = activity.getWindow().getDecorView();
		}
		if (view != null && view.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 屏幕宽度 (px) */
	public static int getWinWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	/** 屏幕高度 (px) */
	public static int getWinHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	/** 屏幕宽度 (px), used to size banners */
	public static int dispWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	/**
	 * 价格格式化: a number as text with two decimals, for example "12.5" gives "12.50".
	 * Text that is not a number throws NumberFormatException.
	 */
	public static String dataFormat(String str) {
		double value = Double.parseDouble(str.trim());
		return String.format(Locale.US, "%.2f", value);
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
