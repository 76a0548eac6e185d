/*
 * Receives the mall's WeChat pay broadcast, parses its "data" extra as a JSON order and hands it
 * to WXPayManager.pay. On the result it shows a toast and reopens MallActivity on the order's
 * successUrl or failUrl. Broadcasts only arrive after register has run, and each call to register
 * adds another receiver instance.
 */
package com.velrotro.hssychargingpole.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import org.json.JSONObject;

import cn.lanvovo.sdk.activity.MallActivity;

/**
 * 商城的微信支付：接收商城发出的 "cn.lanvovo.sdk.wxpay" 广播（"data"：订单参数加 successUrl、failUrl），
 * 交微信支付，再像支付宝支付一样在商城中打开支付成功页或失败页。
 */
public class WXPayReceiver extends BroadcastReceiver {

	public static final String ACTION = "cn.lanvovo.sdk.wxpay";

	/** 应用启动时注册 */
	public static void register(Context context) {
		IntentFilter filter = new IntentFilter(ACTION);
		// From API 33 a runtime receiver can take an export flag, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(new WXPayReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(new WXPayReceiver(), filter);
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		final JSONObject order;
		try {
			// Anything thrown while parsing ends with a failure toast, and nothing is paid.
			order = new JSONObject(intent.getStringExtra("data"));
		} catch (Exception e) {
			Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
			return;
		}
		WXPayManager.pay(context, order, new WXPayManager.OnPayResultListener() {
			@Override
			public void onPayResult(int errCode) {
				Toast.makeText(context, errCode == 0 ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
				Intent page = new Intent(context, MallActivity.class);
				// Only errCode 0 picks successUrl; any other code, such as -1 or -2, picks
				// failUrl, and optString gives "" when the key is absent.
				page.putExtra("url", order.optString(errCode == 0 ? "successUrl" : "failUrl"));
				page.putExtra("showDialog", 0);
				// The context here is not an Activity, so starting one from it needs a new task.
				page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(page);
			}
		});
	}
}
