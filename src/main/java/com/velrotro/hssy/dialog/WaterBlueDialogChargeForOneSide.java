/*
 * Wraps a one-button layout around a GprsBleChargeOperater callback. A single confirm listener
 * serves the right button and, when enabled, the content text, so either path dismisses and then
 * calls clickDialog() with no arguments.
 */
package com.velrotro.hssy.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velrotro.hssy.main.fragment.callbackinterface.GprsBleChargeOperater;
import com.velrotro.hssychargingpole.R;

/**
 * 充电提示对话框(一个按钮). The confirm button closes it and calls the operater's clickDialog();
 * when the content is set clickable, a tap on the text does the same.
 */
public class WaterBlueDialogChargeForOneSide extends BaseDialog {

	private final GprsBleChargeOperater operater;

	public WaterBlueDialogChargeForOneSide(GprsBleChargeOperater operater, Activity activity) {
		super(activity);
		setContentView(R.layout.dialog_water_blue_charge_one_side);
		this.operater = operater;
		setRightListener(confirm);
	}

	/**
	 * Kept as a field so setContentCanClick can attach this same listener to the text; a null
	 * operater only closes the dialog.
	 */
	private final View.OnClickListener confirm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (operater != null) {
				operater.clickDialog();
			}
		}
	};

	/**
	 * A null or false argument clears the text's click listener.
	 */
	public void setContentCanClick(Boolean canClick) {
		findViewById(R.id.tv_content).setOnClickListener(canClick != null && canClick ? confirm : null);
	}

	public void setTitleStr(int title) {
		setTitle(title);
	}

	public void setContentStr(String content) {
		setContent(content);
	}

	public void setRightBtnTextStr(Integer text) {
		if (text != null) {
			((TextView) findViewById(R.id.btn_right)).setText(text);
		}
	}
}
