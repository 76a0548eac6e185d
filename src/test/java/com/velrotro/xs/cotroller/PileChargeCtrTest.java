/*
 * Drives PileChargeCtr under Robolectric against the charge server behind ServerRule, and checks
 * the listener callbacks it fires and the dialogs and activities it opens. Each test scans the
 * pile code 10000001, which the server matches against the end of a pile's pileCode, and uses the
 * dialog's right button to carry the flow on. Server state is changed before the step that reads
 * it. Data files are written before the scan; sensor status is set between the dialog and the
 * click.
 */
package com.velrotro.xs.cotroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bean.RealTimeStatus;
import com.velrotro.hssy.dialog.WaterBlueDialogChargeForOneSide;
import com.velrotro.hssy.dialog.WaterBlueDialogChargeForTwoSide;
import com.velrotro.hssy.main.activity.MyOrderDetailActivity;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.cotroller.listener.PileChargeCtrlListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PileChargeCtrTest {

	/**
	 * Gives each test its own server and data folder; setUp relies on it being up to log in.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Callback names in arrival order, so tests can check which came first and that no unwanted
	 * one came.
	 */
	private final List<String> events = new ArrayList<>();
	private RealTimeStatus lastStatus;
	private PileChargeCtr ctr;

	@Before
	public void setUp() {
		// The unpaid-order test writes its order for this same user id, since the server only
		// refuses a user's own unpaid orders.
		server.login("U1");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ctr = new PileChargeCtr(activity, null);
		ctr.setPileChargeCtrlListener(new PileChargeCtrlListener() {
			public void startCharge() { events.add("startCharge"); }
			public void stopCharge() { events.add("stopCharge"); }
			public void startSuccess() { events.add("startSuccess"); }
			public void startFailed() { events.add("startFailed"); }
			public void stopSuccess() { events.add("stopSuccess"); }
			public void stopFailed() { events.add("stopFailed"); }
			public void controlFailed() { events.add("controlFailed"); }
			public void chargeStop() { events.add("chargeStop"); }
			public void onLogout() { events.add("onLogout"); }
			// lastStatus is set before the event is added, so once a wait sees "onCharging" the
			// status is already there to read.
			public void onCharging(RealTimeStatus status, boolean notWatchingTenant) { lastStatus = status; events.add("onCharging"); }
			public void onChargingFailed() { events.add("onChargingFailed"); }
			public void onAutoStartTimeout() { events.add("onAutoStartTimeout"); }
			public void onWaiteAutoStart() { events.add("onWaiteAutoStart"); }
			public void onWaiteInsertGun() { events.add("onWaiteInsertGun"); }
		});
	}

	/** The owner scans P1 (gun in, idle), confirms "charge now": control, getCtrlRes, then live status. */
	@Test
	public void remoteStartReachesStartSuccessAndLiveStatus() throws Exception {
		ctr.scanInfo("10000001");
		// The two-sided dialog only appears once the server accepted the scan (pile found, gun in
		// by default, nothing unpaid).
		assertTrue(ServerRule.awaitClock(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_right).performClick();

		assertTrue(ServerRule.awaitClock(() -> events.contains("onCharging")));
		assertTrue(events.indexOf("startSuccess") < events.indexOf("onCharging"));
		// On a start the server sets the pile's status to 3 (charging), which is what this
		// constant must match.
		assertEquals(PileChargeCtr.STATE_PILE_CHARGING, lastStatus.getStatus());
		assertTrue(ctr.isCharging());

		// stopping ends the session: the complete screen opens with the order
		ctr.stopCharge();
		assertTrue(ServerRule.awaitClock(() -> events.contains("stopSuccess")));
	}

	/** The gun is pulled before the start is carried out: getCtrlRes answers 4503, the attempt ends with the gun tip, no success and no status polling. */
	@Test
	public void aStartRefusedForTheGunEndsWithoutSuccess() throws Exception {
		ctr.scanInfo("10000001");
		assertTrue(ServerRule.awaitClock(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));
		// The scan has already seen the gun in; the server carries out a pending start only at the
		// first getCtrlRes query, so the start then meets status 1 and answers 4503.
		server.server().setPileStatus("10000001", 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

		assertTrue(ServerRule.awaitClock(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForOneSide));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_unlink_gun_tip),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		assertTrue(events.contains("startCharge"));
		assertTrue(!events.contains("startSuccess") && !events.contains("onCharging"));
	}

	/** With an unpaid order (a fee, no pay time) the scan is refused and that order opens; nothing starts. */
	@Test
	public void anUnpaidOrderOpensInsteadOfACharge() throws Exception {
		// The field names must match the server's: "userid" selects the owner, and chargePrice
		// above zero with no payTime makes the order unpaid, so scanInfo answers 304015 with this
		// orderId.
		server.write("orders/O9.json", "{\"orderId\": \"O9\", \"userid\": \"U1\", \"pileId\": \"P2\", \"chargePrice\": 8.4}");
		ctr.scanInfo("10000001");

		Application app = RuntimeEnvironment.getApplication();
		assertTrue(ServerRule.awaitClock(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("O9", next.getStringExtra("orderId"));
		// Nothing is reported to the listener, and no charge dialog opens.
		assertTrue(events.isEmpty() && !(ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));
	}

	/** A remote stop the server accepts tells the listener a stop, never a start, before the stop succeeds. */
	@Test
	public void anAcceptedStopIsReportedAsAStop() throws Exception {
		ctr.scanInfo("10000001");
		assertTrue(ServerRule.awaitClock(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(ServerRule.awaitClock(() -> events.contains("onCharging")));

		// Clears the start-phase events so the check below sees only what the stop produced.
		events.clear();
		ctr.stopCharge();
		assertTrue(ServerRule.awaitClock(() -> events.contains("stopSuccess")));
		assertTrue(events.toString(), events.contains("stopCharge") && !events.contains("startCharge"));
	}

	/** A Bluetooth-only pile with the gun in: its "Bluetooth link" button sends no GPRS start and starts no charge. */
	@Test
	public void theBluetoothLinkButtonOfABluetoothOnlyPileSendsNoStart() throws Exception {
		// The server reports gprsType as moduleType in the scan answer. The replace works only if
		// the file holds exactly this text; otherwise the pile is left unchanged.
		server.write("piles/P1.json", server.read("piles/P1.json").replace("\"gprsType\": 0", "\"gprsType\": 2"));
		ctr.scanInfo("10000001");
		assertTrue(ServerRule.awaitClock(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_ble_link_tip),
				((TextView) dialog.findViewById(R.id.btn_right)).getText().toString());
		dialog.findViewById(R.id.btn_right).performClick();

		// no charge order comes into being on the server, and the listener hears of no start
		assertFalse(ServerRule.awaitClock(() -> new File(server.data(), "orders").exists()));
		assertTrue(events.toString(), events.isEmpty());
	}
}
