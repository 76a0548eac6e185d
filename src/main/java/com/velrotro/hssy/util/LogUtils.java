/*
 * Sends log messages to android.util.Log under one fixed tag. Each message is prefixed with the
 * caller's tag and an arrow, and the LOGGER flag gates every method.
 */
package com.velrotro.hssy.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";
	/**
	 * Setting this to false silences every method here at once.
	 */
	private static final boolean LOGGER = true;

	public static void v(String tag, String msg) {
		if (LOGGER) {
			Log.v(TAG, tag + "-->" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOGGER) {
			Log.d(TAG, tag + "-->" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LOGGER) {
			Log.i(TAG, tag + "-->" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOGGER) {
			Log.w(TAG, tag + "-->" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOGGER) {
			Log.e(TAG, tag + "-->" + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOGGER) {
			Log.e(TAG, tag + "-->" + msg, tr);
		}
	}
}
