package com.velrotro.hssy.bt;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;

/**
 * Callbacks for a Bluetooth scan: a found device, and the end of discovery.
 */
public interface BTDiscoveryListener {
	public void onDeviceFound(BluetoothIBridgeDevice device);
	public void onDiscoveryFinished();
}
