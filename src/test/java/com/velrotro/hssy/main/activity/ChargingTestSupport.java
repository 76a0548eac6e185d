package com.velrotro.hssy.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.easy.util.SPFile;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.web.WebAPIManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Logs U1 (owner of pile P1 in stubs/host/data) in as LoginActivity does, and runs the main looper on a moving clock. */
public final class ChargingTestSupport {

	private ChargingTestSupport() {
	}

	public static void login(Context app) {
		User user = new User();
		user.setUserid("U1");
		user.setPhone("13800000001");
		user.setToken("tk-U1");
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		SPFile sp = new SPFile(app, "config");
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", "U1");
		WebAPIManager.getInstance().setAccessToken("tk-U1");
	}

	/** Advances the main looper 100 ms at a time (delayed polls run) until done; false after 30 s of looper time. */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (done.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}
}
