/*
 * Wrappers over android.util.Log that write at four levels under the fixed tag "TAG", only while
 * the private flag is true.
 */
package com.garvero.community.utils;

import android.util.Log;

/**
 * 输出日志功能类
 */
public class Logs {
	/**
	 * Nothing in the class changes it, so logging stays on.
	 */
	private static boolean flag = true;

	public static void v(String value) {
		if (flag) {
			Log.v("TAG", value);
		}
	}

	public static void d(String value) {
		if (flag) {
			Log.d("TAG", value);
		}
	}

	public static void i(String value) {
		if (flag) {
			Log.i("TAG", value);
		}
	}

	public static void e(String value) {
		if (flag) {
			Log.e("TAG", value);
		}
	}

}
