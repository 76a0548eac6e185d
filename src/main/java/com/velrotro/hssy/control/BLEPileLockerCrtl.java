/*
 * Raises or lowers a pile lock, using Bluetooth when the lock's type is 0 and a web lockControl
 * request for any other type. setLock or setLockerDown stores the lock and user id, builds a
 * Bluetooth adapter listener for type-0 locks, then sends a rise or drop command. Both paths
 * report success or failure to the listener given to setOnLockCtrlResListener, and the web path
 * also shows a loading dialog while the request runs. When the caller is done, onDestroy clears
 * the listeners and detaches the Bluetooth listener from the shared manager.
 */
package com.velrotro.hssy.control;

import android.app.Activity;

import com.easy.util.ToastUtil;
import com.dallalio.bel_sdk.HssyBleConst;
import com.velrotro.hssy.bean.BtLockData;
import com.velrotro.hssy.blelockapi.BLELockApiManager;
import com.velrotro.hssy.control.listener.OnLockCtrlResListener;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.LockerCodeToMacUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 桩锁升锁及降锁控制
 */
public class BLEPileLockerCrtl {

    private Activity context;
    private LoadingDialog loadingDialog;
    private Lock lock;
    private String user_id;
    private BLELockApiManager bleLockApiManager;
    /**
     * onLockCtrlResListener is the caller's listener that receives rise, drop and failure results
     * from both the Bluetooth and the web path.
     */
    private OnLockCtrlResListener onLockCtrlResListener, onLockCtrlResultListener;
    /**
     * The adapter registered with the Bluetooth manager is kept here so that onDestroy can remove
     * that same instance.
     */
    private OnLockCtrlResListener mOnLockCtrlResListener;
    /**
     * Set to 0 before a rise and to 1 before a drop.
     */
    private int operType;


    public  void setOnLockCtrlResListener(OnLockCtrlResListener onLockCtrlResListener){
        this.onLockCtrlResListener=onLockCtrlResListener;
    }

    /**
     * 监听回调
     */
    public void setOnLockCtrlResultListener(OnLockCtrlResListener onLockCtrlResultListener) {
        this.onLockCtrlResultListener = onLockCtrlResultListener;
    }

    /**
     * 初始化蓝牙
     */
    private void initBleApi() {
        // Only type-0 locks get the Bluetooth manager and adapter; other types leave these fields
        // as they are and go through controlLockerByHttp.
        if (lock != null&& lock.getLockerType() == 0) {
            bleLockApiManager = BLELockApiManager.getInstance();
            // The lock code is converted to a MAC address, which tells the manager which device to
            // operate.
            bleLockApiManager.setData(LockerCodeToMacUtil.lockerCode2Mac(lock.getLockerCode()));
            mOnLockCtrlResListener = new OnLockCtrlResListener() {

                @Override
                public void onDropSucceed() {
                    if (onLockCtrlResListener != null) {
                        onLockCtrlResListener.onDropSucceed();
                    }
                }

                @Override
                public void onRiseSucceed() {
                    if (onLockCtrlResListener != null) {
                        onLockCtrlResListener.onRiseSucceed();
                    }
                }

                @Override
                public void onAcqStatus(String data) {

                }

                @Override
                public void onAcqLog(List<BtLockData> btLockData) {

                }

                @Override
                public void onFailed(String msg) {
                    // On failure the manager's current operation is paused before the failure
                    // message is passed on.
                    onPause();
                    if (onLockCtrlResListener != null) {
                        onLockCtrlResListener.onFailed(msg);
                    }
                }

            };
            bleLockApiManager.addOnLockCtrlResListener(mOnLockCtrlResListener);
        }
    }


    // *****************************【public】************************************

    /**
     * 请传入Activity，否则无法使用蓝牙，及提示信息
     */
    public BLEPileLockerCrtl(Activity context) {
        this.context = context;
    }

    /**
     * 设置锁信息
     */
    public void setLock(Lock lock, String user_id) {
        // setLock always raises the lock right after setup, and setLockerDown drops it, so each
        // call both configures and operates.
        this.lock = lock;
        this.user_id = user_id;
        initBleApi();
        upLocker();
    }

    public void setLockerDown(Lock lock, String user_id) {
        this.lock = lock;
        this.user_id = user_id;
        initBleApi();
        downLocker();
    }

    /**
     * //降锁
     */
    private void downLocker() {
        operType = 1;
        // lock must already be set, because a null lock throws a NullPointerException here.
        if (lock.getLockerType() == 0) {
            // If no Bluetooth manager was created, the drop command is skipped and no callback
            // fires.
            if (bleLockApiManager != null) {
                bleLockApiManager.oper(HssyBleConst.OperType.drop);
            }
        } else {
            controlLockerByHttp(1);
        }
    }

    /**
     * //升锁
     */
    public void upLocker() {
        operType = 0;
        if (lock.getLockerType() == 0) {
            if (bleLockApiManager != null) {
                bleLockApiManager.oper(HssyBleConst.OperType.rise);
            }
        } else {
            controlLockerByHttp(0);
        }
    }

    /**
     * 停止升降锁
     */
    public void onPause() {
        if (bleLockApiManager != null) bleLockApiManager.onPause();
    }

    /**
     * 清除回调
     */
    public void onDestroy() {
        onLockCtrlResultListener = null;
        onLockCtrlResListener=null;
        if (bleLockApiManager != null) {
            bleLockApiManager.removeOnLockCtrlResListener(mOnLockCtrlResListener);
        }
    }

    // *****************************【private】***********************************

    /**
     * 升降锁
     *
     * @param action 1：降锁，0：升锁
     */
    private void controlLockerByHttp(int action) {
        // action is passed straight to the server: 1 drops the lock and 0 raises it, and the same
        // value later picks the success callback.
        WebAPIManager.getInstance().lockControl(user_id, lock.getPileId(), lock.getOrderId(), action, new WebResponseHandler<ChargeOrder>() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is hidden in onFinish, which runs after success, failure
                // or error.
                showLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TipsUtil.showTips(context, e);
                if (onLockCtrlResListener != null) {
                    onLockCtrlResListener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailure(WebResponse<ChargeOrder> response) {
                super.onFailure(response);
                TipsUtil.showTips(context, response, true);
                if (onLockCtrlResListener != null) {
                    // The message is null here because the server's reply has already been shown
                    // through TipsUtil.
                    onLockCtrlResListener.onFailed(null);
                }
            }

            @Override
            public void onSuccess(WebResponse<ChargeOrder> response) {
                super.onSuccess(response);
                // Only a successful rise shows a toast, while a drop is reported through the
                // listener alone.
                if (0 == action) {
                    ToastUtil.show(context, R.string.locker_up_succeed);
                }
                if (onLockCtrlResListener != null) {
                    if (1 == action) {
                        onLockCtrlResListener.onDropSucceed();
                    } else {
                        onLockCtrlResListener.onRiseSucceed();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingDialog();
            }
        });
    }

    /**
     * 隐藏对话框
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialog() {
        // Any dialog that is still showing is dismissed first, so two requests never leave two
        // dialogs on screen.
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(context, R.string.loading);
        loadingDialog.showDialog();
    }

}
