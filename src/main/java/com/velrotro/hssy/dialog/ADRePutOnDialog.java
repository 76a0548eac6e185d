/*
 * Collects a date range for putting an ad back on, in a dialog with two panels. The "ok" button
 * either dismisses or swaps the first panel for the second, depending on setIsClose. Tapping the
 * start or end text opens DatePickDialog2 at that field's date, or at today when the text does not
 * parse. Picks before today are refused, and the other field is moved so start never ends up after
 * end. Confirm parses both fields with the shared yyyy-MM-dd format, hands the two millisecond
 * values to OnADDateConfirm and dismisses.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssychargingpole.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 广告重新投放
 */
public class ADRePutOnDialog  extends BaseDialog{
	private OnADDateConfirm onADDateConfirm;
	private static final int TYPE_START = 0;
	private static final int TYPE_END = 1;
	private Context context;
	private TextView et_start_time;
	private TextView et_end_time;
	private TextView tv_content;
	private SimpleDateFormat sdf;
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Defaults to false, so unless setIsClose(true) is called, "ok" reveals ll_dialog2 instead of
	 * closing.
	 */
	private boolean isClose;
	/**
	 * Today at 00:00:00.000, taken once in init; it is both the fallback picker date and the lower
	 * bound for any pick, so a dialog left open past midnight keeps the earlier day.
	 */
	private Calendar currentCalendar;
	
	// 设置是否关闭窗口true：关闭；false：跳转第二个页面
	public void setIsClose(boolean isClose) {
		this.isClose = isClose;
	}
	
	public void setContent(String content) {
		if(null != tv_content) {
			tv_content.setText(content);
		}
	}
	
	public ADRePutOnDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}
	private LinearLayout ll_dialog1;
	private LinearLayout ll_dialog2;

	private void init() {
		setContentView(R.layout.dialog_ad_reputon);
		et_start_time = (TextView) findViewById(R.id.et_start_time);
		et_end_time = (TextView) findViewById(R.id.et_end_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		et_start_time.setOnClickListener(this);
		et_end_time.setOnClickListener(this);
		ll_dialog1 = (LinearLayout)findViewById(R.id.ll_dialog1);
		ll_dialog2 = (LinearLayout)findViewById(R.id.ll_dialog2);
		// Parsing with this pattern ignores letter counts for numeric fields, so the unpadded
		// "year-month-day" text that the picker writes still parses back in getTime.
		sdf = new SimpleDateFormat(DATE_FORMAT);
		currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		String date = sdf.format(new Date());
		et_start_time.setText(date);
		et_end_time.setText(date);
	}
	
	public void setOnADDateConfirm(OnADDateConfirm onADDateConfirm) {
		this.onADDateConfirm = onADDateConfirm;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.et_start_time: {
			// getTime yields 0 for text that will not parse, which sends the picker to today
			// instead.
			long startTime = getTime(et_start_time.getText().toString());
			if(startTime > 0) {
				showDatePicker(startTime, TYPE_START);
			}else {
				showDatePicker(currentCalendar.getTimeInMillis(), TYPE_START);
			}
			break;
		}
		case R.id.et_end_time: {
			long endTime = getTime(et_end_time.getText().toString());
			if(endTime > 0) {
				showDatePicker(endTime, TYPE_END);			
			}else {
				showDatePicker(currentCalendar.getTimeInMillis(), TYPE_END);			
			}
			break;
		}
		case R.id.btn_ok:
			if(isClose){
				dismiss();
			}else{
				ll_dialog1.setVisibility(View.GONE);
				ll_dialog2.setVisibility(View.VISIBLE);
			}
		
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			// Each failed check shows a toast and breaks out, leaving the dialog open and the
			// listener uncalled.
			String start = et_start_time.getText().toString();
			if(EmptyUtil.isEmpty(start)){
				ToastUtil.show(context,"投放开始时间不能为空！");
				break;
			}
			Date s = null;
			try {
				s = sdf.parse(start);
			} catch (ParseException e) {
				ToastUtil.show(context,"请输入正确日期格式！");
				break;
			}
			if(s != null) {
				long startTime = s.getTime();
				String end = et_end_time.getText().toString();
				if(EmptyUtil.isEmpty(end)) {
					ToastUtil.show(context,"投放结束时间不能为空！");
					break;
				}
				Date e = null;
				try {
					e = sdf.parse(end);
				} catch (ParseException e1) {
					ToastUtil.show(context,"请输入正确日期格式！");
					break;
				}
				if(e != null) {
					long endTime = e.getTime();
					if(onADDateConfirm != null) {
						onADDateConfirm.onDateConfirm(startTime, endTime);
					}
					dismiss();
				}else {
					ToastUtil.show(context,"请输入正确日期格式！");
				}
			}else {
				ToastUtil.show(context,"请输入正确日期格式！");
			}
			break;
		}
	}
	
	
	private void showDatePicker(long time, final int type) {
		DatePickDialog2 dialog = new DatePickDialog2(context);
		dialog.setTime(time);
		dialog.show();
		dialog.setOnOkListener(new DatePickDialog2.OnOkListener() {
			@Override
			public void onOk(DatePickDialog2 picker, int cyear, int cmonth, int cday) {
				switch(type) {
				case TYPE_START:
					String time = cyear + "-" + cmonth + "-" + cday;
					long selectedTime = getTime(time);
					// A pick earlier than today's midnight is refused with a toast and leaves both
					// fields as they were.
					if(selectedTime < currentCalendar.getTimeInMillis()) {
						ToastUtil.show(context, R.string.cannot_less_than_now_date);
						return;
					}
					et_start_time.setText(time);
					// Keeps start <= end: if the end text reads day 10 and start is picked as day
					// 12, end is also set to day 12; an unparsable end gives 0, so it is
					// overwritten too.
					if(selectedTime > getTime(et_end_time.getText().toString())) {
						et_end_time.setText(time);			
					}
					break;
				case TYPE_END:
					String time1 = cyear + "-" + cmonth + "-" + cday;
					long selectedTime1 = getTime(time1);
					if(selectedTime1 < currentCalendar.getTimeInMillis()) {
						ToastUtil.show(context, R.string.cannot_less_than_now_date);
						return;
					}
					et_end_time.setText(time1);				
					// Mirror of the start rule: an end picked before the current start pulls start
					// back to the same day.
					if(selectedTime1 < getTime(et_start_time.getText().toString())) {
						et_start_time.setText(time1);			
					}
					break;
				}
			}
		});
		
	}
	
	
	/**
	 * Returns epoch millis at local midnight for the text, or 0 when parsing throws (empty text
	 * included), so callers treat only values > 0 as a real date.
	 */
	private long getTime(String time) {
		Date date;
		long result = 0;
		try {
			date = sdf.parse(time);
			result = date.getTime();
		} catch (ParseException e) {
			// 无法解析时返回0
		}
		return result;
	}
	
	
	/**
	 * Receives the chosen range as the millisecond values parsed from both fields, each at local
	 * midnight.
	 */
	public interface OnADDateConfirm {
		
		void onDateConfirm(long startTime, long endTime);
	}

}
