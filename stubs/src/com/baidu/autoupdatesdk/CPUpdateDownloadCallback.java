package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK's download callback.
 */
public interface CPUpdateDownloadCallback {

	void onDownloadComplete(String apkPath);

	void onFail(Throwable error, String content);
}
