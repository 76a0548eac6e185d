package com.velrotro.hssy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts shown on the screens.
 */
public class TimeUtil {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Formats epoch milliseconds with a SimpleDateFormat pattern, in the default time zone. */
	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** Parses text with a SimpleDateFormat pattern; null when the text does not fit. */
	public static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** How long ago then was, seen at now: 刚刚, N分钟前, N小时前, N天前, then the date. */
	public static String toLastTimeString(long now, long then) {
		long diff = now - then;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return format(then, "yyyy-MM-dd");
	}

	/** Seconds as a running clock, HH:mm:ss (hours may pass 99). */
	public static String initSecond(long seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** A server duration in milliseconds as hours and minutes, e.g. 1小时5分钟. */
	public static String initSecond2(long millis) {
		return initTime(millis / 1000);
	}

	/** Seconds as hours and minutes, e.g. 1小时5分钟, 25分钟, 0分钟. */
	public static String initTime(long seconds) {
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
	}

	/** Seconds with the leading zero units left out, e.g. 1小时0分5秒, 15分0秒, 40秒. */
	public static String initTime2(long seconds) {
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return hours + "小时" + minutes + "分" + secs + "秒";
		} else if (minutes > 0) {
			return minutes + "分" + secs + "秒";
		}
		return secs + "秒";
	}

	/** A period from start to end: the date and the two clock times, e.g. 2017-03-05 08:30-10:15. */
	public static String createTimeString(Long start, Long end) {
		String endPattern = format(start, "yyyyMMdd").equals(format(end, "yyyyMMdd")) ? "HH:mm" : "MM-dd HH:mm";
		return format(start, "yyyy-MM-dd HH:mm") + "-" + format(end, endPattern);
	}
}
