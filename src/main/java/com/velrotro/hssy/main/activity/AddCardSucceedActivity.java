/*
 * Static confirmation screen: it sets its layout and the add-card title and hides the title bar's
 * right button, with no other behaviour.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.view.View;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 充值卡申请提交成功页（AddNewRechargeCardActivity 提交后打开）
 */
public class AddCardSucceedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card_succeed);
		setTitle(R.string.add_recharge_card);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
}
