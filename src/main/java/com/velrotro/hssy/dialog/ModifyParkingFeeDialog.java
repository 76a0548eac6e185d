package com.velrotro.hssy.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.easy.util.ToastUtil;
import com.velrotro.hssychargingpole.R;

/**
 * 修改停车费: OK hands the entered fee (yuan) to the listener and closes; an empty or unreadable
 * entry keeps the dialog open with a tip.
 */
public class ModifyParkingFeeDialog extends BaseDialog {

	public interface OnOkListener {
		void onOk(double price);
	}

	private OnOkListener onOkListener;

	public ModifyParkingFeeDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_modify_parking_fee);
		final EditText et_price = (EditText) findViewById(R.id.et_price);
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double price;
				try {
					price = Double.parseDouble(et_price.getText().toString().trim());
				} catch (NumberFormatException e) {
					ToastUtil.show(getContext(), R.string.please_input_parking_fee);
					return;
				}
				dismiss();
				if (onOkListener != null) {
					onOkListener.onOk(price);
				}
			}
		});
	}

	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}
}
