package cn.lanvovo.sdk.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MallWebViewClient extends WebViewClient {
    /** The host of the mall's payment result pages (WebViewJavascriptBridge), which the Alipay web page returns to. */
    static final String RESULT_HOST = "www.mall.example";
    final MallActivity activity;

    MallWebViewClient(MallActivity mallActivity) {
        this.activity = mallActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only the mall's own pages open here, where their script reaches the payment bridge; other links go to
        // the phone's browser.
        if (url.indexOf("tel:") < 0) {
            String host = Uri.parse(url).getHost();
            if (TextUtils.equals(host, Uri.parse(activity.url).getHost()) || RESULT_HOST.equals(host)) {
                view.loadUrl(url);
            } else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
