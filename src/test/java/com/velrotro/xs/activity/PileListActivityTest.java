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
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.UpdateInfoDialog;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.main.activity.MyIntegration;
import com.velrotro.hssy.main.fragment.HssyLifeFragment;
import com.velrotro.hssy.main.activity.PileInfoNewActivity;
import com.velrotro.hssy.util.SPUtil;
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
		sp = new SPFile(app, "config");
		sp.put("my_latitude", "31.22");
		sp.put("my_longitude", "121.46");
	}

	@After
	public void tearDown() {
		BDAutoUpdateSDK.setUpdate(null);
	}

	private PileListActivity start() {
		return Robolectric.buildActivity(PileListActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	@Test
	public void startsWithMenuAndNearbyPilesAndARowOpensThePile() {
		PileListActivity home = start();
		final ListView piles = (ListView) home.findViewById(R.id.lv_pile);
		assertTrue(ServerRule.await(() -> piles.getAdapter().getCount() == 2));
		ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		assertTrue(menu.getAdapter().getCount() > 0);
		assertEquals(app.getString(R.string.click_to_login),
				((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());

		piles.getAdapter().getView(0, null, piles).findViewById(R.id.item_layout).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(PileInfoNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P1", detail.getStringExtra("pileId"));
	}

	/** The filter lists personal piles, the server's operators and the others; the nearby list keeps what is picked. */
	@Test
	public void theOperatorFilterNarrowsTheNearbyPiles() throws Exception {
		server.write("piles/P3.json", "{\"pileId\":\"P3\",\"id\":\"P3\",\"pileCode\":\"10000003\",\"pileName\":\"示例电站桩\","
				+ "\"operator\":1,\"latitude\":31.22,\"longitude\":121.46}");
		PileListActivity home = start();
		final ListView piles = (ListView) home.findViewById(R.id.lv_pile);
		assertTrue(ServerRule.await(() -> piles.getAdapter().getCount() == 3));
		home.findViewById(R.id.btn_filter).performClick();
		View window = shadowOf(app).getLatestPopupWindow().getContentView();
		final GridView operators = (GridView) window.findViewById(R.id.gv_operator);
		assertTrue(ServerRule.await(() -> operators.getAdapter().getCount() == 3));
		assertEquals("示例运营商", ((OperatorFilter) operators.getAdapter().getItem(1)).getName());
		operators.performItemClick(null, 1, 1);
		window.findViewById(R.id.btn_filter_ok).performClick();
		assertEquals(1, piles.getAdapter().getCount());
		assertEquals("P3", ((Pile) piles.getAdapter().getItem(0)).getPileId());

		home.findViewById(R.id.btn_filter).performClick();
		operators.performItemClick(null, 1, 1);
		operators.performItemClick(null, 0, 0);
		window.findViewById(R.id.btn_filter_ok).performClick();
		assertEquals(2, piles.getAdapter().getCount());
	}

	/** The menu row whose label is the given string. */
	private static int menuRow(ListView menu, int nameRes) {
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
		menu.performItemClick(null, row, 0);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", "U1");
		menu.performItemClick(null, row, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MyIntegration.class.getName(), opened.getComponent().getClassName());
		assertEquals(0, opened.getExtras().getInt("integration", -1));
	}

	@Test
	public void aMenuEntryForAFragmentShowsItInTheContent() {
		PileListActivity home = start();
		home.openPane();
		ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		menu.performItemClick(null, menuRow(menu, R.string.home_menu_hssy_life), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HssyLifeFragment);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anOfferedUpdateShowsUntilIgnored() {
		BDAutoUpdateSDK.setUpdate(new AppUpdateInfo("5.1.0", 180801001, 1024, "更新内容：修复"));
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateInfoDialog && dialog.isShowing());
		assertEquals("V5.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
		dialog.findViewById(R.id.btn_left).performClick();
		assertEquals(180801001, SPUtil.getIgnoreVersionCode(app));

		// the next run of the app checks again, and the ignored version stays away
		ShadowDialog.reset();
		MyApplication.getInstance().setFirstUpdated(false);
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anExpiredTokenLogsOut() {
		User user = new User();
		user.setUserid("U1");
		user.setPhone("13800000001");
		user.setToken("tk-U1");
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", "U1");
		server.server().setNextAnswer("getKey", "20007", "用户身份令牌失效", null);

		start();
		assertTrue(ServerRule.await(() -> !sp.getBoolean(KEY.CONFIG.IS_LOGIN, true)));
		assertEquals("", sp.getString("user_id", null));
		assertFalse(sp.getBoolean(KEY.CONFIG.IS_LOGIN, true));
	}
}
