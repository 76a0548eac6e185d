package com.velrotro.hssy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.PileListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void loggingInFromTheMenuStoresTheUserAndTheMenuShowsThem() {
		Application app = RuntimeEnvironment.getApplication();
		SPFile sp = new SPFile(app, "config");
		ActivityController<PileListActivity> home = Robolectric.buildActivity(PileListActivity.class).setup();
		home.get().findViewById(R.id.ll_user).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
		// a wrong code is refused and nothing is stored
		((EditText) login.findViewById(R.id.et_code)).setText("0000");
		login.findViewById(R.id.btn_login).performClick();
		ServerRule.settle(500);
		assertFalse(login.isFinishing());
		assertFalse(sp.getBoolean(KEY.CONFIG.IS_LOGIN, false));

		((EditText) login.findViewById(R.id.et_code)).setText("1234");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(ServerRule.await(login::isFinishing));
		assertTrue(sp.getBoolean(KEY.CONFIG.IS_LOGIN, false));
		assertEquals("U1", sp.getString("user_id", null));
		User user = DbHelper.getInstance(app).getUserDao().load("U1");
		assertEquals("tk-U1", user.getToken());

		home.pause().resume();
		assertEquals("张三", ((TextView) home.get().findViewById(R.id.tv_user_name)).getText().toString());
	}
}
