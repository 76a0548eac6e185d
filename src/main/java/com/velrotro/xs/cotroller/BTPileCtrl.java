/*
 * Drives one Bluetooth charging-pile session: connecting, proving the user may control the pile,
 * polling its state and reporting everything to a single BTPileCtrlListener. After the link comes
 * up, control passes through callbacks from the shared CmdManager in a fixed order:
 * software-version request, pile-id request, a key chosen from the local database, then
 * authentication (type 1 keys) or a legality check (other types). On success an optional Bluetooth
 * ground lock is lowered, the device is announced as connected, record sync starts and a status
 * poll runs about once a second. Disconnects and failures clear the key and reset state; call
 * destory when finished.
 */
package com.velrotro.xs.cotroller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.easy.util.EmptyUtil;
import com.easy.util.LogUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.bt.BTChooseDialog;
import com.velrotro.hssy.bt.BTConnectListener;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.control.LockerCrtl;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Key;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.db.pojo.PileStatus;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.TimePickDialog;
import com.velrotro.hssy.dialog.WaterBlueDialogBluFailed;
import com.velrotro.hssy.engine.CmdManager;
import com.velrotro.hssy.main.activity.ChargeCompleteActivity;
import com.velrotro.hssy.media.AudioPlayer;
import com.velrotro.hssy.media.VoiceRemindConfig;
import com.velrotro.hssy.service.ChargeRecordSyncService;
import com.velrotro.hssy.util.OrderKeyUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.cotroller.listener.BTPileCtrlListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class BTPileCtrl {

    private static final String TAG = "BTPileCtrl";

    private Context context;
    private SPFile sp;
    /**
     * Set from the pile-id reply only while CmdManager is not yet valid, and cleared on
     * disconnect; it keys the record-sync service, warning uploads and pile-type lookups, so those
     * can receive null if they run without a connection.
     */
    private String currentPileId;
    /**
     * Re-read from preferences before key matching and locker control, so an outdated value here
     * does not affect which key is picked.
     */
    private String userId;

    /**
     * Owns device scanning and connecting; its connect listener, set up in init, is where every
     * session starts and ends.
     */
    private BTChooseDialog mBTChooseDialog;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds this
     * object, which therefore must have one (normally the main thread). It carries the
     * auto-connect and status-poll runnables.
     */
    private Handler mHandler;
    /**
     * Besides picking a delayed-start time, its left button text acts as state: it is set to
     * "取消定时" while the pile reports a delayed start and to "取消" otherwise, and charge-complete
     * handling checks for "取消".
     */
    private TimePickDialog timePickDialog;
    private LoadingDialog loadingDialog;

    /**
     * Milliseconds; used both as the auto-connect delay and as the gap between status polls.
     */
    private static final int REFRESH_PILT_STATUS_TIME = 1000;

    /**
     * 连接蓝牙
     */
    private static final int STATE_CONNECT_BT = 1;
    /**
     * 正在连接蓝牙
     */
    private static final int STATE_CONNECTING_BT = 2;
    /**
     * 连接枪线
     */
    private static final int STATE_CONNECT_GUN = 3;
    /**
     * 枪线已经连接,可以开始充电
     */
    private static final int STATE_START_CHARGE = 4;
    /**
     * 充电中
     */
    private static final int STATE_CHARGING = 5;

    /**
     * True while a software-version request is outstanding; a command timeout in that window still
     * moves on to the pile-id request, so a pile that never answers the version query is not left
     * stuck.
     */
    private boolean isAquirePileSoftVersion;

    /**
     * One of the STATE_ constants, or -1 after a disconnect or a failed connect. The status
     * handler relies on STATE_CHARGING to detect the change from charging to not charging exactly
     * once.
     */
    private int state;

    /**
     * Last alarm byte reported to the server; reset to 0 on each connect, so any nonzero alarm in
     * the first status reply is uploaded.
     */
    private byte alarmByte;

    /**
     * Only one listener is held; every callback checks it for null, so events are dropped while
     * none is set.
     */
    private BTPileCtrlListener btPileCtrlListener;

    /**
     * 启动监听
     * 
     * @param btPileCtrlListener
     */
    public void setBtPileCtrlListener(BTPileCtrlListener btPileCtrlListener) {
        this.btPileCtrlListener = btPileCtrlListener;
    }

    /**
     * 刷新设备状态
     */
    public void refreshPileStatus() {
        // Sends one status request now; the reply handler schedules the next one, so this also
        // restarts a stopped poll loop while connected.
        mHandler.post(getPileStatusRunnable);
    }

    /**
     * 获取桩软件版本号
     */
    public void aquirePileSoftVersion() {
        // The flag lets onTimeOut fall through to the pile-id request if no version reply comes.
        CmdManager.getInstance().aquirePileSoftVersion();
        isAquirePileSoftVersion = true;
    }

    /**
     * Registered with the shared CmdManager in init and removed in destory; it holds this object,
     * so skipping destory keeps the controller reachable from the singleton.
     */
    private CmdManager.OnCmdListener onCmdListener;

    public BTPileCtrl(Context context) {
        this.context = context;
        // init must finish before any public method runs, because they all use the handler and
        // dialogs it creates.
        init();
    }

    /**
     * 开始自动连接充电桩
     */
    public void startAutoConnectPile() {
        // Removing first keeps only one pending attempt however often this is called; the attempt
        // runs once after the delay and does not repeat.
        mHandler.removeCallbacks(tryAutoConnectRunnable);
        mHandler.postDelayed(tryAutoConnectRunnable, REFRESH_PILT_STATUS_TIME);
    }

    /**
     * 启动充电
     */
    public void startCharge() {
        // Silently does nothing when not connected; the outcome arrives later through
        // onStartCharge.
        if (BTManager.getInstance().isConnected()) {
            CmdManager.getInstance().startCharge();
        }
    }

    /**
     * 结束充电
     */
    public void stopCharge() {
        if (BTManager.getInstance().isConnected()) {
            CmdManager.getInstance().stopCharge();
        }
    }

    /**
     * 显示蓝牙连接弹出框
     */
    public void showDeviceListDialog() {
        // Cancels any pending and in-progress automatic connect so a manual choice in the list is
        // not raced by it.
        mHandler.removeCallbacks(tryAutoConnectRunnable);
        mBTChooseDialog.stopAutoConnect();
        mBTChooseDialog.show();
    }

    /**
     * 关闭蓝牙连接弹出框
     */
    public void dismissDialog() {
        mBTChooseDialog.dismiss();
    }

    /**
     * 自动连接蓝牙
     */
    private Runnable tryAutoConnectRunnable = new Runnable() {

        @Override
        public void run() {
            // Tries only when idle, unconnected and logged in, so calling startAutoConnectPile
            // during a connection attempt is harmless.
            if (!BTManager.getInstance().isConnecting()) {
                if (!BTManager.getInstance().isConnected() && isLogin()) {
                    mBTChooseDialog.tryAutoConnect();
                }
            }
        }
    };

    private boolean isLogin() {
        // Reads the login flag from the "config" preferences file created in init.
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo() {
        // Defaults to an empty string here, while getConnectKey reads the same key with a null
        // default.
        userId = sp.getString("user_id", "");
    }

    private void showLoadingDialog(int msgRes) {
        // Dismisses any earlier dialog first so only one loading dialog is tracked and shown at a
        // time.
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(context, msgRes);
        loadingDialog.showDialog();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void init() {

        // Every preference read and write in this class goes through this "config" file.
        sp = new SPFile(context, "config");

        mBTChooseDialog = new BTChooseDialog(context);

        // These callbacks move state: connecting shows the loading dialog, connected starts the
        // command chain, and disconnect, timeout or failure reset state to -1.
        mBTChooseDialog.setOnConnectLinstener(new BTConnectListener() {

            @Override
            public void onDisconnected() {
                // Clearing the pile id and key lets the next connection authenticate again from
                // scratch.
                currentPileId = null;
                hideLoadingDialog();
                CmdManager.getInstance().setKey(null);
                if (btPileCtrlListener != null) {
                    btPileCtrlListener.onBTDdisconnected();
                }
                state = -1;
            }

            @Override
            public void onConnecting() {
                Log.i("tag", "onConnecting");
                showLoadingDialog(R.string.connecting);
                state = STATE_CONNECTING_BT;
                if (btPileCtrlListener != null) {
                    btPileCtrlListener.onBTConnecting();
                }
            }

            @Override
            public void onConnected() {
                Log.i("tag", "onConnected");
                // Resetting the alarm byte makes the first nonzero alarm of the new session get
                // uploaded.
                alarmByte = 0;
                // First step of the chain: the version reply (or a timeout) triggers the pile-id
                // request, whose reply triggers key lookup.
                CmdManager.getInstance().aquirePileSoftVersion();// 获取桩软件版本号
                isAquirePileSoftVersion = true;
                state = STATE_CONNECT_BT;
            }

            @Override
            public void onConnectTimeOut() {
                Log.i("tag", "onConnectTimeOut");
                if (btPileCtrlListener != null) {
                    btPileCtrlListener.onBTConnectTimeout();
                }
                // Shared failure path: hides the loading dialog, plays the failure prompt if
                // enabled, disconnects and clears the key.
                showBTConnectFailed();
                state = -1;
            }

            @Override
            public void onConnectFailed() {
                Log.i("tag", "onConnectFailed");
                if (btPileCtrlListener != null) {
                    btPileCtrlListener.onBTConnectFailed();
                }
                showBTConnectFailed();
                state = -1;
            }
        });
        // Messages are not acted on; the handler is used only to post and cancel the two
        // runnables.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int msgType = msg.what;
            }
        };

        // 初始化Dialog
        timePickDialog = new TimePickDialog(context);
        timePickDialog.setTitle("启动时间");
        timePickDialog.setOnOkListener(new TimePickDialog.OnOkListener() {
            @Override
            public void onOk(TimePickDialog tpd, int hour, int min) {
                // Builds today's date at the chosen hour and minute, moving a day forward while it
                // lies in the past. Example: at 18:30 choosing 08:15 gives today 08:15, which is
                // before now, so one day is added and the pile is told to start tomorrow at
                // 08:15:00.
                Calendar delayC = Calendar.getInstance();
                delayC.set(Calendar.HOUR_OF_DAY, hour);
                delayC.set(Calendar.MINUTE, min);
                while (delayC.before(Calendar.getInstance())) {
                    ToastUtil.show(context, "设置时间已过，将延时至明天同样时间");
                    delayC.add(Calendar.DAY_OF_YEAR, 1);
                }
                delayC.set(Calendar.SECOND, 0);
                CmdManager.getInstance().delayCharge(delayC.getTime());
                // An immediate status poll refreshes the delayed-start flag and the dialog's
                // button text.
                mHandler.removeCallbacks(getPileStatusRunnable);
                mHandler.post(getPileStatusRunnable);
            }
        });
        timePickDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmdManager.getInstance().stopCharge();// 延时充电可以取消实际上是发送取消命令
            }
        });

        // All pile replies arrive here; the methods react to CmdManager responses and call the
        // next command or the listener.
        onCmdListener = new CmdManager.OnCmdListener() {

            @Override
            protected void onAquirePileId(String pileId) {
                // 未免重复验证，成功后不再获取pileid验证
                if (CmdManager.getInstance().isValid()) {
                    // Once CmdManager reports valid, a later pile-id reply does not trigger
                    // another key check or replace currentPileId.
                    Log.v(TAG, "已经鉴权过了，不需要再获取pileid: " + pileId);
                } else {
                    currentPileId = pileId;
                    getConnectKey(pileId);
                }
            }

            @Override
            protected void onAuthenticate(boolean success) {
                // Both success paths converge on keyAuthenticationSuccess; failure disconnects
                // through showBTConnectFailed.
                if (success) {
                    Log.e("onAuthenticate", "鉴权成功");
                    keyAuthenticationSuccess();
                } else {
                    Log.e(TAG, "鉴权失败");
                    ToastUtil.show(context, R.string.authenticate_failed);
                    showBTConnectFailed();
                }
            }

            @Override
            protected void onCheckLegality(boolean success) {
                // Used for keys other than type 1; success is handled exactly like a passed
                // authentication.
                if (success) {
                    Log.e(TAG, "验证成功");
                    keyAuthenticationSuccess();
                } else {
                    // 验证失败
                    mHandler.removeCallbacks(tryAutoConnectRunnable);
                    // Cases 7 and 8 fall through to the record-sync steps after the switch while
                    // the link stays up; 9 treats the pile as connected; any other code shows a
                    // failure dialog and disconnects.
                    switch (CmdManager.getInstance().getValidState()) {
                    case 7:
                        hideLoadingDialog();
                        ToastUtil.show(context, R.string.pile_in_other_control);
                        break;

                    case 8:
                        break;

                    // Connects without saving this device's address, per the logged reason that
                    // stopping is still permitted.
                    case 9:
                        Log.e(TAG, "已超出预约时间,但具有停止权限");
                        showBTConnectSucceed(false);
                        return;
                    default:
                        WaterBlueDialogBluFailed bluFailed = new WaterBlueDialogBluFailed(context);
                        bluFailed.setContent(R.string.check_legality_not_pass);
                        bluFailed.setTitle(R.string.message_ble_match_fail_tip);
                        bluFailed.show();
                        Log.e(TAG, "验证失败");
                        mHandler.removeCallbacks(tryAutoConnectRunnable);
                        showBTConnectFailed();
                        return;
                    }
                    // Reached only from cases 7 and 8: starts the sync service in mode 1 for this
                    // pile and tells the listener a record sync is under way.
                    hideLoadingDialog();
                    Intent service = new Intent(context, ChargeRecordSyncService.class);
                    service.putExtra("pileId", currentPileId);
                    service.putExtra("mode", 1);
                    context.startService(service);
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onBTSynchronouosRecord();
                    }
                }
            }

            @Override
            protected void onAcqDeviceState(PileStatus pileStatus) {
                // Rescheduling on every reply keeps one poll running about once a second; if
                // replies stop, polling stops too.
                mHandler.removeCallbacks(getPileStatusRunnable);
                mHandler.postDelayed(getPileStatusRunnable, REFRESH_PILT_STATUS_TIME);
                Log.i("tag", "获取设备状态返回 onAcqDeviceState");

                // Status 1 is charging (per its log); 0, 2 and 3 share the idle handling; any
                // other value is reported as unknown.
                switch (pileStatus.getChargeStatus()) {

                case 0:
                case 2:
                case 3:

                    // Only the first idle reply after charging enters here, because state is moved
                    // off STATE_CHARGING at once.
                    if (state == STATE_CHARGING) {// 刚开始结束充电
                        state = STATE_START_CHARGE;

                        if (btPileCtrlListener != null) {
                            btPileCtrlListener.onBTStopCharge();
                        }
                        // 当倒计时界面为拨子时弹出充电完成界面
                        if ((timePickDialog.getLeftBtnText() != null)
                                && (timePickDialog.getLeftBtnText().equals("取消"))) {
                            Intent intent = new Intent(context, ChargeCompleteActivity.class);
                            context.startActivity(intent);
                        }
                        // 非类型3的密钥，或类型3的密钥尚未过期时，不做同步
                        Key k = CmdManager.getInstance().getKey();
                        if (k != null) {// 开始充电后key可能变为null
                            // Returns early, so the poll keeps running, unless the key is missing
                            // or is a type 3 key whose end time has passed.
                            if (k.getKeyType() != 3 || System.currentTimeMillis() <= k.getEndTime()) {
                                return;
                            }
                        }

                        // When a sync is requested after charging, polling is stopped instead of
                        // rescheduled.
                        mHandler.removeCallbacks(getPileStatusRunnable);
                        if (btPileCtrlListener != null) {
                            btPileCtrlListener.onBTSynchronouosRecord();
                        }

                    } else {
                        // With valid state 9, every idle poll starts the sync service again and
                        // notifies the listener.
                        if (CmdManager.getInstance().getValidState() == 9) {
                            Intent service = new Intent(context, ChargeRecordSyncService.class);
                            service.putExtra("pileId", currentPileId);
                            service.putExtra("mode", 1);
                            context.startService(service);
                            if (btPileCtrlListener != null) {
                                btPileCtrlListener.onBTSynchronouosRecord();
                            }
                        }

                        // Only a delay status of 1 switches the dialog into "cancel timer" mode;
                        // anything else restores the plain cancel text.
                        if (pileStatus.getDelayStatus() == 1) {// 延迟充电
                            Log.i("tag", "延迟充电PileStatus.STATUS_DELAYING");
                            timePickDialog.setLeftBtnText("取消定时");
                            if (btPileCtrlListener != null) {
                                btPileCtrlListener.onBTTiming();
                            }
                        } else {
                            timePickDialog.setLeftBtnText("取消");
                        }

                        // Standby needs the gun connected and the car either connected or ready;
                        // otherwise the listener is told to connect the gun.
                        if (pileStatus.isGunConnected()// 枪头连接
                                && (pileStatus.isCarConnected() || pileStatus.isCarReady())) {// 汽车连接或汽车就绪
                            if (btPileCtrlListener != null) {
                                btPileCtrlListener.onBTStandby();
                            }
                        } else {
                            state = STATE_CONNECT_GUN;

                            if (btPileCtrlListener != null) {
                                btPileCtrlListener.onBTDisconnectGun();
                            }
                        }
                    }

                    break;

                case 1:
                    Log.i("tag", "蓝牙桩正在充电");
                    // The order key is expired only on the change into charging, not on every
                    // charging poll.
                    if (state != STATE_CHARGING) {
                        state = STATE_CHARGING;
                        setOrderKeyExpired();

                    }
                    // Requested on every charging poll; the reply is forwarded to the listener as
                    // live voltage, current, amount, power and minutes.
                    CmdManager.getInstance().acqChargingState();

                    break;

                // Unknown statuses show a toast and move state back to STATE_CONNECT_GUN.
                default:
                    ToastUtil.show(context, "设备处于未知状态");
                    state = STATE_CONNECT_GUN;
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onBTDisconnectGun();
                    }
                    break;

                }

                // 充电中过程中充电枪断开等原因系统进入报警状态
                if (pileStatus.isVoltageOver()) {
                    // The alarm flags form one else-if chain, so only the first true flag is
                    // reported, in the order over-voltage, under-voltage, over-current, leak,
                    // short, general error; with none set the listener gets the warning-clear
                    // call.
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onError(BTPileCtrl.this.context.getString(R.string.charge_voltage_over));
                    }

                } else if (pileStatus.isVoltageLower()) {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onError(BTPileCtrl.this.context.getString(R.string.charge_voltage_lower));
                    }
                } else if (pileStatus.isCurrentOver()) {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onError(BTPileCtrl.this.context.getString(R.string.charge_current_over));
                    }
                } else if (pileStatus.isCurrentLeak()) {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onError(BTPileCtrl.this.context.getString(R.string.charge_current_leak));
                    }
                } else if (pileStatus.isCurrentShort()) {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onError(BTPileCtrl.this.context.getString(R.string.charge_current_short));
                    }

                } else if (pileStatus.isError()) {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onError(BTPileCtrl.this.context.getString(R.string.charge_error));
                    }
                } else {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onWarriningClear();
                    }
                }

                // 上传由于充电状态改变带来的警告
                if (alarmByte != pileStatus.getAlarmByte()) {
                    // 上传警告
                    WebAPIManager.getInstance().uploadPileWarring(currentPileId, pileStatus.getAlarmByte(),
                            new WebResponseHandler<PileStatus>() {

                                @Override
                                public void onFailure(WebResponse<PileStatus> response) {
                                    super.onFailure(response);
                                }

                                @Override
                                public void onSuccess(WebResponse<PileStatus> response) {
                                    super.onSuccess(response);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }

                            });
                    // Stored as soon as the upload is sent, whatever its outcome, so the same
                    // alarm byte is uploaded only once until it changes.
                    alarmByte = pileStatus.getAlarmByte();
                }
            }

            @Override
            protected void onStartCharge(boolean success, byte stateCode, byte[] data) {
                super.onStartCharge(success, stateCode, data);

                // A successful start expires a type 3 order key here as well as on the first
                // charging poll; the key's expired flag stops the second call from repeating the
                // work.
                if (success) {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onBTStartCharge();
                    }
                    setOrderKeyExpired();
                }
                // Status code 3 requests a record sync and 2 reports a failed start; other codes
                // only take the success path above.
                if (stateCode == 3) {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onBTSynchronouosRecord();
                    }
                } else if (stateCode == 2) {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onBTStartChargeFailed();
                    }
                    ToastUtil.show(context, "启动失败");
                }
            }

            @Override
            protected void onAcqChargingState(float voltage, float current, float amount, float power, int min) {
                super.onAcqChargingState(voltage, current, amount, power, min);
                if (btPileCtrlListener != null) {
                    btPileCtrlListener.onBTCharging(voltage, current, amount, power, min);
                }
            }

            @Override
            protected void onStopCharge(boolean success) {
                super.onStopCharge(success);
                if (success) {
                    // Moving off STATE_CHARGING before polling stops the next idle reply from
                    // repeating the charge-ended handling.
                    state = STATE_START_CHARGE;
                    mHandler.removeCallbacks(getPileStatusRunnable);
                    mHandler.post(getPileStatusRunnable);
                    // 当倒计时界面为拨子时弹出充电完成界面
                    if (timePickDialog.getLeftBtnText() != null && (timePickDialog.getLeftBtnText().equals("取消"))) {
                        if (btPileCtrlListener != null) {
                            btPileCtrlListener.onBTStopCharge();
                        }
                        Intent intent = new Intent(context, ChargeCompleteActivity.class);
                        context.startActivity(intent);

                    }
                    // Sync is requested when no key remains or a type 3 key has passed its end
                    // time, the same rule the status handler uses.
                    Key k = CmdManager.getInstance().getKey();
                    if ((k == null)
                            || (k.getKeyType() == 3 && System.currentTimeMillis() > k.getEndTime())) {
                        if (btPileCtrlListener != null) {
                            btPileCtrlListener.onBTSynchronouosRecord();
                        }
                    }
                } else {
                    ToastUtil.show(context, R.string.operate_failed);
                }
            }

            @Override
            protected void onAcqSoftVersion() {
                super.onAcqSoftVersion();
                // Clearing the flag first stops a later timeout from sending a second pile-id
                // request.
                isAquirePileSoftVersion = false;

                LogUtil.e(TAG, "onAcqSoftVersion");

                CmdManager.getInstance().aquirePileId();// 获取pileId
            }

            @Override
            protected void onTimeOut() {
                super.onTimeOut();
                // Only a timeout while the version request is outstanding advances the chain;
                // other timeouts are ignored here.
                if (isAquirePileSoftVersion) {
                    isAquirePileSoftVersion = false;
                    CmdManager.getInstance().aquirePileId();// 获取pileId
                }
            }

        };

        // Registered once per instance; destory removes it.
        CmdManager.getInstance().addOnCmdListener(onCmdListener);
    }

    private Runnable getPileStatusRunnable = new Runnable() {

        @Override
        public void run() {
            BTManager btManager = BTManager.getInstance();
            // Polls only on a live link; otherwise it cancels its own pending copies, which ends
            // the loop until refreshPileStatus or a connect restarts it.
            if (btManager.isConnected()) {// 蓝牙正常连接时才获取设备状态
                CmdManager.getInstance().acqDeviceState();// 获取设备状态
            } else {
                mHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * 获取连接密钥
     */
    private void getConnectKey(String pileId) {
        // Looks up this user's stored keys for the pile, picks one with getOptimumKey and starts
        // the matching check; with no match it disconnects and reports failure.
        Key key = null;
        userId = sp.getString("user_id", null);
        List<Key> keys = DbHelper.getInstance(context).getKeyDao().loadAll();
        // An empty key table, pile id or user id leaves key null and goes straight to the failure
        // path.
        if (!EmptyUtil.isEmpty(keys) && !EmptyUtil.isEmpty(pileId) && !EmptyUtil.isEmpty(userId)) {
            List<Key> keyList = new ArrayList<Key>();
            for (Key cacheKey : keys) {
                Log.v(TAG, "UserId: " + cacheKey.getUserId());
                Log.v(TAG, "PileId: " + cacheKey.getPileId());
                Log.v(TAG, "KeyType: " + cacheKey.getKeyType());

                // User ids must match exactly, pile ids ignoring case.
                if (userId.equals(cacheKey.getUserId()) && pileId.equalsIgnoreCase(cacheKey.getPileId()))
                    keyList.add(cacheKey);
            }

            key = getOptimumKey(keyList);
        }

        if (key != null) {
            Log.e(TAG, "match key, type: " + key.getKeyType());
            CmdManager.getInstance().setKey(key);

            // Type 1 keys use authenticate; every other type uses checkLegality, and both replies
            // land in onCmdListener.
            if (key.getKeyType() == 1) {
                Log.e(TAG, "开始鉴权");
                CmdManager.getInstance().authenticate();
            } else {
                Log.e(TAG, "开始验证Key的有效性");
                CmdManager.getInstance().checkLegality();
            }

        } else {
            Log.e(TAG, "获取不到对应的key");
            ToastUtil.show(context, R.string.control_no_permission);
            // Auto-connect is cancelled so the same unauthorised pile is not connected again
            // automatically.
            mHandler.removeCallbacks(tryAutoConnectRunnable);
            BTManager.getInstance().disconnect();

            CmdManager.getInstance().setKey(null);
            if (btPileCtrlListener != null) {
                btPileCtrlListener.onBTConnectFailed();
            }
            showBTConnectFailed();
        }
    }

    /**
     * Scans the keys in order. A type 1 key wins over all others and the first one found is kept.
     * The first type 3 key is accepted if started and ended less than 72 hours ago; later type 3
     * keys replace it only if currently valid and started later. A type 7 key replaces none or a
     * type 3 at once, and replaces another type 7 only if currently valid with later start and end
     * times.
     */
    private Key getOptimumKey(List<Key> keys) {
        Key optimumKey = null;

        // 选择Key的规则:
        //
        // >> 鉴权的Key,有则使用;
        //
        // >> 类型3的Key,取开始时间最晚的有效Key;
        //
        // >> 类型7的Key,取开始时间与结束时间都最晚的有效Key;
        //
        if (keys.size() > 0) {
            Iterator<Key> iterator = keys.iterator();
            long currentTime = System.currentTimeMillis();
            while (iterator.hasNext()) {
                Key key = iterator.next();
                Integer keyType = key.getKeyType();
                // A single key with a null type makes the whole selection return null, so
                // getConnectKey fails even if other keys would qualify.
                if (keyType == null) {
                    return null;
                }

                Log.v(TAG, "KeyUserId: " + key.getUserId());
                Log.v(TAG, "KeyPileId: " + key.getPileId());
                Log.v(TAG, "KeyKeyType: " + key.getKeyType());
                Log.v(TAG, "Key: startTime:" + TimeUtil.format(key.getStartTime(), "yyyy-MM-dd HH.mm.ss"));
                Log.v(TAG, "Key: endTime:" + TimeUtil.format(key.getEndTime(), "yyyy-MM-dd HH.mm.ss"));

                switch (keyType) {
                case 1:// 鉴权的Key
                    if (optimumKey == null || optimumKey.getKeyType() != 1)
                        optimumKey = key;
                    break;
                case 3:
                    if (optimumKey == null)// 当前无可用的Key
                    {
                        // 72 * 3600 * 1000 = 259,200,000 ms of grace after the end time. Example:
                        // now 12:00, key 10:00–11:00 is taken; a later key 11:30–13:00 is valid
                        // and starts later, so it replaces the first.
                        if ((key.getStartTime() < currentTime)
                                && (key.getEndTime() + 72 * 3600 * 1000 > currentTime))// 结束时间放宽72小时
                            optimumKey = key;
                    } else if (optimumKey.getKeyType() == 3) {
                        // Once a type 1 or type 7 key is held, this branch is skipped and type 3
                        // keys are ignored.
                        if (key.getStartTime() < currentTime && key.getEndTime() > currentTime) {// 取开始时间最晚的实时的Key
                            if (key.getStartTime() > optimumKey.getStartTime()) {
                                optimumKey = key;
                            }
                        }
                    }
                    break;

                case 7:
                    // The first type 7 key is taken without any time check.
                    if (optimumKey == null || optimumKey.getKeyType() == 3)
                        optimumKey = key;
                    else {
                        // A held type 1 key is never replaced by a type 7 key.
                        if (optimumKey.getKeyType() == 7)
                            if (key.getStartTime() < currentTime && key.getEndTime() > currentTime) // 取开始时间与结束都最晚的实时的Key
                                if (key.getStartTime() > optimumKey.getStartTime()
                                        && key.getEndTime() > optimumKey.getEndTime()) {
                                    optimumKey = key;
                                }
                    }

                    break;
                default:
                    break;
                }
            }
        }

        return optimumKey;
    }

    /**
     * Lowers a Bluetooth ground lock described by the key; only a successful lowering completes
     * the pile connection, and every terminal result releases the lock controller.
     */
    private void controlLocker(Key key) {

        if (context == null) {
            return;
        }

        final LockerCrtl lockerCrtl = new LockerCrtl(context);

        // The lock object is filled from the key's fields before the lowering command is sent.
        lockerCrtl.stopHomeModeService();

        Lock locker = new Lock();
        locker.setJjCode(key.getJjCode());
        locker.setLockerType(key.getLockerType());
        locker.setOrderId(key.getOrderId());
        locker.setPileId(key.getPileId());
        locker.setLockerCode(key.getLockerCode());
        locker.setMac(key.getMac());

        // The user id is read fresh from preferences for the lock controller.
        userId = sp.getString("user_id", null);
        lockerCrtl.setUser_id(userId);
        lockerCrtl.updateLocker(locker);
        lockerCrtl.downLocker();

        lockerCrtl.setOnLockCtrlResultListener(new OnBleLockerCtrlResListener() {

            // A failed lock operation fails the whole pile connection and disconnects the link.
            @Override
            public void onOperateFailed(String msg) {
                ToastUtil.show(context, msg);
                if (btPileCtrlListener != null) {
                    btPileCtrlListener.onBTConnectFailed();
                }
                showBTConnectFailed();
                if (lockerCrtl != null) {
                    lockerCrtl.onDestroy(false);
                }
            }

            @Override
            public void onDropSucceed() {
                // The device address is saved only after the lock is down.
                showBTConnectSucceed(true);
                if (lockerCrtl != null) {
                    lockerCrtl.onDestroy(false);
                }
            }

            @Override
            public void onRiseSucceed() {
                if (lockerCrtl != null) {
                    lockerCrtl.onDestroy(false);
                }
            }

            @Override
            public void onLockerHadDrop() {

            }

        });

    }

    /**
     * Final step of a successful connect; the flag controls whether the device address is saved
     * under "bt_mac_last".
     */
    private void showBTConnectSucceed(boolean isSaveAutoConnectDevice) {
        hideLoadingDialog();

        if (BTPileCtrl.this.btPileCtrlListener != null) {
            BTPileCtrl.this.btPileCtrlListener.onBTConntected();
        }
        showPileType();

        if (isLogin() && VoiceRemindConfig.isPlayVoiceRemind(context)) {
            AudioPlayer.getInstance().playPrompt(context, R.raw.bt_connected);

        }
        // Starts the status poll loop that onAcqDeviceState keeps running.
        mHandler.post(getPileStatusRunnable);

        // 连接完成,开始同步充电记录
        Intent service = new Intent(context, ChargeRecordSyncService.class);
        // The sync service receives the pile id and mode 1 on every successful connect.
        service.putExtra("pileId", currentPileId);
        service.putExtra("mode", 1);
        context.startService(service);

        // Skipped when no current device is known or when called with false, as for valid state 9.
        if (BTManager.getInstance().getCurrentBTDevice() != null && isSaveAutoConnectDevice) {
            sp.put("bt_mac_last", BTManager.getInstance().getCurrentBTDevice().getDeviceAddress());
        }
    }

    /**
     * Disconnects and clears the key, so the next connection starts again from authentication.
     */
    private void showBTConnectFailed() {
        hideLoadingDialog();

        if (isLogin() && VoiceRemindConfig.isPlayVoiceRemind(context)) {
            AudioPlayer.getInstance().playPrompt(context, R.raw.bt_connect_failed);
        }

        // Called even when the failure came from the link itself.
        BTManager.getInstance().disconnect();
        CmdManager.getInstance().setKey(null);
    }

    /**
     * Reads the key set before authentication; piles with a lock must have a Bluetooth lock (type
     * 0), otherwise the connection is refused.
     */
    private void keyAuthenticationSuccess() {

        Key key = CmdManager.getInstance().getKey();
        if (key != null) {// key存在才获取设备状态
            // A null hasLocker counts as no lock.
            if (context != null && (key.getHasLocker() != null && key.getHasLocker())) {
                if (key.getLockerType() == 0)// 蓝牙地锁
                {
                    controlLocker(key);
                } else {
                    if (btPileCtrlListener != null) {
                        btPileCtrlListener.onBTConnectFailed();
                    }
                    showBTConnectFailed();
                    ToastUtil.show(context, R.string.gprs_locker_can_not_connect_by_bt);
                }
            } else {// 没有地锁的情况
                showBTConnectSucceed(true);
            }

        } else {
            if (btPileCtrlListener != null) {
                btPileCtrlListener.onBTConnectFailed();
            }
            showBTConnectFailed();
        }
    }

    /**
     * 设置订单Key已过期
     */
    private void setOrderKeyExpired() {
        // Only type 3 keys not yet marked expired are processed, so repeated calls while charging
        // do no extra work.
        Key k = CmdManager.getInstance().getKey();
        if (k == null) {// 处于充电状态,没有使用密钥，则无可设置的Key
            return;
        }
        if (k.getKeyType() == 3 && (!k.getHasExpiredOrderkey())) {
            OrderKeyUtil.modityKey(k);

            // 用已过期的Key替换数据库中同一订单的Key
            List<Key> keys = DbHelper.getInstance(context).getKeyDao().loadAll();
            // Replaces the first stored type 3 key with the same order id, then rewrites the whole
            // key table by deleting all rows and inserting the changed list.
            for (int i = 0; i < keys.size(); i++) {
                Key key = keys.get(i);
                if (key.getKeyType() == 3 && key.getOrderId().equals(k.getOrderId())) {
                    keys.set(i, k);
                    DbHelper.getInstance(context).getKeyDao().deleteAll();
                    DbHelper.getInstance(context).getKeyDao().insertInTx(keys);
                    break;
                }
            }
            if (context != null) {
                // Broadcasts the order id so other components can react to the expired key.
                Intent intent = new Intent("com.gizwits.wztschargingpole.set_order_key_expired");
                intent.putExtra("orderId", k.getOrderId());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Null while disconnected or before the pile id reply arrives.
     */
    public String getCurrentPileId() {
        return currentPileId;
    }

    /**
     * 通知监听者当前充电桩的类型
     */
    private void showPileType() {

        // Tries the stored pile by id, then by upper-case id, then the pile type of the key's
        // charge order, and finally asks the server; every server failure reports code 3 with no
        // type string.
        Pile p = DbHelper.getInstance(context).getPileDao().load(currentPileId);
        if (p == null && EmptyUtil.notEmpty(currentPileId)) {
            p = DbHelper.getInstance(context).getPileDao().load(currentPileId.toUpperCase());
        }
        if (p != null && p.getType() != null) {
            if (btPileCtrlListener != null) {
                btPileCtrlListener.onPileType(0, p.getTypeAsString());
            }
        } else {
            // Reached when no stored pile or no pile type is found.
            ChargeOrder order = getBleOrder();
            if (order != null && order.getPileType() != null) {
                if (btPileCtrlListener != null) {
                    btPileCtrlListener.onPileType(order.getPileType(), null);
                }
            } else {
                // A successful reply is saved to the database, so the next lookup is answered
                // locally.
                WebAPIManager.getInstance().getPileById(currentPileId, new WebResponseHandler<Pile>(context) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (context != null) {
                            if (btPileCtrlListener != null) {
                                btPileCtrlListener.onPileType(3, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(WebResponse<Pile> response) {
                        super.onFailure(response);
                        if (context != null) {
                            if (btPileCtrlListener != null) {
                                btPileCtrlListener.onPileType(3, null);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(WebResponse<Pile> response) {
                        super.onSuccess(response);
                        if (context != null) {
                            Pile p = response.getResultObj();
                            if (p == null) {
                                if (btPileCtrlListener != null) {
                                    btPileCtrlListener.onPileType(3, null);
                                }
                            } else {
                                DbHelper.getInstance(context).insertPile(p);
                                if (btPileCtrlListener != null) {
                                    btPileCtrlListener.onPileType(0, p.getTypeAsString());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null if there is no current key, its order id is empty, or no such order is stored.
     */
    private ChargeOrder getBleOrder() {
        ChargeOrder order = null;
        Key key = CmdManager.getInstance().getKey();
        if (key != null) {
            String orderId = key.getOrderId();

            if (EmptyUtil.notEmpty(orderId)) {
                order = DbHelper.getInstance(context).getChargeOrderDao().load(orderId);
            }

        }
        return order;
    }

    /**
     * Detaches from the shared CmdManager, cancels the auto-connect and poll runnables and
     * unregisters the chooser's receiver; the object should not be used afterwards.
     */
    public void destory() {
        CmdManager.getInstance().removeOnCmdListener(onCmdListener);
        mHandler.removeCallbacksAndMessages(null);
        mBTChooseDialog.unregisterReceiver();
    }
}
