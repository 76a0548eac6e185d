package com.velrotro.xs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class ActivityInfomationTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void listsEventsAndARowOpensItsNewsPage() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfomation info = Robolectric.buildActivity(ActivityInfomation.class).setup().get();
		final ListView list = (ListView) info.findViewById(R.id.rf_lv);
		final int headers = list.getHeaderViewsCount();
		assertTrue(ServerRule.await(() -> list.getAdapter().getCount() > headers));

		list.performItemClick(null, headers, 0);
		Intent news = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://news.example:10010/charge/news/view?infoid=N1", news.getStringExtra("link"));
	}
}
