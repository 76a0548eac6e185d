package com.velrotro.hssy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

/**
 * 加载中对话框: a spinner with a message, shown while a request runs. The transparent kind
 * (loading_dialog_tran) has no panel behind the spinner.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int msgResId) {
		this(context, msgResId, false);
	}

	public LoadingDialog(Context context, int msgResId, boolean transparent) {
		super(context, R.style.dialog_no_frame);
		setContentView(transparent ? R.layout.loading_dialog_tran : R.layout.loading_dialog);
		setCanceledOnTouchOutside(false);
		TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_msg.setText(msgResId);
	}

	/** Shows the dialog unless its activity is already closing. */
	public void showDialog() {
		Context context = getContext();
		while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		show();
	}
}
