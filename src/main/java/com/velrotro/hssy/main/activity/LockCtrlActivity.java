/*
 * Screen that drives one Bluetooth ground lock by hand and switches the home-mode service on and
 * off. initUI builds a Lock from a fixed MAC and locker code, stops the home-mode service, hands
 * the Lock to BleLockerControl, and attaches a listener that toasts rise, drop and failure
 * results. The up and down buttons call riseLocker and dropLocker, and the toggle starts or stops
 * HomeModeService.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.HomeMode;
import com.velrotro.hssy.blelockapi.BleLockerControl;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.service.HomeModeService;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;

public class LockCtrlActivity extends BaseActivity {

	/**
	 * MAC copied into the Lock built in initUI.
	 */
	String mac = "FD:3B:4C:20:E7:C7";
	String prefix = "nunannoruonottotububuutpntnuoq";
	String lockId = "DNC2E6E4245ECC";
	private BleLockerControl mBleLockerControl;
	private Lock mLock;

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_lock_ctrl);
		mLock = new Lock();
		mLock.setMac(mac);
		mLock.setLockerCode("DNFD3B4C20E7C7");
		mBleLockerControl = new BleLockerControl(this);
		// The home-mode service is stopped and the Lock handed over before the listener is
		// attached; results of later rise and drop calls come back through that listener.
		mBleLockerControl.stopHomeModeService();
		mBleLockerControl.resetLock(mLock);
		mBleLockerControl
				.setOnBleLockerCtrlResListener(new OnBleLockerCtrlResListener() {

					@Override
					public void onRiseSucceed() {
						ToastUtil.show(self, "地锁上升成功");
					}

					@Override
					public void onOperateFailed(String reason) {
						ToastUtil.show(self, reason);
					}

					// No toast is shown when the controller reports the lock already down.
					@Override
					public void onLockerHadDrop() {
					}

					@Override
					public void onDropSucceed() {
						ToastUtil.show(self, "地锁下降成功");
					}
				});
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.btn_up).setOnClickListener(this);
		findViewById(R.id.btn_down).setOnClickListener(this);
		findViewById(R.id.btn_check_status).setOnClickListener(this);
		// btn_check_status and btn_log also route to onClick, where only btn_up and btn_down have
		// a case; any other id reaches only super.onClick.
		findViewById(R.id.btn_log).setOnClickListener(this);
		((ToggleButton) findViewById(R.id.tgb_home_mode))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean checked) {
						// Checked starts HomeModeService with a one-entry list that pairs a lock
						// MAC with a pile id, under the key "locker_mac_list"; the ArrayList
						// travels as a Serializable extra.
						if (checked) {
							Intent serviceIntent = new Intent(self,
									HomeModeService.class);
							ArrayList<HomeMode> mLockerMacList = new ArrayList<HomeMode>();
							HomeMode homeMode = new HomeMode();
							homeMode.setMac("C2:E6:E4:24:5E:CC");
							homeMode.setPileId("2100995C4A2A3766");
							mLockerMacList.add(homeMode);
							serviceIntent.putExtra("locker_mac_list",
									mLockerMacList);
							startService(serviceIntent);
						} else {
							Intent serviceIntent = new Intent(self,
									HomeModeService.class);
							// A fresh Intent naming the same service class is enough, since
							// stopService matches by component.
							stopService(serviceIntent);
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_up:
			// Success or failure is reported through the listener set in initUI.
			mBleLockerControl.riseLocker();
			break;

		case R.id.btn_down:
			mBleLockerControl.dropLocker();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
