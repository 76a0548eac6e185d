/*
 * Drives the ad re-put-on dialog inside a plain Robolectric activity. Confirming the first step
 * shows the date step. There the start date is checked against today, and the picked dates reach
 * the OnADDateConfirm callback. Each date is chosen through the DatePickDialog2 that a tap on a
 * date field opens.
 */
package com.velrotro.hssy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ADRePutOnDialogTest {

	private static void pick(Calendar day) {
		// The picker is taken as the latest dialog shown, so pick must follow the tap that opens
		// it; btn_right is the picker's confirm button.
		DatePickDialog2 picker = (DatePickDialog2) ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.btn_right).performClick();
	}

	/** After the confirm step the dates are picked: a day before today is refused, a later start pushes the end with it. */
	@Test
	public void reputOnDatesStartTodayOrLater() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ADRePutOnDialog dialog = new ADRePutOnDialog(activity);
		// The callback writes into an array because the anonymous class can only reach effectively
		// final locals.
		final long[] confirmed = new long[2];
		dialog.setOnADDateConfirm(new ADRePutOnDialog.OnADDateConfirm() {
			@Override
			public void onDateConfirm(long startTime, long endTime) {
				confirmed[0] = startTime;
				confirmed[1] = endTime;
			}
		});
		dialog.show();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_dialog2).getVisibility());
		TextView start = (TextView) dialog.findViewById(R.id.et_start_time);
		TextView end = (TextView) dialog.findViewById(R.id.et_end_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The start field opens holding today's date; it is kept to check that a refused pick
		// leaves the field unchanged.
		String today = start.getText().toString();

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		start.performClick();
		pick(day);
		assertEquals(activity.getString(R.string.cannot_less_than_now_date), ShadowToast.getTextOfLatestToast());
		assertEquals(today, start.getText().toString());

		// Adding 41 to yesterday gives the day 40 days after today, a valid start that the end
		// date is expected to follow.
		day.add(Calendar.DAY_OF_MONTH, 41);
		start.performClick();
		pick(day);
		// The expected text is built from plain ints with no zero padding, so the fields must show
		// month and day unpadded, for example year-3-7 rather than year-03-07.
		String picked = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
		assertEquals(picked, start.getText().toString());
		assertEquals(picked, end.getText().toString());

		dialog.findViewById(R.id.btn_confirm).performClick();
		// SimpleDateFormat with yyyy-MM-dd also reads the unpadded text, giving local midnight of
		// the picked day for both times.
		assertEquals(sdf.parse(picked).getTime(), confirmed[0]);
		assertEquals(sdf.parse(picked).getTime(), confirmed[1]);
		assertFalse(dialog.isShowing());
	}
}
