/*
 * Shows the plate and key box of a Key passed in the intent. The title and tip text are chosen by
 * the return_key flag. Tapping the OK button closes the screen with RESULT_OK.
 */
package com.velrotro.car2share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrotro.car2share.bean.Key;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 钥匙信息：拿到钥匙（"car_key"）后，显示车牌号和钥匙盒编号，提示去钥匙盒取钥匙（"is_car_order"=true，来自用车记录）或放回
 * 钥匙（"return_key"=true，来自还钥匙）。“确定”以 RESULT_OK 返回，用车页据此回到车辆列表。
 */
public class KeyInfoActivity extends BaseActivity {

	private boolean returnKey;
	private Key key;

	@Override
	protected void initData() {
		super.initData();
		// Defaults to false, so without the extra the screen reads as taking a key.
		returnKey = getIntent().getBooleanExtra("return_key", false);
		key = (Key) getIntent().getSerializableExtra("car_key");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_key_info);
		setTitle(returnKey ? R.string.return_key : R.string.take_key);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		TextView tv_key_tips = (TextView) findViewById(R.id.tv_key_tips);
		tv_key_tips.setText(returnKey ? R.string.key_box_opened_return : R.string.key_box_opened_take);
		// With no car_key extra, the plate and key box views keep the text from the layout.
		if (key != null) {
			((TextView) findViewById(R.id.tv_car_license)).setText(key.getCarNo());
			((TextView) findViewById(R.id.tv_key_box)).setText(key.getKeyBoxNo());
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// super.onClick still handles the title bar buttons. Only btn_ok is handled here.
		super.onClick(v);
		if (v.getId() == R.id.btn_ok) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
