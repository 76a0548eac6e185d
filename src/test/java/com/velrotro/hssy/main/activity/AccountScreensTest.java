/*
 * Drives the account screens: exchanging points for coins, adding, editing and deleting bound
 * cars, binding and unbinding QQ, unbinding the wallet, and picking a car model. Each test builds
 * a screen with Robolectric and acts on its views and dialogs. It waits with ServerRule.await for
 * the replies, then checks both the screen and the server's JSON files. Activity results are
 * handed between screens through shadowOf, because Robolectric does not start the next activity by
 * itself.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bean.BindCar;
import com.velrotro.hssy.bean.CarModel;
import com.velrotro.hssy.db.pojo.LoginInfo;
import com.velrotro.hssy.main.activity.car.AddCarInfoActivity;
import com.velrotro.hssychargingpole.R;
import com.velrotro.hssychargingpole.shareapi.ShareApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The account screens against the charge server stand-in, logged in as U1 of the sample data. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		// Every test runs logged in as U1, set before any screen is built.
		server.login("U1");
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 100 points make one coin: more coins than the balance covers are refused, others are exchanged. */
	@Test
	public void exchangesPointsForCoins() throws Exception {
		// The balance the screen checks is the integration extra, 250 points: 3 coins need 300 and
		// are refused, while 2 need 200 and pass.
		Intent intent = new Intent(app, ExchangeIntegrationActivity.class).putExtra("integration", 250);
		ExchangeIntegrationActivity screen = Robolectric.buildActivity(ExchangeIntegrationActivity.class, intent)
				.setup().get();
		EditText et_coin = screen.findViewById(R.id.et_coin);

		et_coin.setText("3");
		screen.findViewById(R.id.btn_exchange).performClick();
		assertEquals(app.getString(R.string.integration_no_enough), toast());
		// settle gives a request that should not have been sent time to arrive. The file may not
		// exist yet, which also counts as nothing stored.
		ServerRule.settle(200);
		assertFalse(new File(server.data(), "getExchangeRecordList.json").exists()
				&& server.read("getExchangeRecordList.json").contains("\"exchangeNumber\":3"));

		et_coin.setText("2");
		screen.findViewById(R.id.btn_exchange).performClick();
		assertTrue(ServerRule.await(screen::isFinishing));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ExchangeCoinSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(server.read("getExchangeRecordList.json").contains("\"exchangeNumber\":2,\"usedIntegral\":200"));
		// 1050 is the server's own balance, which is separate from the 250 passed to the screen.
		assertTrue(server.read("getUserLevel/U1.json").contains("\"integration\":1050"));
	}

	/** A coin count whose points pass the int range (over 21,474,836 coins) is refused, not exchanged. */
	@Test
	public void refusesACoinCountBeyondThePoints() {
		Intent intent = new Intent(app, ExchangeIntegrationActivity.class).putExtra("integration", 250);
		ExchangeIntegrationActivity screen = Robolectric.buildActivity(ExchangeIntegrationActivity.class, intent)
				.setup().get();
		((EditText) screen.findViewById(R.id.et_coin)).setText("21474837");
		// 21474837 coins need 2,147,483,700 points, 53 more than Integer.MAX_VALUE. In int
		// arithmetic that wraps to -2,147,483,596, below 250, so the refusal shows the count is
		// not judged by a wrapped product.
		screen.findViewById(R.id.btn_exchange).performClick();
		assertEquals(app.getString(R.string.integration_no_enough), toast());
		ServerRule.settle(300);
		assertFalse(screen.isFinishing());
		assertFalse(server.read("getExchangeRecordList.json").contains("\"exchangeNumber\":21474837"));
	}

	/**
	 * A car added with a VIN and a picked model is stored on the server for the user and listed on return;
	 * editing a listed car's VIN stores it too.
	 */
	@Test
	public void savesACar() {
		CarOwerCertificationActivity screen = Robolectric.buildActivity(CarOwerCertificationActivity.class)
				.setup().get();
		ListView lv_cars = screen.findViewById(R.id.lv_cars);
		// The sample data holds one bound car, so the list starts with one row.
		assertTrue(ServerRule.await(() -> lv_cars.getAdapter().getCount() == 1));
		screen.findViewById(R.id.btn_right).performClick();
		// Robolectric only records the startActivityForResult call, so the add screen is built
		// from that intent by hand.
		ShadowActivity.IntentForResult forAdd = shadowOf(screen).getNextStartedActivityForResult();
		AddCarInfoActivity add = Robolectric.buildActivity(AddCarInfoActivity.class, forAdd.intent).setup().get();
		add.findViewById(R.id.tv_car_model).performClick();
		CarModel model = new CarModel();
		model.setId("M1");
		// The model picker is not run; its RESULT_OK with model M1 is handed straight to the add
		// screen.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("car_model", model));
		((EditText) add.findViewById(R.id.et_vin)).setText("LVIN0000000000009");
		add.findViewById(R.id.btn_save).performClick();
		assertTrue(ServerRule.await(add::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The add screen's result is delivered back to the list screen, which then shows two cars.
		shadowOf(screen).receiveResult(forAdd.intent, Activity.RESULT_OK, null);
		assertTrue(ServerRule.await(() -> lv_cars.getAdapter().getCount() == 2));
		// The row shows the model name 示例车型 taken from the server's data, though only the id M1
		// was picked.
		assertEquals("示例车型", ((BindCar) lv_cars.getAdapter().getItem(1)).getModel());

		lv_cars.getAdapter().getView(0, null, lv_cars).findViewById(R.id.btn_edit).performClick();
		AddCarInfoActivity edit = Robolectric.buildActivity(AddCarInfoActivity.class,
				shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		((EditText) edit.findViewById(R.id.et_vin)).setText("LVIN0000000000008");
		edit.findViewById(R.id.btn_save).performClick();
		assertTrue(ServerRule.await(edit::isFinishing));
		String cars = server.read("getBindCarList.json");
		// The first row's car now has the new VIN, and its former VIN ending in 0001 is gone from
		// the file.
		assertTrue(cars, cars.contains("\"vin\":\"LVIN0000000000008\"") && !cars.contains("LVIN0000000000001"));
	}

	/** The bound cars load; deleting the last one (after confirming) shows the no-car view. */
	@Test
	public void listsAndDeletesBoundCars() throws Exception {
		CarOwerCertificationActivity screen = Robolectric.buildActivity(CarOwerCertificationActivity.class)
				.setup().get();
		ListView lv_cars = screen.findViewById(R.id.lv_cars);
		assertTrue(ServerRule.await(() -> lv_cars.getAdapter().getCount() == 1));
		assertEquals(View.VISIBLE, lv_cars.getVisibility());

		View row = lv_cars.getAdapter().getView(0, null, lv_cars);
		row.findViewById(R.id.btn_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();

		assertTrue(ServerRule.await(() -> lv_cars.getAdapter().getCount() == 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_not_car).getVisibility());
		// BC1, the only car in the sample data, is gone from the server's list.
		assertFalse(server.read("getBindCarList.json").contains("BC1"));
	}

	/**
	 * A bound QQ account (bind type 4) shows as bound with WeChat disabled; unbinding it on the server
	 * frees both. A third-party login that fails binds nothing; one that signs in binds the account.
	 */
	@Test
	public void unbindsQqAndSurvivesAFailedLogin() throws Exception {
		// The sample file has a space after each colon, hence the search text; the server writes
		// the file back without the space, as the later checks expect.
		server.write("users/U1.json", server.read("users/U1.json").replace("\"bindType\": 0", "\"bindType\": 4"));
		ThirdAccountManageActivity screen = Robolectric.buildActivity(ThirdAccountManageActivity.class).setup().get();
		Button btn_qq = screen.findViewById(R.id.btn_qq);
		Button btn_wechat = screen.findViewById(R.id.btn_wechat);
		String bound = app.getString(R.string.had_bind);
		String bind = app.getString(R.string.bind);
		// bindType 4 shows QQ as bound and leaves the WeChat button disabled.
		assertTrue(ServerRule.await(() -> bound.contentEquals(btn_qq.getText())));
		assertFalse(btn_wechat.isEnabled());

		btn_qq.performClick();
		// btn_ok confirms the unbind, which puts bindType back to 0 on the server and enables both
		// buttons.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(ServerRule.await(() -> bind.contentEquals(btn_qq.getText())));
		assertTrue(btn_wechat.isEnabled());
		assertTrue(server.read("users/U1.json").contains("\"bindType\":0"));

		// Clearing the toasts makes the await below wait for a new toast instead of finding an old
		// one.
		ShadowToast.reset();
		// No account is set in ShareApiManager yet, so this third-party login fails and nothing is
		// bound.
		btn_qq.performClick();
		assertTrue(ServerRule.await(() -> toast() != null));
		assertEquals(app.getString(R.string.third_part_login_fail), toast());
		assertEquals(bind, btn_qq.getText().toString());
		assertTrue(server.read("users/U1.json").contains("\"bindType\":0"));

		// With a LoginInfo of type 4 set, the login succeeds and the server stores bindType 4.
		ShareApiManager.setAccount(new LoginInfo("qq-openid-1", "qq-token", 4, "张三", 1));
		btn_qq.performClick();
		assertTrue(ServerRule.await(() -> bound.contentEquals(btn_qq.getText())));
		assertFalse(btn_wechat.isEnabled());
		assertTrue(server.read("users/U1.json").contains("\"bindType\":4"));
	}

	@After
	public void signOut() {
		// Clearing the account after each test makes the next test start with a failing
		// third-party login.
		ShareApiManager.setAccount(null);
	}

	/** Confirming the wallet unbind clears the contract on the server and offers binding again. */
	@Test
	public void unbindsTheWallet() throws Exception {
		// contractFlag true makes the wallet button offer unbinding; the spaced form is matched as
		// the sample file writes it.
		server.write("users/U1.json", server.read("users/U1.json").replace("\"contractFlag\": false", "\"contractFlag\": true"));
		ManagePayAndProceedsAccountActivity screen = Robolectric.buildActivity(ManagePayAndProceedsAccountActivity.class)
				.setup().get();
		Button wallet = screen.findViewById(R.id.btn_bind_baidu_wallet);
		String unbind = app.getString(R.string.baidu_wallet_unbind_account);
		assertTrue(ServerRule.await(() -> unbind.contentEquals(wallet.getText())));

		wallet.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(ServerRule.await(() -> !unbind.contentEquals(wallet.getText())));
		assertEquals(app.getString(R.string.unbind_account_success), toast());
		// The contract flag is cleared on the server, and the button no longer offers unbinding.
		assertTrue(server.read("users/U1.json").contains("\"contractFlag\":false"));
	}

	/** Brands come grouped under a pinned letter header; a brand opens its models and a model is returned. */
	@Test
	public void picksACarModel() {
		CarListActivity screen = Robolectric.buildActivity(CarListActivity.class).setup().get();
		ListView pslv_cars = screen.findViewById(R.id.pslv_cars);
		// The adapter may not exist until the brands have loaded, so the wait checks for it first;
		// the two rows are one letter header and one brand.
		assertTrue(ServerRule.await(() -> pslv_cars.getAdapter() != null && pslv_cars.getAdapter().getCount() == 2));
		ListAdapter brands = pslv_cars.getAdapter();
		// View type 1 is the letter header and 0 is a brand row, so the header comes first.
		assertEquals(1, brands.getItemViewType(0));
		assertEquals(0, brands.getItemViewType(1));

		// The click goes to the ll_city view of the brand row, which fills lv_car_model with that
		// brand's models.
		brands.getView(1, null, pslv_cars).findViewById(R.id.ll_city).performClick();
		ListView lv_car_model = screen.findViewById(R.id.lv_car_model);
		assertTrue(ServerRule.await(() -> lv_car_model.getAdapter().getCount() == 1));
		ServerRule.settle(1000);
		// Clicking the only model finishes the screen with RESULT_OK and puts the model in the
		// car_model extra.
		lv_car_model.performItemClick(null, 0, 0);

		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		CarModel model = (CarModel) shadowOf(screen).getResultIntent().getSerializableExtra("car_model");
		assertNotNull(model);
		assertEquals("示例车型", model.getModel());
	}
}
