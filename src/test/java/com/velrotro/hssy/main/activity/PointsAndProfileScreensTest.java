/*
 * Tests the points, credit, growth, pay-account, profile and ad-statistics screens. Each screen is
 * opened with the extras it reads and checked once its views are filled. A @Before method logs in
 * as U1 before every test. That login state includes a refresh token the screens never send, which
 * lets the pay-account test confirm that the stored user keeps its tokens. List screens wrap their
 * data in HeaderViewListAdapter, so rows are counted and built from the wrapped adapter only.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.easy.util.SPFile;
import com.google.gson.Gson;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bean.Vip;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.view.HeartEvaluate;
import com.velrotro.hssy.web.WebAPIManager;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The points, credit, growth, pay-account and profile screens against the charge server stand-in, logged in as U1. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndProfileScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	/**
	 * Writes the "config" prefs, a U1 row with phone, token and refresh token, and the access
	 * token. "rt-local" exists only in this DB row.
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
		user.setRefreshToken("rt-local");
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		WebAPIManager.getInstance().setAccessToken("tk-U1");
	}

	/**
	 * Looks up a view under any root and reads its text. Activity views are passed through the
	 * window's decor view, and list rows are passed as themselves.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A credit of 3.5 is drawn as three full hearts, a half heart and an empty one. */
	@Test
	public void drawsTheCreditAsHearts() {
		Intent intent = new Intent(app, MyCreditActivity.class).putExtra("credit", 3.5f);
		MyCreditActivity screen = Robolectric.buildActivity(MyCreditActivity.class, intent).setup().get();
		// Advances the main looper 600 ms so that the credit screen's posted and timed work runs
		// before the hearts are inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		HeartEvaluate hearts = screen.findViewById(R.id.eva_star_point);
		// The hearts are the HeartEvaluate's children in order. With a credit of 3.5, children 0
		// to 2 are full, child 3 is the half heart drawn through a ClipDrawable, and child 4 is
		// empty.
		assertTrue(ServerRule.await(() -> ((ImageView) hearts.getChildAt(3)).getDrawable() instanceof ClipDrawable));
		// Waits another 300 ms and checks again, so a later timer tick that redrew the hearts
		// would fail the test.
		ServerRule.settle(300);
		assertTrue(((ImageView) hearts.getChildAt(3)).getDrawable() instanceof ClipDrawable);
		assertFalse(((ImageView) hearts.getChildAt(2)).getDrawable() instanceof ClipDrawable);
		assertFalse(((ImageView) hearts.getChildAt(4)).getDrawable() instanceof ClipDrawable);
		// Stops the screen's timer so that it does not keep posting work after the test ends.
		screen.stopTimer();
	}

	/** The VIP value and the distance to the next level show above the growth records. */
	@Test
	public void showsGrowthValueAndRecords() {
		// Parsed with Gson so the fields bind by their JSON names, including the key spelled
		// "levelIntegeral".
		Vip vip = new Gson().fromJson("{\"level\": 1, \"levelIntegeral\": [0, 100, 500], \"value\": 120, \"valueToNext\": 380}",
				Vip.class);
		Intent intent = new Intent(app, MyGrowthRecordActivity.class).putExtra("vip", vip);
		MyGrowthRecordActivity screen = Robolectric.buildActivity(MyGrowthRecordActivity.class, intent).setup().get();
		ListView lv = screen.findViewById(R.id.rlv_growth_record);
		// The outer adapter also counts the header view, so the wrapped adapter is used to expect
		// exactly one growth record.
		assertTrue(ServerRule.await(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1));
		assertEquals("120", text(screen.getWindow().getDecorView(), R.id.tv_vip_value));
		// The expected text is the string resource formatted with 380, the vip's valueToNext.
		assertEquals(app.getString(R.string.distance_to_the_next_level, 380), text(screen.getWindow().getDecorView(), R.id.tv_distance_to_next));
		// Passing a null convertView makes the adapter build a new row for record 0, separate from
		// whatever the list has laid out.
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		assertEquals("充电一次", text(row, R.id.tv_detail));
	}

	/** The points page opens the income and exchange records, the exchange with the balance, and the tasks. */
	@Test
	public void linksOfThePointsPage() {
		// The balance of 250 is both shown on this page and handed on to the exchange screen.
		Intent intent = new Intent(app, MyIntegration.class).putExtra("integration", 250);
		MyIntegration screen = Robolectric.buildActivity(MyIntegration.class, intent).setup().get();
		assertEquals("250", text(screen.getWindow().getDecorView(), R.id.tv_integration));

		screen.findViewById(R.id.llt_income_record).performClick();
		// getNextStartedActivity returns and removes the next recorded intent, so each click's
		// intent is read straight after that click.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(IntegrationRecordActivity.class.getName(), next.getComponent().getClassName());
		// The key is spelled "integraion_type", matching what IntegrationRecordActivity reads. 0
		// selects income records and 1 selects exchange records.
		assertEquals(0, next.getIntExtra("integraion_type", -1));
		screen.findViewById(R.id.llt_exchange_record).performClick();
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("integraion_type", -1));
		screen.findViewById(R.id.btn_exchange_coin).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ExchangeIntegrationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(250, next.getIntExtra("integration", 0));
		// rl_task4 starts a screen with show_order_index 2, and rl_task3 opens PileListActivity
		// from the xs package.
		screen.findViewById(R.id.rl_task4).performClick();
		assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("show_order_index", -1));
		screen.findViewById(R.id.rl_task3).performClick();
		assertEquals(PileListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Income records (type 0) and exchange records (type 1) come from their own lists. */
	@Test
	public void listsIncomeAndExchangeRecords() {
		// The same activity serves both record types, and only the type extra differs between the
		// two launches.
		Intent intent = new Intent(app, IntegrationRecordActivity.class).putExtra("integraion_type", 0);
		IntegrationRecordActivity income = Robolectric.buildActivity(IntegrationRecordActivity.class, intent).setup().get();
		ListView lv = income.findViewById(R.id.rlv_integration_record);
		assertTrue(ServerRule.await(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1));
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		assertEquals("每日签到", text(row, R.id.tv_detail));
		// An income row shows its detail and its amount with a leading plus sign.
		assertEquals("+5", text(row, R.id.tv_value));

		intent = new Intent(app, IntegrationRecordActivity.class).putExtra("integraion_type", 1);
		IntegrationRecordActivity exchange = Robolectric.buildActivity(IntegrationRecordActivity.class, intent).setup().get();
		ListView lv2 = exchange.findViewById(R.id.rlv_integration_record);
		assertTrue(ServerRule.await(() -> ((HeaderViewListAdapter) lv2.getAdapter()).getWrappedAdapter().getCount() == 1));
	}

	/** The Alipay accounts are saved on the server and in the DB user, which keeps its own tokens. */
	@Test
	public void savesAlipayAccountsKeepingTheTokens() throws Exception {
		ManagePayAndProceedsAccountActivity screen = Robolectric.buildActivity(ManagePayAndProceedsAccountActivity.class)
				.setup().get();
		// Waits 300 ms for the screen's start-up work before text is typed into its fields.
		ServerRule.settle(300);
		((EditText) screen.findViewById(R.id.et_alipay_account_for_pay)).setText("pay@example.com");
		((EditText) screen.findViewById(R.id.et_alipay_account_for_proceeds)).setText("get@example.com");
		((EditText) screen.findViewById(R.id.et_alipay_real_name)).setText("张三");
		screen.findViewById(R.id.btn_right).performClick();
		// The first btn_right opens a confirmation dialog, and that dialog's own btn_right sends
		// the save.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

		// The wait is on alipayName, which receives the proceeds account, while alipayAccount
		// receives the pay account. The token and refresh token must still be the values written
		// in @Before after the update.
		assertTrue(ServerRule.await(() -> "get@example.com".equals(
				DbHelper.getInstance(app).getUserDao().load("U1").getAlipayName())));
		User stored = DbHelper.getInstance(app).getUserDao().load("U1");
		assertEquals("pay@example.com", stored.getAlipayAccount());
		assertEquals("tk-U1", stored.getToken());
		assertEquals("rt-local", stored.getRefreshToken());
		// Reads the server's U1 file from disk and expects the real name stored under the "alipay"
		// key.
		String u1 = new String(Files.readAllBytes(new File(server.data(), "users/U1.json").toPath()), StandardCharsets.UTF_8);
		assertTrue(u1.contains("\"alipay\":\"张三\""));
	}

	/** Another user's name and gender show; an unknown user closes the page. */
	@Test
	public void showsAnotherUserOrCloses() {
		Intent intent = new Intent(app, PersonInfoActivity.class).putExtra("userId", "U2").putExtra("userName", "李四");
		PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
		assertTrue(ServerRule.await(() -> "李四".equals(text(screen.getWindow().getDecorView(), R.id.username))
				&& !text(screen.getWindow().getDecorView(), R.id.tv_regitser_date).isEmpty()));
		// U2's server record selects the male radio button.
		assertEquals(R.id.sex_male, ((RadioGroup) screen.findViewById(R.id.sex_tab_new)).getCheckedRadioButtonId());

		// U9 has no record on the server, so the screen must finish itself instead of showing an
		// empty profile.
		intent = new Intent(app, PersonInfoActivity.class).putExtra("userId", "U9").putExtra("userName", "?");
		PersonInfoActivity unknown = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
		assertTrue(ServerRule.await(unknown::isFinishing));
	}

	/** An ad's click total, period, title and daily clicks load. */
	@Test
	public void showsAdClickStatistics() {
		Intent intent = new Intent(app, ADClickStatisticsActivity.class).putExtra("id", "A1");
		ADClickStatisticsActivity screen = Robolectric.buildActivity(ADClickStatisticsActivity.class, intent).setup().get();
		// Waits for the click total, then checks the title and that the daily clicks fill two
		// RecyclerView items.
		assertTrue(ServerRule.await(() -> "12".equals(text(screen.getWindow().getDecorView(), R.id.tv_click_count))));
		assertEquals("洗车服务", text(screen.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerview_chat)).getAdapter().getItemCount());
	}
}
