/*
 * Wraps calls to the EZOpenSDK singleton for camera info, picture capture and player creation,
 * behind one lazily created shared manager. Each of the two fetch methods starts its own new
 * thread and calls the SDK there. It wraps the result in an EZResponse and hands it to the
 * handler's sendSuccess, or hands any BaseException to sendError. With a null handler the outcome
 * is dropped. Player creation runs on the caller's thread.
 */
package com.velrotro.hssy.util;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.velrotro.hssy.listener.EZHandler;
import com.velrotro.hssy.listener.EZResponse;

//萤石摄像头
public class EZOpenSDKManager {
	private static EZOpenSDKManager instance = null;

	private EZOpenSDKManager() {
	}

	public static EZOpenSDKManager getInstance() {
		if (instance == null) {
			instance = new EZOpenSDKManager();
		}
		return instance;
	}
	
	/**
	 * The handler is called from the new thread, not from the caller's thread, so it must be ready
	 * to receive results off that thread.
	 */
	public void getDeviceInfoBySerial(final String deviceSerial, final EZHandler<EZCameraInfo> mEZHandler) {
		new Thread(
				new Runnable() {
					
					@Override
					public void run() {
						EZResponse<EZCameraInfo> mEZResponse = new EZResponse<EZCameraInfo>();
						try {
							EZCameraInfo mEZCameraInfo = EZOpenSDK.getInstance().getCameraInfo(deviceSerial);
							mEZResponse.setResult(mEZCameraInfo);
							if (mEZHandler!=null) {
								mEZHandler.sendSuccess(mEZResponse);
							}
						} catch (BaseException e) {
							e.printStackTrace();
							if (mEZHandler!=null) {
								mEZHandler.sendError(e);
							}
						}
					}
				}
		).start();
	}
	
	/**
	 * Follows the same thread and handler pattern as getDeviceInfoBySerial. The result is the
	 * string that capturePicture returns for this channel.
	 */
	public void getCarmeraImage(final String deviceSerial, final int channelNo, final EZHandler<String> mEZHandler) {
		new Thread(
				new Runnable() {
					
					@Override
					public void run() {
						EZResponse<String> mEZResponse = new EZResponse<String>();
						try {
							String url = EZOpenSDK.getInstance().capturePicture(deviceSerial, channelNo);
							mEZResponse.setResult(url);
							if (mEZHandler!=null) {
								mEZHandler.sendSuccess(mEZResponse);
							}
						} catch (BaseException e) {
							e.printStackTrace();
							if (mEZHandler!=null) {
								mEZHandler.sendError(e);
							}
						}
					}
				}
		).start();
	}
	
	/**
	 * Asks the SDK for a new player on each call; nothing is cached here.
	 */
	public EZPlayer getEZPlayer(Context context, String cameraId) {
		return EZOpenSDK.getInstance().createPlayer(context,cameraId);
	}
}
