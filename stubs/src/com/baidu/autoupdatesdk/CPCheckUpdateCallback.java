package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK's update-check callback.
 */
public interface CPCheckUpdateCallback {

	/** info: the update on offer or null; installInfo: its downloaded package or null */
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall installInfo);
}
