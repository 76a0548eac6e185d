// Stands in for the adapter of the iBridge classic-Bluetooth SDK (com.ivt.bluetooth.ibridge, not served by any
// registry): not the SDK, a plain device stand-in over the devices a run puts in range.
package com.ivt.bluetooth.ibridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the adapter of the iBridge classic-Bluetooth SDK (com.ivt.bluetooth.ibridge), which
 * no registry serves. Not the SDK: a plain device stand-in. The devices in range are the ones a run
 * puts with {@link #putDevice}; a discovery finds each of them after a second and ends after
 * {@link #DISCOVERY_TIME}; a connect reaches a device in range; each frame sent to a connected pile
 * is answered from its {@link BluetoothIBridgeDevice.Pile}. Events come on the main thread.
 */
public class BluetoothIBridgeAdapter {

	public static final long DISCOVERY_TIME = 12000;
	static final long DELAY = 100;

	public interface EventReceiver {
		void onDeviceFound(BluetoothIBridgeDevice device);

		void onDiscoveryFinished();

		void onDeviceConnected(BluetoothIBridgeDevice device);

		void onDeviceConnectFailed(BluetoothIBridgeDevice device);

		void onDeviceDisconnected(BluetoothIBridgeDevice device);

		void onDataReceived(BluetoothIBridgeDevice device, byte[] data);
	}

	private static final List<BluetoothIBridgeDevice> inRange = new ArrayList<>();
	private static boolean enabled = true;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Handler discovery = new Handler(Looper.getMainLooper());
	private EventReceiver receiver;
	private BluetoothIBridgeDevice connected;
	private boolean discovering;

	/** Puts a device in range (a run's set-up). */
	public static synchronized void putDevice(BluetoothIBridgeDevice device) {
		inRange.add(device);
	}

	/** Takes every device out of range. */
	public static synchronized void clearDevices() {
		inRange.clear();
	}

	private static synchronized List<BluetoothIBridgeDevice> devices() {
		return new ArrayList<>(inRange);
	}

	public BluetoothIBridgeAdapter(Context context) {
	}

	public void setEventReceiver(EventReceiver receiver) {
		this.receiver = receiver;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean on) {
		enabled = on;
	}

	public void startDiscovery() {
		if (!enabled || discovering) return;
		discovering = true;
		for (final BluetoothIBridgeDevice d : devices()) {
			discovery.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (receiver != null) receiver.onDeviceFound(d);
				}
			}, 1000);
		}
		discovery.postDelayed(finish, DISCOVERY_TIME);
	}

	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			discovering = false;
			if (receiver != null) receiver.onDiscoveryFinished();
		}
	};

	public void stopDiscovery() {
		if (!discovering) return;
		discovery.removeCallbacksAndMessages(null);
		discovery.post(finish);
	}

	public void connectDevice(final BluetoothIBridgeDevice device) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean reachable = enabled && devices().contains(device);
				if (reachable) connected = device;
				if (receiver == null) return;
				if (reachable) receiver.onDeviceConnected(device);
				else receiver.onDeviceConnectFailed(device);
			}
		}, DELAY);
	}

	public void disconnectDevice(final BluetoothIBridgeDevice device) {
		if (device == null || device != connected) return;
		connected = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (receiver != null) receiver.onDeviceDisconnected(device);
			}
		});
	}

	/** Sends one frame to the connected device; false when it is not connected. */
	public boolean send(final BluetoothIBridgeDevice device, byte[] frame) {
		if (device == null || device != connected) return false;
		final byte[] answer = device.answer(frame);
		if (answer != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (receiver != null && connected == device) receiver.onDataReceived(device, answer);
				}
			}, DELAY);
		}
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		discovery.removeCallbacksAndMessages(null);
		connected = null;
		discovering = false;
		receiver = null;
	}
}
