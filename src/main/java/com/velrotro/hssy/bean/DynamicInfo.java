/*
 * Read-only event item with a cover image, id, title, start and end times as longs, and an int
 * eventsRunning value. Every field keeps its default until it is filled in.
 */
package com.velrotro.hssy.bean;

public class DynamicInfo {

    private String coverImg;
    private long endTime;
    private int eventsRunning;
    private String id;
    private long startTime;
    private String title;

    public String getCoverImg() {
        return coverImg;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEventsRunning() {
        return eventsRunning;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }
}
