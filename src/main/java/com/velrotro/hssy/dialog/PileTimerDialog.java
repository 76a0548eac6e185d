package com.velrotro.hssy.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.velrotro.hssy.dialog.listener.TimePickerListener;
import com.velrotro.hssychargingpole.R;

import java.util.Calendar;

/**
 * 定时充电: picks the hour and minute of a timed start. Every change is reported through
 * onTimeChanged; OK reports the hour and minute, then the start as epoch milliseconds (the next
 * time that hour and minute comes, today or tomorrow).
 */
public class PileTimerDialog extends BaseDialog {

	private final NumberPicker wv_hour;
	private final NumberPicker wv_min;
	private TimePickerListener listener;

	public PileTimerDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.dialog_pile_timer);
		wv_hour = (NumberPicker) findViewById(R.id.wv_hour);
		wv_min = (NumberPicker) findViewById(R.id.wv_min);
		TimePickDialog.initPicker(wv_hour, 23);
		TimePickDialog.initPicker(wv_min, 59);
		Calendar now = Calendar.getInstance();
		wv_hour.setValue(now.get(Calendar.HOUR_OF_DAY));
		wv_min.setValue(now.get(Calendar.MINUTE));
		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (listener != null) {
					listener.onTimeChanged(PileTimerDialog.this, wv_hour.getValue(), wv_min.getValue(), 0, picker.getId());
				}
			}
		};
		wv_hour.setOnValueChangedListener(change);
		wv_min.setOnValueChangedListener(change);
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					int hour = wv_hour.getValue();
					int min = wv_min.getValue();
					listener.onTimePickerOk(PileTimerDialog.this, hour, min);
					listener.onTimeStamp(PileTimerDialog.this, nextTime(hour, min, System.currentTimeMillis()));
				}
			}
		});
	}

	/** The next moment (seconds zeroed) at hour:min after now: today, or tomorrow once it has passed. */
	static long nextTime(int hour, int min, long now) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	public void setOnTimePickerListener(TimePickerListener listener) {
		this.listener = listener;
	}
}
