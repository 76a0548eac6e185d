/*
 * Exposed to page script as WebViewJavascriptBridge, with callHandler called on a WebView
 * background thread. A "pay" action parses the JSON data, stores the order fields, builds the
 * success and fail urls, then hands off to pay on the UI thread. pay picks a route by type: Alipay
 * web opens the payment url in a new MallActivity, Alipay app runs the SDK on a worker thread and
 * gets the result back through handler, and WeChat sends a broadcast with the parameters plus both
 * urls.
 */
package cn.lanvovo.sdk.common;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.lanvovo.sdk.activity.MallActivity;

import org.json.JSONObject;

/**
 * js交互Bridge
 */
public class WebViewJavascriptBridge {
	MallActivity activity;
	/**
	 * Each "pay" call sets these, and pay and PayResultHandler read them later, so a second
	 * payment overwrites the first one's urls.
	 */
	String successUrl;
	String failUrl;
	/**
	 * Message code shared with AliPayRunnable and PayResultHandler to mark a payment result.
	 */
	static final int payMessageWhat = 2002;
	private String chanId;
	private String sellerId;
	private String payOrderId;

	public WebViewJavascriptBridge(MallActivity activity) {
		this.activity = activity;
	}

	/**
	 * 支付宝支付
	 */
	public void aliPay(final String signInfo) {
		Thread payThread = new Thread(new AliPayRunnable(this, signInfo));
		payThread.start();
	}

	/**
	 * android js调用
	 *
	 * @param action action为js调用方法名
	 * @param data   data为传给java端的参数其为json字符串
	 */
	@JavascriptInterface
	public void callHandler(String action, String data) {
		Log.e("action", "actionName" + action);
		if (action.equals("pay")) {
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject object = new JSONObject(data);
					// Both stay -1 when payTypeObj is absent, and optInt gives 0 for a missing
					// key; neither value matches a route in pay, so nothing happens.
					int payType = -1;
					int paySubType = -1;
					JSONObject payTypeObj = object.optJSONObject("payTypeObj");
					if (payTypeObj != null) {
						payType = payTypeObj.optInt("payType");
						paySubType = payTypeObj.optInt("paySubType");
					}
					final String paySubStr = object.optString("paymentUrl");
					sellerId = object.optString("sellerId");
					chanId = object.optString("chanId");
					payOrderId = object.optString("payOrderId");
					final int payType1 = payType;
					final int paySubType1 = paySubType;
					// optString returns an empty string for missing keys, so a missing chanId or
					// payOrderId leaves an empty query value.
					successUrl = "http://www.mall.example/mobile/?a=result&m=pay&chanId=" + chanId
							+ "&out_trade_no=" + payOrderId;
					failUrl = "http://www.mall.example/mobile/?a=result&m=fail&out_trade_no=" + payOrderId
							+ "&chanId=" + chanId
							+ "&out_trade_no=" + payOrderId;
					// pay starts activities and touches the web view, so it must run on the UI
					// thread, not the bridge thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pay(payType1, paySubType1, paySubStr);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(action.equals("pageLoaded")){
			// Sent by the page when it finishes loading, and closes the dialog shown in onCreate.
			activity.dismissDialog(true);
		}
	}

	/**
	 * 支付
	 *
	 * @param payType    type = 1 支付宝 type=3 微信 ；
	 * @param paySubType 当type=1时 2为手机网页  3为APP
	 * @param tradeNo    支付参数
	 */
	public void pay(int payType, int paySubType, String tradeNo) {
		//支付宝支付
		if (payType == 1) {
			//支付宝网页
			if (paySubType == 2) {
				// The payment page opens in a new MallActivity while this one stays underneath,
				// stepped back off the checkout page.
				Intent go_back = new Intent(activity, MallActivity.class);
				go_back.putExtra("showDialog", 0);
				go_back.putExtra("url", tradeNo);
				activity.startActivity(go_back);
				if (activity.webView.canGoBack()) {
					activity.webView.goBack();//返回上一页面
				}
				activity.webView.clearHistory();
			} else if (paySubType == 3) {
				aliPay(tradeNo);
			}
		} else if (payType == 3) {
			//微信支付
			Intent intent = new Intent("cn.lanvovo.sdk.wxpay");
			// If parsing fails the intent goes out without a "data" extra, but the broadcast is
			// still sent.
			if (!TextUtils.isEmpty(tradeNo)) {
				try {
					JSONObject object = new JSONObject(tradeNo);
					object.put("successUrl", successUrl);
					object.put("failUrl", failUrl);
					intent.putExtra("data", object.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activity.sendBroadcast(intent);
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();//返回上一页面
			}
			activity.webView.clearHistory();
		}
	}

	/**
	 * Created when the bridge is constructed, so PayResultHandler runs on that thread's looper.
	 */
	Handler handler = new PayResultHandler(this);

}
