package com.garvero.community.ddpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * DDPush 工具: network state, the 16-byte client id, push content as text.
 */
public class Util {

	/**
	 * 是否有可用网络: true when the active network is connected.
	 */
	public static boolean hasNetwork(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The 16-byte MD5 digest of the UTF-8 text (a null text counts as ""): the client id that
	 * the push server knows this device by.
	 */
	public static byte[] md5Byte(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The bytes data[offset .. offset+len) as UTF-8 text. It never throws: the range is cut to
	 * the array, and bytes that are not UTF-8 become U+FFFD.
	 */
	public static String convert(byte[] data, int offset, int len) {
		if (data == null || len <= 0 || offset < 0 || offset >= data.length) {
			return "";
		}
		int end = (int) Math.min((long) offset + len, data.length);
		CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		try {
			CharBuffer chars = decoder.decode(ByteBuffer.wrap(data, offset, end - offset));
			return chars.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
