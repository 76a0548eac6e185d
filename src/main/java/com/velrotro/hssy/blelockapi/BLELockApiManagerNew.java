/*
 * Drives a Bluetooth lock through one instance per Context. The constructor binds the SDK service,
 * setData stores the target address and rebinds, and oper starts a scan for that address with a
 * 15-second timeout. When the SDK reports the device, the handler thread stops the scan, swaps in
 * a 40-second operation timeout, and realOper sends the operation type that oper stored. SDK
 * success and failure callbacks become listener calls and clear the handler, which cancels the
 * pending timeout. Scan failures also show a toast.
 */
package com.velrotro.hssy.blelockapi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.easy.util.EmptyUtil;
import com.easy.util.LogUtil;
import com.easy.util.ToastUtil;
import com.dallalio.bel_sdk.HssyBaseBleScan;
import com.dallalio.bel_sdk.HssyBleConst;
import com.dallalio.bel_sdk.HssyBleOperModel;
import com.dallalio.bel_sdk.HssyBleScanFactory;
import com.velrotro.hssy.bean.BtLockData;
import com.velrotro.hssy.control.listener.OnLockCtrlResListener;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class BLELockApiManagerNew {
	private OnLockCtrlResListener onLockCtrlResListener;
	private Context context;
	private HssyBleOperModel mDdtcBleOperModel;
	private HssyBaseBleScan mDdtcBaseBleScan;

	private Handler mBleHandler;
	private String mac;

	private final static int SCAN_TIME_OUT = 15000;
	private final static int OPERATE_TIME_OUT = 40000;
	private HssyBleConst.OperType mCurrentOperType = HssyBleConst.OperType.drop;

	/**
	 * The Handler is created in initBleSDK, so it belongs to the looper of the thread that runs
	 * this constructor; the service is bound only if context is non-null.
	 */
	public BLELockApiManagerNew(Context context) {
		this.context = context;
		initBleSDK();
	}

	public void setOnLockCtrlResListener(
			OnLockCtrlResListener onLockCtrlResListener) {
		this.onLockCtrlResListener = onLockCtrlResListener;
	}

	/**
	 * The address is stored unchanged, then the service is freed and bound again, which also drops
	 * any pending timeout.
	 */
	public void setData(String mac) {
		LogUtils.e("robin", "mac:" + mac);
		this.mac = mac;
		onDestory();
		initService();
	}

	private void initBleSDK() {
		// Created before the SDK listeners, because their callbacks post to it and clear it.
		mBleHandler = new Handler();

		mDdtcBleOperModel = new HssyBleOperModel(
				new HssyBleOperModel.HssyBleOperModelListener() {

					@Override
					public void onOperSuccess(String data, String operType) {
						LogUtil.e("robin", "onOperSuccess s1:" + operType);
						if (onLockCtrlResListener != null) {
							if (HssyBleConst.OperType.appdrop.name()
									.equals(operType)) {

								onLockCtrlResListener.onDropSucceed();
							} else if (HssyBleConst.OperType.apprise.name()
									.equals(operType)) {

								onLockCtrlResListener.onRiseSucceed();
							} else if (HssyBleConst.OperType.read.name().equals(
									operType)) {

								onLockCtrlResListener.onAcqStatus(data);
								LogUtil.e("robin", "read:" + data);
							} else if (HssyBleConst.OperType.log.name().equals(
									operType)) {
								// An empty log reply produces no onAcqLog call.
								if (EmptyUtil.notEmpty(data)) {

									List<BtLockData> btLockDataList = parseBtLockData(data);
									onLockCtrlResListener
											.onAcqLog(btLockDataList);
								}
							}
						}

						Log.e(getClass().toString(), "操作成功 " + data + ", "
								+ operType);
						mBleHandler.removeCallbacksAndMessages(null);
					}

					@Override
					public void onOperFailed(String data, String operType) {
						if (onLockCtrlResListener != null) {
							onLockCtrlResListener.onFailed("操作失败");
						}

						Log.e(getClass().toString(), data + " , " + operType
								+ ", 操作失败 ");
						mBleHandler.removeCallbacksAndMessages(null);
					}

				});

		mDdtcBaseBleScan = HssyBleScanFactory.createBleScan();
		mDdtcBaseBleScan.setListener(new HssyBaseBleScan.HssyBleScanListener() {

			@Override
			public void onSpecDeviceFind(BluetoothDevice bluetoothDevice,
					int rssi) {
				// The scan callback is re-posted to the handler's thread, so stopping the scan,
				// swapping timeouts and sending the operation all run there in that order.
				mBleHandler.post(new Runnable() {

					@Override
					public void run() {
						mDdtcBaseBleScan.stopScan(context);

						// Clearing cancels the scan timeout from oper before the operation timeout
						// is armed.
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

		initService();
	}

	private void initService() {
		if (context != null) {

			mDdtcBleOperModel.initService(context);
		}
	}

	public void oper(HssyBleConst.OperType operType) {
		// 判断APP蓝牙是否打开

		boolean scanStarted = false;
		try {
			// A thrown exception ends the call with a generic failure and no timeout, while a
			// false return means the device Bluetooth is off.
			scanStarted = mDdtcBaseBleScan.startScanDevice(context, mac);
		} catch (Exception e) {
			if (onLockCtrlResListener != null) {

				onLockCtrlResListener.onFailed("操作失败");
			}

			return;
		}

		if (!scanStarted) {
			Log.e(getClass().toString(), "设备蓝牙没有打开");
			ToastUtil.show(context, R.string.device_bluetooth_not_open);
			if (onLockCtrlResListener != null) {

				onLockCtrlResListener.onFailed("设备蓝牙没有打开");
			}

		} else {
			// The operation type is recorded only once the scan has started, and this path posts
			// the scan timeout without clearing the handler first.
			mCurrentOperType = operType;
			mBleHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// Runs only if no device report has cleared the handler within 15 seconds; it
					// stops the scan, shows a toast and clears the handler.
					if (onLockCtrlResListener != null) {

						onLockCtrlResListener.onFailed("为扫描到此设备");
					}

					mDdtcBaseBleScan.stopScan(context);
					Log.e(getClass().toString(), "扫描超时，操作失败");
					ToastUtil.show(context, R.string.not_found_locker);
					mBleHandler.removeCallbacksAndMessages(null);
				}
			}, SCAN_TIME_OUT);
		}
	}

	private void realOper() {

		try {
			// If sending throws, the operation timeout just armed is removed, so the listener sees
			// a single failure.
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
	 * Each trimmed item gives (length - 56) / 6 records, so a 74-char item gives 3. Record i reads
	 * a 4-hex-digit relative time at 18 + 6i and a 2-hex-digit event at 22 + 6i, and a non-hex
	 * character there throws NumberFormatException.
	 */
	public static List<BtLockData> parseBtLockData(String returnData) {

		long absTime = System.currentTimeMillis();
		List<BtLockData> btLockDatas = new ArrayList<>();

		int length;
		int state;
		int relTime;
		String value;
		// One character is cut from each end before splitting on commas, so fewer than 2
		// characters throws.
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

	/**
	 * The handler is cleared outside the try, so only failures from freeService are swallowed;
	 * setData relies on this reset before it binds again.
	 */
	public void onDestory() {

		mBleHandler.removeCallbacksAndMessages(null);
		try {

			if (mDdtcBleOperModel != null) {

				mDdtcBleOperModel.freeService(context);
			}
		} catch (Exception e) {

		}

	}

}
