// Stands in for PayTask of the Alipay app-payment SDK (com.alipay.sdk, not served by any registry). No payment
// service is reachable here: every payment answers failed ("4000"), in the SDK's result format, and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocking, like the SDK: call it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={支付服务不可用};result={}";
    }
}
