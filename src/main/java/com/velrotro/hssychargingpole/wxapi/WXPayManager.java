package com.velrotro.hssychargingpole.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for WeChat pay (the WeChat SDK's pay request and its result, which are not part of this
 * build). No payment service is reachable here: every payment answers unpaid (WeChat's errCode -1), on
 * the main thread, and nothing is paid.
 */
public class WXPayManager {

	/** WeChat's result: errCode 0 paid, -1 failed, -2 cancelled. */
	public interface OnPayResultListener {
		void onPayResult(int errCode);
	}

	public static void pay(Context context, JSONObject order, final OnPayResultListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayResult(-1);
			}
		});
	}
}
