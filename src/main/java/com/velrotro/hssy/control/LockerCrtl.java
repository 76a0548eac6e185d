/*
 * Raises or drops a parking ground lock and reports the outcome to one OnBleLockerCtrlResListener.
 * Locks of type 0 are driven over Bluetooth through BleLockerControl, and every other type goes
 * through WebAPIManager.lockControl. Unless notNeedGprsCtrlRes is set, two extra steps apply. A
 * Bluetooth success is first reported to the server by updateLockerStatus. An accepted HTTP
 * command is followed by result queries every 5 s until the server gives a final answer or the
 * retry limit is reached. The user id, lock and listener must be set before upLocker or
 * downLocker; a loading dialog covers each operation and onDestroy detaches everything.
 */
package com.velrotro.hssy.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.bean.LockerCtrlRes;
import com.velrotro.hssy.blelockapi.BleLockerControl;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.service.HomeModeService;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class LockerCrtl {

    /**
     * Delay in milliseconds before each follow-up result query while the server still reports the
     * command as pending.
     */
    private static final int POLLING_TIME = 5000;//轮询时间，5秒为周期轮询地锁控制结果
    /**
     * Limit for retryTime: the poll runnable gives up once the counter reaches 20. The counter
     * starts at 1 and rises after every query, so that allows 19 queries before the failure is
     * reported.
     */
    private static final int MAX_POLLING_TIME = 20; //最大轮询次数，20次
    private BleLockerControl mBleLockerControl;
    /**
     * Single outside listener. Every path checks it for null, so once onDestroy clears it, results
     * and the failure toasts tied to it are dropped.
     */
    private OnBleLockerCtrlResListener onLockCtrlResultListener;
    private Context context;
    private Handler handler;
    /**
     * 1 means drop and 0 means rise. It is read again later by updateLockerStatus, after the
     * Bluetooth command has finished.
     */
    private int operType;
    private String user_id;
    private Lock lock;
    /**
     * When true, success is reported from the Bluetooth callback or the HTTP command response
     * alone, with no server status update and no result polling.
     */
    private boolean notNeedGprsCtrlRes;
    /**
     * Poll counter sent with each result query. It is reset to 1 when an HTTP command is accepted
     * and raised in onFinish of every query.
     */
    private int retryTime = 1;
    private LoadingDialog loadingDialog;

    /**
     * Runs 5 s after a pending answer. It either ends the wait with a failure (toast plus
     * onOperateFailed, only while a listener is attached) or sends the next query for the same
     * operType.
     */
    private Runnable getLockerCtrlResRunnable = new Runnable() {
        @Override
        public void run() {
            // onDestroy pushes retryTime to the limit, so a poll posted by a query that was still
            // in flight ends here instead of querying again.
            if (retryTime >= MAX_POLLING_TIME) {
                hideLoadingDialog();
                if (onLockCtrlResultListener != null) {
                    ToastUtil.show(context, R.string.get_locker_info_failed);
                    onLockCtrlResultListener.onOperateFailed("获取地锁信息失败");
                }
            } else
                checkLockerCtrlRes(operType);
        }
    };

    public boolean isNotNeedDropLocker() {
        return mBleLockerControl.isNotNeedDropLocker();
    }

    public void stopHomeModeService() {
        if (context != null) {
            context.stopService(new Intent(context, HomeModeService.class));
        }
    }

    public void setNotNeedDropLocker(boolean notNeedDropLocker) {
        mBleLockerControl.setNotNeedDropLocker(notNeedDropLocker);
    }

    public void resetOnLockCtrlResListener() {
        mBleLockerControl.resetOnLockCtrlResListener();
    }

    public LockerCrtl(Context context) {
        this.context = context;
        this.handler = new Handler();
        mBleLockerControl = new BleLockerControl(context);
        // Every Bluetooth outcome closes the loading dialog. Success is either forwarded directly
        // or first confirmed to the server through updateLockerStatus, which then raises the
        // matching success callback.
        mBleLockerControl.setOnBleLockerCtrlResListener(new OnBleLockerCtrlResListener() {
            @Override
            public void onRiseSucceed() {
                hideLoadingDialog();
                if (notNeedGprsCtrlRes) {
                    if (onLockCtrlResultListener != null)
                        onLockCtrlResultListener.onRiseSucceed();
                } else
                    updateLockerStatus();
            }

            @Override
            public void onDropSucceed() {
                hideLoadingDialog();
                if (notNeedGprsCtrlRes) {
                    if (onLockCtrlResultListener != null)
                        onLockCtrlResultListener.onDropSucceed();
                } else
                    updateLockerStatus();
            }

            @Override
            public void onLockerHadDrop() {
                hideLoadingDialog();
                if (onLockCtrlResultListener != null)
                    onLockCtrlResultListener.onLockerHadDrop();
            }

            @Override
            public void onOperateFailed(String msg) {
                hideLoadingDialog();
                if (onLockCtrlResultListener != null)
                    onLockCtrlResultListener.onOperateFailed(msg);
            }
        });
    }


    public void setNotNeedGprsCtrlRes(boolean notNeedGprsCtrlRes) {
        this.notNeedGprsCtrlRes = notNeedGprsCtrlRes;
    }

    public void setOnLockCtrlResultListener(OnBleLockerCtrlResListener onLockCtrlResultListener) {
        this.onLockCtrlResultListener = onLockCtrlResultListener;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Stores the lock used by every later command; only Bluetooth locks (type 0) are handed to
     * BleLockerControl. upLocker and downLocker read the lock without a null check, so a non-null
     * lock must be set before them.
     */
    public void updateLocker(Lock lock) {
        this.lock = lock;

        if (lock != null && lock.getLockerType().intValue() == 0) {
            mBleLockerControl.resetLock(lock);
        }
    }

    /**
     * 降下地锁操作
     */
    public void downLocker() {
        // Set before the command because the Bluetooth success path reads it later, in
        // updateLockerStatus, to choose between drop and rise.
        operType = 1;
        // Type 0 is a Bluetooth lock; any other type is commanded over HTTP, with action 1 meaning
        // drop.
        if (lock.getLockerType().intValue() == 0) {
            if (mBleLockerControl != null) {
                showLoadingDialog();
                mBleLockerControl.dropLocker();
            }
        } else {
            controlLockerByHttp(1);
        }//网络地锁进行降锁操作使用网络通信，而不是蓝牙
    }

    /**
     * 升起地锁操作
     */
    public void upLocker() {
        operType = 0;
        // Same split as downLocker, with 0 meaning rise for both operType and the HTTP action.
        if (lock.getLockerType().intValue() == 0) {
            if (mBleLockerControl != null) {
                showLoadingDialog();
                mBleLockerControl.riseLocker();
            }
        } else {
            controlLockerByHttp(0);
        } //网络地锁进行升锁操作使用网络通信，而不是蓝牙
    }

    /**
     * Clearing the listener mutes later results. Pending result polls are cancelled and the dialog
     * is closed. Outside home mode, HomeModeService is started again with isRestartService
     * set.
     */
    public void onDestroy(boolean isHomeMode) {
        onLockCtrlResultListener = null;
        // Pushing retryTime to the limit also stops a poll that a still-running query might post
        // after the removeCallbacks below.
        retryTime = MAX_POLLING_TIME;
        handler.removeCallbacks(getLockerCtrlResRunnable);
        hideLoadingDialog();
        if (!isHomeMode) {
            Intent intent = new Intent(context, HomeModeService.class);
            intent.putExtra("isRestartService", true);
            context.startService(intent);//重新启动持锁定位服务
        }
    }

    /**
     * 通过Http方式控制地锁
     */
    private void controlLockerByHttp(final int action) {
        // The dialog opens in onStart and stays open through result polling. It is closed on
        // error, on failure, on a direct success, or when polling ends.
        WebAPIManager.getInstance().lockControl(user_id, lock.getPileId(), lock.getOrderId(), action, new WebResponseHandler<ChargeOrder>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
                TipsUtil.showTips(context, e);
                if (onLockCtrlResultListener != null)
                    onLockCtrlResultListener.onOperateFailed("操作失败");
            }

            @Override
            public void onSuccess(WebResponse<ChargeOrder> response) {
                super.onSuccess(response);
                // With confirmation off, acceptance of the command counts as done: action 1 maps
                // to onDropSucceed and any other value to onRiseSucceed.
                if (notNeedGprsCtrlRes) {
                    hideLoadingDialog();
                    if (onLockCtrlResultListener != null) {
                        if (1 == action) {
                            onLockCtrlResultListener.onDropSucceed();
                        } else {
                            onLockCtrlResultListener.onRiseSucceed();
                        }
                    }
                } else {
                    // Restarting the counter makes the limit apply to each command separately; the
                    // first query goes out with 1.
                    retryTime = 1;
                    checkLockerCtrlRes(action);
                }
            }

            @Override
            public void onFailure(WebResponse<ChargeOrder> response) {
                super.onFailure(response);
                hideLoadingDialog();
                TipsUtil.showTips(context, response, true);
                if (onLockCtrlResultListener != null) {
                    onLockCtrlResultListener.onOperateFailed(response.getMessage());
                }
            }
        });
    }

    /**
     * 查询地锁控制结果Http方式
     */
    private void checkLockerCtrlRes(final int action) {
        // retryTime is sent with the query and raised in onFinish, so the next query, posted 5 s
        // later by the runnable, carries the next number. Error and failure responses end polling
        // at once.
        WebAPIManager.getInstance().getPileLockerContrlResult(user_id, lock.getPileId(), lock.getOrderId(), retryTime, new WebResponseHandler<LockerCtrlRes>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
                // Tips are shown only while a listener is attached, so a failure arriving after
                // onDestroy stays silent.
                if (onLockCtrlResultListener != null) {
                    TipsUtil.showTips(context, e);
                    onLockCtrlResultListener.onOperateFailed("获取地锁信息失败");
                }
            }

            @Override
            public void onFailure(WebResponse<LockerCtrlRes> response) {
                super.onFailure(response);
                hideLoadingDialog();
                if (onLockCtrlResultListener != null) {
                    TipsUtil.showTips(context, response);
                    onLockCtrlResultListener.onOperateFailed("获取地锁信息失败");
                }
            }

            @Override
            public void onSuccess(WebResponse<LockerCtrlRes> response) {
                super.onSuccess(response);
                LockerCtrlRes lockerCtrlRes = response.getResultObj();
                if (lockerCtrlRes != null) {
                    // STATUS_CONTINUE keeps polling, STATUS_SUCCEED reports success by action (1
                    // drop, otherwise rise), and any other value ends with a failure.
                    switch (lockerCtrlRes.getControlResult()) {
                        case LockerCtrlRes.STATUS_CONTINUE:
                            // 控制结果尚未返回，继续轮询
                            handler.postDelayed(getLockerCtrlResRunnable, POLLING_TIME);
                            break;
                        case LockerCtrlRes.STATUS_SUCCEED:
                            hideLoadingDialog();
                            if (onLockCtrlResultListener != null) {

                                if (1 == action) {
                                    onLockCtrlResultListener.onDropSucceed();
                                } else {
                                    onLockCtrlResultListener.onRiseSucceed();
                                }
                            }
                            break;
                        default:
                            hideLoadingDialog();
                            if (onLockCtrlResultListener != null) {
                                ToastUtil.show(context, R.string.get_locker_info_failed);
                                onLockCtrlResultListener.onOperateFailed("获取地锁信息失败");
                            }
                            break;
                    }
                } else {
                    // A response without a result object is handled like an unknown status: dialog
                    // closed and failure reported.
                    hideLoadingDialog();
                    if (onLockCtrlResultListener != null) {
                        ToastUtil.show(context, R.string.get_locker_info_failed);
                        onLockCtrlResultListener.onOperateFailed("获取地锁信息失败");
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                retryTime++;
            }
        });
    }


    /**
     * Reached only from the Bluetooth success callbacks when confirmation is on. It reports the
     * new state to the server and, when the server accepts it, raises the success callback
     * matching operType. The caller has already closed the dialog, so nothing here touches it.
     */
    private void updateLockerStatus() {
        if (lock != null) {
            // A lock without a pile id has nothing to report, so success is raised locally with no
            // request.
            if (EmptyUtil.isEmpty(lock.getPileId())) {
                if (onLockCtrlResultListener != null) {
                    if (1 == operType) {
                        onLockCtrlResultListener.onDropSucceed();
                    } else {
                        onLockCtrlResultListener.onRiseSucceed();
                    }
                }
                return;
            }
            WebAPIManager.getInstance().updateLockStatus(user_id, lock.getPileId(), lock.getOrderId(), operType, new WebResponseHandler<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    TipsUtil.showTips(context, e);
                    if (onLockCtrlResultListener != null)
                        onLockCtrlResultListener.onOperateFailed("操作失败");
                }

                @Override
                public void onSuccess(WebResponse<Object> response) {
                    super.onSuccess(response);
                    if (onLockCtrlResultListener != null) {
                        if (1 == operType) {
                            onLockCtrlResultListener.onDropSucceed();
                        } else {
                            onLockCtrlResultListener.onRiseSucceed();
                        }
                    }
                }

                @Override
                public void onFailure(WebResponse<Object> response) {
                    super.onFailure(response);
                    TipsUtil.showTips(context, response, true);
                    if (onLockCtrlResultListener != null) {
                        onLockCtrlResultListener.onOperateFailed(response.getMessage());
                    }
                }
            });

        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Any previous dialog is closed first, so only the newest one is held in loadingDialog and can
     * be dismissed by hideLoadingDialog.
     */
    private void showLoadingDialog() {
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(context, R.string.loading, true);
        loadingDialog.showDialog();
    }
}
