package com.garvero.community.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具 (orders and chat).
 */
public class DateUtil {

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss": the default delivery time of an order.
	 */
	public static String getTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm": the send time shown with a chat message.
	 */
	public static String getDateOrTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 距今天的天数: calendar days from today to the day of dateTime ("yyyy-MM-dd HH:mm",
	 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"). Today gives 0, tomorrow 1, yesterday -1. Text in
	 * none of these forms gives 0.
	 */
	public static long dateCountNum(String dateTime) {
		Date date = parse(dateTime);
		if (date == null) {
			return 0;
		}
		Calendar target = startOfDay(date);
		Calendar today = startOfDay(new Date());
		long diff = target.getTimeInMillis() - today.getTimeInMillis();
		// Rounding absorbs the hour lost or gained at a daylight-saving change.
		return Math.round(diff / (24d * 60 * 60 * 1000));
	}

	/** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null for anything else. */
	static Date parse(String dateTime) {
		if (dateTime == null) {
			return null;
		}
		String text = dateTime.trim();
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			sdf.setLenient(false);
			try {
				return sdf.parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
