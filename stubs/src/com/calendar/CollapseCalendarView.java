// Stands in for the CollapseCalendarView of the outside "com.calendar" collapse-calendar library (not served by any
// registry): a month grid (previous / next month, weeks starting on Monday) over a CalendarManager; a tap marks a
// day, the second tap closes the range and reports both ends.
package com.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calendar.manager.CalendarManager;
import com.calendar.models.CalendarDay;

import org.joda.time.LocalDate;

public class CollapseCalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};
    private CalendarManager manager;
    private OnDateSelect listener;
    private TextView title;
    private LinearLayout weeks;

    public interface OnDateSelect {
        void onDateSelected(CalendarDay day);

        void onDateSelectFinished(CalendarDay start, CalendarDay end);
    }

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void init(CalendarManager manager) {
        this.manager = manager;
        removeAllViews();
        LinearLayout header = new LinearLayout(getContext());
        Button prev = new Button(getContext());
        prev.setText("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollapseCalendarView.this.manager.prev()) {
                    populate();
                }
            }
        });
        Button next = new Button(getContext());
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollapseCalendarView.this.manager.next()) {
                    populate();
                }
            }
        });
        title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        header.addView(prev);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        addView(header);
        LinearLayout names = new LinearLayout(getContext());
        for (String name : WEEK_DAYS) {
            names.addView(cell(name, Color.GRAY), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(names);
        weeks = new LinearLayout(getContext());
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        populate();
    }

    public void setDateSelectListener(OnDateSelect listener) {
        this.listener = listener;
    }

    private TextView cell(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 12, 0, 12);
        return tv;
    }

    /**
     * Always draws the whole month and never reads the manager's State, so a WEEK state still
     * shows a month grid in this stub, unlike the collapse-calendar library, whose view collapses
     * to a single week in that state.
     */
    private void populate() {
        LocalDate month = manager.getMonth();
        title.setText(month.getYear() + "年" + month.getMonthOfYear() + "月");
        weeks.removeAllViews();
        LocalDate day = month.minusDays(month.getDayOfWeek() - 1);
        while (!day.isAfter(month.dayOfMonth().withMaximumValue())) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                final LocalDate d = day;
                boolean inMonth = d.getMonthOfYear() == month.getMonthOfYear();
                boolean enabled = inMonth && manager.isEnabled(d);
                TextView tv = cell(inMonth ? String.valueOf(d.getDayOfMonth()) : "",
                        enabled ? Color.BLACK : Color.LTGRAY);
                if (inMonth && manager.isSelected(d)) {
                    tv.setBackgroundColor(Color.rgb(0x1E, 0xA7, 0xE1));
                    tv.setTextColor(Color.WHITE);
                }
                if (enabled) {
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            select(new CalendarDay(d));
                        }
                    });
                }
                row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            weeks.addView(row);
        }
    }

    private void select(CalendarDay day) {
        if (!manager.setSelectedDay(day)) {
            return;
        }
        populate();
        if (listener != null) {
            listener.onDateSelected(day);
            if (manager.getRangeEnd() != null) {
                listener.onDateSelectFinished(manager.getRangeStart(), manager.getRangeEnd());
            }
        }
    }
}
