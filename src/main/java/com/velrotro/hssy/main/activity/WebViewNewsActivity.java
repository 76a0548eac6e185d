/*
 * Displays the page named by the "link" extra inside the app, and the back key steps through its
 * history before leaving. With no link, the WebView stays blank.
 */
package com.velrotro.hssy.main.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 资讯详情：在页面内打开 extra "link" 的网页。
 */
public class WebViewNewsActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_webview_news);
		setTitle(R.string.activity_info);
		webview = (WebView) findViewById(R.id.webview);
		// Installing a WebViewClient keeps followed links inside this WebView instead of handing
		// them to another app.
		webview.setWebViewClient(new WebViewClient());
		String link = getIntent().getStringExtra("link");
		if (link != null) {
			webview.loadUrl(link);
		}
	}

	@Override
	public void onBackPressed() {
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
