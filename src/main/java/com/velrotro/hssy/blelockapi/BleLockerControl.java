/*
 * Runs a rise or drop of a Bluetooth ground lock through the BLELockApiManager instance.
 * riseLocker and dropLocker record the requested operation in operType and first ask for a status
 * read. The status reply in onAcqStatus then either sends the real rise or drop command or reports
 * a failure. After a rise or drop succeeds, the lock's log is read and uploaded to the server
 * under the current lock's code. Every outcome reaches the caller through
 * OnBleLockerCtrlResListener.
 */
package com.velrotro.hssy.blelockapi;

import android.content.Context;
import android.content.Intent;

import com.easy.util.LogUtil;
import com.dallalio.bel_sdk.HssyBleConst;
import com.velrotro.hssy.bean.BtLockData;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.control.listener.OnLockCtrlResListener;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.service.HomeModeService;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;

import java.util.List;

/**
 * 实际地锁操作类
 */
public class BleLockerControl {
    private static final String TAG ="BleLockerControl";
    private BLELockApiManager mBleLockApiManager;
    private OnLockCtrlResListener onLockCtrlResListener;//地锁返回对象
    private Context context;
    private OnBleLockerCtrlResListener mOnBleLockerCtrlResListener;//返回对象
    /**
     * Set by riseLocker and dropLocker and switched to log by readLog. onAcqStatus reads it to
     * choose what follows a status read, and a null value is reported as a failure.
     */
    private HssyBleConst.OperType operType;//操作类型
    private Lock mLock;//地锁
    /**
     * When true, a drop on a lock whose status reads "11" ends with onLockerHadDrop instead of
     * sending the drop command.
     */
    private boolean notNeedDropLocker;//不需要降锁
    //获取降锁对象
    public boolean isNotNeedDropLocker() {
        return notNeedDropLocker;
    }

    public void setNotNeedDropLocker(boolean notNeedDropLocker) {
        this.notNeedDropLocker = notNeedDropLocker;
    }
    //重置地锁对象
    public void resetLock(Lock mLock) {
        this.mLock = mLock;//重置地锁对象
        // The Lock object is kept for the ground-magnet check and for the locker code used when
        // uploading logs.
        mBleLockApiManager.setData(mLock.getMac());//调用api处理类的setData()重置数据
    }

    /**
     * 设置结果
     * @param onBleLockerCtrlResListener
     */
    public void setOnBleLockerCtrlResListener(OnBleLockerCtrlResListener onBleLockerCtrlResListener) {
        this.mOnBleLockerCtrlResListener = onBleLockerCtrlResListener;
    }
    //重置锁对应的回调
    public void resetOnLockCtrlResListener() {
        // readStatus calls this before every status read, so this instance's listener is
        // registered again each time.
        mBleLockApiManager.addOnLockCtrlResListener(onLockCtrlResListener);
    }

