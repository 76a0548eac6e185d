package com.velrotro.hssy.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Duration and relative-time texts that the charging, parking, statistics and circle screens show. */
public class TimeUtilTest {

    @Test
    public void durationsReadAsTheScreensShowThem() {
        // Charging clock and countdown (seconds), parking time and timeouts (seconds),
        // statistics (server milliseconds, and seconds after the caller's /1000).
        assertEquals("01:02:05", TimeUtil.initSecond(3725));
        assertEquals("1小时0分5秒", TimeUtil.initTime2(3605));
        assertEquals("15分5秒", TimeUtil.initTime2(905));
        assertEquals("40秒", TimeUtil.initTime2(40));
        assertEquals("1小时30分钟", TimeUtil.initSecond2(5400000L));
        assertEquals("25分钟", TimeUtil.initTime(1500));
    }

    @Test
    public void relativeTimeStepsFromNowToTheDate() {
        long now = TimeUtil.parse("2017-03-10 12:00", "yyyy-MM-dd HH:mm").getTime();
        assertEquals("刚刚", TimeUtil.toLastTimeString(now, now - 30 * 1000L));
        assertEquals("5分钟前", TimeUtil.toLastTimeString(now, now - 5 * 60 * 1000L));
        assertEquals("3小时前", TimeUtil.toLastTimeString(now, now - 3 * 3600 * 1000L));
        assertEquals("2天前", TimeUtil.toLastTimeString(now, now - 2 * 24 * 3600 * 1000L));
        assertEquals("2017-01-09", TimeUtil.toLastTimeString(now, now - 60 * 24 * 3600 * 1000L));
    }
}
