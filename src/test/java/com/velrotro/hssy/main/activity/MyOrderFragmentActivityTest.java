/*
 * Checks the orders screen opened on its third tab through show_order_index 2, with orders written
 * straight into the rule's data files. Eleven charge orders and one booking for U1, plus one order
 * for U2, cover paging, newest-first order, filtering by user and switching tabs in one run. rows
 * counts only the data rows of the RefreshListView.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOrderFragmentActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Writes one order file. As the assertions show, orderType 0 lands under the charge tab and 1
	 * under the booking tab.
	 */
	private void order(String id, String user, int type, long createTime) throws Exception {
		server.write("orders/" + id + ".json", "{\"orderId\": \"" + id + "\", \"userid\": \"" + user + "\", \"orderType\": " + type
				+ ", \"pileName\": \"张三的家用桩\", \"createTime\": " + createTime + ", \"chargePrice\": 1.5}");
	}

	/**
	 * Subtracts header and footer views from the adapter count, leaving data rows only.
	 */
	private static int rows(RefreshListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The points task opens the charge orders (show_order_index 2): the user's own, from the server, newest first
	 * and ten at a time; a row opens its order; the booking tab lists the bookings.
	 */
	@Test
	public void listsTheUsersOrdersByKindAndPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server.login("U1");
		for (int i = 1; i <= 11; i++) {
			// createTime grows with i, so C11 is newest and listed first. C99 is newer still but
			// belongs to U2, so it never appears.
			order("C" + i, "U1", 0, 1500000000000L + i);
		}
		order("B1", "U1", 1, 1500000000000L);
		order("C99", "U2", 0, 1600000000000L);

		Intent intent = new Intent(app, MyOrderFragmentActivity.class).putExtra("show_order_index", 2);
		MyOrderFragmentActivity screen = Robolectric.buildActivity(MyOrderFragmentActivity.class, intent).setup().get();
		RadioGroup tabs = screen.findViewById(R.id.rg_order_tab);
		RefreshListView list = screen.findViewById(R.id.myorder_lv);
		// Compares the checked button's child index, not its id, with the requested index 2.
		assertEquals(2, tabs.indexOfChild(tabs.findViewById(tabs.getCheckedRadioButtonId())));
		// The first page holds ten of the eleven charge orders.
		assertTrue(ServerRule.await(() -> rows(list) == 10));
		assertEquals("C11", ((ChargeOrder) list.getItemAtPosition(list.getHeaderViewsCount())).getOrderId());

		// onBottom loads the next page, whose one order brings the count to 11.
		list.onBottom();
		assertTrue(ServerRule.await(() -> rows(list) == 11));

		// The first data row, C11, opens its detail by orderId.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("C11", detail.getStringExtra("orderId"));

		// Tab 0 lists only the booking B1. ll_no_data stays hidden because a row exists.
		tabs.getChildAt(0).performClick();
		assertTrue(ServerRule.await(() -> rows(list) == 1
				&& "B1".equals(((ChargeOrder) list.getItemAtPosition(list.getHeaderViewsCount())).getOrderId())));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_no_data).getVisibility());
	}
}
