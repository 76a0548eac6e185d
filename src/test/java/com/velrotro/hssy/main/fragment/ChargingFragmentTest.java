package com.velrotro.hssy.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bt.BTChooseDialog;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.Key;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.WaterBlueDialogChargeForTwoSide;
import com.velrotro.hssy.engine.CmdManager;
import com.velrotro.hssy.main.activity.ChargeCompleteActivity;
import com.velrotro.hssy.main.activity.ChargingActivity;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssychargingpole.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The charging screen's fragment: a server start from ChargingActivity and a Bluetooth charge, logged in as U1. */
@RunWith(RobolectricTestRunner.class)
public class ChargingFragmentTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		SPFile sp = new SPFile(app, "config");
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", "U1");
		User user = new User();
		user.setUserid("U1");
		user.setPhone("13800000001");
		user.setToken("tk-U1");
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		WebAPIManager.getInstance().setAccessToken("tk-U1");
	}

	@After
	public void tearDown() {
		BTManager.getInstance().destroy();
		BluetoothIBridgeAdapter.clearDevices();
	}

	/** Runs the main looper on a moving clock (polls are delayed) until done; false after 60 s of looper time. */
	private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
		return done.getAsBoolean();
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 200 ms after opening, ChargingActivity scans its pile; confirming the start shows charging in the fragment. */
	@Test
	public void chargingActivityStartsThePile() throws Exception {
		Intent intent = new Intent(app, ChargingActivity.class).putExtra("pileCode", "10000001").putExtra("device_id", "P1")
				.putExtra("station_name", "张三的家用桩");
		ChargingActivity screen = Robolectric.buildActivity(ChargingActivity.class, intent).setup().get();
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

		String charging = app.getString(R.string.charging);
		assertTrue(runUntil(() -> charging.equals(text(screen, R.id.tv_charge_status))));
		assertEquals(app.getString(R.string.stop_charge), text(screen, R.id.btn_control_charge));
	}

	/**
	 * The Bluetooth action lists the pile; picking it connects, reads the pile id and authenticates with
	 * the user's stored key; start shows the live values; stop opens the charge-complete screen.
	 */
	@Test
	public void chargesOverBluetooth() throws Exception {
		BluetoothIBridgeDevice.Pile pile = new BluetoothIBridgeDevice.Pile();
		pile.pileId = "2100995C4A2A3766";
		pile.key = "K1";
		pile.kWh = 3.5f;
		pile.power = 7000f;
		pile.minutes = 30;
		BluetoothIBridgeAdapter.putDevice(new BluetoothIBridgeDevice("充电桩", "00:11:22:33:44:66", pile));
		Key key = new Key();
		key.setKey("K1");
		key.setKeyType(1);
		key.setUserId("U1");
		key.setPileId("2100995c4a2a3766");
		key.setStartTime(System.currentTimeMillis() - 3600000L);
		key.setEndTime(System.currentTimeMillis() + 3600000L);
		DbHelper.getInstance(app).getKeyDao().insertOrReplace(key);
		// Robolectric's MediaPlayer plays no raw prompt (create answers null): voice prompts off, as the user can set
		new SPFile(app, "config").put(KEY.CONFIG.KEY_VOICE_REMIND, false);
		BTManager.getInstance().init(app);
		CmdManager.getInstance().init();

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChargingFragment fragment = new ChargingFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

		host.findViewById(R.id.btn_bt_charge).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose instanceof BTChooseDialog);
		ListView devices = choose.findViewById(R.id.lv_bluetooth);
		assertTrue(runUntil(() -> devices.getAdapter().getCount() == 1));
		devices.performItemClick(null, 0, 0);

		String standby = app.getString(R.string.conneted_not_charge);
		assertTrue(runUntil(() -> standby.equals(text(host, R.id.tv_charge_status))));
		assertEquals("00:11:22:33:44:66", new SPFile(app, "config").getString("bt_mac_last", ""));

		host.findViewById(R.id.btn_control_charge).performClick();
		assertTrue(runUntil(() -> text(host, R.id.tv_charge_power).startsWith("7")));
		assertEquals(app.getString(R.string.charging), text(host, R.id.tv_charge_status));
		assertTrue(text(host, R.id.tv_charge_elect).startsWith("3.5"));

		host.findViewById(R.id.btn_control_charge).performClick();
		assertTrue(runUntil(() -> {
			Intent next = shadowOf(host).peekNextStartedActivity();
			return next != null && ChargeCompleteActivity.class.getName().equals(next.getComponent().getClassName());
		}));
		assertEquals(app.getString(R.string.charge_finished), text(host, R.id.tv_charge_status));
	}
}
