/*
 * Connects CmdManager to a Bluetooth pile built from the BluetoothIBridge classes and checks which
 * replies reach an OnCmdListener. The listener writes one line per callback into heard. The whole
 * list is compared at the end, so both the order and the count of callbacks matter.
 */
package com.velrotro.hssy.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.db.pojo.Key;
import com.velrotro.hssy.db.pojo.PileStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CmdManagerTest {

	private final List<String> heard = new ArrayList<>();
	private final CmdManager.OnCmdListener listener = new CmdManager.OnCmdListener() {
		@Override
		protected void onAquirePileId(String pileId) {
			heard.add("id " + pileId);
		}

		@Override
		protected void onCheckLegality(boolean success) {
			heard.add("legal " + success);
		}

		@Override
		protected void onAcqDeviceState(PileStatus s) {
			heard.add("state " + s.getChargeStatus() + " delay " + s.getDelayStatus() + " gun " + s.isGunConnected());
		}

		@Override
		protected void onTimeOut() {
			heard.add("timeout");
		}
	};

	/**
	 * CmdManager and BTManager are reached through getInstance, so the listener, the connection
	 * and the device that was put are undone after each test.
	 */
	@After
	public void tearDown() {
		CmdManager.getInstance().removeOnCmdListener(listener);
		BTManager.getInstance().destroy();
		BluetoothIBridgeAdapter.clearDevices();
	}

	/** Pile id, a failed legality check with its state, a timed start shown in the state, and a reply timeout. */
	@Test
	public void repliesOfThePileReachTheListeners() {
		BluetoothIBridgeDevice.Pile pile = new BluetoothIBridgeDevice.Pile();
		// validState 9 and no gun connected are what the legality check and the state reply report
		// back below.
		pile.pileId = "2100995C4A2A3766";
		pile.key = "K1";
		pile.validState = 9;
		pile.gunConnected = false;
		BluetoothIBridgeDevice device = new BluetoothIBridgeDevice("pile", "00:11:22:33:44:66", pile);
		BluetoothIBridgeAdapter.putDevice(device);
		// BTManager is initialised before CmdManager.init, and the listener is added before
		// connect.
		BTManager.getInstance().init(RuntimeEnvironment.getApplication());
		CmdManager cmd = CmdManager.getInstance();
		cmd.init();
		cmd.addOnCmdListener(listener);
		BTManager.getInstance().connect(device);
		// Each advance gives one request and its reply time to finish before the next step.
		ServerRule.advance(500);
		assertTrue(BTManager.getInstance().isConnected());

		cmd.aquirePileId();
		ServerRule.advance(500);
		Key key = new Key();
		key.setKey("K1");
		cmd.setKey(key);
		cmd.checkLegality();
		ServerRule.advance(500);
		assertFalse(cmd.isValid());
		// The failed check is also kept on CmdManager: not valid, with the pile's state 9.
		assertEquals(9, cmd.getValidState());

		cmd.delayCharge(new Date());
		cmd.acqDeviceState();
		ServerRule.advance(500);
		// With no version on the pile the request gets no reply, and after the 5000 ms advance
		// onTimeOut is the last callback heard.
		pile.version = null; // a pile that does not answer the version request
		cmd.aquirePileSoftVersion();
		ServerRule.advance(5000);
		assertEquals(List.of("id 2100995C4A2A3766", "legal false", "state 0 delay 1 gun false", "timeout"), heard);
	}
}
