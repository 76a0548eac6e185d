package com.baidu.autoupdatesdk;

import android.content.Context;

/**
 * Plain stand-in for the Baidu auto-update SDK (an app-store service). It offers the update a run sets
 * with {@link #setUpdate} (none by default); there is no store to download from, so a download fails and
 * an install does nothing.
 */
public class BDAutoUpdateSDK {

	private static AppUpdateInfo update;

	/** The update the next checks report (null: none). */
	public static void setUpdate(AppUpdateInfo info) {
		update = info;
	}

	public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
		callback.onCheckUpdateCallback(update, null);
	}

	public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
		callback.onFail(null, "no update store");
	}

	public static void cpUpdateInstall(Context context, String installPath) {
	}
}
