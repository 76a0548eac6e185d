package com.velrotro.hssy.db.pojo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A share slot keeps "H:mm" texts as TimeUtil.parse milliseconds and shows them back through TimeUtil.format. */
public class ShareTimeTest {

    @Test
    public void slotTextsRoundTripThroughMilliseconds() {
        ShareTime shareTime = new ShareTime();
        shareTime.setStartTime("8:30");
        shareTime.setEndTime("00:00");
        assertEquals("08:30-24:00", shareTime.getTimeAsString());
        shareTime.setStartTime("8:3");
        assertEquals("", shareTime.getStartTimeAsString());
    }
}
