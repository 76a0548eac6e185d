/*
 * Robolectric tests of the data-analysis screen for pile P1. Each test seeds orders with
 * PileStatisticsActivityTest's helpers, opens the screen with the pileId extra and waits for the
 * averages. Clicking img_right shows a popup; pick then clicks a start day and an end day in its
 * calendar. The tests check the averages and the labels, which carry the range length in days.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PileDataAnalysisiActivityTest {

	private static final long HOUR = 60 * 60 * 1000;

	@Rule
	public ServerRule server = new ServerRule();

	private static String text(PileDataAnalysisiActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the calendar's cell for this day of the shown month. */
	private static boolean pick(View v, int day) {
		// Matches on exact text, so day 5 matches a cell reading 5 but not one reading 15. A click
		// listener is required, so views that show the same number but can't be clicked are passed
		// over.
		if (v instanceof TextView && String.valueOf(day).equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
			return v.performClick();
		}
		// Searches depth-first and clicks the first match. The loop test also checks for
		// ViewGroup, so a plain view has no children to visit.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (pick(((ViewGroup) v).getChildAt(i), day)) {
				return true;
			}
		}
		return false;
	}

	/** 14 orders today: daily averages over the default 14 days, then over a 7-day range, then the abnormal tab. */
	@Test
	public void averagesTheOrdersOfTheChosenRange() throws Exception {
		// Every order starts today at 10:00, so each one falls inside both the default range and
		// the 7-day range picked below.
		long ten = PileStatisticsActivityTest.todayAt10();
		for (int i = 0; i < 13; i++) {
			PileStatisticsActivityTest.order(server, "O" + i, "P1", ten, ten + HOUR, 7, 8.4, ten + HOUR);
		}
		// This order has zero energy and price and no pay time. With the 13 paid ones that makes
		// 14 orders, of which tv_abnormal counts 1.
		PileStatisticsActivityTest.order(server, "X", "P1", ten, ten + HOUR, 0, 0, 0);
		final PileDataAnalysisiActivity a = Robolectric.buildActivity(PileDataAnalysisiActivity.class,
				new Intent().putExtra("pileId", "P1")).setup().get();
		// 14 orders over the default 14 days average 14 / 14 = 1 per day.
		assertTrue(ServerRule.await(() -> "1".equals(text(a, R.id.tv_average_order))));
		assertEquals(String.format(a.getString(R.string.daily_average_order), "14日"), text(a, R.id.tv_average_order_tag));
		assertEquals("14", text(a, R.id.tv_scan_start));
		assertEquals("1", text(a, R.id.tv_abnormal));

		a.findViewById(R.id.img_right).performClick();
		View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.calendar);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Both days are in the shown month, span seven days and include today. On the 20th they
		// are the 14th and the 20th; before the 7th they are the 1st and the 7th. Then 14 orders /
		// 7 days = 2.
		assertTrue(pick(calendar, today >= 7 ? today - 6 : 1));
		assertTrue(pick(calendar, today >= 7 ? today : 7));
		assertTrue(ServerRule.await(() -> "2".equals(text(a, R.id.tv_average_order))));
		assertEquals(String.format(a.getString(R.string.daily_average_order), "7日"), text(a, R.id.tv_average_order_tag));

		((RadioButton) a.findViewById(R.id.rb_abnormal_tab)).setChecked(true);
		assertTrue(ServerRule.await(() -> "1".equals(text(a, R.id.tv_average_order))));
		// 1 abnormal order out of 14 gives 1 / 14 = 0.0714, shown as 7.14%.
		assertEquals("7.14%", text(a, R.id.tv_charge_quantity));
		assertEquals(a.getString(R.string.error_record_num), text(a, R.id.tv_abnormal));
	}

	/** Picking today as both ends of the range averages over one day: the labels say 1日. */
	@Test
	public void aSingleDayRangeCountsOneDay() throws Exception {
		long ten = PileStatisticsActivityTest.todayAt10();
		PileStatisticsActivityTest.order(server, "O1", "P1", ten, ten + HOUR, 7, 8.4, ten + HOUR);
		PileStatisticsActivityTest.order(server, "O2", "P1", ten, ten + HOUR, 7, 8.4, ten + HOUR);
		final PileDataAnalysisiActivity a = Robolectric.buildActivity(PileDataAnalysisiActivity.class,
				new Intent().putExtra("pileId", "P1")).setup().get();
		assertTrue(ServerRule.await(() -> "2".equals(text(a, R.id.tv_scan_start))));

		a.findViewById(R.id.img_right).performClick();
		View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.calendar);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The same day picked as start and end makes a one-day range, so the 2 orders average 2 /
		// 1 = 2.
		assertTrue(pick(calendar, today));
		assertTrue(pick(calendar, today));
		assertTrue(ServerRule.await(() -> "2".equals(text(a, R.id.tv_average_order))));
		assertEquals(String.format(a.getString(R.string.daily_average_order), "1日"), text(a, R.id.tv_average_order_tag));
		assertEquals(String.format(a.getString(R.string.daily_utilization), "1日"), text(a, R.id.tv_charge_quantity_tag));
	}
}
