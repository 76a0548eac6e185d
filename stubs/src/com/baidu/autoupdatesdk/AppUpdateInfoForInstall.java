package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK's AppUpdateInfoForInstall: an update package already downloaded.
 */
public class AppUpdateInfoForInstall {

	private final String installPath;

	public AppUpdateInfoForInstall(String installPath) {
		this.installPath = installPath;
	}

	public String getInstallPath() {
		return installPath;
	}
}
