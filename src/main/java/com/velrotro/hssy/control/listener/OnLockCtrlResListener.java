/*
 * Callback contract for lock control results: rise or drop success, fetched log entries, status
 * text, or a failure message.
 */
package com.velrotro.hssy.control.listener;

import com.velrotro.hssy.bean.BtLockData;

import java.util.List;

public interface OnLockCtrlResListener {
	public void onRiseSucceed();

	public void onDropSucceed();

	public void onAcqLog(List<BtLockData> list);

	public void onAcqStatus(String str);

	public void onFailed(String str);
}