    public BleLockerControl(Context context) {
        this.context = context;
        mBleLockApiManager = BLELockApiManager.getInstance();
        // init registers the listener on mBleLockApiManager, so it must run after the manager is
        // assigned.
        init();
    }
    //停止HomeModeService
    public void stopHomeModeService(){
        if(context != null){
            context.stopService(new Intent(context, HomeModeService.class));
        }
    }
    /**
     * 初始化{@link OnLockCtrlResListener}方法
     */
    private void init() {
         onLockCtrlResListener=new OnLockCtrlResListener() {
            @Override
            public void onDropSucceed() {
                // readLog also switches operType to log, so a later status reply with no new
                // request matches no rise or drop branch.
                readLog();
                if (mOnBleLockerCtrlResListener!=null){
                    mOnBleLockerCtrlResListener.onDropSucceed();
                }
            }

            @Override
            public void onRiseSucceed() {
                readLog();
                if (mOnBleLockerCtrlResListener!=null){
                    mOnBleLockerCtrlResListener.onRiseSucceed();
                }
            }

            @Override
            public void onFailed(String message) {
              if (mOnBleLockerCtrlResListener!=null){
                  mOnBleLockerCtrlResListener.onOperateFailed(message);
              }
            }

            @Override
            public void onAcqStatus(String data) {
                // A null operType means neither riseLocker nor dropLocker has been called yet.
                if (null==operType){
                    if (mOnBleLockerCtrlResListener!=null){
                        mOnBleLockerCtrlResListener.onOperateFailed("操作失败");

                    }
                }else {
                    // Replies shorter than 24 characters lack the status fields. For example, a
                    // 24-character reply whose characters 20 to 23 are "0103" gives car status
                    // "01" and operate status "03". On a rise, that reports success straight away,
                    // because the status checks run before the car check.
                    if (data.length()<24){
                        if (mOnBleLockerCtrlResListener!=null){
                            mOnBleLockerCtrlResListener.onOperateFailed("操作失败");
                        }
                    }else{
                        //第22-24个字符：操作状态
                        String operateStatus = data.substring(22, 24);
                        //权限验证不通过
                        if (operateStatus.equals("02")){
                            if (mOnBleLockerCtrlResListener!=null){
                                mOnBleLockerCtrlResListener.onOperateFailed("权限检验不通过");
                            }
                            // A permission failure ends the reply for either operation.
                            return;
                        }
                        //地锁状态03：已升起
                        if (operType == HssyBleConst.OperType.apprise && operateStatus.equals("03")) {
                            // When the lock already reads "03" on a rise, no rise command is sent:
                            // the log is read and success is reported.
                            readLog();
                            if (mOnBleLockerCtrlResListener!=null){
                                mOnBleLockerCtrlResListener.onRiseSucceed();
                            }
                            return;
                        }
                        //不支持上升
                        if (operType == HssyBleConst.OperType.apprise && mLock.getGroundMagnet()) {
                            // On a ground-magnet lock, a rise goes on only when the status is
                            // "EE". mLock must have been set through resetLock, because it is
                            // dereferenced on this path.
                            if (!operateStatus.equals("EE")){
                                if (mOnBleLockerCtrlResListener!=null){
                                    mOnBleLockerCtrlResListener.onOperateFailed("该地锁不支持手动上升");
                                }
                                return;
                            }
                        }
                        if (notNeedDropLocker){
                            // With notNeedDropLocker off, a status of "11" still goes on to send
                            // the drop command.
                            if (operType == HssyBleConst.OperType.appdrop && operateStatus.equals("11")) {
                               if (mOnBleLockerCtrlResListener!=null){
                                   mOnBleLockerCtrlResListener.onLockerHadDrop();
                               }
                                return;
                            }
                        }
                        /**
                         * 第20-22个字符：车辆检测状态
                         * 01表示检测到车辆，无法上升
                         */
                        String carStatus = data.substring(20, 22);
                        //detected
                        if (operType==HssyBleConst.OperType.apprise&&carStatus.equals("01")){
                            // A rise is refused when the car status is "01", while drops ignore
                            // the car status.
                            if (mOnBleLockerCtrlResListener!=null){
                                mOnBleLockerCtrlResListener.onOperateFailed("检测到地锁上方有车辆，无法上升地锁");
                            }
                        }else if (operType == HssyBleConst.OperType.apprise) {
                            // Only these two branches send a movement command. A read or log
                            // operType reaches neither and produces no callback.
                            realRiseLocker();

                        } else if (operType == HssyBleConst.OperType.appdrop) {
                            realDropLocker();
                        }

                    }
                }
            }

            /**
             * 地锁日志读取成功
             *
             * @param btLockDataList
             */
            @Override
            public void onAcqLog(List<BtLockData> btLockDataList) {
                // Log replies are uploaded whatever operType holds.
                uploadLockerLog(btLockDataList);
            }
        };
        mBleLockApiManager.addOnLockCtrlResListener(onLockCtrlResListener);
    }
        //升锁
        public void riseLocker() {
            operType = HssyBleConst.OperType.apprise;
            // The command itself is sent later, from onAcqStatus, once the status reply arrives.
            readStatus();
        }
        //降锁
        public void dropLocker() {
            operType = HssyBleConst.OperType.appdrop;
            readStatus();
        }

    /**
     * 真正的上升地锁
     */
    private void realRiseLocker() {
            mBleLockApiManager.oper(HssyBleConst.OperType.apprise);
        }

    /**
     * 真正的下降地锁
     */
    private void realDropLocker() {
        mBleLockApiManager.oper(HssyBleConst.OperType.appdrop);
    }

    /**
     * 读操作
     */
    private void readStatus() {
        // the manager keeps one listener: this operation's replies come here, whoever registered last
        resetOnLockCtrlResListener();
        mBleLockApiManager.oper(HssyBleConst.OperType.read);
    }

    //log操作
    private void readLog() {
        mBleLockApiManager.oper(HssyBleConst.OperType.log);
        // The log command goes out before operType changes, and it stays log until the next rise
        // or drop request.
        operType = HssyBleConst.OperType.log;
    }

    /**
     * 实时上传地锁日志记录
     */
    private void uploadLockerLog(List<BtLockData> btLockDataList) {
        // With no lock set, the log list is dropped without being uploaded.
        if (mLock != null) {
            // The upload result is only written to the log, and the caller's listener is not told
            // about it.
            WebAPIManager.getInstance().uploadLockerEventRecords(mLock.getLockerCode(), btLockDataList, new WebResponseHandler<Object>() {
                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    LogUtil.e(TAG, "地锁日志上传失败， 网络异常");
                }

                @Override
                public void onFailure(WebResponse<Object> result) {
                    super.onFailure(result);
                    LogUtil.e(TAG, "地锁日志上传失败");
                }

                @Override
                public void onSuccess(WebResponse<Object> result) {
                    super.onSuccess(result);
                    LogUtil.e(TAG, "地锁日志上传成功");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

}
