/*
 * Same as ConfirmTipsDialog but with only the black line: its own layout, setters for the text and
 * button label, and a button that dismisses.
 */
package com.velrotro.hssy.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

/**
 * 确认提示对话框,没有红色说明
 */
@SuppressLint("DefaultLocale") public class ConfirmTipsDialog2 extends BaseDialog {
	private final Context context;
	private TextView tv_black;
	private Button btn_ok;

	public ConfirmTipsDialog2(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_confirm_tips2);
		tv_black = (TextView)findViewById(R.id.tv_black);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		// The button only dismisses; no callback is exposed.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setButonText(int res) {
		if(btn_ok != null) {
			btn_ok.setText(res);
		}
	}
	
	public void setTv_black(int res) {
		if(tv_black !=  null) {
			tv_black.setText(res);
		}
	}

	public void setTv_black(String res) {
		if(tv_black !=  null) {
			tv_black.setText(res);
		}
	}
	
}
