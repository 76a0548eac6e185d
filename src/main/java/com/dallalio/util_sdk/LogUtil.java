/*
 * Lazily created shared logger that passes warnings and errors to Android Log only after
 * init(false) has been called; getInstance itself has no synchronization.
 */
package com.dallalio.util_sdk;

import android.util.Log;

public class LogUtil {
    private static LogUtil mInstance;
    private Boolean mOnline = true;     // Default is online, which suppresses logging.

    public static LogUtil getInstance() {
        if (mInstance == null)
            mInstance = new LogUtil();
        return mInstance;
    }

    public void init(Boolean online) {
        this.mOnline = online;
    }

    public void w(String TAG, String message) {
        if (!mOnline)
            Log.w(TAG, message);
    }

    public void e(String TAG, String message) {
        if (!mOnline)
            Log.e(TAG, message);
    }
}
