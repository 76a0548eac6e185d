package com.velrotro.hssy.main.activity.locker;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 添加新锁: tells how a new lock comes to the account (the server offers no call to add one).
 */
public class AddLockerActivity extends BaseActivity {

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_add_locker);
		setTitle(R.string.add_new_locker);
	}
}
