package com.garvero.community.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具 (chat). The send time of a received chat message is the local time of arrival as
 * "yyyy-MM-dd HH:mm", the same form as date.DateUtil.getDateOrTime() for sent messages.
 */
public class DateUtil {

	public static final String CHAT_TIME_PATTERN = "yyyy-MM-dd HH:mm";

	/** 当前时间, "yyyy-MM-dd HH:mm" */
	public static String getDate() {
		return date2Str(new Date(), CHAT_TIME_PATTERN);
	}

	/** 按格式输出日期; a null date gives "" */
	public static String date2Str(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
