/*
 * Runs on a worker thread because PayTask.pay blocks until the payment ends, then posts the raw
 * result string to the bridge's handler with what set to payMessageWhat.
 */
package cn.lanvovo.sdk.common;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AliPayRunnable implements Runnable {
    final WebViewJavascriptBridge bridge;
    final String signInfo;
    AliPayRunnable(WebViewJavascriptBridge bridge, String signInfo) {
        this.bridge = bridge;
        this.signInfo = signInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(bridge.activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(signInfo, true);
        Message msg = new Message();
        msg.what = WebViewJavascriptBridge.payMessageWhat;
        msg.obj = result;
        bridge.handler.sendMessage(msg);
    }
}
