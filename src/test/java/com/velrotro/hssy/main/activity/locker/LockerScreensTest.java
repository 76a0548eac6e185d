package com.velrotro.hssy.main.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easy.util.SPFile;
import com.google.gson.Gson;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bean.ParkingRecord;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssychargingpole.R;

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
import java.util.ArrayList;
import java.util.List;

/** The owner's lock screens against the charge server stand-in, logged in as U1 (owner of lock L2 on pile P1). */
@RunWith(RobolectricTestRunner.class)
public class LockerScreensTest {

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

	private String data(String name) throws Exception {
		return new String(Files.readAllBytes(new File(server.data(), name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The lock list loads; unchecking its pile in the bind dialog unbinds it, checking it binds it again;
	 * unbinding the lock itself empties the list and shows the no-lock view.
	 */
	@Test
	public void listsBindsAndUnbindsLocks() throws Exception {
		LockerManageActivity screen = Robolectric.buildActivity(LockerManageActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.lv_locker_list);
		assertTrue(ServerRule.await(() -> lv.getAdapter().getCount() == 1));
		View row = lv.getAdapter().getView(0, null, lv);

		row.findViewById(R.id.tv_associated_pile).performClick();
		assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof LockerBindPileDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv_pile = dialog.findViewById(R.id.lv_pile);
		assertEquals(1, lv_pile.getAdapter().getCount());
		lv_pile.performItemClick(null, 0, 0);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(ServerRule.await(() -> {
			try {
				return data("getLockerList.json").contains("\"pileId\":\"\"");
			} catch (Exception e) {
				return false;
			}
		}));
		assertTrue(ServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing()));

		row.findViewById(R.id.tv_associated_pile).performClick();
		assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() != dialog
				&& ShadowDialog.getLatestDialog() instanceof LockerBindPileDialog));
		Dialog again = ShadowDialog.getLatestDialog();
		((ListView) again.findViewById(R.id.lv_pile)).performItemClick(null, 0, 0);
		again.findViewById(R.id.btn_ok).performClick();
		assertTrue(ServerRule.await(() -> {
			try {
				return data("getLockerList.json").contains("\"pileId\":\"P1\"");
			} catch (Exception e) {
				return false;
			}
		}));

		row.findViewById(R.id.btn_bind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(ServerRule.await(() -> lv.getAdapter().getCount() == 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_not_locker).getVisibility());
		assertEquals("[]", data("getLockerList.json").replaceAll("\\s", ""));
	}

	/** A fee edited on EditPriceActivity comes back to the fee screen and is saved with the grace time. */
	@Test
	public void editsAndSavesTheParkingFee() throws Exception {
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
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

		screen.findViewById(R.id.btn_update).performClick();
		assertTrue(ServerRule.await(screen::isFinishing));
		String locks = data("getLockerList.json");
		assertTrue(locks, locks.contains("\"price\":3.5") && locks.contains("\"timeToPay\":30"));
	}

	/** An alterable parking record's fee is changed on the server's order, then on the row. */
	@Test
	public void updatesAParkingFee() throws Exception {
		Files.createDirectories(new File(server.data(), "orders").toPath());
		Files.write(new File(server.data(), "orders/O9.json").toPath(),
				"{\"orderId\": \"O9\", \"userid\": \"U2\", \"pileId\": \"P1\"}".getBytes(StandardCharsets.UTF_8));
		ParkingRecord record = new Gson().fromJson(
				"{\"orderId\": \"O9\", \"relationship\": 3, \"priceAlterable\": true, \"price\": 2.0}", ParkingRecord.class);
		List<ParkingRecord> records = new ArrayList<>();
		records.add(record);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ParkingRecordAdapter adapter = new ParkingRecordAdapter(new Handler(Looper.getMainLooper()), host, records);
		View row = adapter.getView(0, null, new ListView(host));

		row.findViewById(R.id.btn_modify_fee).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_price)).setText("6");
		dialog.findViewById(R.id.btn_right).performClick();

		assertTrue(ServerRule.await(() -> record.getPrice() == 6.0));
		assertTrue(data("orders/O9.json").contains("\"servicePay\":6.0"));
	}
}
