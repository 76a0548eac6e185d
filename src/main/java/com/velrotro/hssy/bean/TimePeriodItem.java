/*
 * Read-only time range given as int start and end values.
 */
package com.velrotro.hssy.bean;

public class TimePeriodItem {

    private int endTime;
    private int startTime;

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }
}
