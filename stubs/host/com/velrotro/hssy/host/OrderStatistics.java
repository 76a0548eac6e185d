// Part of the charge server stand-in (tests and runs only): the statistics of one pile that getPileStatistics answers,
// computed from the pile's orders.
package com.velrotro.hssy.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Buckets of a day, a week (from Monday) or a month, from the one holding start to the one holding end, oldest first,
 * each summing the orders that began in it (chargeStartTime, else createTime); parking orders (orderType 2) are left
 * out. Units as the app reads them: energy in 1/100 kWh, durations in ms, pileUseRatio a fraction, abnormalRatio a
 * percentage. An order is valid once it ended with energy; reserved when booked (orderType 1), else scanned; paid
 * with a payTime; a fault when it ended with no energy; overcharged when its price passes energy times its kWh price.
 */
final class OrderStatistics {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private OrderStatistics() {
	}

	/** type 3 makes the "highest" times those of the best-earning order, else of the largest charge. */
	static JsonObject of(List<JsonObject> orders, int type, int group, long start, long end) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (group == 2) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		if (group == 3) c.set(Calendar.DAY_OF_MONTH, 1);
		long from = c.getTimeInMillis();
		JsonArray details = new JsonArray();
		List<JsonObject> all = new ArrayList<>();
		int highestAbnormal = 0;
		while (c.getTimeInMillis() <= end) {
			long s = c.getTimeInMillis();
			c.add(group == 3 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, group == 2 ? 7 : 1);
			List<JsonObject> in = new ArrayList<>();
			for (JsonObject o : orders) {
				long t = time(o);
				if (num(o, "orderType") != 2 && t >= s && t < c.getTimeInMillis()) in.add(o);
			}
			all.addAll(in);
			JsonObject d = sums(in, type, s, c.getTimeInMillis());
			highestAbnormal = Math.max(highestAbnormal, d.get("totalAbnormalNum").getAsInt());
			details.add(d);
		}
		long span = c.getTimeInMillis() - from;
		double days = Math.max(1, Math.round((double) span / DAY));
		JsonObject total = sums(all, type, from, c.getTimeInMillis());
		JsonObject st = new JsonObject();
		st.addProperty("avgOrderNum", Math.round(all.size() / days));
		st.addProperty("pileUseRatio", total.get("totalChargingDuration").getAsLong() / (double) span);
		st.addProperty("avgChargingQuantity", total.get("totalChargingQuantity").getAsDouble() / days);
		st.addProperty("avgChargingDuration", Math.round(total.get("totalChargingDuration").getAsLong() / days));
		st.addProperty("avgIncome", total.get("totalIncome").getAsDouble() / days);
		st.addProperty("notYetIncome", total.get("notYetIncome").getAsDouble());
		st.addProperty("highestAbnormalNum", highestAbnormal);
		st.addProperty("abnormalRatio", all.isEmpty() ? 0 : total.get("totalAbnormalNum").getAsInt() * 100.0 / all.size());
		st.add("details", details);
		return st;
	}

	private static JsonObject sums(List<JsonObject> orders, int type, long s, long e) {
		int reserve = 0, valid = 0, payed = 0, faults = 0, excess = 0, starts = 0;
		double energy = 0, money = 0, income = 0, unpaid = 0, saved = 0;
		long duration = 0;
		JsonObject most = null, best = null;
		for (JsonObject o : orders) {
			double kwh = num(o, "chargeEnergy");
			double earned = num(o, "chargePrice") + num(o, "servicePay");
			boolean ended = o.has("chargeEndTime") && !o.get("chargeEndTime").isJsonNull();
			if (num(o, "orderType") == 1) reserve++;
			if (num(o, "chargeStartTime") > 0) starts++;
			if (ended && num(o, "chargeStartTime") > 0) duration += (long) (num(o, "chargeEndTime") - num(o, "chargeStartTime"));
			if (ended && kwh <= 0) faults++;
			if (!ended || kwh <= 0) continue;
			valid++;
			energy += kwh;
			money += num(o, "chargePrice");
			income += earned;
			saved += num(o, "discountPrice");
			if (num(o, "payTime") > 0) payed++;
			else unpaid += earned;
			if (num(o, "chargePrice") > kwh * num(o, "price") + 0.01) excess++;
			if (most == null || kwh > num(most, "chargeEnergy")) most = o;
			if (best == null || earned > num(best, "chargePrice") + num(best, "servicePay")) best = o;
		}
		double days = Math.max(1, Math.round((double) (e - s) / DAY));
		JsonObject d = new JsonObject();
		d.addProperty("startTime", s);
		d.addProperty("endTime", e);
		d.addProperty("totalOrderNum", orders.size());
		d.addProperty("reserveOrderNum", reserve);
		d.addProperty("scanOrderNum", orders.size() - reserve);
		d.addProperty("validOrderNum", valid);
		d.addProperty("invalidOrderNum", orders.size() - valid);
		d.addProperty("payedOrderNum", payed);
		d.addProperty("unpayOrderNum", valid - payed);
		d.addProperty("totalChargingQuantity", energy * 100);
		d.addProperty("totalChargingQuantitiy", energy * 100);
		d.addProperty("avgChargingTimes", starts / days);
		d.addProperty("avgChargingDuration", Math.round(duration / days));
		d.addProperty("totalChargingDuration", duration);
		d.addProperty("totalChargingMoney", money);
		d.addProperty("totalIncome", income);
		d.addProperty("totalSaveMoney", saved);
		d.addProperty("notYetIncome", unpaid);
		d.addProperty("excessMoneyNum", excess);
		d.addProperty("errorRecordNum", faults);
		d.addProperty("totalAbnormalNum", excess + faults);
		if (most != null) {
			JsonObject times = type == 3 ? best : most;
			d.addProperty("highestChargingQuantitiy", num(most, "chargeEnergy") * 100);
			d.addProperty("highestIncome", num(best, "chargePrice") + num(best, "servicePay"));
			d.addProperty("highestStartTime", (long) num(times, "chargeStartTime"));
			d.addProperty("highestEndTime", (long) num(times, "chargeEndTime"));
		}
		return d;
	}

	private static long time(JsonObject o) {
		return (long) (num(o, "chargeStartTime") > 0 ? num(o, "chargeStartTime") : num(o, "createTime"));
	}

	private static double num(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}
}
