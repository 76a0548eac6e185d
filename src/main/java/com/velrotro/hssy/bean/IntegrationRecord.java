/*
 * Read-only points change record: the time as a long, the change value as an int, and a
 * description.
 */
package com.velrotro.hssy.bean;

public class IntegrationRecord {

    private long changeTime;
    private int changeValue;
    private String description;

    public long getChangeTime() {
        return changeTime;
    }

    public int getChangeValue() {
        return changeValue;
    }

    public String getDescription() {
        return description;
    }
}
