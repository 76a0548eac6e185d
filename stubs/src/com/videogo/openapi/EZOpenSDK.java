// Stands in for EZOpenSDK of the EZVIZ open SDK (com.videogo, not served by any registry), the gateway to the
// maker's cloud cameras. No camera cloud is reachable here: the stand-in knows only the cameras a run attaches with
// attachCamera (each with the picture URL a capture gives back); any other camera is offline.
package com.videogo.openapi;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class EZOpenSDK {
    /** The SDK's code for a device that does not answer. */
    public static final int ERROR_DEVICE_OFFLINE = 120007;
    private static EZOpenSDK instance;
    private final Map<String, EZCameraInfo> cameras = new LinkedHashMap<String, EZCameraInfo>();
    private final Map<String, String> pictures = new LinkedHashMap<String, String>();

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    /** What a run gives the stand-in: a camera that is online, and the picture URL its captures give. */
    public synchronized void attachCamera(EZCameraInfo camera, String pictureUrl) {
        cameras.put(camera.getDeviceSerial(), camera);
        pictures.put(camera.getDeviceSerial(), pictureUrl);
    }

    public synchronized EZCameraInfo getCameraInfo(String deviceSerial) throws BaseException {
        EZCameraInfo camera = cameras.get(deviceSerial);
        if (camera == null) {
            throw new BaseException("设备不在线", ERROR_DEVICE_OFFLINE);
        }
        return camera;
    }

    public synchronized String capturePicture(String deviceSerial, int channelNo) throws BaseException {
        EZCameraInfo camera = cameras.get(deviceSerial);
        if (camera == null || camera.getChannelNo() != channelNo) {
            throw new BaseException("设备不在线", ERROR_DEVICE_OFFLINE);
        }
        return pictures.get(deviceSerial);
    }

    public synchronized EZPlayer createPlayer(Context context, String cameraId) {
        for (EZCameraInfo camera : cameras.values()) {
            if (camera.getCameraId().equals(cameraId)) {
                return new EZPlayer(true);
            }
        }
        return new EZPlayer(false);
    }
}
