package com.velrotro.hssy.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.velrotro.hssy.dialog.ConfirmTipsDialog;
import com.velrotro.hssy.dialog.WaterBlueDialogChargeForTwoSide;
import com.velrotro.hssy.engine.CmdManager;
import com.velrotro.hssy.host.BleLock;
import com.velrotro.hssy.main.activity.ChargeCompleteActivity;
import com.velrotro.hssy.main.activity.ChargingActivity;
import com.velrotro.hssy.main.activity.MyOrderDetailActivity;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.PileListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

	/** The screens a test opened: closed after it, so no controller keeps listening to the pile. */
	private final List<ActivityController<?>> started = new ArrayList<>();

	private <T extends Activity> T start(ActivityController<T> controller) {
		started.add(0, controller);
		return controller.setup().get();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : started) {
			c.pause().stop().destroy();
		}
		BTManager.getInstance().destroy();
		CmdManager.getInstance().setKey(null);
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

	/** 200 ms after opening, ChargingActivity scans its pile; confirming the start shows charging and its power in the fragment. */
	@Test
	public void chargingActivityStartsThePile() throws Exception {
		Intent intent = new Intent(app, ChargingActivity.class).putExtra("pileCode", "10000001").putExtra("device_id", "P1")
				.putExtra("station_name", "张三的家用桩");
		ChargingActivity screen = start(Robolectric.buildActivity(ChargingActivity.class, intent));
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

		String charging = app.getString(R.string.charging);
		assertTrue(runUntil(() -> charging.equals(text(screen, R.id.tv_charge_status))));
		assertEquals(app.getString(R.string.stop_charge), text(screen, R.id.btn_control_charge));
		assertTrue(runUntil(() -> "7.0kW".equals(text(screen, R.id.tv_charge_power)))); // the server's 7000 W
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

		FragmentActivity host = start(Robolectric.buildActivity(FragmentActivity.class));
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

	/** The confirm tip showing this black text, if one shows. */
	private static boolean tipShows(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ConfirmTipsDialog && d.isShowing()
					&& ((TextView) d.findViewById(R.id.tv_black)).getText().toString().startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * U1 at U2's pile with a network lock: 立即充电 drops the lock and asks to park; past the lock's
	 * time without a charge the parking fee tip shows; once the gun is in, the start button starts the charge.
	 */
	@Test
	public void dropsTheLockThenStartsTheChargeByHand() throws Exception {
		server.write("piles/P2.json", server.read("piles/P2.json").replace("\"beforeChargeTimeout\": 600", "\"beforeChargeTimeout\": 1"));
		new BleLock("FD:3B:4C:20:E7:C7").install(app);
		Intent intent = new Intent(app, ChargingActivity.class).putExtra("pileCode", "10000002").putExtra("device_id", "P2")
				.putExtra("station_name", "李四的车位桩").putExtra("has_locker", true);
		ChargingActivity screen = start(Robolectric.buildActivity(ChargingActivity.class, intent));
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof WaterBlueDialogChargeForTwoSide));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

		assertTrue(runUntil(() -> tipShows(app.getString(R.string.lock_is_down))));
		assertTrue(runUntil(() -> tipShows("超过1秒未充电")));

		server.server().setPileStatus("10000002", 2);
		assertTrue(runUntil(() -> app.getString(R.string.message_charge_now_tip).equals(text(screen, R.id.tv_charge_status))));
		screen.findViewById(R.id.btn_control_charge).performClick();
		assertTrue(runUntil(() -> app.getString(R.string.charging).equals(text(screen, R.id.tv_charge_status))));
		assertEquals(app.getString(R.string.stop_charge), text(screen, R.id.btn_control_charge));
	}

	/**
	 * The home (as the app starts) fetches U1's order key (type 3) and its booking of U2's pile (code 20000001,
	 * 1.2 a kWh); a Bluetooth charge with it, started and stopped from the fragment. Returns the host.
	 */
	private FragmentActivity chargeWithAnOrderKey() throws Exception {
		long now = System.currentTimeMillis();
		server.write("piles/2100995C4A2A3766.json", "{\"pileId\": \"2100995C4A2A3766\", \"id\": \"2100995C4A2A3766\", "
				+ "\"pileCode\": \"20000001\", \"pileName\": \"李四的蓝牙桩\", \"userid\": \"U2\", \"type\": 2, \"price\": 1.2}");
		server.write("orders/O7.json", "{\"orderId\": \"O7\", \"userid\": \"U1\", \"pileId\": \"2100995C4A2A3766\", "
				+ "\"orderType\": 1, \"orderTime\": 60, \"price\": 1.2, \"createTime\": " + now + "}");
		server.write("getKey.json", "[{\"key\": \"K3000000000000000000\", \"keyType\": 3, \"userId\": \"U1\", "
				+ "\"pileId\": \"2100995c4a2a3766\", \"orderId\": \"O7\", \"startTime\": " + (now - 60000)
				+ ", \"endTime\": " + (now + 3600000) + "}]");
		BluetoothIBridgeDevice.Pile pile = new BluetoothIBridgeDevice.Pile();
		pile.pileId = "2100995C4A2A3766";
		pile.key = "K3000000000000000000";
		pile.kWh = 3.5f;
		BluetoothIBridgeAdapter.putDevice(new BluetoothIBridgeDevice("充电桩", "00:11:22:33:44:66", pile));
		new SPFile(app, "config").put(KEY.CONFIG.KEY_VOICE_REMIND, false);
		start(Robolectric.buildActivity(PileListActivity.class));
		DbHelper db = DbHelper.getInstance(app);
		assertTrue(runUntil(() -> db.getKeyDao().loadAll().size() == 1 && db.getChargeOrderDao().load("O7") != null));

		FragmentActivity host = start(Robolectric.buildActivity(FragmentActivity.class));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChargingFragment()).commitNow();
		host.findViewById(R.id.btn_bt_charge).performClick();
		ListView devices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bluetooth);
		assertTrue(runUntil(() -> devices.getAdapter().getCount() == 1));
		devices.performItemClick(null, 0, 0);
		assertTrue(runUntil(() -> app.getString(R.string.conneted_not_charge).equals(text(host, R.id.tv_charge_status))));

		host.findViewById(R.id.btn_control_charge).performClick();
		assertTrue(runUntil(() -> app.getString(R.string.charging).equals(text(host, R.id.tv_charge_status))));
		host.findViewById(R.id.btn_control_charge).performClick();
		assertTrue(runUntil(() -> app.getString(R.string.charge_finished).equals(text(host, R.id.tv_charge_status))));
		return host;
	}

	/** Charging with an order key expires it: the key is back-dated in the app and the server drops it. */
	@Test
	public void anOrderKeyExpiresOnceCharging() throws Exception {
		chargeWithAnOrderKey();
		assertTrue(DbHelper.getInstance(app).getKeyDao().loadAll().isEmpty()
				|| DbHelper.getInstance(app).getKeyDao().loadAll().get(0).getHasExpiredOrderkey());
		assertTrue(runUntil(() -> !server.read("getKey.json").contains("O7")));
	}

	/**
	 * The complete screen of a Bluetooth charge shows the order of the key in use, its pile's code and the charge
	 * the pile recorded; once uploaded, the charge is on the order and its detail shows it too.
	 */
	@Test
	public void theCompleteScreenShowsTheChargeOfTheKeysOrder() throws Exception {
		FragmentActivity host = chargeWithAnOrderKey();
		Intent next = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			next = ChargeCompleteActivity.class.getName().equals(i.getComponent().getClassName()) ? i : next;
		}
		assertTrue(next != null && !next.hasExtra("orderId"));
		ChargeCompleteActivity complete = start(Robolectric.buildActivity(ChargeCompleteActivity.class, next));
		assertEquals("O7", text(complete, R.id.tv_order_id));
		assertEquals("20000001", text(complete, R.id.tv_pile_code));
		assertTrue(runUntil(() -> "3.50kWh".equals(text(complete, R.id.tv_charge_energy))));
		assertEquals("￥4.20", text(complete, R.id.tv_charge_price));
		assertTrue(text(complete, R.id.tv_charge_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d-.+"));
		ServerRule.settle(300);
		assertNull(ShadowToast.getLatestToast());

		assertTrue(ServerRule.await(() -> DbHelper.getInstance(app).getChargeRecordDao().loadAll().size() == 1));
		MyOrderDetailActivity detail = start(Robolectric.buildActivity(MyOrderDetailActivity.class,
				new Intent(app, MyOrderDetailActivity.class).putExtra("orderId", "O7")));
		assertTrue(runUntil(() -> "3.50kWh".equals(text(detail, R.id.tv_charge_energy))));
		assertEquals("￥4.20", text(detail, R.id.tv_charge_price));
	}

	/**
	 * After the charge the pile's record is read, stored and uploaded once (by the sync service the app starts, run by
	 * the host); reading the pile again sends nothing more.
	 */
	@Test
	public void thePilesRecordIsUploadedOnce() throws Exception {
		FragmentActivity host = chargeWithAnOrderKey();
		DbHelper db = DbHelper.getInstance(app);
		assertTrue(runUntil(() -> db.getChargeRecordDao().loadAll().size() == 1));
		String uploads = server.read("uploadChargeRecords.json");
		assertTrue(uploads, uploads.contains("2100995C4A2A3766") && uploads.contains("3.5"));

		((ChargingFragment) host.getSupportFragmentManager().getFragments().get(0)).onBTSynchronouosRecord();
		ServerRule.settle(600);
		assertTrue(db.getChargeRecordCacheDao().loadAll().isEmpty());
		assertEquals(uploads, server.read("uploadChargeRecords.json"));
	}
}
