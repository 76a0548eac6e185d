/*
 * Robolectric test of the pile statistics screen, plus helpers that PileDataAnalysisiActivityTest
 * also uses. todayAt10 gives a fixed time today, and order writes one order file to the server
 * rule. The test seeds orders for P1 and another pile and checks the day's order counts. It then
 * checks the totals on the earnings tab and the count for this week.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PileStatisticsActivityTest {

	/**
	 * 24L makes the product a long; the hour constant fits in an int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final long HOUR = 60 * 60 * 1000;

	@Rule
	public ServerRule server = new ServerRule();

	private static String text(PileStatisticsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Today at 10:00, whatever the time now. */
	static long todayAt10() {
		// Local time, so orders at 10:00 and up to a few hours later all land on today's date.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** An order of the charge flow: started, and when ended, with its energy, price and pay time (0: none). */
	static void order(ServerRule server, String id, String pileId, long start, long end, double kwh, double money, long payTime)
			throws Exception {
		// The end, energy and price keys are written only when end > 0, and payTime only when
		// payTime > 0. Doubles print with a decimal, so order(server, "A", "P1", t, t + HOUR, 10,
		// 12, 0) ends with "chargeEnergy":10.0,"chargePrice":12.0} and has no pay time.
		server.write("orders/" + id + ".json", "{\"orderId\":\"" + id + "\",\"pileId\":\"" + pileId + "\",\"price\":1.2,"
				+ "\"createTime\":" + start + ",\"chargeStartTime\":" + start
				+ (end > 0 ? ",\"chargeEndTime\":" + end + ",\"chargeEnergy\":" + kwh + ",\"chargePrice\":" + money : "")
				+ (payTime > 0 ? ",\"payTime\":" + payTime : "") + "}");
	}

	/** The pile's orders by day: today's paid, unpaid and reserved orders, then its earnings, then by week. */
	@Test
	public void countsThePilesOrdersByDayAndWeek() throws Exception {
		long ten = todayAt10();
		// Today for P1: A is paid, B unpaid, and D below is a reservation-type order with no
		// charge. C is yesterday and E is for another pile, so the day shows 3 orders, 2 with a
		// charge and 1 paid.
		order(server, "A", "P1", ten, ten + HOUR, 10, 12, ten + 2 * HOUR);
		order(server, "B", "P1", ten + 3 * HOUR, ten + 3 * HOUR + HOUR / 2, 5, 6, 0);
		order(server, "C", "P1", ten - DAY, ten - DAY + HOUR, 0, 0, 0);
		order(server, "E", "P2", ten, ten + HOUR, 7, 8.4, 0);
		server.write("orders/D.json", "{\"orderId\":\"D\",\"pileId\":\"P1\",\"orderType\":1,\"createTime\":" + ten + "}");
		final PileStatisticsActivity a = Robolectric.buildActivity(PileStatisticsActivity.class,
				new Intent().putExtra("pileId", "P1")).setup().get();
		final RecyclerView chart = (RecyclerView) a.findViewById(R.id.recyclerview_chat);
		assertTrue(ServerRule.await(() -> chart.getAdapter().getItemCount() == 20));
		assertEquals("3", text(a, R.id.tv_total_order));
		assertEquals("2", text(a, R.id.tv_valid_order));
		assertEquals("1", text(a, R.id.tv_had_paied_order));
		assertEquals("1", text(a, R.id.tv_expected_save_money));
		assertEquals(TimeUtil.format(ten, "yyyy年M月d日"), text(a, R.id.tv_title));

		((RadioButton) a.findViewById(R.id.rb_charge_earnings_tab)).setChecked(true);
		// Earnings sum A and B: 12 + 6 = 18.00, 10 + 5 = 15.00 kWh, and 1 hour + 30 minutes of
		// charging.
		assertTrue(ServerRule.await(() -> "18.00".equals(text(a, R.id.tv_expected_save_money))));
		assertEquals("15.00kWh", text(a, R.id.tv_total_order));
		assertEquals("1小时30分钟", text(a, R.id.tv_valid_order));

		((RadioButton) a.findViewById(R.id.rb_charge_order_tab)).setChecked(true);
		a.findViewById(R.id.img_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.week).performClick();
		Calendar c = Calendar.getInstance();
		// The week also includes yesterday's order C, unless today is Monday and yesterday falls
		// in the week before: 3 orders then, 4 otherwise.
		final String thisWeek = c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? "3" : "4";
		assertTrue(ServerRule.await(() -> thisWeek.equals(text(a, R.id.tv_total_order))));
		// The chart still holds 20 entries in the week view.
		assertEquals(20, chart.getAdapter().getItemCount());
	}
}
