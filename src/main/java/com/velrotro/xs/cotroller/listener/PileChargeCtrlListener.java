package com.velrotro.xs.cotroller.listener;

import com.velrotro.hssy.bean.RealTimeStatus;

/**
 * Callbacks of PileChargeCtr: the steps of a remote (GPRS) start or stop, the live status while
 * charging, and the parking-lock waits before an automatic start.
 */
public interface PileChargeCtrlListener {
	/** 开启充电指令已发出 */
	void startCharge();

	/** 结束充电指令已发出 */
	void stopCharge();

	void startSuccess();

	void startFailed();

	void stopSuccess();

	void stopFailed();

	/** 操作失败 (neither a start nor a stop was pending) */
	void controlFailed();

	/** 充电已停止 (the owner stopped watching, or a stop without order) */
	void chargeStop();

	void onLogout();

	/**
	 * 实时状态
	 *
	 * @param notWatchingTenant false only while the owner watches a tenant's session
	 */
	void onCharging(RealTimeStatus realTimeStatus, boolean notWatchingTenant);

	void onChargingFailed();

	void onAutoStartTimeout();

	void onWaiteAutoStart();

	void onWaiteInsertGun();
}
