/*
 * Tests the charge-booking screen under Robolectric for pile P1 of type 1, logged in as U1 through
 * the ServerRule. Before each test the screen is opened and the test waits until the DC time row
 * shows, which marks the pile's details as loaded. Each test then taps commit and checks one
 * outcome: a stored order passed to OrderAddSuccessActivity, a refused second booking, an unpaid
 * order opened instead, a dialog that leads to PileListActivity, or a tap made before the details
 * arrive. Each wait is an assertTrue over ServerRule.awaitClock, so a condition that never comes
 * true fails the test.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.easy.util.SPFile;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.dialog.WaterBlueDialogChargeForTwoSide;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.PileListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookChargeActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;
	private BookChargeActivity screen;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The login must come before open(), so that the screen's requests run as U1.
		server.login("U1");
		screen = open();
	}

	/**
	 * Builds the screen and takes it through setup() (create, start, resume, visible). It returns
	 * only once the DC time row is visible, and fails the calling test otherwise. setUp calls it,
	 * and aSecondBookingIsRefused calls it again for a second screen.
	 */
	private BookChargeActivity open() {
		Intent intent = new Intent(app, BookChargeActivity.class).putExtra("pile_id", "P1").putExtra("pile_type", 1);
		BookChargeActivity screen = Robolectric.buildActivity(BookChargeActivity.class, intent).setup().get();
		// the pile's details arrive: a DC pile books 15 minutes
		assertTrue(ServerRule.awaitClock(() -> screen.findViewById(R.id.ll_dc_time).getVisibility() == android.view.View.VISIBLE));
		return screen;
	}

	@Test
	public void bookingAPileOpensTheSuccessScreenWithTheNewOrder() throws Exception {
		screen.findViewById(R.id.btn_commit).performClick();
		// The screen finishing is the sign that the booking went through.
		assertTrue(ServerRule.awaitClock(() -> screen.isFinishing()));

		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// read only once.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderAddSuccessActivity.class.getName(), next.getComponent().getClassName());
		ChargeOrder order = (ChargeOrder) next.getSerializableExtra("chargeOrder");
		assertNotNull(order);
		assertEquals("P1", order.getPileId());
		// 15 is the DC booking length that open() waits for.
		assertEquals(Long.valueOf(15), order.getOrderTime());
		// The server keeps each order as orders/<orderId>.json under its data folder.
		assertTrue(new File(server.data(), "orders/" + order.getOrderId() + ".json").isFile());
	}

	/** While the first booking runs, a second one is refused with the server's message and books nothing. */
	@Test
	public void aSecondBookingIsRefused() throws Exception {
		screen.findViewById(R.id.btn_commit).performClick();
		// The first booking must finish before the second screen opens, so that its order exists
		// when the second tap is made.
		assertTrue(ServerRule.awaitClock(() -> screen.isFinishing()));

		// Robolectric's MediaPlayer plays no raw prompt: voice prompts off, as the user can set
		new SPFile(app, "config").put(KEY.CONFIG.KEY_VOICE_REMIND, false);
		BookChargeActivity again = open();
		again.findViewById(R.id.btn_commit).performClick();
		assertTrue(ServerRule.awaitClock(() -> "您已有未结束的预约".equals(ShadowToast.getTextOfLatestToast())));
		// One file means the refused tap added nothing to the first order. The directory exists
		// here because the first booking wrote into it.
		assertEquals(1, new File(server.data(), "orders").list().length);
		assertFalse(again.isFinishing());
	}

	/** An order of the user with a fee and no pay time opens instead of a new booking. */
	@Test
	public void anUnpaidOrderOpensInsteadOfABooking() throws Exception {
		// An order of U1 that has a chargePrice and no pay-time field.
		server.write("orders/O9.json", "{\"orderId\": \"O9\", \"userid\": \"U1\", \"pileId\": \"P2\", \"chargePrice\": 8.4}");
		screen.findViewById(R.id.btn_commit).performClick();

		// peekNextStartedActivity leaves the intent in place, so the next line can still take it.
		assertTrue(ServerRule.awaitClock(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("O9", next.getStringExtra("orderId"));
	}

	@Test
	public void chargingElsewhereOffersToGoHome() throws Exception {
		// Sets the answer for addOrder to code 303006, this message, and null data.
		server.server().setNextAnswer("addOrder", "303006", "您已经在为其他电动车充电", null);
		screen.findViewById(R.id.btn_commit).performClick();
		assertTrue(ServerRule.awaitClock(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The right-hand button both closes the screen and starts the pile list.
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(PileListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Commit tapped before the pile's details arrive books nothing (no order without a booking length). */
	@Test
	public void commitBeforeTheDetailsArriveBooksNothing() throws Exception {
		// Uses the same intent as open(), but skips its wait for the details.
		Intent intent = new Intent(app, BookChargeActivity.class).putExtra("pile_id", "P1").putExtra("pile_type", 1);
		BookChargeActivity early;
		// a slow server: it answers nothing (its calls wait on it) until the tap is made
		synchronized (server.server()) {
			early = Robolectric.buildActivity(BookChargeActivity.class, intent).setup().get();
			// Before any answer the DC row is still hidden.
			assertEquals(android.view.View.GONE, early.findViewById(R.id.ll_dc_time).getVisibility());
			// The tap is made inside the synchronized block, so it happens before the details can
			// arrive.
			early.findViewById(R.id.btn_commit).performClick();
		}

		assertTrue(ServerRule.awaitClock(() -> early.findViewById(R.id.ll_dc_time).getVisibility() == android.view.View.VISIBLE));
		// Leaves time for a late booking to write its file before the checks below.
		ServerRule.settle(500);
		// The orders folder does not exist at all, so no order was written.
		assertFalse(new File(server.data(), "orders").exists());
		assertFalse(early.isFinishing());
	}
}
