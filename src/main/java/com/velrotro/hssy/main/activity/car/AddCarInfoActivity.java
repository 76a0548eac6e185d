package com.velrotro.hssy.main.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.BindCar;
import com.velrotro.hssy.bean.CarModel;
import com.velrotro.hssy.main.activity.CarListActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 添加/修改车辆信息：车型从 CarListActivity 选择，车架号（VIN）手填。
 * Extras: "is_add"=true for a new car, or "bind_Car" (BindCar) to edit one. The server API has no
 * call that stores a bound car, so the form hands its values back to the caller with RESULT_OK
 * ("vin", "car_model", and "bind_Car" when editing).
 */
public class AddCarInfoActivity extends BaseActivity {

	private static final int REQUEST_SELECT_CAR_MODEL = 1;

	private TextView tv_car_model;
	private EditText et_vin;

	private BindCar bindCar;
	private CarModel carModel;

	@Override
	protected void initData() {
		super.initData();
		if (!getIntent().getBooleanExtra("is_add", false)) {
			bindCar = (BindCar) getIntent().getSerializableExtra("bind_Car");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		View view = getLayoutInflater().inflate(R.layout.activity_add_car_info, null);
		setContentView(view);
		hideSoftInput(view);
		setTitle(bindCar == null ? R.string.add_car_info : R.string.car_info);
		tv_car_model = (TextView) findViewById(R.id.tv_car_model);
		et_vin = (EditText) findViewById(R.id.et_vin);
		if (bindCar != null) {
			tv_car_model.setText(bindCar.getModel());
			et_vin.setText(bindCar.getVin());
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		tv_car_model.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_car_model:
			startActivityForResult(new Intent(self, CarListActivity.class), REQUEST_SELECT_CAR_MODEL);
			break;
		case R.id.btn_save:
			save();
			break;
		}
	}

	private void save() {
		String vin = et_vin.getText().toString().trim();
		if (EmptyUtil.isEmpty(vin)) {
			ToastUtil.show(self, R.string.car_vin_can_not_null);
			return;
		}
		if (carModel == null && bindCar == null) {
			ToastUtil.show(self, R.string.select_car_model);
			return;
		}
		Intent data = new Intent();
		data.putExtra("vin", vin);
		if (carModel != null) {
			data.putExtra("car_model", carModel);
		}
		if (bindCar != null) {
			data.putExtra("bind_Car", bindCar);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_CAR_MODEL && resultCode == RESULT_OK && data != null) {
			carModel = (CarModel) data.getSerializableExtra("car_model");
			if (carModel != null) {
				tv_car_model.setText(carModel.getModel());
			}
		}
	}
}
