package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.velrotro.hssy.ServerRule;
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
		server.login("U1");
		Intent intent = new Intent(app, BookChargeActivity.class).putExtra("pile_id", "P1").putExtra("pile_type", 1);
		screen = Robolectric.buildActivity(BookChargeActivity.class, intent).setup().get();
		// the pile's details arrive: a DC pile books 15 minutes
		assertTrue(ServerRule.awaitClock(() -> screen.findViewById(R.id.ll_dc_time).getVisibility() == android.view.View.VISIBLE));
	}

	@Test
	public void bookingAPileOpensTheSuccessScreenWithTheNewOrder() throws Exception {
		screen.findViewById(R.id.btn_commit).performClick();
		assertTrue(ServerRule.awaitClock(() -> screen.isFinishing()));

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderAddSuccessActivity.class.getName(), next.getComponent().getClassName());
		ChargeOrder order = (ChargeOrder) next.getSerializableExtra("chargeOrder");
		assertNotNull(order);
		assertEquals("P1", order.getPileId());
		assertEquals(Long.valueOf(15), order.getOrderTime());
		assertTrue(new File(server.data(), "orders/" + order.getOrderId() + ".json").isFile());
	}

	@Test
	public void chargingElsewhereOffersToGoHome() throws Exception {
		server.server().setNextAnswer("addOrder", "303006", "您已经在为其他电动车充电", null);
		screen.findViewById(R.id.btn_commit).performClick();
		assertTrue(ServerRule.awaitClock(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));

		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(PileListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
