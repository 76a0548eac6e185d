// Stands in for EZPlayer of the EZVIZ open SDK (com.videogo, not served by any registry): the live-view player of
// one camera. It draws nothing; it reports to the caller's handler what the SDK's player reports: connection start
// (126), play start (125), then, once EZOpenSDK has found the camera (off the main thread), play success (102) for
// an online camera or play failure (103) otherwise.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_REALPLAY_PLAY_START = 125;
    public static final int MSG_REALPLAY_CONNECTION_START = 126;
    private final String cameraId;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private volatile boolean playing;

    EZPlayer(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public boolean startRealPlay() {
        send(MSG_REALPLAY_CONNECTION_START);
        send(MSG_REALPLAY_PLAY_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                playing = EZOpenSDK.getInstance().isOnline(cameraId);
                send(playing ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL);
            }
        }).start();
        return true;
    }

    public boolean stopRealPlay() {
        boolean was = playing;
        playing = false;
        return was;
    }

    public boolean release() {
        playing = false;
        handler = null;
        return true;
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
