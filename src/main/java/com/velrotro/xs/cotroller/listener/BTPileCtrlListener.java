package com.velrotro.xs.cotroller.listener;

/**
 * Callbacks of BTPileCtrl: the Bluetooth link to a pile, its charge states and its live values.
 */
public interface BTPileCtrlListener {
	void onBTConnecting();

	void onBTConntected();

	void onBTDdisconnected();

	void onBTConnectFailed();

	void onBTConnectTimeout();

	/** 同步充电记录 */
	void onBTSynchronouosRecord();

	void onBTStartCharge();

	void onBTStartChargeFailed();

	void onBTStopCharge();

	/** 定时充电中 */
	void onBTTiming();

	/** 插枪待机 */
	void onBTStandby();

	/** 枪未连接 */
	void onBTDisconnectGun();

	/**
	 * 充电中
	 *
	 * @param voltage V
	 * @param current A
	 * @param amount kWh
	 * @param power W
	 * @param min 充电时长(分钟)
	 */
	void onBTCharging(float voltage, float current, float amount, float power, int min);

	void onError(String msg);

	void onWarriningClear();

	/**
	 * @param type 桩类型 (3 for a booked pile)
	 * @param typeName the pile's type text, or null
	 */
	void onPileType(int type, String typeName);
}
