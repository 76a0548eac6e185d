/*
 * Callbacks through which BleLockerControl tells its caller how a rise or drop request ended.
 */
package com.velrotro.hssy.blelockapi.listener;

/**
 * 
* @ClassName: OnBleLockerCtrlResListener 
* @Description: 操作结果监听器
 */
public interface OnBleLockerCtrlResListener {
	public void onRiseSucceed();

	public void onDropSucceed();
	//锁已经下降了
	public void onLockerHadDrop();
	public void onOperateFailed(String message);
}
