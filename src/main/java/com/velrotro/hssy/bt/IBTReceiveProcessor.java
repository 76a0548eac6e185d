package com.velrotro.hssy.bt;

import android.bluetooth.BluetoothDevice;

/**
 * Connection, data, discovery, bond and adapter-state events all arrive here as framework
 * BluetoothDevice objects, not BluetoothIBridgeDevice.
 */
public interface IBTReceiveProcessor {
	/**
	 * 
	* @Description: 接收蓝牙连接成功回调事件，并进行相关的数据处理
	* @param device
	 */
	public void onBTConnect(BluetoothDevice device);
	/**
	 * 
	* @Description: 接收蓝牙断开连接的回调事件，并进行相关的数据处理
	* @param device
	 */
	public void onBTDisconnect(BluetoothDevice device);
	/**
	 * 
	* @Description: 接收蓝牙的回调数据，并进行相关的数据处理
	* @param dataBuffer
	 */
	public void onBTReceive(byte [] dataBuffer);
	/**
	 * 
	* @Description: 获取到搜索到的蓝牙设备，并根据需要进行相关的处理
	* @param device
	 */
	public void onBTFound(BluetoothDevice device);
	/**
	 * 
	* @Description: 蓝牙搜索结束
	 */
	public void onBTDiscoveryFinish();
	/**
	 * 
	* @Description: 蓝牙配对状态变化时的回调
	* @param device
	 */
	public void onBTBondStatusChange(BluetoothDevice device);
	/**
	 * 
	* @Description: 蓝牙状态变化时的回调
	* @param status
	 */
	public void onBTStatusChange(int status);
}
