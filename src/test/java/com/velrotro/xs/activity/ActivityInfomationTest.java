/*
 * Opens the event list, waits for rows from the server, and clicks the first row. It then checks
 * that the news activity receives that row's link, that its WebView loads the link, and that
 * fetching the link over HTTP returns the article text.
 */
package com.velrotro.xs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.main.activity.WebViewNewsActivity;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ActivityInfomationTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void listsEventsAndARowOpensItsNewsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfomation info = Robolectric.buildActivity(ActivityInfomation.class).setup().get();
		final ListView list = (ListView) info.findViewById(R.id.rf_lv);
		// The adapter's count includes header views, so the rows from the server have arrived only
		// once the count goes past the header count.
		final int headers = list.getHeaderViewsCount();
		assertTrue(ServerRule.await(() -> list.getAdapter().getCount() > headers));

		// Position headers is the first data row, which is the one for news item N1.
		list.performItemClick(null, headers, 0);
		Intent news = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewNewsActivity.class.getName(), news.getComponent().getClassName());
		String link = news.getStringExtra("link");
		// The link is the server's base URL plus the news path with infoid N1.
		assertEquals(server.server().getBaseUrl() + "/charge/news/view?infoid=N1", link);

		// the news page loads that link, and the server there answers with the article
		WebViewNewsActivity page = Robolectric.buildActivity(WebViewNewsActivity.class, news).setup().get();
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// Robolectric's WebView fetches nothing, so the link is opened directly to check what the
		// server sends back.
		try (InputStream in = new URL(link).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("徐汇区新充电站今日开放"));
		}
	}
}
