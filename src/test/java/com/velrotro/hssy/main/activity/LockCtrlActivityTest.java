/*
 * Exercises the lock-control screen against a BleLock the test installs on the application. The
 * lock's position and car fields set what it reports, and its commands list records what the app
 * sent. setUp resets the BLELockApiManager singleton by reflection and starts it with a throwaway
 * host activity before building the screen. tearDown destroys BTManager and clears the adapter's
 * devices, so no device stays registered for the next test. press clicks a button and waits on the
 * clock for a toast.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.blelockapi.BLELockApiManager;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.host.BleLock;
import com.velrotro.hssychargingpole.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockCtrlActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private BleLock lock;
	private LockCtrlActivity screen;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The expected locker code in the upload test is built from this address.
		lock = new BleLock("FD:3B:4C:20:E7:C7");
		lock.install(app);
		// The manager is a process-wide singleton, made anew here for this test's host activity
		// (PileListActivity's role).
		Field instance = BLELockApiManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears the static field, so init below starts a new manager bound to this test's
		// activity. The receiver is null because the field is static.
		instance.set(null, null);
		BLELockApiManager.init(Robolectric.buildActivity(Activity.class).setup().get());
		screen = Robolectric.buildActivity(LockCtrlActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		BTManager.getInstance().destroy();
		BluetoothIBridgeAdapter.clearDevices();
	}

	private void press(int id, final String expectedToast) throws InterruptedException {
		// Clears the latest toast so the wait sees only this click's toast. Without it, a toast
		// from an earlier press would end the wait at once.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		// The wait's result is not asserted; if no toast came, the equality check below fails
		// instead.
		ServerRule.awaitClock(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upButtonRaisesTheLock() throws Exception {
		// With position 0x11 before the press, a successful rise leaves the lock reporting 0x03.
		lock.position = 0x11;
		press(R.id.btn_up, "地锁上升成功");
		assertEquals(0x03, lock.position);
	}

	@Test
	public void readReplyRefusesARise() throws Exception {
		lock.position = 0x02;
		// Both refusals come after the read command only. Each press sends just "02" and no
		// movement, so the commands list is two "02" entries and the position stays at 0x11.
		press(R.id.btn_up, "权限检验不通过");
		lock.position = 0x11;
		lock.car = 0x01;
		press(R.id.btn_up, "检测到地锁上方有车辆，无法上升地锁");
		assertEquals(Arrays.asList("02", "02"), lock.commands);
		assertEquals(0x11, lock.position);
	}

	@Test
	public void eventsAreUploadedAfterADrop() throws Exception {
		// A drop sends "02", "0103" and "0A" in that order, after which the screen uploads the
		// lock's event records.
		press(R.id.btn_down, "地锁下降成功");
		final File uploads = new File(server.data(), "uploadLockerEventRecords.json");
		// The upload file is awaited on its own before it is read.
		ServerRule.awaitClock(uploads::exists);
		assertEquals(Arrays.asList("02", "0103", "0A"), lock.commands);
		JsonArray all = JsonParser.parseString(server.read("uploadLockerEventRecords.json")).getAsJsonArray();
		assertEquals(1, all.size());
		JsonObject upload = all.get(0).getAsJsonObject();
		// The locker code is DN followed by the lock's address with its colons removed:
		// FD:3B:4C:20:E7:C7 becomes DNFD3B4C20E7C7.
		assertEquals("DNFD3B4C20E7C7", upload.get("lockerCode").getAsString());
		JsonArray records = upload.getAsJsonArray("records");
		// One upload holding one record, whose event value is 0x46.
		assertEquals(1, records.size());
		assertEquals(0x46, records.get(0).getAsJsonObject().get("event").getAsInt());
	}

	/** 回家模式 drops the screen's fixed lock, found by discovery, and the drop is reported for its pile. */
	@Test
	public void homeModeDropsItsLockAndTheServerKeepsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A second lock at another address is installed and registered with the adapter so
		// discovery can find it. BTManager is initialised only in this test, while tearDown
		// destroys it after every test.
		BleLock home = new BleLock("C2:E6:E4:24:5E:CC");
		home.install(app);
		BTManager.getInstance().init(app);
		BluetoothIBridgeAdapter.putDevice(new BluetoothIBridgeDevice("lock", "C2:E6:E4:24:5E:CC", null));
		// Resetting before the toggle makes the final null check mean that home mode itself showed
		// no toast.
		ShadowToast.reset();
		((ToggleButton) screen.findViewById(R.id.tgb_home_mode)).setChecked(true);
		// Success is read from pile P3's stored record: its pileLocker status becomes 1, and the
		// home lock is left at position 0x11.
		ServerRule.awaitClock(() -> JsonParser.parseString(server.read("piles/P3.json")).getAsJsonObject()
				.getAsJsonObject("pileLocker").get("status").getAsInt() == 1);
		assertEquals(0x11, home.position);
		assertEquals(1, JsonParser.parseString(server.read("piles/P3.json")).getAsJsonObject()
				.getAsJsonObject("pileLocker").get("status").getAsInt());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
