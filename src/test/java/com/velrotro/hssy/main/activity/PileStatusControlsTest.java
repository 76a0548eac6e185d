/*
 * Exercises PileStatusActivity's timer and lock controls: a timed start picked in PileTimerDialog
 * and then cancelled, a timed start that fires by itself, and dropping a pile's network lock.
 * Login state is written by hand through logIn, and open builds the screen for a given pile.
 * runUntil advances the main looper so the screen's 5-second status polls run.
 * ServerRule.awaitClock is used where the outcome depends on real time passing.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.PileTimerDialog;
import com.velrotro.hssy.bean.RealTimeStatus;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** PileStatusActivity's timed start and lock buttons against the charge server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PileStatusControlsTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sets the three pieces of login state: IS_LOGIN and user_id in the "config" prefs, a User row
	 * in the DB, and the access token on the WebAPIManager singleton. The DB row and the singleton
	 * both get the token "tk-" plus the id.
	 */
	private void logIn(String userId) {
		SPFile sp = new SPFile(app, "config");
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", userId);
		User user = new User();
		user.setUserid(userId);
		user.setToken("tk-" + userId);
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		WebAPIManager.getInstance().setAccessToken("tk-" + userId);
	}

	/**
	 * The Pile carries only an id and a code. setup() runs create, start and resume before the
	 * activity is returned.
	 */
	private PileStatusActivity open(String pileId, String pileCode) {
		Pile pile = new Pile();
		pile.setPileId(pileId);
		pile.setPileCode(pileCode);
		Intent intent = new Intent(app, PileStatusActivity.class).putExtra("pile", pile);
		return Robolectric.buildActivity(PileStatusActivity.class, intent).setup().get();
	}

	/** Runs the main looper on a moving clock (the status is polled every 5 s); false after 30 s of looper time. */
	private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		// Each pass moves looper time 100 ms and then sleeps 5 ms of real time so that replies
		// from other threads can be posted. The condition is checked before every pass, and 300
		// passes give 30 s of looper time, which is six status polls.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
		// The result is checked once more after the loop, so a condition met on the last pass
		// still returns true.
		return done.getAsBoolean();
	}

	/** A start time picked in the timer dialog is set on the pile and shown; the button then cancels it. */
	@Test
	public void setsAndCancelsATimedStart() throws Exception {
		logIn("U1");
		PileStatusActivity screen = open("P1", "10000001");
		TextView hour = screen.findViewById(R.id.tv_time_hour);
		TextView timer = screen.findViewById(R.id.btn_set_timer);
		assertTrue(runUntil(() -> "连接未充电".equals(hour.getText().toString())));

		timer.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PileTimerDialog);
		// The chosen hour is two hours ahead of now and wraps past midnight, for example 23
		// becomes 1. With the minute set to 30, the start lies roughly 1.5 to 2.5 hours away,
		// which the 0[0-2] hour field of the countdown pattern below covers.
		int at = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
		((NumberPicker) dialog.findViewById(R.id.wv_hour)).setValue(at);
		((NumberPicker) dialog.findViewById(R.id.wv_min)).setValue(30);
		// btn_right confirms the dialog with the two picker values.
		dialog.findViewById(R.id.btn_right).performClick();

		String cancel = app.getString(R.string.cancel_start_timer);
		// The timer button's label turns into the cancel label once the timer is set. The hour
		// label then shows the chosen time as HH:30 in place of the status.
		assertTrue(runUntil(() -> cancel.equals(timer.getText().toString())));
		assertEquals(String.format("%02d:30", at), hour.getText().toString());
		TextView countdown = screen.findViewById(R.id.tv_distance_to_next);
		assertTrue(runUntil(() -> countdown.getText().toString().matches("距离启动还有 0[0-2]:\\d\\d:\\d\\d")));

		// A second click cancels the timer, and the hour label falls back to the idle status.
		// After ShadowDialog.reset, a third click must open a fresh timer dialog, which shows the
		// button has gone back to setting a timer.
		timer.performClick();
		assertTrue(runUntil(() -> "连接未充电".equals(hour.getText().toString())));
		ShadowDialog.reset();
		timer.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PileTimerDialog);
	}

	/** A timed start set for a moment later counts down on the screen and, when due, the pile charges. */
	@Test
	public void aTimedStartStartsTheChargeWhenDue() throws Exception {
		logIn("U1");
		// The timer is set on the server 2 s ahead, before the screen opens, and the empty handler
		// ignores the reply. The screen therefore has to learn about the timer from the server.
		WebAPIManager.getInstance().setPileTimer("U1", "P1", System.currentTimeMillis() + 2000,
				new WebResponseHandler<RealTimeStatus>());
		PileStatusActivity screen = open("P1", "10000001");
		TextView timer = screen.findViewById(R.id.btn_set_timer);
		assertTrue(runUntil(() -> app.getString(R.string.cancel_start_timer).equals(timer.getText().toString())));

		TextView button = screen.findViewById(R.id.btn_control_charge);
		// awaitClock is used here because the start fires on wall-clock time rather than on looper
		// time.
		assertTrue(ServerRule.awaitClock(() -> button.getVisibility() == View.VISIBLE
				&& app.getString(R.string.stop_charge).equals(button.getText().toString())));
		// Takes the first file listed under the server's orders directory as the order the timed
		// start created, and requires it to name U1.
		assertTrue(server.read("orders/" + new File(server.data(), "orders").list()[0]).contains("\"userid\":\"U1\""));
	}

	/** The pile's lock (a network lock) shows its buttons; dropping it goes through the server's lock control. */
	@Test
	public void dropsThePilesLock() throws Exception {
		// Logs in as U2 and opens P2, the pile used here for the lock control.
		logIn("U2");
		PileStatusActivity screen = open("P2", "10000002");
		View down = screen.findViewById(R.id.btn_down);
		// Waits until the lock layout is visible and the down button is enabled. Both are set only
		// after the screen's status reply.
		assertTrue(runUntil(() -> down.isEnabled() && screen.findViewById(R.id.ll_lock).getVisibility() == View.VISIBLE));

		// Clears earlier toasts so that only the drop's own toast can satisfy the check below.
		ShadowToast.reset();
		down.performClick();
		String dropped = app.getString(R.string.locker_drop_succeed);
		assertTrue(runUntil(() -> dropped.equals(ShadowToast.getTextOfLatestToast())));
	}
}
