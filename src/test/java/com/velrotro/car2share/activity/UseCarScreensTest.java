package com.velrotro.car2share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.car2share.bean.CarOrder;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.view.PageView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssychargingpole.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The shared-car screens against the charge server stand-in, logged in as U1. */
@RunWith(RobolectricTestRunner.class)
public class UseCarScreensTest {

	/**
	 * Each test gets a new folder under target/, so the status changes one test makes (CO1 to 1,
	 * CO2 to 2) never reach the other.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		// Only the preferences and the token are set; unlike ServerRule.login, nothing is written
		// to the user database. ServerRule.after clears the token again.
		SPFile sp = new SPFile(app, "config");
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", "U1");
		WebAPIManager.getInstance().setAccessToken("tk-U1");
	}

	/**
	 * Skips items that are not CarOrder; -1 means the list holds no order with that id, as checked
	 * for CO3 below.
	 */
	private static int position(ListAdapter a, String orderId) {
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof CarOrder && orderId.equals(((CarOrder) a.getItem(i)).getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The cars and the user's own orders load; "get key" on an order not yet started puts it in use and
	 * opens the key page (the car's plate and key box) for result, whose OK brings the car list back;
	 * "return" on an order in use opens the return screen.
	 */
	@Test
	public void listsCarsAndOrdersAndGetsAKey() {
		UseCarActivity screen = Robolectric.buildActivity(UseCarActivity.class).setup().get();
		ListView cars = screen.findViewById(R.id.rlv_car_list);
		ListView orders = screen.findViewById(R.id.rlv_used_car_record);
		assertTrue(ServerRule.await(() -> position(orders.getAdapter(), "CO2") >= 0));
		// The car list is wrapped in a HeaderViewListAdapter, so the wrapped adapter's count holds
		// cars only, without header or footer rows.
		assertTrue(ServerRule.await(() -> ((HeaderViewListAdapter) cars.getAdapter()).getWrappedAdapter().getCount() == 1));
		assertEquals(-1, position(orders.getAdapter(), "CO3"));
		PageView pages = screen.findViewById(R.id.vp_use_car);
		// Page 1 shows the orders; the last check expects page 0 again after the key page's OK.
		pages.setCurrentItem(1);

		// getView builds the row straight from the adapter, so its buttons can be clicked without
		// a layout pass.
		View inUse = orders.getAdapter().getView(position(orders.getAdapter(), "CO2"), null, orders);
		assertEquals(View.VISIBLE, inUse.findViewById(R.id.btn_return_car).getVisibility());
		inUse.findViewById(R.id.btn_return_car).performClick();
		Intent returning = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReturnKeyActivity.class.getName(), returning.getComponent().getClassName());
		assertEquals("CO2", returning.getStringExtra("car_order_id"));

		orders.getAdapter().getView(position(orders.getAdapter(), "CO1"), null, orders)
				.findViewById(R.id.btn_refresh_qrcode).performClick();
		// The key page opens only after the server answers, hence await rather than an immediate
		// read.
		assertTrue(ServerRule.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult forKey = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(KeyInfoActivity.class.getName(), forKey.intent.getComponent().getClassName());
		assertTrue(forKey.intent.getBooleanExtra("is_car_order", false));
		KeyInfoActivity keyInfo = Robolectric.buildActivity(KeyInfoActivity.class, forKey.intent).setup().get();
		assertEquals("K1", ((TextView) keyInfo.findViewById(R.id.tv_key_box)).getText().toString());
		assertEquals("沪A00001", ((TextView) keyInfo.findViewById(R.id.tv_car_license)).getText().toString());
		// (?s) lets .* run across line breaks; status 1 is the order in use, where returnsAKey
		// expects 2 once returned.
		assertTrue(server.read("getCarOrderList.json").matches("(?s).*\"id\":\"CO1\",\"status\":1,.*"));
		keyInfo.findViewById(R.id.btn_ok).performClick();
		// Robolectric does not hand results back by itself, so KeyInfoActivity's result code is
		// delivered to the list screen here.
		shadowOf(screen).receiveResult(forKey.intent, shadowOf(keyInfo).getResultCode(), null);
		assertEquals(0, pages.getCurrentItem());
	}

	/**
	 * The return screen shows the drive (the order's serial and its car's plate); opening the box gets the
	 * car's key, returns the user's order in use and opens the key page.
	 */
	@Test
	public void returnsAKey() {
		Intent intent = new Intent(app, ReturnKeyActivity.class).putExtra("car_order_id", "CO2");
		ReturnKeyActivity screen = Robolectric.buildActivity(ReturnKeyActivity.class, intent).setup().get();
		TextView serial = screen.findViewById(R.id.tv_serial_no);
		// getText gives a CharSequence, so contentEquals compares it with the order id.
		assertTrue(ServerRule.await(() -> "CO2".contentEquals(serial.getText())));
		assertTrue(((TextView) screen.findViewById(R.id.tv_return_back_key)).getText().toString().contains("沪A00001"));

		screen.findViewById(R.id.btn_open_box).performClick();
		// The screen finishes only once the server has answered the open-box request.
		assertTrue(ServerRule.await(screen::isFinishing));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(KeyInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("return_key", false));
		assertTrue(server.read("getCarOrderList.json").matches("(?s).*\"id\":\"CO2\",\"status\":2,.*"));
	}
}
