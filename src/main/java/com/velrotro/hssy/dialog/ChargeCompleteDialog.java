package com.velrotro.hssy.dialog;

import android.content.Context;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

/**
 * 结束提示框: a short notice without buttons (e.g. "视频观看结束..."); its owner closes it.
 */
public class ChargeCompleteDialog extends BaseDialog {

	private TextView tv_text;

	public ChargeCompleteDialog(Context context) {
		super(context);
		setContentView(R.layout.charge_complete_dialog);
		setCanceledOnTouchOutside(false);
		tv_text = (TextView) findViewById(R.id.tv_text);
	}

	public void setTvText(String text) {
		tv_text.setText(text);
	}
}
