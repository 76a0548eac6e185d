/*
 * Stores a time span as start and end minutes and formats it as HH:mm-HH:mm text.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class Period implements Serializable {
    
    /**
     * Minutes per hour, used to split a minute count into hours and minutes.
     */
    private static final int MINUTE = 60;
    
    private int startMin;
    
    private int endMin;

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    /**
     * Splits each minute count by 60 and pads hour and minute to two digits. For example, startMin
     * 545 and endMin 1380 give 09:05-23:00. Hours do not wrap, so 1500 gives 25:00.
     */
    public String formatTime() {

        int sHour = startMin / MINUTE;
        int sMinute = startMin % MINUTE;
        String startHour = String.valueOf(sHour);
        if (sHour < 10) {
            startHour = "0" + sHour;
        }
        String start = "";
        if (sMinute == 0) {
            start = startHour + ":" + "00";
        } else if (sMinute < 10) {
            start = startHour + ":" + "0" + sMinute;
        } else {
            start = startHour + ":" + sMinute;
        }

        // Applies the same formatting as the start time to endMin.
        int eHour = endMin / MINUTE;
        int eMinute = endMin % MINUTE;
        String endtHour = String.valueOf(eHour);
        if (eHour < 10) {
            endtHour = "0" + eHour;
        }
        String end = "";
        if (eMinute == 0) {
            end = endtHour + ":" + "00";
        } else if (eMinute < 10) {
            end = endtHour + ":" + "0" + eMinute;
        } else {
            end = endtHour + ":" + eMinute;
        }
        
        return start + "-" + end;
    }

}
