// Stands in for the CalendarManager of the outside "com.calendar" collapse-calendar library (not served by any
// registry): keeps the month on show, the bounds a day may be picked in, and a picked range (a first day, then a
// second one closes the range; a third starts a new one).
package com.calendar.manager;

import android.content.Context;

import com.calendar.models.CalendarDay;

import org.joda.time.LocalDate;

public class CalendarManager {
    public enum State {
        MONTH, WEEK
    }

    private final LocalDate minDate;
    private final LocalDate maxDate;
    private final State state;
    private LocalDate month;
    private CalendarDay rangeStart;
    private CalendarDay rangeEnd;

    public CalendarManager(Context context, LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.state = state;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.month = selected.withDayOfMonth(1);
    }

    public State getState() {
        return state;
    }

    /** Marks a day: the first call starts a range, the next one ends it. Days out of bounds are refused. */
    public boolean setSelectedDay(CalendarDay day) {
        if (!isEnabled(day.getDay())) {
            return false;
        }
        if (rangeStart == null || rangeEnd != null) {
            rangeStart = day;
            rangeEnd = null;
        } else {
            rangeEnd = day;
        }
        month = day.getDay().withDayOfMonth(1);
        return true;
    }

    public CalendarDay getRangeStart() {
        return rangeStart;
    }

    public CalendarDay getRangeEnd() {
        return rangeEnd;
    }

    public boolean isEnabled(LocalDate day) {
        return !day.isBefore(minDate) && !day.isAfter(maxDate);
    }

    /** True for a day inside the picked range (either order), or the lone first day. */
    public boolean isSelected(LocalDate day) {
        if (rangeStart == null) {
            return false;
        }
        LocalDate a = rangeStart.getDay();
        if (rangeEnd == null) {
            return a.equals(day);
        }
        LocalDate b = rangeEnd.getDay();
        LocalDate lo = a.isBefore(b) ? a : b;
        LocalDate hi = a.isBefore(b) ? b : a;
        return !day.isBefore(lo) && !day.isAfter(hi);
    }

    public LocalDate getMonth() {
        return month;
    }

    public boolean prev() {
        LocalDate p = month.minusMonths(1);
        if (p.dayOfMonth().withMaximumValue().isBefore(minDate)) {
            return false;
        }
        month = p;
        return true;
    }

    public boolean next() {
        LocalDate n = month.plusMonths(1);
        if (n.isAfter(maxDate)) {
            return false;
        }
        month = n;
        return true;
    }
}
