/*
 * A message dialog with two text lines and one button; pressing the button dismisses it and then
 * calls the optional OnOkListener.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssychargingpole.R;

/**
 * 弹出提示窗口
 */
public class ConfirmDialog extends BaseDialog {
	private TextView tv_content;
	private TextView tv_content2;
	private Button btn_ok;
	private OnOkListener onOkListener;
	
	public ConfirmDialog(Context context, String text, String text2) {
		super(context);
		init(text, text2);
	}

	private void init(String text, String text2) {
		setContentView(R.layout.confirm_dialog_title);
		tv_content = (TextView)findViewById(R.id.tv_content);
		tv_content2 = (TextView)findViewById(R.id.tv_content2);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		tv_content.setText(text);
		tv_content2.setText(text2);
	}
	
	/**
	 * Size is passed to TextView.setTextSize, which reads it in scaled pixels.
	 */
	public void setTv_content2Size(float size) {
		if(tv_content2 != null) {
			tv_content2.setTextSize(size);
		}
	}

	public void setButtonTx(int res){
		if(btn_ok !=  null){
			btn_ok.setText(res);
		}
	}
	
	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first; the dialog is then dismissed before the listener fires, so
		// the listener always sees it closed.
		super.onClick(v);
		switch(v.getId()) {
		case R.id.btn_ok:
			dismiss();
			if(onOkListener != null) {
				onOkListener.onOk();
			}
			break;
		}
	}
}
