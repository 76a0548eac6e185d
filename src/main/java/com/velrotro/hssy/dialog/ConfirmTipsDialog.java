/*
 * A tip dialog with a black line, a red line and one button that only dismisses it. The text and
 * button label are set after construction through the int (string resource) or String overloads,
 * and the red line can be hidden.
 */
package com.velrotro.hssy.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

/**
 * 确认提示对话框
 */
@SuppressLint("DefaultLocale") public class ConfirmTipsDialog extends BaseDialog {
	private final Context context;
	private TextView tv_black;
	private Button btn_ok;
	private TextView tv_red;

	public ConfirmTipsDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_confirm_tips);
		tv_black = (TextView)findViewById(R.id.tv_black);
		tv_red = (TextView)findViewById(R.id.tv_red);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		// Uses its own listener instead of the base onClick, so the button just dismisses and
		// reports nothing.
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
	
	/**
	 * Uses GONE, so the red line also gives up its space in the layout.
	 */
	public void hideRedTextView() {
		if(tv_red != null) {
			tv_red.setVisibility(View.GONE);
		}
	}
	
	public void setTv_black(int res) {
		if(tv_black !=  null) {
			tv_black.setText(res);
		}
	}
	
	public void setTv_red(int res) {
		if(tv_red !=  null) {
			tv_red.setText(res);
		}
	}

	public void setTv_black(String res) {
		if(tv_black !=  null) {
			tv_black.setText(res);
		}
	}

	public void setTv_red(String res) {
		if(tv_red !=  null) {
			tv_red.setText(res);
		}
	}
	
}
