package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PileDataAnalysisiActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static String text(PileDataAnalysisiActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The 14-day summary: daily averages, and the newest day's appointment, scan and fault counts; then the abnormal tab. */
	@Test
	public void showsTheFourteenDaySummary() throws Exception {
		long now = System.currentTimeMillis();
		server.write("getPileStatistics/P1.json", "{\"avgOrderNum\":3,\"pileUseRatio\":0.256,\"highestAbnormalNum\":2,"
				+ "\"abnormalRatio\":1.5,\"details\":[{\"startTime\":" + now + ",\"reserveOrderNum\":2,\"scanOrderNum\":6,"
				+ "\"invalidOrderNum\":1,\"totalOrderNum\":9,\"excessMoneyNum\":1}]}");
		final PileDataAnalysisiActivity a = Robolectric.buildActivity(PileDataAnalysisiActivity.class,
				new Intent().putExtra("pileId", "P1")).setup().get();
		assertTrue(ServerRule.await(() -> "3".equals(text(a, R.id.tv_average_order))));
		assertEquals(String.format(a.getString(R.string.daily_average_order), "14日"), text(a, R.id.tv_average_order_tag));
		assertEquals("25.6%", text(a, R.id.tv_charge_quantity));
		assertEquals("2", text(a, R.id.tv_app_appoint));
		assertEquals("6", text(a, R.id.tv_scan_start));
		assertEquals("1", text(a, R.id.tv_abnormal));

		((RadioButton) a.findViewById(R.id.rb_abnormal_tab)).setChecked(true);
		assertTrue(ServerRule.await(() -> "2".equals(text(a, R.id.tv_average_order))));
		assertEquals("1.5%", text(a, R.id.tv_charge_quantity));
		assertEquals(a.getString(R.string.excess_money_num), text(a, R.id.tv_abnormal));
	}
}
