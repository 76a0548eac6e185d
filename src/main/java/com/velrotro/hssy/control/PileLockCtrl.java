/*
 * Follows a charging session at a pile with a ground lock. It drops the lock through an owned
 * LockerCrtl and polls the pile status from the server, turning status codes into
 * OnPileControlResultListener callbacks. Every status query goes through one shared response
 * handler, which posts the next query 5 s later for as long as the server asks for a retry.
 * Callers set the user id, pile code, lock and listeners, then call dropLocker and
 * checkPileStatus. The constructor stops HomeModeService; onDestroy has it restarted, while
 * onDestroyNotStartHomeModeService does not.
 */
package com.velrotro.hssy.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.velrotro.hssy.bean.PileLockerStatus;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.service.HomeModeService;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class PileLockCtrl {

    /**
     * Delay in milliseconds between status queries while the server asks for a retry.
     */
    private static final int POLLING_TIME = 5000;//轮询时间，5秒为周期轮询充电桩结果
    private static final int MAX_POLLING_TIME = 20; //最大轮询次数，20次

    private OnBleLockerCtrlResListener onLockCtrlResListener;
    private OnPileControlResultListener onPileControlResultListener;
    private LockerCrtl mLockerCrtl;
    private String user_id, pileCode;
    private Activity context;
    private Lock lock;
    private Handler handler;
    /**
     * Sent with every status query and raised in onFinish after each response; nothing here resets
     * it or compares it to a limit.
     */
    private int retryTime = 1;
    /**
     * isRetry grants a single extra poll after a non-retry response with pile status 2.
     * timeoutPrompt makes the timeout callback fire at most once per instance.
     */
    private boolean isRetry, timeoutPrompt;
    /**
     * One handler instance is reused for every query started by checkPileStatus, whether called
     * directly or from the runnable.
     */
    private WebResponseHandler checkPileStatusHandler;
    private LoadingDialog loadingDialog;

    /**
     * Each run sends one status query; the next run is scheduled only by the response handler.
     */
    private Runnable getLockerStatusRunnable = new Runnable() {

        @Override
        public void run() {
            checkPileStatus();

        }
    };

    public void stopHomeModeService() {
        if (context != null) {
            context.stopService(new Intent(context, HomeModeService.class));
        }
    }

    /**
     * 监听充电桩状态结果回调方法类
     */
    public interface OnPileControlResultListener {

        /**
         * 充电完成
         */
        void onChargeCompleted();

        /**
         * 充电失败
         */
        void onChargeFailed();

        /**
         * 已经插枪，等待自动开始充电
         */
        void onWaiteAutoStart();

        /**
         * 需要手动开始充电，因此显示开始充电按钮
         */
        void onNeedManualStart();

        /**
         * 充电超时，提示用户通知
         */
        void onTimerout(PileLockerStatus pileLockerStatus);

        /**
         * 正在充电中
         *
         * @param orderId
         */
        void onCharging(String orderId);

        /**
         * 等待插入充电枪
         */
        void onWaiteInsertGun();
    }


    public PileLockCtrl(Activity context) {
        this.context = context;
        this.handler = new Handler();
        this.mLockerCrtl = new LockerCrtl(context);
        // Lock results must be confirmed with the server: Bluetooth successes go through
        // updateLockerStatus, and HTTP commands are followed by result polling.
        this.mLockerCrtl.setNotNeedGprsCtrlRes(false);
        // HomeModeService is stopped while this controller is active; onDestroy asks LockerCrtl to
        // start it again.
        context.stopService(new Intent(context, HomeModeService.class));

        checkPileStatusHandler = new WebResponseHandler<PileLockerStatus>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                // A network error ends polling and reports onChargeFailed; a refused query below
                // does the same.
                super.onError(e);
                TipsUtil.showTips(context, e);
                if (onPileControlResultListener != null) {
                    onPileControlResultListener.onChargeFailed();
                }
            }

            @Override
            public void onFailure(WebResponse<PileLockerStatus> response) {
                super.onFailure(response);
                TipsUtil.showTips(context, response, true);
                if (onPileControlResultListener != null) {
                    onPileControlResultListener.onChargeFailed();
                }
            }

            @Override
            public void onSuccess(WebResponse<PileLockerStatus> response) {
                super.onSuccess(response);
                PileLockerStatus pileLockerStatus = response.getResultObj();
                if (pileLockerStatus != null) {
                    // 超时只提示一次
                    if (pileLockerStatus.isTimeout() && !timeoutPrompt) {
                        timeoutPrompt = true;
                        if (onPileControlResultListener != null) {
                            onPileControlResultListener.onTimerout(pileLockerStatus);
                        }
                    }
                    // Status 3 passes the order id on, and no further poll is scheduled from this
                    // branch.
                    if (pileLockerStatus.getPileStatus() == 3) {
                        //充电中
                        if (onPileControlResultListener != null) {
                            onPileControlResultListener.onCharging(pileLockerStatus.getOrderId());
                        }
                    } else if (pileLockerStatus.isNeedRetry()) {
                        //判断是否需要重试
                        handler.removeCallbacks(getLockerStatusRunnable);
                        // Removing before posting keeps at most one poll pending, even when the
                        // branches below post again. Status codes other than 2, 8 and 1 only keep
                        // the poll going.
                        handler.postDelayed(getLockerStatusRunnable, POLLING_TIME);
                        //需要重试（轮询）
                        if (pileLockerStatus.getPileStatus() == 2) {
                            //用户已经插入充电枪，需要等待自动开始充电
                            if (pileLockerStatus.isManualStart()) {
                                //需要手动开始充电做的操作
                                if (onPileControlResultListener != null) {
                                    onPileControlResultListener.onNeedManualStart();
                                }
                            } else {
                                //不需要手动开始充电
                                if (onPileControlResultListener != null) {
                                    onPileControlResultListener.onWaiteAutoStart();
                                }
                            }


                            handler.removeCallbacks(getLockerStatusRunnable);
                            handler.postDelayed(getLockerStatusRunnable, POLLING_TIME);
                        } else if (pileLockerStatus.getPileStatus() == 8) {
                            //充电完成，继续获取充电桩的状态进行轮询
                            if (onPileControlResultListener != null) {
                                onPileControlResultListener.onChargeCompleted();
                            }
                            handler.removeCallbacks(getLockerStatusRunnable);
                            handler.postDelayed(getLockerStatusRunnable, POLLING_TIME);
                        } else if (pileLockerStatus.getPileStatus() == 1) {
                            //等待插入充电枪（继续获取充电桩的状态进行轮询）
                            if (onPileControlResultListener != null) {
                                onPileControlResultListener.onWaiteInsertGun();
                            }
                            handler.removeCallbacks(getLockerStatusRunnable);
                            handler.postDelayed(getLockerStatusRunnable, POLLING_TIME);
                        }
                    } else {
                        // Without the retry flag, only status 2 is handled: the first such
                        // response earns one more poll and the second reports onChargeFailed. For
                        // any other status, polling simply stops.
                        if (pileLockerStatus.getPileStatus() == 2) {
                            // 第一次失败时再轮询一次，再次失败才回调充电失败
                            if (!isRetry) {
                                // isRetry is never cleared in this class, so the extra poll is
                                // granted once per instance.
                                isRetry = true;
                                handler.removeCallbacks(getLockerStatusRunnable);
                                handler.postDelayed(getLockerStatusRunnable, POLLING_TIME);
                            } else {
                                if (onPileControlResultListener != null) {
                                    onPileControlResultListener.onChargeFailed();
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                retryTime++;
            }
        };
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
        mLockerCrtl.setUser_id(user_id);
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }

    public void setLock(Lock mLock) {
        // The lock is also passed on to LockerCrtl, which resets BleLockerControl when the lock is
        // type 0.
        lock = mLock;
        mLockerCrtl.updateLocker(mLock);
    }

    public void setOnLockCtrlResListener(OnBleLockerCtrlResListener onLockCtrlResListener) {
        // The listener goes straight to LockerCrtl, so lock results reach the caller without
        // passing through this class.
        this.onLockCtrlResListener = onLockCtrlResListener;
        mLockerCrtl.setOnLockCtrlResultListener(this.onLockCtrlResListener);
    }

    public void setOnPileControlResultListener(OnPileControlResultListener onPileControlResultListener) {
        this.onPileControlResultListener = onPileControlResultListener;
    }

    public void onDestroy() {
        // Clears every pending message on this handler, abandons the status handler and drops both
        // listeners. LockerCrtl.onDestroy(false) then restarts HomeModeService.
        handler.removeCallbacksAndMessages(null);
        if (checkPileStatusHandler != null) {
            checkPileStatusHandler.abandon();
        }
        onPileControlResultListener = null;
        onLockCtrlResListener = null;
        if (mLockerCrtl != null)
            mLockerCrtl.onDestroy(false);
    }

    public void onDestroyNotStartHomeModeService() {
        // Same teardown, but passing true to LockerCrtl leaves HomeModeService stopped.
        handler.removeCallbacksAndMessages(null);
        if (checkPileStatusHandler != null) {
            checkPileStatusHandler.abandon();
        }
        onPileControlResultListener = null;
        onLockCtrlResListener = null;
        if (mLockerCrtl != null)
            mLockerCrtl.onDestroy(true);
    }

    /**
     * 降下地锁操作
     */
    public void dropLocker() {
        // Uses the lock and user id given earlier, so setLock and setUser_id must run first.
        mLockerCrtl.downLocker();
    }

    private void showDialog() {
        if (context != null) {
            hideDialog();
            loadingDialog = new LoadingDialog(context, R.string.loading);
            loadingDialog.showDialog();
        }
    }

    private void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 查询充电桩状态
     */
    public void checkPileStatus() {
        // Calling this directly starts polling; later queries come from the runnable for as long
        // as responses ask for a retry.
        WebAPIManager.getInstance().getPileLockStatus(user_id, pileCode, retryTime, checkPileStatusHandler);
    }

    public void stopCheckPileStatus() {
        // Only a pending poll is removed; a query already in flight can still schedule a new one
        // when its response arrives.
        handler.removeCallbacks(getLockerStatusRunnable);
    }
}
