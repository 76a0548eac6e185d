/*
 * Single shared holder of the iBridge Bluetooth adapter that follows one device at a time through
 * the connecting and connected flags. init creates the adapter and sends its events to the
 * discovery, connect and receive listeners. connect starts a 15-second timer and send starts an
 * optional reply timer, both on a main-thread Handler; the matching adapter event cancels each
 * timer, so a timeout does not fire after success. Call init before connect, send or discovery;
 * destroy releases the adapter and resets the state.
 */
package com.velrotro.hssy.bt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;

/**
 * 蓝牙管理类：iBridge 适配器的单例。管理连接状态、当前设备和搜索监听；收到的数据交给
 * {@link BTReceiveListener}，超时未收到回复时回调 onTimeOut。
 */
public class BTManager {

	/**
	 * In milliseconds: 15000 gives a connection attempt 15 seconds before connectTimeOut gives up.
	 */
	private static final long CONNECT_TIME_OUT = 15000;

	private static BTManager instance;

	private BluetoothIBridgeAdapter btAdapter;
	private BluetoothIBridgeDevice currentDevice;
	private boolean connected;
	private boolean connecting;
	private BTDiscoveryListener discoveryListener;
	private BTConnectListener connectListener;
	private BTReceiveListener receiveListener;
	/**
	 * Uses the main looper, so both timeouts run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable connectTimeOut = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			// Aborts the pending device and reports the timeout to whichever connect listener is
			// set at that moment.
			if (btAdapter != null) btAdapter.disconnectDevice(currentDevice);
			currentDevice = null;
			if (connectListener != null) connectListener.onConnectTimeOut();
		}
	};

	private final Runnable receiveTimeOut = new Runnable() {
		@Override
		public void run() {
			if (receiveListener != null) receiveListener.onTimeOut();
		}
	};

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized BTManager getInstance() {
		if (instance == null) {
			instance = new BTManager();
		}
		return instance;
	}

	public void init(Context context) {
		// Later calls are ignored while an adapter exists, so the event receiver is registered
		// only once.
		if (btAdapter != null) return;
		// Uses the application context, so the adapter does not hold on to an activity.
		btAdapter = new BluetoothIBridgeAdapter(context.getApplicationContext());
		btAdapter.setEventReceiver(new BluetoothIBridgeAdapter.EventReceiver() {
			@Override
			public void onDeviceFound(BluetoothIBridgeDevice device) {
				if (discoveryListener != null) discoveryListener.onDeviceFound(device);
			}

			@Override
			public void onDiscoveryFinished() {
				if (discoveryListener != null) discoveryListener.onDiscoveryFinished();
			}

			@Override
			public void onDeviceConnected(BluetoothIBridgeDevice device) {
				handler.removeCallbacks(connectTimeOut);
				connecting = false;
				connected = true;
				currentDevice = device;
				if (connectListener != null) connectListener.onConnected();
			}

			@Override
			public void onDeviceConnectFailed(BluetoothIBridgeDevice device) {
				handler.removeCallbacks(connectTimeOut);
				connecting = false;
				currentDevice = null;
				if (connectListener != null) connectListener.onConnectFailed();
			}

			@Override
			public void onDeviceDisconnected(BluetoothIBridgeDevice device) {
				// Compared by reference, so a disconnect from any device other than the current
				// one is ignored, such as the old device dropped while switching to a new one.
				if (device != currentDevice) return;
				handler.removeCallbacks(receiveTimeOut);
				connected = false;
				currentDevice = null;
				if (connectListener != null) connectListener.onDisconnected();
			}

			@Override
			public void onDataReceived(BluetoothIBridgeDevice device, byte[] data) {
				// Any incoming data cancels the reply timer, whatever the frame contains.
				handler.removeCallbacks(receiveTimeOut);
				if (receiveListener != null) receiveListener.onReceive(data);
			}
		});
	}

	public void destroy() {
		// Removes both pending timeouts, so neither fires after destroy.
		handler.removeCallbacksAndMessages(null);
		if (btAdapter != null) {
			btAdapter.disconnectDevice(currentDevice);
			btAdapter.destroy();
			btAdapter = null;
		}
		currentDevice = null;
		connected = false;
		connecting = false;
	}

	public void connect(BluetoothIBridgeDevice device) {
		// A second connect while one is pending is ignored, not queued.
		if (btAdapter == null || device == null || connecting) return;
		if (connected) {
			// An existing link is dropped first; its later disconnect event is ignored because
			// currentDevice is replaced below.
			disconnect();
			connected = false;
		}
		connecting = true;
		currentDevice = device;
		if (connectListener != null) connectListener.onConnecting();
		// The timer is posted before connectDevice, so a quick success or failure can still remove
		// it.
		handler.postDelayed(connectTimeOut, CONNECT_TIME_OUT);
		btAdapter.connectDevice(device);
	}

	public void disconnect() {
		// Also cancels a pending attempt; connected is not cleared here and waits for the
		// disconnect event.
		handler.removeCallbacks(connectTimeOut);
		connecting = false;
		if (btAdapter != null && currentDevice != null) {
			btAdapter.disconnectDevice(currentDevice);
		}
	}

	/**
	 * 发送一帧数据；timeOut 毫秒内没有回复时回调 {@link BTReceiveListener#onTimeOut()}，0 表示不等回复。
	 */
	public boolean send(byte[] frame, long timeOut) {
		// Returns false without sending when no link exists.
		if (!connected || btAdapter == null) return false;
		handler.removeCallbacks(receiveTimeOut);
		// A new send replaces the previous reply timer; for example, after send(frame, 3000), data
		// arriving within 3 seconds cancels the timer, otherwise onTimeOut runs once.
		if (timeOut > 0) handler.postDelayed(receiveTimeOut, timeOut);
		return btAdapter.send(currentDevice, frame);
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public BluetoothIBridgeDevice getCurrentBTDevice() {
		return currentDevice;
	}

	public BluetoothIBridgeAdapter getBTAdapter() {
		return btAdapter;
	}

	public void setDiscoveryListener(BTDiscoveryListener discoveryListener) {
		this.discoveryListener = discoveryListener;
	}

	public void setConnectListener(BTConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	public void setReceiveListener(BTReceiveListener receiveListener) {
		this.receiveListener = receiveListener;
	}
}
