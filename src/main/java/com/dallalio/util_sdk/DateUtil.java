/*
 * Formats the current moment with the pattern yyyy-MM-dd hh:mm:ss in the default time zone and
 * locale; on any exception it logs through LogUtil and returns an empty string.
 */
package com.dallalio.util_sdk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    private final static String TAG = "DateUtil";

    // 获取当前时间的方法
    public static String getCurrentTime()
    {
        String currTime = "";
        try {
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            currTime = dateFormat.format(now);
        } catch (Exception e) {
            LogUtil.getInstance().e(TAG, e.toString());
        }

        return currTime;
    }
}
