/*
 * Drives a Bluetooth lock through one shared instance. A caller sets the target address with
 * setData, then oper starts a scan for that address and arms a 15-second scan timeout. When the
 * SDK reports that specific device, the scan stops and the scan timeout is swapped for a 40-second
 * operation timeout. realOper then sends the operation type that oper stored. The SDK success and
 * failure callbacks become listener calls and clear the handler, which cancels whichever timeout
 * is pending. init must supply the Activity before the first getInstance, because the constructor
 * binds the SDK service only when that Activity is present.
 */
package com.velrotro.hssy.blelockapi;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

import com.easy.util.EmptyUtil;
import com.easy.util.LogUtil;
import com.dallalio.bel_sdk.HssyBaseBleScan;
import com.dallalio.bel_sdk.HssyBleConst;
import com.dallalio.bel_sdk.HssyBleOperModel;
import com.dallalio.bel_sdk.HssyBleScanFactory;
import com.velrotro.hssy.bean.BtLockData;
import com.velrotro.hssy.control.listener.OnLockCtrlResListener;
import com.velrotro.hssy.util.LockerCodeToMacUtil;
import com.velrotro.hssy.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BLELockApiManager {
	private static BLELockApiManager instance;
	private OnLockCtrlResListener onLockCtrlResListener;
	/**
	 * Set by init and used for every SDK call and for runOnUiThread in the scan callback; while it
	 * is null the SDK service is not bound.
	 */
	private static Activity context;
	private HssyBleOperModel mDdtcBleOperModel;
	private HssyBaseBleScan mDdtcBaseBleScan;

	/**
	 * All timeouts run on this one handler, and each removeCallbacksAndMessages(null) drops
	 * whatever is pending, so at most one timeout is armed at a time.
	 */
	private Handler mBleHandler;
	private String mac;

	private final static int SCAN_TIME_OUT = 15000;
	private final static int OPERATE_TIME_OUT = 40000;
	private HssyBleConst.OperType mCurrentOperType = HssyBleConst.OperType.drop;

	private BLELockApiManager() {
		initBleSDK();
	}

	public static void init(Activity mcontext) {
		context = mcontext;
	}

	/**
	 * Creates the instance on first use; the Handler built inside belongs to the looper of the
	 * thread that makes this first call.
	 */
	public static BLELockApiManager getInstance() {
		if (instance == null) {
			synchronized (BLELockApiManager.class) {
				instance = new BLELockApiManager();
			}
		}
		return instance;
	}

	public void addOnLockCtrlResListener(OnLockCtrlResListener onLockCtrlResListener) {
		this.onLockCtrlResListener = onLockCtrlResListener;
	}

	public void removeOnLockCtrlResListener(OnLockCtrlResListener onLockCtrlResListener) {

	}

	/**
	 * A value containing a colon is kept as the address, and anything else goes through
	 * LockerCodeToMacUtil.formatMac; a null argument throws here.
	 */
	public void setData(String mac) {
		if (mac.contains(":")) {
			this.mac = mac;
		} else {
			this.mac = LockerCodeToMacUtil.formatMac(mac);
		}
		LogUtils.e("robin", "mac:" + this.mac);
	}

	private void initBleSDK() {
		mDdtcBleOperModel = new HssyBleOperModel(new HssyBleOperModel.HssyBleOperModelListener() {

			@Override
			public void onOperSuccess(String data, String operType) {
				LogUtil.e("robin", "onOperSuccess s1:" + operType);
				if (onLockCtrlResListener != null) {
					if (HssyBleConst.OperType.appdrop.name().equals(operType)) {

						onLockCtrlResListener.onDropSucceed();
					} else if (HssyBleConst.OperType.apprise.name().equals(operType)) {

						onLockCtrlResListener.onRiseSucceed();
					} else if (HssyBleConst.OperType.read.name().equals(operType)) {

						onLockCtrlResListener.onAcqStatus(data);
						LogUtil.e("robin", "read:" + data);
					} else if (HssyBleConst.OperType.log.name().equals(operType)) {
						// An empty log reply is skipped, so the listener gets no onAcqLog call for
						// it.
						if(EmptyUtil.notEmpty(data)) {
							List<BtLockData> btLockDataList = parseBtLockData(data);
							onLockCtrlResListener.onAcqLog(btLockDataList);
						}
					}
				}

				Log.e(getClass().toString(), "操作成功 " + data + ", " + operType);
				mBleHandler.removeCallbacksAndMessages(null);
			}

			@Override
			public void onOperFailed(String data, String operType) {
				if (onLockCtrlResListener != null) {
					onLockCtrlResListener.onFailed("操作失败");
				}

				Log.e(getClass().toString(), data + " , " + operType + ", 操作失败 ");
				mBleHandler.removeCallbacksAndMessages(null);
			}

		});

		mDdtcBaseBleScan = HssyBleScanFactory.createBleScan();
		mDdtcBaseBleScan.setListener(new HssyBaseBleScan.HssyBleScanListener() {

			@Override
			public void onSpecDeviceFind(BluetoothDevice bluetoothDevice, int rssi) {
				// The SDK callback is moved onto the UI thread before it touches the scan and the
				// handler, which needs context to be non-null.
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mDdtcBaseBleScan.stopScan(context);

						// Clearing first cancels the 15-second scan timeout from oper before the
						// 40-second operation timeout is armed.
						mBleHandler.removeCallbacksAndMessages(null);
						mBleHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

								if (onLockCtrlResListener != null) {

									onLockCtrlResListener.onFailed("操作失败");
								}

								Log.e(getClass().toString(), "操作超时，操作失败");

							}
						}, OPERATE_TIME_OUT);
						realOper();
					}
				});

			}

			@Override
			public void onDeviceFind(String s, String s1, int i) {

			}
		});
		mBleHandler = new Handler();

		initService();
	}

	private void initService() {
		if (context != null) {

			mDdtcBleOperModel.initService(context);
		}
	}

	public void oper(HssyBleConst.OperType operType) {
		// 判断APP蓝牙是否打开

		if (!ServiceWorkUtil.isServiceWork(context)) {
			// When ServiceWorkUtil reports the service as not working, the call fails at once and
			// the bind is retried, so a later oper can go ahead.
			if (onLockCtrlResListener != null) {

				onLockCtrlResListener.onFailed("操作失败");
			}

			initService();

		} else {

			// An exception from startScanDevice ends the call with a generic failure and no
			// timeout, while a false return is reported as the device Bluetooth being off.
			boolean scanStarted = false;
			try {
				scanStarted = mDdtcBaseBleScan.startScanDevice(context, mac);
			} catch (Exception e) {
				if (onLockCtrlResListener != null) {

					onLockCtrlResListener.onFailed("操作失败");
				}

				return;
			}

			if (!scanStarted) {
				Log.e(getClass().toString(), "设备蓝牙没有打开");
				if (onLockCtrlResListener != null) {

					onLockCtrlResListener.onFailed("设备蓝牙没有打开");
				}

			} else {
				// The operation type is stored only after the scan has started, and this scan
				// timeout replaces any timeout still pending.
				mCurrentOperType = operType;
				mBleHandler.removeCallbacksAndMessages(null);
				mBleHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						if (onLockCtrlResListener != null) {

							onLockCtrlResListener.onFailed("未扫描到此设备");
						}

						mDdtcBaseBleScan.stopScan(context);
						Log.e(getClass().toString(), "扫描超时，操作失败");
						mBleHandler.removeCallbacksAndMessages(null);
					}
				}, SCAN_TIME_OUT);
			}
		}
	}

	private void realOper() {

		try {
			// If sending throws, the operation timeout just armed is removed, so the listener sees
			// one failure and not a second one 40 seconds later.
			mDdtcBleOperModel.oper(mac, 0, mCurrentOperType);
			LogUtil.e("robin", "mCurrentOperType:" + mCurrentOperType);
		} catch (Exception e) {
			Log.e(getClass().toString(), "异常，操作失败");
			mBleHandler.removeCallbacksAndMessages(null);

			if (onLockCtrlResListener != null) {

				onLockCtrlResListener.onFailed("操作失败");
			}

		}
	}

	/**
	 * Each comma-separated item yields (length - 56) / 6 records. A 68-char item gives 2, with
	 * relative times at chars 18-21 and 24-27 and events at 22-23 and 28-29, all read as hex.
	 * Items under 62 chars yield none, and every record carries the same parse time.
	 */
	public static List<BtLockData> parseBtLockData(String returnData) {

		long absTime = System.currentTimeMillis();
		List<BtLockData> btLockDatas = new ArrayList<>();

		int length;
		int state;
		int relTime;
		String value;
		// One character is cut from each end before splitting, so input under 2 characters throws.
		returnData = returnData.substring(1, returnData.length() - 1);

		String[] items = returnData.split(",");

		for (String item : items) {
			item = item.trim();
			length = (item.length() - 8 - 48) / 6;

			// each 6-char record: 4 hex chars relative time, then 2 hex chars event
			for (int i = 0; i < length; i++) {
				BtLockData btLockData = new BtLockData();
				value = item.substring(22 + 6 * i, 22 + 6 * i + 2);
				state = Integer.parseInt(value, 16);
				value = item.substring(18 + 6 * i, 18 + 6 * i + 4);
				relTime = Integer.parseInt(value, 16);

				btLockData.setRelTime(relTime);
				btLockData.setEvent(state);
				btLockData.setAbsTime(absTime);

				btLockDatas.add(btLockData);
			}
		}
		return btLockDatas;

	}

	public void onPause() {

	}

	/**
	 * Clears any pending timeout and unbinds the SDK service, swallowing any exception; the shared
	 * instance itself stays in place.
	 */
	public void onDestory() {

		try {

			mBleHandler.removeCallbacksAndMessages(null);
			if (mDdtcBleOperModel != null) {

				mDdtcBleOperModel.freeService(context);
			}
		} catch (Exception e) {

		}
	}

}
