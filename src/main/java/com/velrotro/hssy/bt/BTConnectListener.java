/*
 * Callbacks for each stage of a Bluetooth connection: connecting, connected, failure, timeout and
 * disconnection.
 */
package com.velrotro.hssy.bt;

/**
 * 
* @ClassName: BTConnectListener 
* @Description: 蓝牙连接监听器
 */
public interface BTConnectListener {
	public void onConnecting();
	public void onConnected();
	public void onConnectFailed();
	public void onConnectTimeOut();
	public void onDisconnected();
}
