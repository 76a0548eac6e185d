/*
 * Shows one charging screen driven by two controllers. A PileChargeCtr is built with the view and
 * fed a pile code through scanInfo. A BTPileCtrl is created on the first tap of the Bluetooth
 * button and also handed to the PileChargeCtr. Both report back through the listener methods here,
 * and most of them go through showStatus, which sets the status text, the charging flag and the
 * control button label. The control button reads that flag, manualStart, the Bluetooth link and
 * the stored pile code to pick which controller acts. Charge records read over Bluetooth are
 * deduplicated into a cache, and a sync service is started for that pile.
 */
package com.velrotro.hssy.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.RealTimeStatus;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.dao.ChargeRecordCacheDao;
import com.velrotro.hssy.db.dao.ChargeRecordDao;
import com.velrotro.hssy.db.pojo.ChargeRecord;
import com.velrotro.hssy.db.pojo.ChargeRecordCache;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.ConfirmTipsDialog;
import com.velrotro.hssy.engine.CmdManager;
import com.velrotro.hssy.service.ChargeRecordSyncService;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.cotroller.BTPileCtrl;
import com.velrotro.xs.cotroller.PileChargeCtr;
import com.velrotro.xs.cotroller.listener.BTPileCtrlListener;
import com.velrotro.xs.cotroller.listener.PileChargeCtrlListener;

import java.util.List;

/**
 * 充电状态: hosts a PileChargeCtr for the pile of the host screen (its code goes to scanInfo like
 * a scanned QR code, which leads to the charge dialogs, the start and the live status) and, once
 * the user picks Bluetooth charging, a BTPileCtrl. Both report here and fill the same views.
 */
public class ChargingFragment extends BaseFragment implements PileChargeCtrlListener, BTPileCtrlListener {

