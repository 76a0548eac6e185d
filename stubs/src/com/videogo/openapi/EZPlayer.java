// Stands in for EZPlayer of the EZVIZ open SDK (com.videogo, not served by any registry): the live-view player of
// one camera. It draws nothing; it reports to the caller's handler what the SDK's player reports: connection start
// (126), play start (125), then play success (102) for an online camera or play failure (103) otherwise.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_REALPLAY_PLAY_START = 125;
    public static final int MSG_REALPLAY_CONNECTION_START = 126;
    private final boolean online;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private boolean playing;

    EZPlayer(boolean online) {
        this.online = online;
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
        playing = online;
        send(online ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL);
        return online;
    }

    public boolean stopRealPlay() {
        boolean was = playing;
        playing = false;
        return was;
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
