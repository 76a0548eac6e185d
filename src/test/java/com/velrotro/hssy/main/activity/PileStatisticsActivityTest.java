package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PileStatisticsActivityTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Rule
	public ServerRule server = new ServerRule();

	private static String text(PileStatisticsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The newest day is selected and its order counts shown; the earnings tab shows that day's money. */
	@Test
	public void showsTheNewestBucketOfEachStatistic() throws Exception {
		long today = System.currentTimeMillis() - DAY / 2;
		server.write("getPileStatistics/P1.json", "{\"details\":["
				+ "{\"startTime\":" + (today - DAY) + ",\"endTime\":" + today + ",\"totalOrderNum\":9,\"validOrderNum\":8,"
				+ "\"payedOrderNum\":7,\"unpayOrderNum\":1,\"totalIncome\":50.5},"
				+ "{\"startTime\":" + today + ",\"endTime\":" + (today + DAY) + ",\"totalOrderNum\":5,\"validOrderNum\":4,"
				+ "\"payedOrderNum\":3,\"unpayOrderNum\":1,\"totalIncome\":12.345,\"totalChargingMoney\":20}]}");
		final PileStatisticsActivity a = Robolectric.buildActivity(PileStatisticsActivity.class,
				new Intent().putExtra("pileId", "P1")).setup().get();
		final RecyclerView chart = (RecyclerView) a.findViewById(R.id.recyclerview_chat);
		assertTrue(ServerRule.await(() -> chart.getAdapter().getItemCount() == 2));
		assertEquals("5", text(a, R.id.tv_total_order));
		assertEquals("4", text(a, R.id.tv_valid_order));
		assertEquals("3", text(a, R.id.tv_had_paied_order));
		assertEquals("1", text(a, R.id.tv_expected_save_money));
		assertEquals(TimeUtil.format(today, "yyyy年M月d日"), text(a, R.id.tv_title));

		((RadioButton) a.findViewById(R.id.rb_charge_earnings_tab)).setChecked(true);
		assertTrue(ServerRule.await(() -> "12.35".equals(text(a, R.id.tv_expected_save_money))));
		assertEquals("20.00", text(a, R.id.tv_had_paied_order));
		assertEquals(a.getString(R.string.total_earnings), text(a, R.id.tv_expected_save_money_tag));
	}
}
