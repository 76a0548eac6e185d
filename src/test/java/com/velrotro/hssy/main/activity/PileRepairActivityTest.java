/*
 * Robolectric tests of the repair form. open logs U1 in and starts the form with the pile id,
 * type, code and address extras that a pile detail passes. One test reports a quick-pick fault and
 * checks the server file and the success screen. The other changes the device type, checks that
 * the fault must be picked again from the full list, and checks that back closes the scan view.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PileRepairActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private PileRepairActivity open() throws Exception {
		// Login comes first because the contact phone 13800000001 is filled from the logged-in
		// user, not from the extras.
		server.login("U1");
		Intent intent = new Intent().putExtra("pile_id", "P1").putExtra("pile_type", "直流充电桩")
				.putExtra("pile_code", "10000001").putExtra("address", "广州市天河区");
		return Robolectric.buildActivity(PileRepairActivity.class, intent).setup().get();
	}

	/** The form comes filled from the extras and the user; a quick-pick fault is reported and kept; the success page opens. */
	@Test
	public void repairIsReported() throws Exception {
		final PileRepairActivity activity = open();
		assertEquals("10000001", ((EditText) activity.findViewById(R.id.et_operation_code)).getText().toString());
		assertEquals("直流充电桩", ((TextView) activity.findViewById(R.id.tv_device_type)).getText().toString());
		assertEquals("13800000001", ((EditText) activity.findViewById(R.id.et_contact_phone)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_scan_view).getVisibility());
		activity.findViewById(R.id.tv_fault2).performClick();
		activity.findViewById(R.id.btn_commit).performClick();
		// Commit waits on the server; the form finishes after success, and only then is the
		// started intent checked.
		assertTrue(ServerRule.await(activity::isFinishing));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InstallPileSucceedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(InstallPileSucceedActivity.TYPE_REPAIR_PILE, next.getIntExtra("type", -1));
		// Whitespace is stripped before matching, and kept is the assertion message so a failure
		// shows the whole file. The address kept is the one from the extra.
		String kept = server.read("pielRepair.json").replaceAll("\\s", "");
		assertTrue(kept, kept.contains("\"bxzh\":\"10000001\"") && kept.contains("\"khdh\":\"13800000001\"")
				&& kept.contains("\"azdz\":\"广州市天河区\""));
	}

	/** Picking another device type in its dialog drops the fault picked before and, for a wireless pile, the quick picks. */
	@Test
	public void changingTheDeviceTypeAsksForTheFaultAgain() throws Exception {
		PileRepairActivity activity = open();
		activity.findViewById(R.id.tv_fault1).performClick();
		activity.findViewById(R.id.tv_device_type).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView types = (ListView) dialog.findViewById(R.id.lv_items);
		// Position 2 of the type list is the wireless pile; the click both sets the type and
		// closes the dialog.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		assertFalse(dialog.isShowing());
		assertEquals("无线充电桩", ((TextView) activity.findViewById(R.id.tv_device_type)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_fault1).getVisibility());
		// The fault picked earlier with tv_fault1 has been dropped, so commit is refused with a
		// toast and nothing is sent.
		activity.findViewById(R.id.btn_commit).performClick();
		assertEquals("请选择故障类型！", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.tv_fault).performClick();
		ListView faults = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
		// With the quick picks hidden, faults come from this list of 18, whose first entry is 黑屏.
		assertEquals(18, faults.getAdapter().getCount());
		faults.performItemClick(faults.getAdapter().getView(0, null, faults), 0, 0);
		assertEquals("黑屏", ((TextView) activity.findViewById(R.id.tv_fault)).getText().toString());
		activity.findViewById(R.id.iv_start_scan).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_scan_view).getVisibility());
		// Back while scanning returns to the edit view, keeps the form open and starts nothing.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_edit_view).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
