/*
 * Describes a window in which a charging pile is shared, with a start and end time of day, a
 * comma-separated list of weekday numbers from 1 (Sunday) to 7 (Saturday), and a service fee. The
 * String setters parse HH:mm text through TimeUtil, and the *AsString getters format it back with
 * the same pattern. The weeks helpers convert the comma string to and from a List, a Set or
 * Chinese day labels.
 */
package com.velrotro.hssy.db.pojo;

import com.velrotro.hssy.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ShareTime entity.
 */

public class ShareTime implements Serializable {

	private String id;
	/**
	 * 起始时间，00:00-00:00
	 */
	private Long startTime;
	private Long endTime;
	/**
	 * 绑定的充电桩ID
	 */
	private String pileId;
	/**
	 * 一周的周几，如周一，周二,
	 *1 表示周日
	 *2表示周一
	 *3表示周二
	 *4表示周三
	 *5表示周四
	 *6表示周五
	 *7表示周六
	 */
	private String week;
	/**
	 * 服务费
	 */
	private Float servicePay;

	public ShareTime() {
	}

	public ShareTime(String id) {
		super();
		this.id = id;
	}

	public ShareTime(String id, Long startTime, Long endTime, String pileId,
					 String week, Float servicePay) {
		super();
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.pileId = pileId;
		this.week = week;
		this.servicePay = servicePay;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return this.endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getPileId() {
		return this.pileId;
	}

	public void setPileId(String pileId) {
		this.pileId = pileId;
	}

	public String getWeek() {
		return this.week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public Float getServicePay() {
		return this.servicePay;
	}

	public void setServicePay(Float servicePay) {
		this.servicePay = servicePay;
	}

	public String getTimeAsString() {
		return getStartTimeAsString() + "-" + getEndTimeAsString();
	}

	public String getStartTimeAsString() {
		return timeLong2String(startTime);
	}

	public void setStartTime(String time) {
		this.startTime = timeString2Long(time);
	}

	public String getEndTimeAsString() {
		String time = timeLong2String(endTime);
		// A window ending at midnight formats as 00:00; showing 24:00 instead makes it read as the
		// end of the day, e.g. 22:00-24:00 rather than 22:00-00:00.
		if (time.equals("00:00")) {
			time = "24:00";
		}
		return time;
	}

	public void setEndTime(String time) {
		this.endTime = timeString2Long(time);
	}

	private String timeLong2String(Long time) {
		// An unset time formats as an empty string, so getTimeAsString gives "-" when both ends
		// are null.
		return time == null ? "" : TimeUtil.format(time, "HH:mm");
	}

	private Long timeString2Long(String time) {
		// Pads a single-digit hour, so 9:30 becomes 09:30; text that still isn't two digits, a
		// colon and two digits returns null instead of being parsed. The argument must not be
		// null.
		if (time.matches("[0-9]:[0-9][0-9]")) {
			time = "0" + time;
		}
		if (!time.matches("[0-9][0-9]:[0-9][0-9]")) {
			return null;
		}
		return TimeUtil.parse(time, "HH:mm").getTime();
	}

	public List<Integer> getWeeks() {
		List<Integer> weeks = null;
		if (week == null) {
			return weeks;
		}
		weeks = new ArrayList<Integer>();
		// An empty week string splits into one empty token, and Integer.parseInt throws
		// NumberFormatException on it, as it also does on spaces around a number.
		String[] weekArray = week.split(",");
		for (String w : weekArray) {
			weeks.add(Integer.parseInt(w));
		}
		return weeks;
	}

	/**
	 * Like getWeeks, but it drops repeats and loses order, e.g. "2,2,3" gives {2,3}; it returns
	 * null when week is unset.
	 */
	public Set<Integer> createWeeksSet() {
		Set<Integer> weeksSet = new HashSet<Integer>();
		if (week == null) {
			return null;
		}
		String[] weekArray = week.split(",");
		for (String w : weekArray) {
			weeksSet.add(Integer.parseInt(w));
		}
		return weeksSet;
	}

    /**
     * 设置周几的分享时间
     */
	public void setWeeks(List<Integer> weeks) {
		if (weeks == null) {
			this.week = null;
			return;
		}
		// Appends w + "," for each entry, so [2,3,4] gives "2,3,4," and is trimmed to "2,3,4". An
		// empty list leaves the builder empty, so the trim is skipped and week becomes the empty
		// string.
		StringBuilder buider = new StringBuilder();
		for (Integer w : weeks) {
			buider.append(w + ",");
		}
		if (buider.toString().endsWith(",")) {
			buider.deleteCharAt(buider.length() - 1);
		}
		this.week = buider.toString();
	}

	public String getWeeks2String() {
		if (week == null || week.equals("")) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String[] weekArray = week.split(",");
		for (String w : weekArray) {
			// Tokens 1 to 7 map to the Sunday through Saturday labels, each followed by two
			// spaces, so "1,7" gives "周日  周六  "; any other token is skipped.
			switch (w) {
			case "1":
				sb.append("周日  ");
				break;
			case "2":
				sb.append("周一  ");
				break;
			case "3":
				sb.append("周二  ");
				break;
			case "4":
				sb.append("周三  ");
				break;
			case "5":
				sb.append("周四  ");
				break;
			case "6":
				sb.append("周五  ");
				break;
			case "7":
				sb.append("周六  ");
				break;
			}
		}
		return sb.toString();
	}
}
