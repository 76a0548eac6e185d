/*
 * One mode flag, read once in initData (fee mode when "type" is missing), steers both the prefill
 * in initUI and the parsing in onClick. As a result, the value goes back as the same kind it came
 * in as. Only input that parses closes the screen.
 */
package com.velrotro.hssy.main.activity.locker;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssychargingpole.R;

/**
 * 修改停车收费或免费时长: "type" 0 (LockerParkingFeeActivity.TYPE_EDIT_PARKING_FEE) edits the
 * "price" (float, yuan), 1 the "time" (int, minutes). Saving returns RESULT_OK with the new value
 * under the same name.
 */
public class EditPriceActivity extends BaseActivity {

	private int type;
	private EditText et_price;

	@Override
	protected void initData() {
		super.initData();
		type = getIntent().getIntExtra("type", LockerParkingFeeActivity.TYPE_EDIT_PARKING_FEE);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_edit_locker_price);
		et_price = (EditText) findViewById(R.id.et_price);
		TextView tv_unit = (TextView) findViewById(R.id.tv_unit);
		if (type == LockerParkingFeeActivity.TYPE_EDIT_PARKING_TIME) {
			setTitle(R.string.edit_parking_time);
			tv_unit.setText(R.string.minute);
			// A missing "time" extra shows 0.
			et_price.setText(String.valueOf(getIntent().getIntExtra("time", 0)));
		} else {
			setTitle(R.string.edit_parking_fee);
			tv_unit.setText(R.string.yuan_per_hour);
			et_price.setText(CalculateUtil.formatDefaultNumber(getIntent().getFloatExtra("price", 0f)));
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_save) {
			String text = et_price.getText().toString().trim();
			Intent data = new Intent();
			// Example: in time mode "30" returns 30, while "1.5" or an empty field throws. In fee
			// mode "2.5" returns 2.5f and "abc" throws.
			try {
				if (type == LockerParkingFeeActivity.TYPE_EDIT_PARKING_TIME) {
					data.putExtra("time", Integer.parseInt(text));
				} else {
					data.putExtra("price", Float.parseFloat(text));
				}
			} catch (NumberFormatException e) {
				// On bad input the screen stays open with nothing set, so the user can correct it.
				ToastUtil.show(self, R.string.please_input_number);
				return;
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
