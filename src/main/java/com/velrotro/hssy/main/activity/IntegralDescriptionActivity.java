/*
 * A static screen that shows the layout of rules for points, credit and membership under a fixed
 * title; it registers no events of its own.
 */
package com.velrotro.hssy.main.activity;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

public class IntegralDescriptionActivity extends BaseActivity{

	
	@Override
	protected void initUI() {
		super.initUI();
		
		setContentView(R.layout.activity_integral_description);
		setTitle("积分、信用、会员规则");
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
	}
	
}
