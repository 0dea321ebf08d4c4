package com.garvero.community.utils;

/**
 * 字符串工具 (chat).
 */
public class StringUtil {

	/**
	 * The user name of a JID: "13800000000@chat.example/member" gives "13800000000". A JID without
	 * "@" is returned as it is, null as "".
	 */
	public static String getUserNameByJid(String jid) {
		if (jid == null) {
			return "";
		}
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}
}
