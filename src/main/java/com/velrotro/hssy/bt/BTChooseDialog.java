/*
 * Dialog that lists the Bluetooth devices BTManager finds and connects to the one tapped; it can
 * also search quietly for the last saved address and connect when that device turns up. Each
 * search registers the discovery listener on the shared BTManager, and the connect listener is
 * passed over only just before connecting, so setOnConnectLinstener must be called first.
 * unregisterReceiver clears both listeners on the manager and ends any auto-connect.
 */
package com.velrotro.hssy.bt;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.velrotro.hssychargingpole.R;

/**
 * 蓝牙设备选择对话框：显示时搜索设备，点击即连接；tryAutoConnect 搜索并连接上次连接的设备（SP "bt_mac_last"）。
 * 连接结果经 {@link BTConnectListener} 返回。
 */
public class BTChooseDialog extends Dialog {

	private final SPFile sp;
	private final DeviceAdapter adapter;
	private BTConnectListener onConnectListener;
	private boolean autoConnect;

	public BTChooseDialog(Context context) {
		super(context, R.style.dialog_no_frame);
		setContentView(R.layout.bluetooth_choose_dialogs);
		sp = new SPFile(context, "config");
		adapter = new DeviceAdapter(context);
		ListView lv = (ListView) findViewById(R.id.lv_bluetooth);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first stops discovery, unless auto-connect is on, before the
				// connection attempt starts.
				dismiss();
				connect(adapter.get(position));
			}
		});
	}

	public void setOnConnectLinstener(BTConnectListener onConnectListener) {
		this.onConnectListener = onConnectListener;
	}

	@Override
	public void show() {
		// Cleared on every show, so the list holds only devices found in this search.
		adapter.clear();
		startDiscovery();
		super.show();
	}

	@Override
	public void dismiss() {
		// While auto-connect runs, discovery keeps going after the dialog closes, so the saved
		// device can still be found.
		if (!autoConnect && BTManager.getInstance().getBTAdapter() != null) {
			BTManager.getInstance().getBTAdapter().stopDiscovery();
		}
		super.dismiss();
	}

	/** 搜索上次连接的设备，找到即连接 */
	public void tryAutoConnect() {
		// With no saved address there is nothing to look for, so no search starts and autoConnect
		// stays false.
		if (EmptyUtil.isEmpty(sp.getString("bt_mac_last", ""))) {
			return;
		}
		autoConnect = true;
		startDiscovery();
	}

	public void stopAutoConnect() {
		autoConnect = false;
	}

	/** 不再接收蓝牙事件 */
	public void unregisterReceiver() {
		autoConnect = false;
		BTManager manager = BTManager.getInstance();
		// Setting null on the shared manager also removes listeners that other code may have set
		// there.
		manager.setDiscoveryListener(null);
		manager.setConnectListener(null);
		if (manager.getBTAdapter() != null) {
			manager.getBTAdapter().stopDiscovery();
		}
	}

	private void startDiscovery() {
		BTManager manager = BTManager.getInstance();
		// Does nothing until BTManager.init has created the adapter.
		if (manager.getBTAdapter() == null) {
			return;
		}
		// The listener is set before discovery starts, so no found device is missed.
		manager.setDiscoveryListener(discoveryListener);
		if (!manager.getBTAdapter().isEnabled()) {
			manager.getBTAdapter().setEnabled(true);
		}
		manager.getBTAdapter().startDiscovery();
	}

	private void connect(BluetoothIBridgeDevice device) {
		if (device == null) {
			return;
		}
		// The listener held at this moment receives the result; a later call to
		// setOnConnectLinstener does not reach the manager until the next connect.
		BTManager.getInstance().setConnectListener(onConnectListener);
		BTManager.getInstance().connect(device);
	}

	private final BTDiscoveryListener discoveryListener = new BTDiscoveryListener() {
		@Override
		public void onDeviceFound(BluetoothIBridgeDevice device) {
			// In auto-connect mode, found devices are not listed; only an address matching the
			// saved one, ignoring case, stops the search and connects.
			if (autoConnect) {
				if (device.getDeviceAddress().equalsIgnoreCase(sp.getString("bt_mac_last", ""))) {
					autoConnect = false;
					BTManager.getInstance().getBTAdapter().stopDiscovery();
					connect(device);
				}
				return;
			}
			// Skips addresses already listed, since a device can be reported more than once; this
			// comparison is case-sensitive.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.get(i).getDeviceAddress().equals(device.getDeviceAddress())) {
					return;
				}
			}
			adapter.add(device);
		}

		@Override
		public void onDiscoveryFinished() {
			// A search that ends without finding the saved device ends auto-connect, which is not
			// restarted here.
			autoConnect = false;
		}
	};

	/**
	 * Each row shows the device name and address for its position.
	 */
	private class DeviceAdapter extends EasyAdapter<BluetoothIBridgeDevice> {

		DeviceAdapter(Context context) {
			super(context);
		}

		@Override
		protected ViewHolder newHolder() {
			return new ViewHolder() {
				private TextView tvName;
				private TextView tvAddress;

				@Override
				protected View init(LayoutInflater inflater) {
					View view = inflater.inflate(R.layout.adapter_bluetooth_choose, null);
					tvName = (TextView) view.findViewById(R.id.tv_name);
					tvAddress = (TextView) view.findViewById(R.id.tv_address);
					return view;
				}

				@Override
				protected void update() {
					BluetoothIBridgeDevice device = get(position);
					tvName.setText(device.getDeviceName());
					tvAddress.setText(device.getDeviceAddress());
				}
			};
		}
	}
}
