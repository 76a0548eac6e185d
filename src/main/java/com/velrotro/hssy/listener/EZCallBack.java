/*
 * Callback contract that delivers either a camera info result or an image URL string, each paired
 * with an exception.
 */
package com.velrotro.hssy.listener;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;

public interface EZCallBack {
	void onGetDeviceInfo(EZCameraInfo result, BaseException e);
	void onGetImageUrl(String result, BaseException e);
}
