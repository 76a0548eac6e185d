/*
 * Checks that HomeModeService, given a lock whose MAC a Bluetooth discovery finds, sends that BLE
 * lock its drop commands. A BleLock is installed for the MAC, BLELockApiManager is reset and set
 * up with an activity, and BTManager starts with two discoverable devices. The service then starts
 * with that lock in locker_mac_list. The test waits on the clock until the lock reports position
 * 0x11. tearDown destroys the service and the Bluetooth state, so no discovery carries into
 * another test.
 */
package com.velrotro.hssy.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.blelockapi.BLELockApiManager;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.host.BleLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeModeServiceTest {

	private ServiceController<HomeModeService> service;

	@After
	public void tearDown() {
		// The service is null when the test fails before startCommand, so it is guarded.
		if (service != null) service.destroy();
		BTManager.getInstance().destroy();
		BluetoothIBridgeAdapter.clearDevices();
	}

	@Test
	public void dropsTheLockWhoseMacDiscoveryFinds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BleLock bleLock = new BleLock("FD:3B:4C:20:E7:C7");
		bleLock.install(app);
		// Clears the static instance field by reflection, so init below sets up a fresh manager
		// rather than keeping one from an earlier test.
		Field instance = BLELockApiManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BLELockApiManager.init(Robolectric.buildActivity(Activity.class).setup().get());
		BTManager.getInstance().init(app);
		BluetoothIBridgeAdapter.putDevice(new BluetoothIBridgeDevice("phone", "00:11:22:33:44:55", null));
		// The discovered lock's MAC is lower case while the Lock holds it in upper case, so the
		// match has to ignore case for the lock to be found.
		BluetoothIBridgeAdapter.putDevice(new BluetoothIBridgeDevice("lock", "fd:3b:4c:20:e7:c7", null));

		Lock lock = new Lock("L1");
		lock.setMac("FD:3B:4C:20:E7:C7"); // as the server gives it
		lock.setLockerCode("DNFD3B4C20E7C7");
		lock.setLockerType(Lock.TYPE_BLE);
		lock.setBackHomeEnabled(true);
		lock.setGroundMagnet(false);
		lock.setRelationShip(0);
		Intent intent = new Intent(app, HomeModeService.class);
		intent.putExtra("locker_mac_list", new ArrayList<>(Arrays.asList(lock)));
		service = Robolectric.buildService(HomeModeService.class, intent).create().startCommand(0, 1);

		// Waits on the clock until the lock's position turns to 0x11; the assertion after it fails
		// if that never happens.
		ServerRule.awaitClock(() -> bleLock.position == 0x11);
		assertEquals(0x11, bleLock.position);
		// Only the first two commands are checked, and in the order the lock received them.
		assertEquals(Arrays.asList("02", "0103"), bleLock.commands.subList(0, 2));
	}
}
