package cn.lanvovo.sdk.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MallWebViewClient extends WebViewClient {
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
        if (url.indexOf("tel:") < 0) {
            view.loadUrl(url);
        }
        return true;
    }
}
