/*
 * Delivers connection events to HssyBleService on this Handler's thread. Each message's what
 * selects the service method and the expected type of obj, and the service is held weakly so
 * messages arriving after it has been collected are dropped.
 */
package com.dallalio.bel_sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class HssyBleServiceHandler extends Handler {
    /**
     * obj by what: MSG_CONNECTED a String rssi, MSG_DISCONNECTED a DisconnectedMsgObj,
     * MSG_OPER_FINISH an OperFinishMsgObj, MSG_DISCONNECT and MSG_CONNECT_FAIL a BleResult; any
     * other obj fails the cast.
     */
    static final int MSG_CONNECTED = 0;
    static final int MSG_DISCONNECTED = 1;
    static final int MSG_OPER_FINISH = 2;
    static final int MSG_DISCONNECT = 3;
    static final int MSG_CONNECT_FAIL = 4;

    WeakReference<HssyBleService> mBleService;

    HssyBleServiceHandler(WeakReference<HssyBleService> service) {
        mBleService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        HssyBleService service = mBleService.get();
        if (service == null) {
            return;
        }
        // Unknown what values match no case and are ignored.
        switch (msg.what) {
            case MSG_CONNECTED:
            {
                String rssi = (String)msg.obj;
                service.onConnectFinish(rssi);
                break;
            }

            case MSG_DISCONNECTED:
            {
                DisconnectedMsgObj obj = (DisconnectedMsgObj) msg.obj;
                service.onDisconnected(obj.reason, obj.rssi);
                break;
            }

            case MSG_CONNECT_FAIL:
            {
                HssyBleConst.BleResult reason = (HssyBleConst.BleResult) msg.obj;
                service.onConnectFailed(reason);
                break;
            }

            case MSG_OPER_FINISH:
            {
                HssyBleService.OperFinishMsgObj objs = (HssyBleService.OperFinishMsgObj) msg.obj;
                service.onOperFinish(objs.mOperType, objs.mResult, objs.mBattery);
                Log.e("mOperType", objs.mOperType  + ", result:" + objs.mResult);
                break;
            }

            case MSG_DISCONNECT:
            {
                HssyBleConst.BleResult reason = (HssyBleConst.BleResult) msg.obj;
                service.disconnect(reason);
                break;
            }
        }
    }


    /**
     * Payload for MSG_DISCONNECTED, unpacked into onDisconnected's reason and rssi.
     */
    public static class DisconnectedMsgObj {
        public HssyBleConst.BleResult reason;
        public String rssi;
    }
}
