package com.velrotro.hssy.dialog.listener;

import com.velrotro.hssy.dialog.PileTimerDialog;

/**
 * Callbacks from PileTimerDialog: live changes while picking, the chosen hour and minute on
 * confirm, and a timestamp.
 */
public interface TimePickerListener{
	/**
	 * 时分秒改变回调
	 * @param timePickerDialog 
	 * @param hour 小时
	 * @param min 分钟
	 * @param second 秒
	 * @param pickerId
	 */
	void onTimeChanged(PileTimerDialog timePickerDialog, int hour, int min, int second, int pickerId);

	/**
	 * 点击确定获取时分
	 * @param timerDialog
	 * @param hour 小时
	 * @param min 分钟
	 */
	void onTimePickerOk(PileTimerDialog timerDialog, int hour, int min);

	/**
	 * 获取时间戳
	 * @param timerDialog
	 * @param timestamp
	 */
	void onTimeStamp(PileTimerDialog timerDialog, long timestamp);
}
