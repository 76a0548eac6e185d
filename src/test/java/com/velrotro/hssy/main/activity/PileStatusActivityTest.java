/*
 * Drives PileStatusActivity under Robolectric against the server that ServerRule provides. The
 * screen is opened with a Pile extra that carries only an id and a code, so every status, power
 * and label it shows comes from the server's answers. Each test logs in, builds the activity with
 * setup(), and then polls the screen's TextViews with ServerRule.awaitClock until the expected
 * text appears.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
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

	/**
	 * P1 as an AC pile: its live status (gun in, idle), a remote start from the screen shows the AC
	 * output at 7 kW, and the stop shows the finished pile with the start button again.
	 */
	@Test
	public void showsTheLiveStatusAndStartsAndStopsRemotely() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Rewrites the pile's data file so that its "type" field reads 2 instead of 1 before the
		// screen loads. The AC output label asserted below depends on this edit. If the exact text
		// "\"type\": 1" is absent, replace changes nothing and the file is written back as it was.
		server.write("piles/P1.json", server.read("piles/P1.json").replace("\"type\": 1", "\"type\": 2"));
		server.login("U1");
		Pile pile = new Pile();
		pile.setPileId("P1");
		pile.setPileCode("10000001");
		Intent intent = new Intent(app, PileStatusActivity.class).putExtra("pile", pile);
		PileStatusActivity screen = Robolectric.buildActivity(PileStatusActivity.class, intent).setup().get();
		TextView label = screen.findViewById(R.id.tv_time_hour);
		TextView button = screen.findViewById(R.id.btn_control_charge);
		TextView power = screen.findViewById(R.id.tv_output_power);

		// The idle status label must appear before the button is clicked, so the first click acts
		// on a pile the screen already knows is connected.
		assertTrue(ServerRule.awaitClock(() -> "连接未充电".equals(label.getText().toString())));

		// The same button toggles. The first click starts a charge, and its label switches to stop
		// once power shows; the second click below stops it and brings back the start label.
		button.performClick();
		assertTrue(ServerRule.awaitClock(() -> "7.00".equals(power.getText().toString())));
		assertEquals(app.getString(R.string.stop_charge), button.getText().toString());
		assertEquals(app.getString(R.string.message_charging_pile_ac_name_tip),
				((TextView) screen.findViewById(R.id.tv_output_type)).getText().toString());

		button.performClick();
		assertTrue(ServerRule.awaitClock(() -> "充电完成".equals(label.getText().toString())));
		assertEquals(app.getString(R.string.start), button.getText().toString());
	}

	/** An AC pile's status with no state of charge and no power field shows the pile with 0.00 output instead of crashing. */
	@Test
	public void anAcStatusWithoutPowerShowsZeroOutput() throws Exception {
		server.login("U1");
		// Queues one answer for getPileNowStatus with result code "0". In it every number is zero
		// and no power field is present, so the screen has to format the missing power itself.
		server.server().setNextAnswer("getPileNowStatus", "0", "成功",
				"{\"status\": 2, \"interType\": 1, \"soc\": 0, \"curElect\": 0, \"voltage\": 0, \"current\": 0,"
						+ " \"chargeTime\": 0, \"disStartTime\": 0, \"timer\": \"\"}");
		Pile pile = new Pile();
		pile.setPileId("P1");
		pile.setPileCode("10000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PileStatusActivity.class).putExtra("pile", pile);
		PileStatusActivity screen = Robolectric.buildActivity(PileStatusActivity.class, intent).setup().get();
		TextView label = screen.findViewById(R.id.tv_time_hour);

		assertTrue(ServerRule.awaitClock(() -> "连接未充电".equals(label.getText().toString())));
		// This is read only after the status label has changed, so the queued answer has already
		// been applied to the view.
		assertEquals("0.00", ((TextView) screen.findViewById(R.id.tv_output_power)).getText().toString());
	}
}
