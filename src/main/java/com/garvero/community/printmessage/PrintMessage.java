package com.garvero.community.printmessage;

import android.util.Log;

/**
 * 调试输出.
 */
public class PrintMessage {

	/**
	 * Logs msg at info level under tag.
	 */
	public static void PrintMessage(String tag, String msg) {
		Log.i(tag, msg == null ? "null" : msg);
	}
}
