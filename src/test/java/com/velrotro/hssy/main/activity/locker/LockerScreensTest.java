/*
 * Tests the lock owner's screens: the lock list with its bind dialog, settings and info pages,
 * adding a lock by code, Bluetooth and server-driven drops, the parking fee editor, and parking
 * records. The tests run as U1 and check results both on screen and in the server's JSON files
 * under server.data(), mostly through serverLock. Several tests chain screens by taking the intent
 * a click recorded and building the next activity from it. One test resets BLELockApiManager's
 * singleton by reflection and starts HomeModeService by hand, because Robolectric records started
 * services without running them.
 */
package com.velrotro.hssy.main.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bean.ParkingRecord;
import com.velrotro.hssy.blelockapi.BLELockApiManager;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.host.BleLock;
import com.velrotro.hssy.service.HomeModeService;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssychargingpole.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The owner's lock screens against the charge server stand-in, logged in as U1 (owner of lock L2 on pile P1). */
@RunWith(RobolectricTestRunner.class)
public class LockerScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	/**
	 * Writes U1's login state before every test: the prefs, a DB user and the access token.
	 */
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

	/**
	 * Reads a file under the server's data directory as UTF-8. It is used for checks made after
	 * the screen has already finished its save.
	 */
	private String data(String name) throws Exception {
		return new String(Files.readAllBytes(new File(server.data(), name).toPath()), StandardCharsets.UTF_8);
	}

	/** A field of the lock of the server's getLockerList.json with this id; null while the file is being written. */
	private String serverLock(String id, String field) {
		// Any parse error from a file caught mid-write is swallowed and the method returns null,
		// so a caller inside ServerRule.await simply polls again. An id that is not in the list
		// also gives null.
		try {
			for (JsonElement e : JsonParser.parseString(server.read("getLockerList.json")).getAsJsonArray()) {
				JsonObject lock = e.getAsJsonObject();
				if (id.equals(lock.get("id").getAsString())) return lock.get(field).getAsString();
			}
		} catch (RuntimeException e) {
			// read mid-write
		}
		return null;
	}

	/**
	 * Opens the lock list and returns only after at least one row has loaded. Tests that expect an
	 * empty list cannot use it.
	 */
	private LockerManageActivity lockList() {
		LockerManageActivity screen = Robolectric.buildActivity(LockerManageActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.lv_locker_list);
		assertTrue(ServerRule.await(() -> lv.getAdapter().getCount() > 0));
		return screen;
	}

	/**
	 * The lock list loads the user's own lock only, a row opens its settings; unchecking its pile in the
	 * bind dialog unbinds it, checking it binds it again; unbinding the lock itself frees it on the server,
	 * empties the list and shows the no-lock view.
	 */
	@Test
	public void listsBindsAndUnbindsLocks() throws Exception {
		LockerManageActivity screen = lockList();
		ListView lv = screen.findViewById(R.id.lv_locker_list);
		// U1 owns only L2, so the list holds exactly one row.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		lv.performItemClick(row, 0, 0);
		// The settings intent is taken from the application's shadow and must carry L2 as its
		// Serializable "locker" extra.
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(LockerSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("L2", ((Lock) settings.getSerializableExtra("locker")).getId());

		row.findViewById(R.id.tv_associated_pile).performClick();
		assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof LockerBindPileDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv_pile = dialog.findViewById(R.id.lv_pile);
		// The dialog lists two piles, and item 0 is P1, which L2 is bound to. Clicking a checked
		// item unchecks it, so pressing ok unbinds the lock.
		assertEquals(2, lv_pile.getAdapter().getCount());
		lv_pile.performItemClick(null, 0, 0);
		dialog.findViewById(R.id.btn_ok).performClick();
		// The unbind is seen on the server as an empty pileId and a relationShip of "0".
		assertTrue(ServerRule.await(() -> "".equals(serverLock("L2", "pileId"))));
		assertTrue(ServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("0", serverLock("L2", "relationShip"));

		row.findViewById(R.id.tv_associated_pile).performClick();
		// The test must wait for a different dialog instance, because the previous closed dialog
		// would also pass the instanceof check.
		assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() != dialog
				&& ShadowDialog.getLatestDialog() instanceof LockerBindPileDialog));
		Dialog again = ShadowDialog.getLatestDialog();
		((ListView) again.findViewById(R.id.lv_pile)).performItemClick(null, 0, 0);
		again.findViewById(R.id.btn_ok).performClick();
		assertTrue(ServerRule.await(() -> "P1".equals(serverLock("L2", "pileId"))));
		// Binding also writes the lock into P1's data as its pileLocker object.
		assertTrue(ServerRule.await(() -> server.read("piles/P1.json").contains("\"pileLocker\":{\"id\":\"L2\"")));

		// The row's btn_bind unbinds the lock from U1 after its confirmation. The list then
		// empties, the owner is cleared on the server and P1 loses its pileLocker.
		row.findViewById(R.id.btn_bind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(ServerRule.await(() -> lv.getAdapter().getCount() == 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_not_locker).getVisibility());
		assertEquals("", serverLock("L2", "ownerId"));
		assertFalse(data("piles/P1.json").contains("pileLocker"));
	}

	/**
	 * A lock's settings show its fee and pile from the server and hand the lock to its info page (its code);
	 * 解除绑定 frees it on the server and closes the screen.
	 */
	@Test
	public void settingsShowTheLockAndUnbindIt() {
		ListView lv = lockList().findViewById(R.id.lv_locker_list);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The settings screen is built from the recorded intent, so it receives the same L2 extra
		// the list sent.
		LockerSettingActivity screen = Robolectric.buildActivity(LockerSettingActivity.class, intent).setup().get();
		TextView pile = screen.findViewById(R.id.tv_associated_pile);
		assertTrue(ServerRule.await(() -> "P1".contentEquals(pile.getText())));
		// A price of 0 is shown as "0元/小时".
		assertEquals("0元/小时", ((TextView) screen.findViewById(R.id.tv_park_price)).getText().toString());

		screen.findViewById(R.id.ll_locker_info).performClick();
		Intent info = shadowOf(screen).getNextStartedActivity();
		LockerInfoActivity infoScreen = Robolectric.buildActivity(LockerInfoActivity.class, info).setup().get();
		// The info page, built from the intent the settings screen started, shows L2's code
		// 20000003.
		assertEquals("20000003", ((TextView) infoScreen.findViewById(R.id.tv_locker_code)).getText().toString());

		screen.findViewById(R.id.ll_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Confirming the unbind closes the settings screen, and L2's ownerId on the server becomes
		// empty.
		assertTrue(ServerRule.await(screen::isFinishing));
		assertEquals("", serverLock("L2", "ownerId"));
	}

	/** 添加新锁 refuses an unknown code and another user's lock, binds a free one, and the list shows it. */
	@Test
	public void addsALockByItsCode() {
		AddLockerActivity screen = Robolectric.buildActivity(AddLockerActivity.class).setup().get();
		// "DN0000" matches no lock, and "20000001" is L1, which U2 owns. Each must toast and leave
		// the screen open. The toast is reset after each attempt so the next wait needs a new
		// toast.
		for (String code : new String[]{"DN0000", "20000001"}) {
			enterCode(screen, code);
			assertTrue(ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null));
			assertFalse(screen.isFinishing());
			ShadowToast.reset();
		}
		// The refusal leaves L1's owner unchanged.
		assertEquals("U2", serverLock("L1", "ownerId"));

		// A free lock's code binds it to U1 and closes the screen. As the assertions show, the
		// server stores the 12 characters after "DN" as the lock's MAC, paired with colons.
		enterCode(screen, "DNFD3B4C20E7C7");
		assertTrue(ServerRule.await(screen::isFinishing));
		assertEquals("U1", serverLock("L3", "ownerId"));
		assertEquals("FD:3B:4C:20:E7:C7", serverLock("L3", "mac"));
		ListView lv = lockList().findViewById(R.id.lv_locker_list);
		// The freshly opened list now holds L2 and the new L3.
		assertTrue(ServerRule.await(() -> lv.getAdapter().getCount() == 2));
	}

	/**
	 * Manual entry opens a dialog with a code field, and its ok button submits the code.
	 */
	private static void enterCode(Activity screen, String code) {
		screen.findViewById(R.id.btn_manual_enter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_code)).setText(code);
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * After a pile bind has started home mode (whose controller takes the lock manager's one listener), a
	 * row's drop still lowers the Bluetooth lock and reports it.
	 */
	@Test
	public void aRowDropsTheLockAfterHomeModeStarted() throws Exception {
		// Installs a Bluetooth lock at this MAC into the app, so that the drop below reaches it.
		// The drop's result is then read from its position field.
		BleLock bleLock = new BleLock("00:11:22:33:44:55");
		bleLock.install(app);
		// Clears BLELockApiManager's static instance, so that init builds a new manager tied to
		// this test's activity instead of one left over from another test.
		Field instance = BLELockApiManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BLELockApiManager.init(Robolectric.buildActivity(Activity.class).setup().get());
		LockerManageActivity screen = lockList();
		ListView lv = screen.findViewById(R.id.lv_locker_list);
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.tv_associated_pile).performClick();
		assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof LockerBindPileDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.lv_pile)).performItemClick(null, 0, 0);
		dialog.findViewById(R.id.btn_ok).performClick();
		// L2's pile was checked, so toggling it unbinds the lock, and the toast confirms the
		// unbind.
		String unbound = app.getString(R.string.unassociated_pile_succeed); // its pile was checked
		assertTrue(ServerRule.await(() -> unbound.equals(ShadowToast.getTextOfLatestToast())));
		Intent started;
		// Pops started services until the one whose intent carries locker_mac_list, which is
		// HomeModeService's start.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.hasExtra("locker_mac_list"));
		// Robolectric only records started services, so the test creates the service and delivers
		// the start command with the recorded intent.
		ServiceController<HomeModeService> service = Robolectric.buildService(HomeModeService.class, started)
				.create().startCommand(0, 1);

		ShadowToast.reset();
		row.findViewById(R.id.btn_drop).performClick();
		// The wait's result is not asserted; instead, the equality check below reports the actual
		// toast text if the drop failed.
		ServerRule.awaitClock(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.locker_drop_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(0x11, bleLock.position);
		// Destroys the service so that it does not outlive the test.
		service.destroy();
	}

	/** A row's drop of a lock the server drives (U2's L1 on P2) lowers it there, though the row asks for no result. */
	@Test
	public void aRowDropsALockTheServerDrives() throws Exception {
		// Switches to U2 through the prefs and the token only; no DB row is written for U2.
		new SPFile(app, "config").put("user_id", "U2");
		WebAPIManager.getInstance().setAccessToken("tk-U2");
		lockList().<ListView>findViewById(R.id.lv_locker_list).getAdapter().getView(0, null, null)
				.findViewById(R.id.btn_drop).performClick();
		assertTrue(ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null));
		// The server-side drop shows as status 1 on P2's pileLocker.
		assertTrue(ServerRule.await(() -> JsonParser.parseString(server.read("piles/P2.json")).getAsJsonObject()
				.getAsJsonObject("pileLocker").get("status").getAsInt() == 1));
	}

	/** Back on the lock list after switching to U2, a row's drop of U2's lock L1 is sent for U2: the parking is theirs. */
	@Test
	public void aDropAfterSwitchingUserIsSentForTheNewUser() {
		ActivityController<LockerManageActivity> controller = Robolectric.buildActivity(LockerManageActivity.class).setup();
		ListView lv = controller.get().findViewById(R.id.lv_locker_list);
		assertTrue(ServerRule.await(() -> lv.getAdapter().getCount() == 1
				&& "L2".equals(((Lock) lv.getAdapter().getItem(0)).getId())));

		// The activity is paused and stopped before the login switch, then restarted and resumed.
		// The list must reload on resume and show U2's L1.
		controller.pause().stop();
		server.login("U2");
		controller.restart().resume();
		assertTrue(ServerRule.await(() -> lv.getAdapter().getCount() == 1
				&& "L1".equals(((Lock) lv.getAdapter().getItem(0)).getId())));
		ShadowToast.reset();
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_drop).performClick();
		assertTrue(ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(app.getString(R.string.locker_drop_succeed), ShadowToast.getTextOfLatestToast());
		JsonObject locker = JsonParser.parseString(server.read("piles/P2.json")).getAsJsonObject().getAsJsonObject("pileLocker");
		assertEquals(1, locker.get("status").getAsInt());
		// The order the drop created is named by pileLocker's orderId, and its userid must be U2,
		// not the user who first opened the list.
		String order = server.read("orders/" + locker.get("orderId").getAsString() + ".json");
		assertEquals("U2", JsonParser.parseString(order).getAsJsonObject().get("userid").getAsString());
	}

	/** A fee edited on EditPriceActivity comes back to the fee screen and is saved with the grace time. */
	@Test
	public void editsAndSavesTheParkingFee() throws Exception {
		// Starts from a price of 0 and a grace time of 30, so the save must send both the edited
		// price and the unchanged grace time.
		Lock lock = new Lock("L2");
		lock.setPrice(0f);
		lock.setTimeToPay(30);
		Intent intent = new Intent(app, LockerParkingFeeActivity.class).putExtra("locker", lock);
		LockerParkingFeeActivity screen = Robolectric.buildActivity(LockerParkingFeeActivity.class, intent).setup().get();

		screen.findViewById(R.id.ll_price).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		EditPriceActivity editor = Robolectric.buildActivity(EditPriceActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.et_price)).setText("3.5");
		editor.findViewById(R.id.btn_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Robolectric does not pass results between separately built activities. receiveResult
		// therefore feeds the editor's result intent into the fee screen.
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

		screen.findViewById(R.id.btn_update).performClick();
		assertTrue(ServerRule.await(screen::isFinishing));
		String locks = data("getLockerList.json");
		// The file's text is the failure message, so a mismatch shows what was actually saved.
		assertTrue(locks, locks.contains("\"price\":3.5") && locks.contains("\"timeToPay\":30"));
	}

	/**
	 * The lock's parking records come from the server's parking orders; another user's unpaid parking
	 * can have its fee changed on the server's order, then on the row.
	 */
	@Test
	public void listsParkingRecordsAndUpdatesAFee() throws Exception {
		// O9 is a parking order (orderType 2) on L2 that lasts 1500003600000 − 1500000000000 =
		// 3,600,000 ms. O8 belongs to L1 and must not appear, which leaves one row.
		server.write("orders/O9.json", "{\"orderId\": \"O9\", \"userid\": \"U2\", \"pileId\": \"P1\", \"lockId\": \"L2\","
				+ " \"orderType\": 2, \"startTime\": 1500000000000, \"endTime\": 1500003600000}");
		server.write("orders/O8.json", "{\"orderId\": \"O8\", \"userid\": \"U2\", \"lockId\": \"L1\", \"startTime\": 1500000000000}");
		Intent intent = new Intent(app, ParkingRecordListActivity.class).putExtra("lockerId", "L2");
		ParkingRecordListActivity screen = Robolectric.buildActivity(ParkingRecordListActivity.class, intent).setup().get();
		ListView lv = screen.findViewById(R.id.lv_record);
		assertTrue(ServerRule.await(() -> lv.getAdapter().getCount() == 1));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("O9", ((TextView) row.findViewById(R.id.tv_order_id)).getText().toString());
		// 3,600,000 ms is shown as "1小时0分0秒".
		assertEquals("1小时0分0秒", ((TextView) row.findViewById(R.id.tv_parking_time)).getText().toString());

		row.findViewById(R.id.btn_modify_fee).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_price)).setText("6");
		dialog.findViewById(R.id.btn_right).performClick();

		// The item is taken before the fee changes, so waiting on this same object's price shows
		// that the row is updated in place.
		ParkingRecord record = (ParkingRecord) lv.getAdapter().getItem(0);
		assertTrue(ServerRule.await(() -> record.getPrice() != null && record.getPrice() == 6.0));
		// The new fee is also saved on the server's order as servicePay.
		assertTrue(data("orders/O9.json").contains("\"servicePay\":6.0"));
	}
}
