package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK's AppUpdateInfo: an update on offer (version, size, change log).
 */
public class AppUpdateInfo {

	private final String appVersionName;
	private final int appVersionCode;
	private final long appSize;
	private final String appChangeLog;

	public AppUpdateInfo(String appVersionName, int appVersionCode, long appSize, String appChangeLog) {
		this.appVersionName = appVersionName;
		this.appVersionCode = appVersionCode;
		this.appSize = appSize;
		this.appChangeLog = appChangeLog;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public long getAppSize() {
		return appSize;
	}

	public String getAppChangeLog() {
		return appChangeLog;
	}
}
