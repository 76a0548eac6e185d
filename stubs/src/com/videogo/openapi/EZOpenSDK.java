// Stands in for EZOpenSDK of the EZVIZ open SDK (com.videogo, not served by any registry), the gateway to the
// maker's cloud cameras. No camera cloud is reachable here: the stand-in knows the cameras of the charge server at
// the system property hssy.base_url (its getPileCameraList, asked for no pile), each with its device serial, channel,
// whether it is online and the picture a capture gives back ("picUrl", relative to that server or a full URL). Any
// other camera, and every camera when no server is named or it does not answer, is offline.
package com.videogo.openapi;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class EZOpenSDK {
    /** The SDK's code for a device that does not answer. */
    public static final int ERROR_DEVICE_OFFLINE = 120007;
    private static EZOpenSDK instance;

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    public EZCameraInfo getCameraInfo(String deviceSerial) throws BaseException {
        JsonObject camera = camera("deviceSerial", deviceSerial);
        return new EZCameraInfo(camera.get("cameraId").getAsString(), deviceSerial, camera.get("channelNo").getAsInt());
    }

    public String capturePicture(String deviceSerial, int channelNo) throws BaseException {
        JsonObject camera = camera("deviceSerial", deviceSerial);
        if (camera.get("channelNo").getAsInt() != channelNo || !camera.has("picUrl")) {
            throw new BaseException("设备不在线", ERROR_DEVICE_OFFLINE);
        }
        String url = camera.get("picUrl").getAsString();
        return url.contains("://") ? url : System.getProperty("hssy.base_url") + "/" + url;
    }

    public EZPlayer createPlayer(Context context, String cameraId) {
        return new EZPlayer(cameraId);
    }

    /** Whether the camera answers; it asks the server, so call it off the main thread. */
    boolean isOnline(String cameraId) {
        try {
            camera("cameraId", cameraId);
            return true;
        } catch (BaseException e) {
            return false;
        }
    }

    /** The online camera of the server's list whose field holds the value. */
    private static JsonObject camera(String field, String value) throws BaseException {
        String base = System.getProperty("hssy.base_url");
        if (base != null && value != null) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(base + "/getPileCameraList").openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.getOutputStream().close();
                try (InputStream in = conn.getInputStream()) {
                    JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    for (JsonElement e : answer.getAsJsonArray("result")) {
                        JsonObject camera = e.getAsJsonObject();
                        if (camera.has(field) && value.equals(camera.get(field).getAsString())
                                && camera.has("online") && camera.get("online").getAsBoolean()) {
                            return camera;
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // no server answers: offline
            }
        }
        throw new BaseException("设备不在线", ERROR_DEVICE_OFFLINE);
    }
}
