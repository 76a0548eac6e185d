/*
 * Shows a date picker that setTime moves to a given moment. The OK button closes the dialog and
 * then reports the picked date, while the left button keeps BaseDialog's listener-or-dismiss
 * behaviour.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.velrotro.hssychargingpole.R;

import java.util.Calendar;

/**
 * 日期选择对话框: a DatePicker starting at the time given by setTime; OK reports the picked date with the month
 * counted from 1 (January is 1), then closes.
 */
public class DatePickDialog2 extends BaseDialog {

	private DatePicker dp_date;
	private OnOkListener onOkListener;

	public DatePickDialog2(Context context) {
		super(context);
		setContentView(R.layout.dialog_date_picker2);
		dp_date = (DatePicker) findViewById(R.id.dp_date);
	}

	public void setTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.MONTH and DatePicker both count months from 0, so no shift is needed here.
		dp_date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			dp_date.clearFocus();
			dismiss();
			if (onOkListener != null) {
				// Values are read after dismiss; for example 5 March gives getMonth() 2, which is
				// reported as 3.
				onOkListener.onOk(this, dp_date.getYear(), dp_date.getMonth() + 1, dp_date.getDayOfMonth());
			}
		} else {
			super.onClick(v);
		}
	}

	public interface OnOkListener {
		void onOk(DatePickDialog2 dialog, int year, int month, int day);
	}
}
