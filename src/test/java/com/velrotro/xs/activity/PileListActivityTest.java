/*
 * Exercises the home screen PileListActivity against the server rule. It covers the nearby pile
 * list and its operator filter, the side menu's login gate and the extras passed to each screen,
 * log-out, the lock screen, fragment entries, the update dialog, key sync, and a revoked token.
 * Each test starts the activity from the launch intent after setUp stores a position in the config
 * preferences. Tests that need a user either log in through the rule or write the login flag and
 * user_id straight into those preferences.
 */
package com.velrotro.xs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.easy.util.SPFile;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.bean.searchconditon.OperatorFilter;
import com.velrotro.hssy.db.pojo.Key;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.UpdateInfoDialog;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.bean.Vip;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.main.activity.LockCtrlActivity;
import com.velrotro.hssy.main.activity.MyCreditActivity;
import com.velrotro.hssy.main.activity.MyGrowthRecordActivity;
import com.velrotro.hssy.main.activity.MyIntegration;
import com.velrotro.hssy.main.fragment.HssyLifeFragment;
import com.velrotro.hssy.main.activity.PileInfoNewActivity;
import com.velrotro.hssy.util.SPUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.adapter.MenuItemAdapter;
import com.velrotro.xs.bean.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PileListActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;
	private SPFile sp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The "config" preferences hold the user's position as strings; tests that need a
		// different position overwrite them before start.
		sp = new SPFile(app, "config");
		sp.put("my_latitude", "31.22");
		sp.put("my_longitude", "121.46");
	}

	@After
	public void tearDown() {
		// The offered update is held by the update SDK, not by the test, so it is cleared to keep
		// it from reaching later tests.
		BDAutoUpdateSDK.setUpdate(null);
	}

	/**
	 * Uses the launcher intent so the activity starts as it would from the home screen.
	 */
	private PileListActivity start() {
		return Robolectric.buildActivity(PileListActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	@Test
	public void startsWithMenuAndNearbyPilesAndARowOpensThePile() {
		PileListActivity home = start();
		final ListView piles = (ListView) home.findViewById(R.id.lv_pile);
		// The pile list fills asynchronously; with the sample data it settles at three rows.
		assertTrue(ServerRule.await(() -> piles.getAdapter().getCount() == 3));
		ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		assertTrue(menu.getAdapter().getCount() > 0);
		// With no login, the header shows the click-to-login prompt.
		assertEquals(app.getString(R.string.click_to_login),
				((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());

		// The click goes to the row's item_layout, not through the list's item click, and it must
		// open the detail screen for P1.
		piles.getAdapter().getView(0, null, piles).findViewById(R.id.item_layout).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(PileInfoNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P1", detail.getStringExtra("pileId"));
	}

	/** The filter lists personal piles, the server's operators and the others; the nearby list keeps what is picked. */
	@Test
	public void theOperatorFilterNarrowsTheNearbyPiles() throws Exception {
		// A fourth pile with operator 1 at the stored position brings the list to four rows.
		server.write("piles/P4.json", "{\"pileId\":\"P4\",\"id\":\"P4\",\"pileCode\":\"10000004\",\"pileName\":\"示例电站桩\","
				+ "\"operator\":1,\"latitude\":31.22,\"longitude\":121.46}");
		PileListActivity home = start();
		final ListView piles = (ListView) home.findViewById(R.id.lv_pile);
		assertTrue(ServerRule.await(() -> piles.getAdapter().getCount() == 4));
		home.findViewById(R.id.btn_filter).performClick();
		View window = shadowOf(app).getLatestPopupWindow().getContentView();
		final GridView operators = (GridView) window.findViewById(R.id.gv_operator);
		// The operator grid loads from the server; its item 1 is the operator named in the sample
		// data.
		assertTrue(ServerRule.await(() -> operators.getAdapter().getCount() == 3));
		assertEquals("示例运营商", ((OperatorFilter) operators.getAdapter().getItem(1)).getName());
		// Picking item 1 and confirming leaves only P4, the pile of that operator.
		operators.performItemClick(null, 1, 1);
		window.findViewById(R.id.btn_filter_ok).performClick();
		assertEquals(1, piles.getAdapter().getCount());
		assertEquals("P4", ((Pile) piles.getAdapter().getItem(0)).getPileId());

		home.findViewById(R.id.btn_filter).performClick();
		// Clicking item 1 again and then item 0 before confirming brings the list back to three
		// rows.
		operators.performItemClick(null, 1, 1);
		operators.performItemClick(null, 0, 0);
		window.findViewById(R.id.btn_filter_ok).performClick();
		assertEquals(3, piles.getAdapter().getCount());
	}

	/** The menu row whose label is the given string. */
	private static int menuRow(ListView menu, int nameRes) {
		// Searches the adapter's items in order and returns the first row whose name equals the
		// resolved string; when none matches, the AssertionError names the resource id.
		List<MenuItem> items = ((MenuItemAdapter) menu.getAdapter()).getItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getName().equals(RuntimeEnvironment.getApplication().getString(nameRes))) {
				return i;
			}
		}
		throw new AssertionError("no menu row " + nameRes);
	}

	@Test
	public void aMenuEntryOpensItsScreenAfterLogin() {
		PileListActivity home = start();
		home.openPane();
		ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		int row = menuRow(menu, R.string.my_integration);
		// Not logged in, so the entry opens the login screen instead of its own.
		menu.performItemClick(null, row, 0);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Login is faked by writing the flag and user_id into the preferences, with no server
		// call.
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", "U1");
		menu.performItemClick(null, row, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MyIntegration.class.getName(), opened.getComponent().getClassName());
		// The default of -1 separates a missing extra from the 0 sent when no points are loaded.
		assertEquals(0, opened.getExtras().getInt("integration", -1));
	}

	/** The user's level (getUserLevel) goes to the credit, points and growth screens; log-out ends the session. */
	@Test
	public void theMenuPassesTheUserLevelAndLogsOut() {
		server.login("U1");
		PileListActivity home = start();
		home.openPane();
		final ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		final int points = menuRow(menu, R.string.my_integration);
		// The user's data arrives asynchronously, so each poll clicks again, and the && makes the
		// check read the intent of that click; the poll succeeds once an intent carries 1250.
		assertTrue(ServerRule.await(() -> menu.performItemClick(null, points, 0)
				&& shadowOf(app).getNextStartedActivity().getIntExtra("integration", 0) == 1250));
		menu.performItemClick(null, menuRow(menu, R.string.my_credit_level), 0);
		Intent credit = shadowOf(app).getNextStartedActivity();
		assertEquals(MyCreditActivity.class.getName(), credit.getComponent().getClassName());
		assertEquals(4.5f, credit.getFloatExtra("credit", 0), 0.001f);
		menu.performItemClick(null, menuRow(menu, R.string.my_vip_growth), 0);
		Intent growth = shadowOf(app).getNextStartedActivity();
		assertEquals(MyGrowthRecordActivity.class.getName(), growth.getComponent().getClassName());
		assertEquals(180, ((Vip) growth.getSerializableExtra("vip")).getValue());

		// The row count is taken before log-out, because log-out drops one menu row.
		int rows = menu.getAdapter().getCount();
		menu.performItemClick(null, menuRow(menu, R.string.button_logout), 0);
		// The default of true makes a missing key fail the check, so only an explicit false
		// passes.
		assertFalse(sp.getBoolean(KEY.CONFIG.IS_LOGIN, true));
		assertEquals(app.getString(R.string.click_to_login),
				((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(rows - 1, menu.getAdapter().getCount());
		menu.performItemClick(null, menuRow(menu, R.string.my_integration), 0);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** 地锁控制 opens from the menu and its buttons reach the Bluetooth layer (here off) instead of crashing. */
	@Test
	public void theLockScreenOpensFromTheMenu() {
		PileListActivity home = start();
		home.openPane();
		ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		menu.performItemClick(null, menuRow(menu, R.string.menu_lock_ctrl), 0);
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockCtrlActivity.class.getName(), lock.getComponent().getClassName());
		LockCtrlActivity screen = Robolectric.buildActivity(LockCtrlActivity.class, lock).setup().get();
		// Gives the lock screen's start-up work time to run before the toasts are reset.
		ServerRule.settle(200);
		// Clearing the toasts means the awaited toast can only come from the button click.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_up).performClick();
		assertTrue(ServerRule.await(() -> "设备蓝牙没有打开".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The nearby piles come nearest first. */
	@Test
	public void nearbyPilesAreNearestFirst() {
		// Moving the stored position changes the distance order, so P2 becomes the nearest pile.
		sp.put("my_latitude", "31.241");
		sp.put("my_longitude", "121.481");
		PileListActivity home = start();
		final ListView piles = (ListView) home.findViewById(R.id.lv_pile);
		assertTrue(ServerRule.await(() -> piles.getAdapter().getCount() == 3));
		assertEquals("P2", ((Pile) piles.getAdapter().getItem(0)).getPileId());
	}

	@Test
	public void aMenuEntryForAFragmentShowsItInTheContent() {
		PileListActivity home = start();
		home.openPane();
		ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		menu.performItemClick(null, menuRow(menu, R.string.home_menu_hssy_life), 0);
		// Running the main looper commits the pending fragment transaction before the fragment is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HssyLifeFragment);
		// A fragment entry swaps the content in place and starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anOfferedUpdateShowsUntilIgnored() {
		// The SDK is told to offer version 5.1.0 with version code 180801001.
		BDAutoUpdateSDK.setUpdate(new AppUpdateInfo("5.1.0", 180801001, 1024, "更新内容：修复"));
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateInfoDialog && dialog.isShowing());
		assertEquals("V5.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
		// The left button records the offered version code as ignored.
		dialog.findViewById(R.id.btn_left).performClick();
		assertEquals(180801001, SPUtil.getIgnoreVersionCode(app));

		// the next run of the app checks again, and the ignored version stays away
		ShadowDialog.reset();
		// Resetting this flag makes the next start check for updates again, standing for a new run
		// of the app.
		MyApplication.getInstance().setFirstUpdated(false);
		start();
		// The ignored code keeps the dialog from showing a second time.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The home keeps the logged-in user's keys from the server, not another user's. */
	@Test
	public void keepsTheUsersOwnKeys() throws Exception {
		// Two keys are written, one for U1 and one for U2, each valid from a 2017 start time to a
		// far-future end time in epoch milliseconds.
		server.write("getKey.json", "[{\"key\": \"K1\", \"keyType\": 1, \"userId\": \"U1\", \"pileId\": \"P1\","
				+ " \"startTime\": 1500000000000, \"endTime\": 4100000000000},"
				+ " {\"key\": \"K2\", \"keyType\": 1, \"userId\": \"U2\", \"pileId\": \"P2\","
				+ " \"startTime\": 1500000000000, \"endTime\": 4100000000000}]");
		server.login("U1");
		start();
		// Keys are stored asynchronously, so the test waits until any key is in the database
		// before loading them all.
		assertTrue(ServerRule.await(() -> DbHelper.getInstance(app).getKeyDao().count() > 0));
		List<Key> keys = DbHelper.getInstance(app).getKeyDao().loadAll();
		// Only U1's key K1 is kept.
		assertEquals(1, keys.size());
		assertEquals("K1", keys.get(0).getKey());
	}

	/** A revoked token logs out, and the calls after it go without it. */
	@Test
	public void anExpiredTokenLogsOut() {
		// The user row holds a token the server no longer accepts, and the preferences mark U1 as
		// logged in.
		User user = new User();
		user.setUserid("U1");
		user.setPhone("13800000001");
		user.setToken("tk-revoked");
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", "U1");

		start();
		// The rejected token makes the app clear the login flag and blank user_id.
		assertTrue(ServerRule.await(() -> !sp.getBoolean(KEY.CONFIG.IS_LOGIN, true)));
		assertEquals("", sp.getString("user_id", null));
		final WebResponse<?>[] answer = new WebResponse<?>[1];
		// A call made after log-out must still get a successful answer, so the token is no longer
		// sent with it.
		WebAPIManager.getInstance().getPileById("P1", new WebResponseHandler<Pile>() {
			@Override
			public void onSuccess(WebResponse<Pile> response) {
				answer[0] = response;
			}
		});
		assertTrue(ServerRule.await(() -> answer[0] != null));
	}
}
