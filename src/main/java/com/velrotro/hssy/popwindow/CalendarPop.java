/*
 * Full-screen calendar popup whose manager allows dates from year 100 to a hundred years ahead and
 * selects a day thirteen days back, then today. Outside touches do not close it, but tapping
 * ll_content does.
 */
package com.velrotro.hssy.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calendar.CollapseCalendarView;
import com.calendar.manager.CalendarManager;
import com.calendar.models.CalendarDay;
import com.easy.popup.EasyPopup;
import com.velrotro.hssychargingpole.R;

import org.joda.time.LocalDate;

/**
 * 日历
 * 
 */
public class CalendarPop extends EasyPopup {
	private Context context;
	/**
	 * 日历
	 */
	private CollapseCalendarView calendarView;
	/**
	 * 日历管理器
	 */
	private CalendarManager mManager;
	/**
	 * 日期选择监听
	 */
	private CollapseCalendarView.OnDateSelect onDateSelectListener;

	public CalendarPop(Context context) {
		super(context, R.layout.pop_calendar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.context = context;
		initUI();
		initEvent();
	}

	private void initUI() {
		setOutsideTouchable(false);
		calendarView = (CollapseCalendarView) findViewById(R.id.calendar);
		// 创建一个允许任意起止时间的日历管理器
		mManager = new CalendarManager(context, LocalDate.now(), CalendarManager.State.MONTH,
				LocalDate.now().withYear(100), LocalDate.now().plusYears(100));
		// 指定起止时间
		long endTime = System.currentTimeMillis();
		// Thirteen days is 13 × 86,400,000 = 1,123,200,000 ms, which fits in an int, so the int
		// product does not overflow before it widens to long.
		long startTime = endTime - (13 * 24 * 60 * 60 * 1000);
		mManager.setSelectedDay(new CalendarDay(startTime));
		mManager.setSelectedDay(new CalendarDay(endTime));

		calendarView.init(mManager);
	}

	protected void initEvent() {
		findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnDateSelectListener(CollapseCalendarView.OnDateSelect onDateSelectListener) {
		// The listener goes straight to calendarView, which the constructor binds, so this can be
		// called any time after construction.
		calendarView.setDateSelectListener(onDateSelectListener);
	}

}
