/*
 * Turns an Alipay result posted by AliPayRunnable into a toast, and on success or failure opens a
 * new MallActivity at the bridge's success or fail page. It is built in the bridge's field
 * initializer, which runs during MallActivity.onCreate on the main thread, so it runs on the main
 * looper and may touch the web view.
 */
package cn.lanvovo.sdk.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.lanvovo.sdk.activity.MallActivity;

class PayResultHandler extends Handler {
    final WebViewJavascriptBridge bridge;

    PayResultHandler(WebViewJavascriptBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // For every message, before the result is checked, steps the page back off the payment
        // page and drops its history.
        if (bridge.activity.webView.canGoBack()) {
            bridge.activity.webView.goBack();//返回上一页面
        }
        bridge.activity.webView.clearHistory();
        switch (msg.what) {
            case WebViewJavascriptBridge.payMessageWhat: {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(bridge.activity, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent go_home = new Intent(bridge.activity, MallActivity.class);
                    go_home.putExtra("url", bridge.successUrl);
                    // A showDialog of 0 keeps the new activity from showing a loading dialog.
                    go_home.putExtra("showDialog", 0);
                    bridge.activity.startActivity(go_home);
                } else {
                    // “8000”代表支付结果确认中，其余视为支付失败
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000" opens no page and leaves the user on the page that was stepped
                        // back to above.
                        Toast.makeText(bridge.activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(bridge.activity, "支付失败", Toast.LENGTH_SHORT).show();

                        // Any status other than "9000" or "8000" lands here, including a null one.
                        Intent go_home = new Intent(bridge.activity, MallActivity.class);
                        go_home.putExtra("showDialog", 0);
                        go_home.putExtra("url", bridge.failUrl);
                        bridge.activity.startActivity(go_home);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
