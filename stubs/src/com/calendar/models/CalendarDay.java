// Stands in for the CalendarDay model of the outside "com.calendar" collapse-calendar library (not served by any
// registry): one calendar day (no time of day), made from epoch milliseconds, given back as a Date at local midnight.
package com.calendar.models;

import org.joda.time.LocalDate;

import java.util.Date;

public class CalendarDay {
    private final LocalDate day;

    public CalendarDay(long ms) {
        this(new LocalDate(ms));
    }

    public CalendarDay(LocalDate day) {
        this.day = day;
    }

    public LocalDate getDay() {
        return day;
    }

    /** The day at local midnight. */
    public Date getDate() {
        return day.toDate();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).day.equals(day);
    }

    @Override
    public int hashCode() {
        return day.hashCode();
    }
}
