package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PileStatusActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** P1's live status (gun in, idle), then a remote start from the screen turns it to charging. */
	@Test
	public void showsTheLiveStatusAndStartsRemotely() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server.login("U1");
		Pile pile = new Pile();
		pile.setPileId("P1");
		pile.setPileCode("10000001");
		Intent intent = new Intent(app, PileStatusActivity.class).putExtra("pile", pile);
		PileStatusActivity screen = Robolectric.buildActivity(PileStatusActivity.class, intent).setup().get();
		TextView label = screen.findViewById(R.id.tv_time_hour);
		TextView button = screen.findViewById(R.id.btn_control_charge);

		assertTrue(ServerRule.awaitClock(() -> "连接未充电".equals(label.getText().toString())));

		button.performClick();
		assertTrue(ServerRule.awaitClock(() -> app.getString(R.string.stop_charge).equals(button.getText().toString())));
	}
}
