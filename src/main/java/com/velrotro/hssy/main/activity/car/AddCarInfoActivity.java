/*
 * Adds or edits one bound car. initData decides the mode: unless "is_add" is true it reads a
 * BindCar, and a null bindCar afterwards means adding. That mode drives the title, the prefilled
 * fields and which server call save makes. The model picker returns through onActivityResult into
 * carModel, save reads that and the VIN field, and one shared handler serves both add and modify.
 */
package com.velrotro.hssy.main.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.BindCar;
import com.velrotro.hssy.bean.CarModel;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.main.activity.CarListActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 添加/修改车辆信息：车型从 CarListActivity 选择，车架号（VIN）手填。
 * Extras: "is_add"=true for a new car, or "bind_Car" (BindCar) to edit one. The car is stored on the
 * server (addBindCar / modifyBindCar), then the screen returns RESULT_OK and the caller reloads its list.
 */
public class AddCarInfoActivity extends BaseActivity {

	/**
	 * Request code matched in onActivityResult for the model picker.
	 */
	private static final int REQUEST_SELECT_CAR_MODEL = 1;

	private TextView tv_car_model;
	private EditText et_vin;

	private BindCar bindCar;
	private CarModel carModel;
	private String userId;
	private LoadingDialog loadingDialog;

	@Override
	protected void initData() {
		super.initData();
		userId = new SPFile(this, "config").getString("user_id", null);
		// In edit mode a missing "bind_Car" extra leaves bindCar null, so the screen falls back to
		// adding.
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
		// A model must be picked when adding; when editing, the car's existing model is enough.
		if (carModel == null && bindCar == null) {
			ToastUtil.show(self, R.string.select_car_model);
			return;
		}
		// Example: editing a car and changing only the VIN leaves carModel null, so modifyBindCar
		// is sent with a null modelId alongside the new VIN.
		String modelId = carModel == null ? null : carModel.getId();
		WebResponseHandler<Object> handler = new WebResponseHandler<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// A dialog left from an earlier save is closed before a new one is shown.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(self, R.string.loading);
				loadingDialog.showDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<Object> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<Object> response) {
				super.onSuccess(response);
				// Only a modification gets a toast; both modes set RESULT_OK before closing.
				if (bindCar != null) {
					ToastUtil.show(self, R.string.car_info_modify_succeed);
				}
				setResult(RESULT_OK);
				finish();
			}
		};
		// The mode is chosen by bindCar, not by carModel, so picking a model while editing still
		// modifies the existing car.
		if (bindCar == null) {
			WebAPIManager.getInstance().addBindCar(userId, vin, modelId, handler);
		} else {
			WebAPIManager.getInstance().modifyBindCar(userId, bindCar.getId(), vin, modelId, handler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, a result without data, or one missing "car_model" keeps the previous
		// carModel and label.
		if (requestCode == REQUEST_SELECT_CAR_MODEL && resultCode == RESULT_OK && data != null) {
			carModel = (CarModel) data.getSerializableExtra("car_model");
			if (carModel != null) {
				tv_car_model.setText(carModel.getModel());
			}
		}
	}
}