	private PileChargeCtr pileChargeCtr;
	private BTPileCtrl btPileCtrl;
	private TextView tv_charge_status, tv_charge_elect, tv_charge_power, tv_charge_time;
	private Button btn_control_charge;
	private ConfirmTipsDialog lockerDialog;
	private String pileCode, deviceId;
	/**
	 * True while a charge runs or is being stopped, and it decides whether the control button
	 * stops or starts. Only showStatus writes it.
	 */
	private boolean charging;
	/** The lock is down and the gun in, and the pile waits for a start (PileLockCtrl.onNeedManualStart). */
	private boolean manualStart;
	/** Reads the Bluetooth pile's charge records: those not yet stored go to the cache that ChargeRecordSyncService uploads. */
	private final CmdManager.OnCmdListener recordListener = new CmdManager.OnCmdListener() {
		@Override
		protected void onAcqChargeRecords(List<ChargeRecord> records) {
			// Records are stored against the pile connected over Bluetooth. With no BTPileCtrl, no
			// pile id or a detached fragment, the reply is dropped.
			String pileId = btPileCtrl == null ? null : btPileCtrl.getCurrentPileId();
			if (getActivity() == null || EmptyUtil.isEmpty(pileId)) {
				return;
			}
			DbHelper db = DbHelper.getInstance(getActivity());
			String userId = new SPFile(getActivity(), "config").getString("user_id", "");
			// A record counts as known by pile id plus start time in either table. The queries run
			// once per record, so two records with the same start time in one reply produce a
			// single cache row.
			for (ChargeRecord r : records) {
				boolean synced = db.getChargeRecordDao().queryBuilder().where(ChargeRecordDao.Properties.PileId.eq(pileId),
						ChargeRecordDao.Properties.StartTime.eq(r.getStartTime())).count() > 0;
				boolean cached = db.getChargeRecordCacheDao().queryBuilder().where(ChargeRecordCacheDao.Properties.PileId.eq(pileId),
						ChargeRecordCacheDao.Properties.StartTime.eq(r.getStartTime())).count() > 0;
				if (!synced && !cached) {
					ChargeRecordCache c = new ChargeRecordCache();
					c.setPileId(pileId);
					c.setUserId(userId);
					c.setStartTime(r.getStartTime());
					c.setEndTime(r.getEndTime());
					c.setChargeEnergy(r.getChargeEnergy());
					db.getChargeRecordCacheDao().insert(c);
				}
			}
			// The sync service is started in mode 1 for this pile even when nothing new was
			// cached, so older cached rows of the same pile are sent again too.
			Intent service = new Intent(getActivity(), ChargeRecordSyncService.class);
			service.putExtra("pileId", pileId);
			service.putExtra("mode", 1);
			getActivity().startService(service);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.charge_fragment, container, false);
		tv_charge_status = (TextView) view.findViewById(R.id.tv_charge_status);
		tv_charge_elect = (TextView) view.findViewById(R.id.tv_charge_elect);
		tv_charge_power = (TextView) view.findViewById(R.id.tv_charge_power);
		tv_charge_time = (TextView) view.findViewById(R.id.tv_charge_time);
		btn_control_charge = (Button) view.findViewById(R.id.btn_control_charge);
		// The fragment is the click listener for both buttons; onClick tells them apart by id.
		btn_control_charge.setOnClickListener(this);
		view.findViewById(R.id.btn_bt_charge).setOnClickListener(this);
		pileChargeCtr = new PileChargeCtr(getActivity(), view);
		pileChargeCtr.setPileChargeCtrlListener(this);
		// Registered here and removed in onDestroy, so Bluetooth record replies reach
		// recordListener while the fragment lives.
		CmdManager.getInstance().addOnCmdListener(recordListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume refreshes the user info in both controllers, the Bluetooth one only once it
		// exists.
		pileChargeCtr.updateUserInfo();
		if (btPileCtrl != null) {
			btPileCtrl.updateUserInfo();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pileChargeCtr != null) {
			pileChargeCtr.onDestroy();
		}
		if (btPileCtrl != null) {
			btPileCtrl.destory();
		}
		CmdManager.getInstance().removeOnCmdListener(recordListener);
		if (lockerDialog != null && lockerDialog.isShowing()) {
			lockerDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_control_charge:
			// While charging, a stop goes to Bluetooth only if a link is up and the BT controller
			// exists, otherwise to the pile controller. When not charging, the order is: a
			// Bluetooth start, then the manual start the pile waits for, then a rescan of the last
			// pile code. With none of these, the tap does nothing.
			if (charging) {
				if (BTManager.getInstance().isConnected() && btPileCtrl != null) {
					btPileCtrl.stopCharge();
				} else {
					pileChargeCtr.stopCharge();
				}
			} else if (BTManager.getInstance().isConnected() && btPileCtrl != null) {
				btPileCtrl.startCharge();
			} else if (manualStart) {
				pileChargeCtr.startCharge();
			} else if (pileCode != null) {
				startCharge(pileCode, deviceId);
			}
			break;
		case R.id.btn_bt_charge:
			// The BT controller is made once and shared with the pile controller; later taps just
			// reopen the device list.
			if (btPileCtrl == null) {
				btPileCtrl = new BTPileCtrl(getActivity());
				btPileCtrl.setBtPileCtrlListener(this);
				pileChargeCtr.setBtPileCtrl(btPileCtrl);
			}
			btPileCtrl.showDeviceListDialog();
			break;
		}
	}

	/** 带地锁的桩: the pile's code is scanned; the controller then watches the lock and the parking. */
	public void initCheckPileStatusHandler(String pileCode, String deviceId, Lock lock) {
		// Same steps as startCharge(String, String): the codes are kept so the control button can
		// scan again later.
		this.pileCode = pileCode;
		this.deviceId = deviceId;
		pileChargeCtr.scanInfo(pileCode);
	}

	/** 地锁已降下: asks the driver to park within the lock's time before charging. */
	public void showLockerDownDialog(Lock lock) {
		if (lockerDialog != null && lockerDialog.isShowing()) {
			lockerDialog.dismiss();
		}
		lockerDialog = new ConfirmTipsDialog(getActivity());
		lockerDialog.show();
		lockerDialog.setTv_black(R.string.lock_is_down);
		// A missing lock or timeout shows as zero time instead of failing.
		Integer timeout = lock == null ? null : lock.getBeforeChargeTimeout();
		lockerDialog.setTv_red(String.format(getString(R.string.please_drive_to_space),
				TimeUtil.initTime2(timeout == null ? 0 : timeout)));
	}

	/** 开始充电: the pile's code goes to the controller as a scanned code. */
	public void startCharge(String pileCode, String deviceId) {
		this.pileCode = pileCode;
		this.deviceId = deviceId;
		pileChargeCtr.scanInfo(pileCode);
	}

	private void showStatus(int textRes, boolean charging) {
		// Every status change clears manualStart, so only a fresh onAutoStartTimeout can re-arm
		// the manual start path.
		this.charging = charging;
		manualStart = false;
		tv_charge_status.setText(textRes);
		btn_control_charge.setText(charging ? R.string.stop_charge : R.string.start_charge);
	}

	/** elect in kWh, power in kW, seconds of charging. */
	private void showValues(double elect, double power, long seconds) {
		tv_charge_elect.setText(CalculateUtil.formatQuantity(elect));
		tv_charge_power.setText(CalculateUtil.formatADecimal(power) + "kW");
		tv_charge_time.setText(TimeUtil.initSecond(seconds));
	}

	// ---------------------------------------------------------------- PileChargeCtrlListener

	@Override
	public void startCharge() {
		// While the start is pending the flag is false, so the button still offers start.
		showStatus(R.string.message_charging_starting_tip, false);
	}

	@Override
	public void stopCharge() {
		// While stopping, charging stays true so the button keeps offering stop; a failed stop
		// also leaves it true.
		showStatus(R.string.message_charging_stopping_tip, true);
	}

	@Override
	public void startSuccess() {
		showStatus(R.string.charging, true);
	}

	@Override
	public void startFailed() {
		showStatus(R.string.start_charge_failed, false);
	}

	@Override
	public void stopSuccess() {
		showStatus(R.string.charge_finished, false);
	}

	@Override
	public void stopFailed() {
		showStatus(R.string.stop_charge_error, true);
	}

	@Override
	public void controlFailed() {
		showStatus(R.string.operate_failed, false);
	}

	@Override
	public void chargeStop() {
		showStatus(R.string.charge_finished, false);
	}

	@Override
	public void onLogout() {
		showStatus(R.string.please_login, false);
	}

	@Override
	public void onCharging(RealTimeStatus status, boolean notWatchingTenant) {
		// Only the charging state updates the views; other states are ignored. Elect and power
		// default to 0 when missing. Power is divided by 1000 for the kW label (7000 gives 7), and
		// charge time is divided by 1000 for seconds (90000 gives 90).
		if (status.getStatus() == PileChargeCtr.STATE_PILE_CHARGING) {
			showStatus(R.string.charging, true);
			showValues(status.getCurElect() == null ? 0 : status.getCurElect(),
					status.getPower() == null ? 0 : status.getPower() / 1000, status.getChargeTime() / 1000);
		}
	}

	@Override
	public void onChargingFailed() {
		showStatus(R.string.get_charge_status_failed, false);
	}

	@Override
	public void onAutoStartTimeout() {
		showStatus(R.string.message_charge_now_tip, false);
		// Must come after showStatus, which clears manualStart. In the other order the flag would
		// be lost, and the next tap would rescan instead of starting.
		manualStart = true;
	}

	@Override
	public void onWaiteAutoStart() {
		showStatus(R.string.wait_auto_start, false);
	}

	@Override
	public void onWaiteInsertGun() {
		showStatus(R.string.message_unlink_gun_tip, false);
	}

	// ---------------------------------------------------------------- BTPileCtrlListener

	@Override
	public void onBTConnecting() {
		// Connection progress only changes the text; the charging flag and button label stay as
		// they were.
		tv_charge_status.setText(R.string.connecting);
	}

	@Override
	public void onBTConntected() {
		tv_charge_status.setText(R.string.bt_connected);
	}

	@Override
	public void onBTDdisconnected() {
		showStatus(R.string.bt_disconnected, false);
	}

	@Override
	public void onBTConnectFailed() {
		showStatus(R.string.bt_connect_failed, false);
	}

	@Override
	public void onBTConnectTimeout() {
		showStatus(R.string.bt_connect_failed, false);
	}

	@Override
	public void onBTSynchronouosRecord() {
		// Asks CmdManager for the pile's records. recordListener, registered with the same
		// CmdManager, handles the onAcqChargeRecords reply.
		CmdManager.getInstance().acqChargeRecords();
	}

	@Override
	public void onBTStartCharge() {
		showStatus(R.string.charging, true);
	}

	@Override
	public void onBTStartChargeFailed() {
		showStatus(R.string.start_charge_failed, false);
	}

	@Override
	public void onBTStopCharge() {
		showStatus(R.string.charge_finished, false);
	}

	@Override
	public void onBTTiming() {
		showStatus(R.string.timing_charge, false);
	}

	@Override
	public void onBTStandby() {
		showStatus(R.string.conneted_not_charge, false);
	}

	@Override
	public void onBTDisconnectGun() {
		showStatus(R.string.message_unlink_gun_tip, false);
	}

	@Override
	public void onBTCharging(float voltage, float current, float amount, float power, int min) {
		showStatus(R.string.charging, true);
		// Amount is shown as kWh and power is divided by 1000 for kW. Minutes times 60 give
		// seconds, so 5 minutes gives 300; the long literal keeps the product a long.
		showValues(amount, power / 1000, min * 60L);
	}

	@Override
	public void onError(String msg) {
		// The error text replaces the status but leaves the charging flag and button label
		// unchanged.
		tv_charge_status.setText(msg);
	}

	@Override
	public void onWarriningClear() {
	}

	@Override
	public void onPileType(int type, String typeName) {
	}
}
