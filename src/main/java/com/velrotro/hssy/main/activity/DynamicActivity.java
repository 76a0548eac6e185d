/*
 * Hosts a DynamicFragment in the fl_content container under the charge-dynamic title; apart from
 * setting the layout and title, the activity adds no behaviour of its own.
 */
package com.velrotro.hssy.main.activity;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.main.fragment.DynamicFragment;
import com.velrotro.hssychargingpole.R;

/**
 * 充电动态：整页显示动态列表（DynamicFragment）。
 */
public class DynamicActivity extends BaseActivity {

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_dynamic);
		setTitle(R.string.charge_dynamic);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new DynamicFragment()).commit();
	}
}
