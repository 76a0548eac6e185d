/*
 * Shows details of one lock, taken from the intent's "locker" extra.
 */
package com.velrotro.hssy.main.activity.locker;

import android.os.Bundle;
import android.widget.TextView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssychargingpole.R;

/**
 * 智能锁详情
 **/

public class LockerInfoActivity extends BaseActivity {
	private TextView tv_locker_code;
	private TextView tv_locker_type;
	private TextView tv_bind_time;
	private Lock lock;
	private TextView tv_locker_status; /// 智能锁状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		super.initData();
		// If the extra is absent, lock is null and initUI fails at getLockerCode.
		lock = (Lock) getIntent().getSerializableExtra("locker");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_locker_info);

		tv_locker_code = (TextView) findViewById(R.id.tv_locker_code);
		tv_bind_time = (TextView) findViewById(R.id.tv_bind_time);
		// This depends on initData having set lock before initUI runs.
		tv_locker_code.setText(lock.getLockerCode());
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}
}
