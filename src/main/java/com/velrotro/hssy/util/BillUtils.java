package com.velrotro.hssy.util;

/**
 * Short labels of the statistics periods under the charts, from the period's start time.
 */
public class BillUtils {
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** A day, e.g. 3月5日. */
	public static String getPileStatisticsDay(long startTime) {
		return TimeUtil.format(startTime, "M月d日");
	}

	/** A week from its first to its last day, e.g. 3.5-3.11. */
	public static String getPileStatisticsWeek(long startTime) {
		return TimeUtil.format(startTime, "M.d") + "-" + TimeUtil.format(startTime + 6 * DAY, "M.d");
	}

	/** A month, e.g. 3月. */
	public static String getPileStatisticsMonth(long startTime) {
		return TimeUtil.format(startTime, "M月");
	}
}
