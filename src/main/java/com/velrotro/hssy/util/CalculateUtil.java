package com.velrotro.hssy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number texts for money, prices, energy and distance.
 */
public class CalculateUtil {

	/** Money with two decimals, e.g. 12.50. */
	public static String formatMoney(double money) {
		return round(money, 2).toPlainString();
	}

	/** A charge price per kWh, e.g. ￥1.20/kWh. */
	public static String formatPirce(double price) {
		return "￥" + round(price, 2).toPlainString() + "/kWh";
	}

	/** A parking price per hour, e.g. ￥2.00/小时. */
	public static String formatParkingPirce(double price) {
		return "￥" + round(price, 2).toPlainString() + "/小时";
	}

	/** Energy in kWh with two decimals, e.g. 3.25kWh. */
	public static String formatQuantity(double quantity) {
		return round(quantity, 2).toPlainString() + "kWh";
	}

	/** Up to two decimals without trailing zeros, e.g. 12.5, 3. */
	public static String formatDefaultNumber(double number) {
		BigDecimal value = round(number, 2).stripTrailingZeros();
		return value.signum() == 0 ? "0" : value.toPlainString();
	}

	/** A ratio (0.25) as the percent number (25) that the caller follows with %. */
	public static String formatRatio(double ratio) {
		return formatDefaultNumber(ratio * 100);
	}

	/** One decimal, e.g. 85.0. */
	public static String formatADecimal(double number) {
		return round(number, 1).toPlainString();
	}

	/** A bill amount, e.g. ￥8.00. */
	public static String formatBill(double bill) {
		return "￥" + formatMoney(bill);
	}

	/**
	 * Shows in textView the distance from the position last stored in the "config" preferences
	 * (my_latitude / my_longitude, as strings) to the point to: metres under 1 km, else km with
	 * one decimal. The view is hidden while no position is known.
	 */
	public static void infuseDistance(Context context, TextView textView, LatLng to) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		double latitude = Double.valueOf(sp.getString("my_latitude", "-1"));
		double longitude = Double.valueOf(sp.getString("my_longitude", "-1"));
		if (latitude <= 0 || longitude <= 0) {
			textView.setVisibility(View.INVISIBLE);
			return;
		}
		double metres = DistanceUtil.getDistance(new LatLng(latitude, longitude), to);
		textView.setVisibility(View.VISIBLE);
		if (metres < 1000) {
			textView.setText(round(metres, 0).toPlainString() + "m");
		} else {
			textView.setText(round(metres / 1000, 1).toPlainString() + "km");
		}
	}

	private static BigDecimal round(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP);
	}
}
