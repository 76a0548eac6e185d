/*
 * Shows a fixed completion screen after a successful coin exchange, titled complete, with the
 * header's right button hidden.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.view.View;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

public class ExchangeCoinSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_coin_success);
		setTitle(R.string.complete);
		// 隐藏右侧确认按钮
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}

}
