/*
 * Runs the Baidu auto-update check once at startup and shows UpdateInfoDialog for a new version
 * unless its version code matches the one stored as ignored. UpdateDownloadCallback is handed to
 * the SDK's download and either installs the finished APK through the same SDK or shows a toast
 * when the download fails.
 */
package com.velrotro.hssy.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.dialog.UpdateInfoDialog;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

/**
 * 版本更新 (百度自动更新)
 */
public class UpdateUtil {

	/**
	 * 启动后检查一次更新: 有新版本且未被忽略时显示更新对话框
	 */
	public static void firstUpdate(final Activity activity) {
		// The app-wide flag is set before the asynchronous check starts, whatever the check later
		// finds.
		MyApplication.getInstance().setFirstUpdated(true);
		BDAutoUpdateSDK.cpUpdateCheck(activity, new CPCheckUpdateCallback() {
			@Override
			public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall installInfo) {
				// The answer arrives later, so the activity may already be closing; then no dialog
				// is shown.
				if (info == null || activity.isFinishing()) {
					return;
				}
				//忽略的版本不再提示
				if (info.getAppVersionCode() == SPUtil.getIgnoreVersionCode(activity)) {
					return;
				}
				new UpdateInfoDialog(activity, info).show();
			}
		});
	}

	/**
	 * 下载完成后安装, 失败时提示
	 */
	public static class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		private final Context context;

		public UpdateDownloadCallback(Context context) {
			this.context = context;
		}

		@Override
		public void onDownloadComplete(String apkPath) {
			// The SDK installs the APK from the path it downloaded to.
			BDAutoUpdateSDK.cpUpdateInstall(context, apkPath);
		}

		@Override
		public void onFail(Throwable error, String content) {
			ToastUtil.show(context, R.string.update_download_failed);
		}
	}
}
