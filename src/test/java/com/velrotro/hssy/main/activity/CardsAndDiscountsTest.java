/*
 * Tests the recharge and IC card screens and the operator discount screen under Robolectric.
 * Before each test, logIn sets the config flags, stores a User row and sets the access token by
 * hand. The card tests find a card's row by its number through the list adapter, click buttons in
 * that row and in the latest dialog, then check both the list and the stored getICardList.json,
 * which data() reads. The discount test flattens the visible text of every row into one string and
 * searches it for names.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.bean.ICard;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.GetVerifyCodeDialog;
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

/** Recharge and IC cards and the operator discounts against the charge server stand-in, logged in as U1. */
@RunWith(RobolectricTestRunner.class)
public class CardsAndDiscountsTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		SPFile sp = new SPFile(app, "config");
		// The login state is written straight into the "config" preferences rather than through
		// server.login.
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", "U1");
		User user = new User();
		user.setUserid("U1");
		user.setPhone("13800000001");
		user.setToken("tk-U1");
		// insertOrReplace keeps a single U1 row if one already exists.
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		WebAPIManager.getInstance().setAccessToken("tk-U1");
	}

	/**
	 * Reads a file under the server's data folder as UTF-8 text. Any failure, such as a missing
	 * file, is rethrown as an AssertionError so that it fails the test.
	 */
	private String data(String name) {
		try {
			return new String(Files.readAllBytes(new File(server.data(), name).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Walks the adapter's items and skips any that are not ICard. It returns a view built fresh by
	 * getView with a null convertView for the first card whose number matches, and throws an
	 * AssertionError naming the card if none does. Because each call builds a new row, a row's
	 * state after an update must be read from a new call.
	 */
	private static View row(ListView lv, String cardNo) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			if (item instanceof ICard && cardNo.equals(((ICard) item).getCardNo())) {
				return a.getView(i, null, lv);
			}
		}
		throw new AssertionError("no card " + cardNo);
	}

	/**
	 * Both cards load; the recharge card is reported lost (its button then offers activation); the IC
	 * card is unbound with the SMS code, which brings the add-card footer back.
	 */
	@Test
	public void reportsLostAndUnbindsCards() {
		RechargeCardActivity screen = Robolectric.buildActivity(RechargeCardActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.rlv_recharge_card);
		// The wait needs both the stored list and the card 40000001 row on screen before any
		// clicks are made.
		assertTrue(ServerRule.await(() -> data("getICardList.json").length() > 0 && lv.getAdapter().getCount() > 0
				&& hasCard(lv, "40000001")));
		// Not every stored card is listed: card 50000001 stays off the list.
		assertFalse(hasCard(lv, "50000001"));

		row(lv, "40000001").findViewById(R.id.btn_lost_card).performClick();
		// Confirms the report through the OK button of the dialog that opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		String activate = app.getString(R.string.activate_recharge_card);
		// row() is called again inside the check because an older row view would not show the new
		// button text. contentEquals compares the String with the button's CharSequence text.
		assertTrue(ServerRule.await(() -> activate.contentEquals(
				((Button) row(lv, "40000001").findViewById(R.id.btn_lost_card)).getText())));
		assertTrue(data("getICardList.json").contains("\"useStatus\":1"));

		row(lv, "30000001").findViewById(R.id.btn_unbind_icard).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GetVerifyCodeDialog);
		// A code is requested before one is typed and confirmed.
		dialog.findViewById(R.id.btn_get_code).performClick();
		((EditText) dialog.findViewById(R.id.et_code)).setText("1234");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(ServerRule.await(() -> !hasCard(lv, "30000001")));
		// The unbound card is removed from the server's stored list, not just from the screen.
		assertFalse(data("getICardList.json").contains("30000001"));
	}

	/** An unbound recharge card stays off the list when the screen loads it again. */
	@Test
	public void unbindsARechargeCardForGood() {
		RechargeCardActivity screen = Robolectric.buildActivity(RechargeCardActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.rlv_recharge_card);
		assertTrue(ServerRule.await(() -> hasCard(lv, "40000001")));
		row(lv, "40000001").findViewById(R.id.btn_unbind_card).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(ServerRule.await(() -> !hasCard(lv, "40000001")));

		// A new screen loads the list from the server again.
		RechargeCardActivity again = Robolectric.buildActivity(RechargeCardActivity.class).setup().get();
		ListView list = again.findViewById(R.id.rlv_recharge_card);
		// Waiting for another card first shows that the list has loaded. Without that, the absence
		// of 40000001 would also hold for a list that is still empty.
		assertTrue(ServerRule.await(() -> hasCard(list, "30000001")));
		assertFalse(hasCard(list, "40000001"));
	}

	/**
	 * Turns row()'s AssertionError into false, so the method can be used inside await conditions.
	 */
	private static boolean hasCard(ListView lv, String cardNo) {
		try {
			row(lv, cardNo);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** A new recharge card is applied for with its phone and issuer, then the success page opens. */
	@Test
	public void appliesForARechargeCard() {
		AddNewRechargeCardActivity screen = Robolectric.buildActivity(AddNewRechargeCardActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_recharge_card_num)).setText("40000009");
		((EditText) screen.findViewById(R.id.et_issuing_unit)).setText("示例发卡单位");
		((EditText) screen.findViewById(R.id.et_reserved_phone)).setText("13800000009");
		screen.findViewById(R.id.btn_bind).performClick();

		assertTrue(ServerRule.await(screen::isFinishing));
		assertEquals(AddCardSucceedActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		String cards = data("getICardList.json");
		// On failure, the message shows the whole stored list. The checks expect compact JSON with
		// no space after the colons.
		assertTrue(cards, cards.contains("\"cardNo\":\"40000009\"") && cards.contains("\"cardPhone\":\"13800000009\"")
				&& cards.contains("\"unit\":\"示例发卡单位\""));
	}

	/** An operator's own discount and its station's discount show under the operator's header. */
	@Test
	public void showsOperatorAndStationDiscounts() {
		OperatorDiscoutActivity screen = Robolectric.buildActivity(OperatorDiscoutActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.lv_operator);
		assertTrue(ServerRule.await(() -> texts(lv).contains("示例电站")));
		assertTrue(texts(lv).contains("示例运营商"));
		// The discount list container is shown once data has arrived.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_discount_list).getVisibility());
	}

	/**
	 * Joins the visible texts of all rows, each followed by '|', in depth-first order, so that
	 * callers can test for names with contains.
	 */
	private static String texts(ListView lv) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			collect(a.getView(i, null, lv), sb);
		}
		return sb.toString();
	}

	/**
	 * Only a TextView (Buttons included) is checked for visibility. A ViewGroup is entered
	 * whatever its own visibility, so visible texts inside a hidden group still count.
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
