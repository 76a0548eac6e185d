/*
 * Runs one BLE command on a device through BleOperModel. oper(device, time, type) records the
 * request and starts a connection; once BleOperModel reports the link is up, the stored type picks
 * which BleOperModel command to send, with the colon-free address as prefix. Every BleOperModel
 * callback is re-posted to the Handler made in the constructor, so the request fields and retry
 * count are read and written on that Handler's thread. Success disconnects and forwards battery
 * and type to the listener, while connect failures, abnormal disconnects and failed commands all
 * pass through onConnectFailed, which either reports failure or reconnects up to a retry limit.
 * initService binds BleOperModel's service and freeService disconnects and destroys it.
 */
package com.dallalio.bel_sdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dallalio.util_sdk.LogUtil;

public class HssyBleOperModel {

    /**
     * Receives the final outcome of each request; it is called without a null check, so the
     * constructor argument must be non-null.
     */
    private HssyBleOperModelListener mDdtcBleOperModelListener;
    public interface HssyBleOperModelListener {
        void onOperSuccess(String battery, String operType);
        void onOperFailed(String BleConst, String rssi);
    }
    private BleOperModel mBleOperModel;
    /**
     * Counts reconnect rounds since the last oper call; reset by oper and again when the limit is
     * exceeded.
     */
    private int mRetryCount = 0;
    private HssyBleConst.OperType mOperType;
    private int mTime = 0;
    /**
     * Address with the colons removed, passed as the prefix to every command.
     */
    private String mPrefix = "";
    private String mAddress = "";

    private final static int CONNECT_TIMEOUT = 10000;
    private final static int OPER_TIMEOUT = 20000;
    /**
     * Because onConnectFailed tests mRetryCount > RETRY_MAX_COUNT, six reconnect rounds (counts 0
     * through 5) run before the seventh failure is reported.
     */
    private final static int RETRY_MAX_COUNT = 5;

    private Handler handler;

    public HssyBleOperModel(HssyBleOperModelListener ddtcBleOperModelListener) {
        mDdtcBleOperModelListener = ddtcBleOperModelListener;
        // new Handler() takes the Looper of the constructing thread, so this object must be built
        // on a thread that has one; the callbacks below run there rather than on the thread that
        // invokes them.
        handler = new Handler();
        initBle();
    }

    private void initBle() {
        mBleOperModel = new BleOperModel();
        mBleOperModel.setListener(new BleOperModel.BleOperModelListener() {

            @Override
            public void onBleConnected(final String rssi) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the no-argument overload, which sends the command chosen by the
                        // last oper(device, time, type).
                        oper();
                    }
                });
            }

            @Override
            public void onBleConnectFailed(final String BleConst, final String rssi) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConnectFailed(BleConst,rssi);
                    }
                });

            }

            @Override
            public void onBleDisconnected(final String BleConst, final String rssi) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or success reason is ignored, so only abnormal disconnects enter
                        // the failure path.
                        if (BleConst != null && !TextUtils.equals(BleConst,HssyBleConst.BleResult.success.toString()))
                        {
                            onConnectFailed(BleConst,rssi);
                        }
                    }
                });
            }

            @Override
            public void onBleOperSuccess(final String battery, final String operType) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The link is released before the listener hears of success.
                        mBleOperModel.disconnect();
                        mDdtcBleOperModelListener.onOperSuccess(battery, operType);
                    }
                });
            }

            @Override
            public void onBleOperFailed(final String BleConst, final String rssi) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConnectFailed(BleConst,rssi);
                    }
                });
            }

        });
    }

    public void initService(Context activity) {
        mBleOperModel.bindService(activity);
    }

    public void freeService(Context activity) {
        if (mBleOperModel != null) {
            mBleOperModel.disconnect();
            mBleOperModel.destroyService(activity);
        }
    }

    /**
     * Resets the retry count and returns only the outcome of starting the connection; the
     * command's result arrives later through the listener. device must be non-null; for example
     * "AA:BB:CC:DD:EE:FF" gives mPrefix "AABBCCDDEEFF".
     */
    public HssyBleConst.BleResult oper(String device, int time, HssyBleConst.OperType oper ) {
        mOperType = oper;
        mTime = time;
        mPrefix = device.replace(":", "");
        mAddress = device;
        mRetryCount = 0;
        HssyBleConst.BleResult result = mBleOperModel.connect(device, CONNECT_TIMEOUT);

        return result;
    }

    /**
     * Maps the stored type to its BleOperModel call; only log and recive also pass mTime, and a
     * type with no branch sends nothing.
     */
    private void oper() {
        if (mOperType == HssyBleConst.OperType.rise) {
            mBleOperModel.rise(mPrefix, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.drop) {
            mBleOperModel.drop(mPrefix, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.apprise) {
            mBleOperModel.apprise(mPrefix, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.appdrop) {
            mBleOperModel.appdrop(mPrefix, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.read) {
            mBleOperModel.read(mPrefix, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.log) {
            mBleOperModel.log(mPrefix, mTime, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.recive) {
            mBleOperModel.recive(mPrefix, mTime, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.cry) {
            mBleOperModel.cry(mPrefix, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.version) {
            mBleOperModel.version(mPrefix, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.clear) {
            mBleOperModel.clear(mPrefix, OPER_TIMEOUT);
        } else if (mOperType == HssyBleConst.OperType.configure) {
            mBleOperModel.configure(mPrefix, OPER_TIMEOUT);
        }
    }

    private void onConnectFailed(String BleConst, String rssi) {
// RSSI screening: if rssi does not parse as an integer (null or non-numeric), valueOf throws, the
// error is logged and break LogCat skips straight to the reconnect decision below.
LogCat:
        {
            try {
                Integer irssi = Integer.valueOf(rssi);
                // A weak signal such as "-95" is reported at once with no retry.
                if (irssi <= -90) {
                    LogUtil.getInstance().e(super.getClass().toString(),"rssi is too low");
                    mDdtcBleOperModelListener.onOperFailed(BleConst, rssi);
                    return;
                }
                Boolean reconnectResult = BleOperModel.isNeedReconnect(BleConst);
                // A non-negative reading such as "0" with no reconnect needed is reported here; a
                // reading from -89 to -1 with no reconnect needed falls through and is reported by
                // the else branch below after logging.
                if (irssi>= 0 && !reconnectResult) {
                    mDdtcBleOperModelListener.onOperFailed(BleConst, rssi);
                    return;
                }
            } catch (Exception e) {
                LogUtil.getInstance().e(super.getClass().toString(), e.toString());
                break LogCat;
            }
        }

        if (BleOperModel.isNeedReconnect(BleConst)) {
            // Trace: counts 0 to 5 each reconnect and increment; at 6 the count is reset to 0 and
            // the failure is reported.
            if (mRetryCount > RETRY_MAX_COUNT) {
                mRetryCount = 0;
                mDdtcBleOperModelListener.onOperFailed(BleConst, rssi);
            } else {
                mBleOperModel.connect(mAddress, CONNECT_TIMEOUT);
                mRetryCount ++;
                mBleOperModel.connect(mAddress, CONNECT_TIMEOUT);
            }
        } else {
            LogUtil.getInstance().e(super.getClass().toString(), BleConst + "--onConnectFailed");
            LogUtil.getInstance().e(super.getClass().toString(), rssi + "--onConnectFailed");
            mDdtcBleOperModelListener.onOperFailed(BleConst, rssi);
        }
    }
}
