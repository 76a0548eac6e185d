package com.velrotro.hssy.bt;

/**
 * 
* @ClassName: BTReceiveListener 
* @Description: 蓝牙数据接收监听器
 */
public interface BTReceiveListener {
	public void onReceive(byte[] data);
	/**
	 * A receive timeout comes here, separate from data delivered through onReceive.
	 */
	public void onTimeOut();
}
