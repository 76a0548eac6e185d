/*
 * Shows the name, plate number and key box number of the car passed in the intent. BaseActivity
 * runs initData before initUI, so the car is read before the views are filled.
 */
package com.velrotro.car2share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrotro.car2share.bean.Car;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 车辆信息：车名、车牌号和钥匙盒编号（extra "car"）
 */
public class CarInfoActivity extends BaseActivity {

	private Car car;

	@Override
	protected void initData() {
		super.initData();
		car = (Car) getIntent().getSerializableExtra("car");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_car_info);
		setTitle(R.string.car_info);
		// The title bar's right button is hidden because this screen has no action for it.
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		// With no car extra, the three text views keep the text from the layout.
		if (car != null) {
			((TextView) findViewById(R.id.tv_car_type)).setText(car.getCarName());
			((TextView) findViewById(R.id.tv_car_license)).setText(car.getCarNo());
			((TextView) findViewById(R.id.tv_key_box)).setText(car.getKeyBoxNo());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
