package cn.lanvovo.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.lanvovo.sdk.activity.MallActivity;
import com.velrotro.hssy.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewJavascriptBridgeTest {

	private MallActivity open() {
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1:9/shop").putExtra("title", "永商城")
				.putExtra("statusBarColor", "#10a9eb");
		return Robolectric.buildActivity(MallActivity.class, intent).setup().get();
	}

	/** The mall's own links open in the mall; a link to another site goes to the browser, away from the bridge. */
	@Test
	public void onlyTheMallsOwnLinksOpenInTheMall() {
		MallActivity mall = open();
		ShadowWebView web = shadowOf(mall.webView);
		web.getWebViewClient().shouldOverrideUrlLoading(mall.webView, "http://127.0.0.1:9/item?id=1");
		assertEquals("http://127.0.0.1:9/item?id=1", web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(mall.webView, "http://news.example/page");
		assertEquals("http://127.0.0.1:9/item?id=1", web.getLastLoadedUrl());
		Intent browser = shadowOf(mall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example/page", browser.getDataString());
	}

	/** An in-app Alipay payment that does not go through reopens the mall on the order's fail page. */
	@Test
	public void unpaidAlipayOrderOpensTheFailPage() throws Exception {
		MallActivity mall = open();
		new WebViewJavascriptBridge(mall).callHandler("pay", "{\"payTypeObj\":{\"payType\":1,\"paySubType\":3},"
				+ "\"paymentUrl\":\"app_id=1&biz_content=x\",\"chanId\":\"c1\",\"payOrderId\":\"o9\"}");
		Intent[] started = new Intent[1];
		ServerRule.await(() -> (started[0] = shadowOf(mall).getNextStartedActivity()) != null);
		Intent next = started[0];
		assertEquals(MallActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").contains("m=fail&out_trade_no=o9&chanId=c1"));
		assertEquals(0, next.getIntExtra("showDialog", 1));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * WeChat pay is handed on by broadcast with the order data plus the success and fail pages; the app
	 * receives it and, the payment not going through, opens the mall on the fail page.
	 */
	@Test
	public void wechatPayIsBroadcastWithTheResultPages() throws Exception {
		MallActivity mall = open();
		new WebViewJavascriptBridge(mall).callHandler("pay", "{\"payTypeObj\":{\"payType\":3},"
				+ "\"paymentUrl\":\"{\\\"prepayid\\\":\\\"wx1\\\"}\",\"chanId\":\"c1\",\"payOrderId\":\"o9\"}");
		ServerRule.settle(0);
		List<Intent> sent = shadowOf(mall.getApplication()).getBroadcastIntents();
		Intent wx = sent.get(sent.size() - 1);
		assertEquals("cn.lanvovo.sdk.wxpay", wx.getAction());
		String data = wx.getStringExtra("data");
		assertTrue(data, data.contains("\"prepayid\":\"wx1\""));
		assertTrue(data, data.contains("m=pay&chanId=c1&out_trade_no=o9"));
		Intent[] started = new Intent[1];
		assertTrue(ServerRule.await(() -> (started[0] = shadowOf(mall.getApplication()).getNextStartedActivity()) != null));
		assertEquals(MallActivity.class.getName(), started[0].getComponent().getClassName());
		assertTrue(started[0].getStringExtra("url").contains("m=fail&out_trade_no=o9&chanId=c1"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
