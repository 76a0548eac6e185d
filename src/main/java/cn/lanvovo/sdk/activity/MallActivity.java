/*
 * Shows a web mall page in a full-screen WebView, set up from the intent extras "url", "title",
 * "headerBg", "statusBarColor" and "showDialog". onCreate builds the screen only when the url is
 * non-empty: it wires the header buttons, the script bridge and the web client, then loads the
 * page. The loading dialog stays up until the page's script sends "pageLoaded" to the bridge,
 * which calls dismissDialog. The back key and the back button both step through web history before
 * leaving, and onDestroy tears down the web view and clears cookies.
 */
package cn.lanvovo.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvovo.sdk.R;
import cn.lanvovo.sdk.util.StatusBarHelper;
import cn.lanvovo.sdk.common.WebViewJavascriptBridge;

public class MallActivity extends Activity {
	/**
	 * Public so the bridge, the listeners and the web client can read the start url and drive the
	 * page; webView stays null when the url extra was empty.
	 */
	public String url;
	public WebView webView;
	private ProgressDialog progressDialog;
	private String databasePath;

	/**
	 * 清除cookie
	 */
	public static void clearCookies(Context context) {
		// On API 22 and above, CookieManager removes and flushes cookies by itself; older versions
		// need CookieSyncManager started and synced around the removal.
		if (Build.VERSION.SDK_INT >= 22) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		}
		else {
			CookieSyncManager cookieSyncMgr = CookieSyncManager
					.createInstance(context);
			cookieSyncMgr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMgr.stopSync();
			cookieSyncMgr.sync();
		}
	}

	/**
	 * 销毁对话框
	 */
	public void dismissDialog(boolean flag){
		// Only a true flag dismisses; false does nothing. The isFinishing check avoids dismissing
		// a dialog whose window is already going away.
		if(flag){
			if(progressDialog!=null&&progressDialog.isShowing()&& !isFinishing()){
				progressDialog.dismiss();
			}
		}
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		String headerBg = getIntent().getStringExtra("headerBg");
		String statusBarColor = getIntent().getStringExtra("statusBarColor");
		// Defaults to 1, so the loading dialog shows unless the caller passes 0, as the payment
		// redirects do.
		int showDialog = getIntent().getIntExtra("showDialog",1);
		TextView titleTv;
		// With an empty url nothing is laid out, and the activity shows a blank window.
		if(!TextUtils.isEmpty(url)){
			if(TextUtils.isEmpty(title)){
				title = "示例商店";
			}
			// Must come before setContentView, or the feature request throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_mall);
			if(showDialog==1){
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("加载中....");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}

			webView = (WebView) findViewById(R.id.webview);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);//允许JS
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS弹出窗口
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			databasePath = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
			webSettings.setDatabaseEnabled(true);
			webSettings.setDomStorageEnabled(true);
			// 1024 * 1024 * 5 gives a 5 MB app cache, stored in the private "database" directory.
			webSettings.setAppCacheMaxSize(1024 * 1024 * 5);//设置缓冲大小
			webSettings.setAppCachePath(databasePath);
			webSettings.setAppCacheEnabled(true);
			webSettings.setTextZoom(100);
			// 支持webview 和js交互
			webView.addJavascriptInterface(new WebViewJavascriptBridge(MallActivity.this), "WebViewJavascriptBridge");
			webView.setWebViewClient(new MallWebViewClient(MallActivity.this));
			webView.loadUrl(url);

			findViewById(R.id.back_img).setOnClickListener(new BackClickListener(this));
			findViewById(R.id.close_img).setOnClickListener(new CloseClickListener(this));
			titleTv = (TextView) findViewById(R.id.title_tv);
			titleTv.setText(title);
			RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
			// Color.parseColor throws IllegalArgumentException on a malformed string, so headerBg
			// must be a valid color such as "#10a9eb".
			headerLayout.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(headerBg)
					? "#10a9eb" : headerBg));
			if(!TextUtils.isEmpty(statusBarColor)){
				StatusBarHelper.setStatusBarColor(statusBarColor,this);
			}
		}
	}

	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		// webView is null when the url extra was empty, so all cleanup, including the cookie wipe,
		// is skipped then.
		if (webView != null) {
			webView.removeAllViews();
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
			// CookieManager is shared across the app, so this removes cookies for every web view,
			// not just this one.
			clearCookies(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while there is web history; otherwise the default handling
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
