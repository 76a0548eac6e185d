/*
 * Shows two pickers, hour 0 to 23 and minute 0 to 59, each formatted by initPicker, which
 * PileTimerDialog also uses for its own pickers. The right button first dismisses and then reports
 * the current values to the OnOkListener. The left button dismisses and passes the same clicked
 * View on to the cancel listener. Either listener may be unset, and then the dialog only closes.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

/**
 * 选择时分的对话框: OK hands the picked hour and minute to the OnOkListener; the left button calls
 * the cancel listener. Both close the dialog.
 */
public class TimePickDialog extends BaseDialog {

	public interface OnOkListener {
		void onOk(TimePickDialog tpd, int hour, int min);
	}

	private final NumberPicker wv_hour;
	private final NumberPicker wv_min;
	private OnOkListener onOkListener;
	private View.OnClickListener onCancelListener;

	public TimePickDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_time_picker2);
		wv_hour = (NumberPicker) findViewById(R.id.wv_hour);
		wv_min = (NumberPicker) findViewById(R.id.wv_min);
		initPicker(wv_hour, 23);
		initPicker(wv_min, 59);
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onOkListener != null) {
					onOkListener.onOk(TimePickDialog.this, wv_hour.getValue(), wv_min.getValue());
				}
			}
		});
		setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onCancelListener != null) {
					onCancelListener.onClick(v);
				}
			}
		});
	}

	/**
	 * Sets the range 0..max and pads to two digits, so 7 shows as "07" while getValue still
	 * returns the int 7.
	 */
	static void initPicker(NumberPicker picker, int max) {
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format("%02d", value);
			}
		});
	}

	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	public void setOnCancelListener(View.OnClickListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	/**
	 * Reads the left button's current label from the btn_left view of the layout.
	 */
	public String getLeftBtnText() {
		return ((TextView) findViewById(R.id.btn_left)).getText().toString();
	}
}
