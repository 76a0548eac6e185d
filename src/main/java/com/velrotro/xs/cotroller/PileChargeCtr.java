/*
 * Runs the server side of charging at a pile. scanInfo sends a scanned QR code and, from the reply
 * code or pile status, shows a one- or two-button dialog, starts status polling or sets up a
 * Bluetooth parking-lock controller. Dialog clicks come back through clickDialog, which can start
 * a charge, lower the lock or look for an existing charge. startCharge and stopCharge send a
 * control command; ctr_resRunnable then polls its result with a retry counter, and
 * currentStatusRunnable polls live status every five seconds. Both runnables run on one Handler
 * and share controlAction, retryTimes, pileCode and orderId with the web callbacks, and onDestroy
 * stops them.
 */
package com.velrotro.xs.cotroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.easy.manager.EasyActivityManager;
import com.easy.util.EmptyUtil;
import com.easy.util.LogUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.bean.CtrlRes;
import com.velrotro.hssy.bean.PileAuthentication;
import com.velrotro.hssy.bean.PileLockerStatus;
import com.velrotro.hssy.bean.RealTimeStatus;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.control.PileLockCtrl;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Key;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.ConfirmTipsDialog;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.WaterBlueDialogChargeForOneSide;
import com.velrotro.hssy.dialog.WaterBlueDialogChargeForTwoSide;
import com.velrotro.hssy.engine.CmdManager;
import com.velrotro.hssy.main.activity.ChargeCompleteActivity;
import com.velrotro.hssy.main.activity.MyOrderDetailActivity;
import com.velrotro.hssy.main.fragment.callbackinterface.GprsBleChargeOperater;
import com.velrotro.hssy.media.AudioPlayer;
import com.velrotro.hssy.media.VoiceRemindConfig;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.cotroller.listener.PileChargeCtrlListener;

import java.util.List;

/**
 * The dialogs built in initWaterBlueDialog receive this object and report their button clicks back
 * through the two clickDialog overloads of GprsBleChargeOperater.
 */
public class PileChargeCtr implements GprsBleChargeOperater {

	private static final String TAG = "PileChargeCtr";
	/**
	 * Values of controlAction. START and END are also the action sent to control(), and they are
	 * compared with the action field of each ctrlRes reply.
	 */
	private static final int ACTION_NONE = 0;
	private static final int START_CHARGE_ACTION = 1;
	private static final int END_CHARGE_ACTION = 2;
	// 错误码
	public static final int ERRORCODE_SUCCESS = 4800;// 下发成功
	/**
	 * ERRORCODE_THIRD, ERRORCODE_FOURTH and ERRORCODE_CHANNEL_BUSY are handled alike in ctrlRes:
	 * each one schedules another result poll five seconds later until the retry limit is reached.
	 */
	public static final int ERRORCODE_THIRD = 4500;// 30%
	public static final int ERRORCODE_UNOPEN = 4505;// 结束充电成功
	public static final int ERRORCODE_HADOPEN = 4501;// 未被租户开启/已被app结束充电
	public static final int ERRORCODE_UNWAITINGSTATUS = 4502;// 非等待开启状态/插枪后等待充电状态
	public static final int ERRORCODE_GUNUNLINK = 4503;// 充电枪未插入/插枪后结束充电
	public static final int ERRORCODE_OUTOFELECTRI = 4900;// 超电量
	public static final int ERRORCODE_CHANNEL_BUSY = -2;// 信道占用
	public static final int ERRORCODE_FOURTH = 4506;// 30%
	public static final int ERRORCODE_BT_IN_USE = 0;// 蓝牙正在被手机或者APP连接
	/**
	 * In ctrlRes, a start that gets any 48xx code here stops polling without a dialog, and only
	 * 4501 to 4503 show a notice. A stop that gets any of them restarts status polling instead.
	 */
	public static final int FOUREIGHTERRORCODE_HADOPEN = 4801;
	public static final int FOUREIGHTERRORCODE_UNWAITINGSTATUS = 4802;
	public static final int FOUREIGHTERRORCODE_GUNUNLINK = 4803;

	/**
	 * These are compared as strings with response.getCode() in checkIfCharging and scanInfo.
	 */
	public static final String PILECHARGINGSTATUS = "303004";// 该站正常放电中，非充电用户无法在此时充电
	public static final String PILEWAITINGFORRESULT = "303005";// 充电桩等待充电状态，请稍后重试
	public static final String ERRORCODE_BLE_CHARGING = "30124";// 蓝牙正在充电，使用蓝牙停止充电
	// 设备类型
	public static final int PILETYPE_FOR_GPRS = 0;
	public static final int PILETYPE_FOR_GPRSBLE = 1;
	public static final int PILETYPE_FOR_BLE = 2;
	// 电桩状态
	public static final int STATE_PILE_UNDISPLAY = 0;
	/**
	 * Pile status values read from the scan reply and matched in scanInfo's status switch.
	 * getchargingStatus switches on the same range, 0 to 8, written as literals.
	 */
	public static final int STATE_PILE_FREE = 1;
	public static final int STATE_PILE_LINK_UNCHARGE = 2;
	public static final int STATE_PILE_CHARGING = 3;
	public static final int STATE_PILE_DISTURB = 4;
	public static final int STATE_PILE_CHECKING = 5;
	public static final int STATE_PILE_APPOINT = 6;
	public static final int STATE_PILE_ACCIDENT = 7;
	public static final int STATE_PILE_CHARGINGCOMPLETE = 8;
	/**
	 * Upper bound for retryTimes. Starting from 1 with a 5000 ms delay after each busy reply, a
	 * command fails after 19 waits, which is about 95 seconds plus request time.
	 */
	private static final int MAX_RETRY_TIME = 20;
	/**
	 * Set from the module type in the scan reply, or to BLE or -1 by some failure codes. In
	 * scanInfo only GPRS and GPRS+BLE go on to the status switch.
	 */
	public int pileType = -1;

	// 蓝牙推送
	private BTPileCtrl btPileCtrl;

	/**
	 * Created in init without a Looper argument, so it posts to the thread that built this object.
	 * It is used only to schedule the two polling runnables, and its handleMessage does nothing.
	 */
	private Handler mHandler;
	// 判断登录状态
	private SPFile sp;// 判断登录的配置
	// 蓝牙锁
	private PileLockCtrl pileLockCtrl;
	/**
	 * True while the pile owner is watching another user's charge. It is set when a scan finds the
	 * owner's pile charging. While it is set, stopCharge only ends polling instead of sending a
	 * command, and onCharging receives its negation as the second argument.
	 */
	private volatile boolean ownerListenTenantIfCharging;
	// 控制
	private int controlAction;// 1、充电，2结束充电
	private String userid;

	/**
	 * Set by scan replies and by the JSON in failure bodies. The polling runnables do nothing
	 * while it is null.
	 */
	private String pileCode;
	private String ownerId, deviceId;
	// 界面
	private ConfirmTipsDialog confirmTipsDialog;
	/**
	 * Set when the pile is offline or disturbed, or when a stop times out. The next one-button
	 * click clears it instead of opening the completion screen.
	 */
	private volatile boolean ifOofLine;
	/**
	 * Set for offline, disturbed or fault status. A later one-button click, when neither ifOofLine
	 * nor ownerListenTenantIfCharging is set, opens the charge-complete screen and clears it.
	 */
	private volatile boolean chargingError;
	private LoadingDialog loadingDialog;
	private PileChargeCtrlListener pileChargeCtrlListener;
	private Activity context;
	private View contentView;
	/**
	 * jumpIntoActivity opens the completion screen only when this is non-null.
	 */
	private String orderId;
	private Lock lock;
	/**
	 * Holds the last failure code from scanInfo. callBackForTwoSide checks it for 303006 and then
	 * clears it.
	 */
	private String code;
	/**
	 * Pile status from the last successful scan. It decides what the right button of a two-button
	 * dialog does, and it is set back to -1 once used or when a lock controller is created.
	 */
	private int status = -1;
	/**
	 * Attempt number sent with each ctrlRes poll. It is incremented on busy replies and reset to 1
	 * whenever a flow ends or the user is logged out.
	 */
	private int retryTimes;
	/**
	 * Checked by both runnables and by the status reply before rescheduling, so nothing reposts
	 * after onDestroy.
	 */
	private volatile boolean destroyed;

	/**
	 * init creates the Handler, so the constructor must run on a thread that has a Looper.
	 */
	public PileChargeCtr(Activity context, View view) {
		this.context = context;
		this.contentView = view;
		init();
	}

	/**
	 * Sends the start command for the stored deviceId and pileCode. Any active lock controller is
	 * then stopped and released, because the server flow takes over from here.
	 */
	public void startCharge() {
		controlAction = START_CHARGE_ACTION;
		control(userid, deviceId, pileCode, START_CHARGE_ACTION);
		if (pileLockCtrl != null) {

			pileLockCtrl.stopCheckPileStatus();
			pileLockCtrl.onDestroy();
			pileLockCtrl = null;
		}

	}

	/**
	 * When the owner is only watching another user's charge, no command is sent: polling ends, the
	 * listener gets chargeStop and controlAction goes back to ACTION_NONE. Otherwise an end
	 * command is sent, and ctrlRes polling follows once the command succeeds.
	 */
	public void stopCharge() {
		if (ownerListenTenantIfCharging == true) {
			removeCallbackThread(currentStatusRunnable);
			ownerListenTenantIfCharging = false;
			if (pileChargeCtrlListener != null) {
				pileChargeCtrlListener.chargeStop();
			}
			controlAction = ACTION_NONE;
		} else {
			controlAction = END_CHARGE_ACTION;
			control(userid, deviceId, pileCode, controlAction);
		}

	}

	// 蓝牙
	public void setBtPileCtrl(BTPileCtrl btPileCtrl) {
		this.btPileCtrl = btPileCtrl;
	}

	private void removeCallbackThread(Runnable runnable) {
		mHandler.removeCallbacks(runnable);
	}

	// 回调
	public void setPileChargeCtrlListener(
			PileChargeCtrlListener pileChargeCtrlListener) {
		this.pileChargeCtrlListener = pileChargeCtrlListener;
	}

	/**
	 * Reads the saved user id first so that the first request already has it.
	 */
	private void init() {
		sp = new SPFile(context, "config");
		updateUserInfo();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

			}
		};
	}

	/**
	 * Runs one status request. getchargingStatus reposts this runnable 5000 ms later from its
	 * success callback, so the loop keeps itself going until a status case or a failure cancels
	 * it. After a logout it clears both loops.
	 */
	private Runnable currentStatusRunnable = new Runnable() {
		@Override
		public void run() {
			if (destroyed) {
				return;
			}
			if (isLogin()) {
				if (pileCode != null) {
					getchargingStatus(pileCode);
				}
			} else {
				retryTimes = 1;
				removeCallbackThread(currentStatusRunnable);
				removeCallbackThread(ctr_resRunnable);
			}
		}

	};

	/**
	 * Runs one result poll for the last command, using retryTimes as the attempt number, and
	 * ctrlRes reposts it after busy replies. If pileCode is null or the limit is passed, the
	 * listener gets the failure callback that matches controlAction. On logout both loops stop and
	 * the listener gets onLogout.
	 */
	private Runnable ctr_resRunnable = new Runnable() {
		@Override
		public void run() {
			if (destroyed) {
				return;
			}
			if (isLogin()) {
				if (pileCode != null && retryTimes <= MAX_RETRY_TIME) {
					ctrlRes(pileCode, userid, retryTimes);
				} else {
					if (pileChargeCtrlListener != null) {
						if (controlAction == START_CHARGE_ACTION) {
							pileChargeCtrlListener.startFailed();
						} else if (controlAction == END_CHARGE_ACTION) {
							pileChargeCtrlListener.stopFailed();
						} else {
							pileChargeCtrlListener.controlFailed();
						}
					}
				}
			} else {
				retryTimes = 1;
				removeCallbackThread(currentStatusRunnable);
				removeCallbackThread(ctr_resRunnable);
				if (pileChargeCtrlListener != null) {
					pileChargeCtrlListener.onLogout();
				}
			}
		}
	};

	/**
	 * Any loading dialog already shown is dismissed first, so only one is ever visible. msg is a
	 * string resource id.
	 */
	private void showLoadingDialog(int msg) {
		hideLoadingDialog();
		loadingDialog = new LoadingDialog(context, msg);
		loadingDialog.showDialog();
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 获取当前用户登录状态,是否登录 */
	private boolean isLogin() {
		return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	/** 更新当前登录账號用户信息 */
	public void updateUserInfo() {
		// Falls back to an empty string when no user id is saved.
		userid = sp.getString("user_id", "");
	}

	/***** ----------------------------扫码充电开始------------------------------ *****/
	public boolean isCharging() {
		// True while any Bluetooth connection is up or any operation is pending, including a stop
		// still waiting for its result.
		return BTManager.getInstance().isConnected() || controlAction !=ACTION_NONE;
	}
	/**
	 * Asks the server whether this user has a charge running and resumes it. It returns at once
	 * while Bluetooth is connected or a start is under way. The charge details arrive in onFailure
	 * with a code; onSuccess and onError only hand over to the Bluetooth pile controller.
	 */
	public void checkIfCharging() {
		if(BTManager.getInstance().isConnected() ||controlAction==START_CHARGE_ACTION ){
			return;
		}
		WebAPIManager.getInstance().checkIfCharging(userid,
				new WebResponseHandler<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(R.string.loading);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingDialog();
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						// With Bluetooth connected, the pile status is refreshed if CmdManager
						// already holds valid data; otherwise the pile software version is
						// requested first.
						if (BTManager.getInstance().isConnected() && btPileCtrl != null) {
							if (CmdManager.getInstance().isValid()) {
								btPileCtrl.refreshPileStatus();
							}else{
								btPileCtrl.aquirePileSoftVersion();
							}
						}
					}

					@Override
					public void onFailure(
							WebResponse<Object> response) {
						super.onFailure(response);

						if (response == null) {
							return;
						}
						// The failure body may carry pileCode, orderId and ownerId, and each one
						// found is copied into its field. If the body cannot be parsed as JSON,
						// the callback ends with no other effect.
						String json = response.getResult();
						JsonObject jo;
						try {
							jo = new JsonParser().parse(json).getAsJsonObject();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						if (jo.has("pileCode")) {
							pileCode = null;
							pileCode = "" + jo.get("pileCode").getAsString();
						}
						if (jo.has("orderId")) {
							orderId = null;
							orderId = "" + jo.get("orderId").getAsString();
						}
						// The isOwner preference is true only when a non-empty ownerId equals the
						// current user id. jumpIntoActivity and the lock timeout read it later.
						if (jo.has("ownerId")) {
							ownerId = "" + jo.get("ownerId").getAsString();

							if (EmptyUtil.isEmpty(ownerId)) {
								sp.put("isOwner", false);
							} else {
								sp.put("isOwner",
										ownerId.equals(userid));
							}
						} else {
							sp.put("isOwner", false);
						}

						String code = response.getCode();
						if (code != null) {
							// 正在充电
							if (code.equals("303004")) {

								// A charge is running and all three ids are known. Polling resumes
								// unless the charge was started over Bluetooth by someone other
								// than the owner (startByGprs false and the user is not the
								// owner); that case is left to the Bluetooth side.
								if (EmptyUtil.notEmpty(pileCode)
										&& EmptyUtil.notEmpty(orderId)
										&& EmptyUtil.notEmpty(ownerId)) {
									if (jo.has("startByGprs")) {
										boolean startByGprs = jo.get(
												"startByGprs").getAsBoolean();
										if (!startByGprs
												&& !userid.equals(ownerId)) {
											LogUtil.i(TAG,
													"非桩主，蓝牙启动充电");
											return;
										}
									}

									// A start is marked as active so that the status loop treats a
									// later idle or finished pile as the end of this user's
									// charge. The first poll runs after 500 ms.
									controlAction = START_CHARGE_ACTION;
									removeCallbackThread(currentStatusRunnable);
									mHandler.postDelayed(
											currentStatusRunnable, 500);
									if (pileChargeCtrlListener != null) {
										pileChargeCtrlListener.startCharge();
									}

								} else {
									// Without the ids, this falls back to the Bluetooth pile: it
									// is refreshed if connected, and auto-connect starts if not.
									if (BTManager.getInstance().isConnected()) {
										if (btPileCtrl != null) {
											//判断软件版本是否被赋值
											if (CmdManager.getInstance()
													.isValid()) {
												btPileCtrl.refreshPileStatus();
											} else {
												btPileCtrl
														.aquirePileSoftVersion();
											}
										}
									} else {
										if (btPileCtrl != null)
											btPileCtrl
													.startAutoConnectPile();
									}
								}
								// 开启中&结束中
							} else if (code.equals(PILEWAITINGFORRESULT)) {
								// The pile is still starting or stopping, so the command result is
								// polled at once with the current retryTimes.
								if (pileChargeCtrlListener != null) {
									pileChargeCtrlListener.startCharge();
								}
								mHandler.removeCallbacks(ctr_resRunnable);
								mHandler.post(ctr_resRunnable);
							}

						}

					}

					@Override
					public void onSuccess(WebResponse<Object> t) {
						super.onSuccess(t);

						if (BTManager.getInstance().isConnected()) {
							if (btPileCtrl != null) {
								//判断是否被赋值
								if (CmdManager.getInstance()
										.isValid()) {
									btPileCtrl.refreshPileStatus();
								} else {
									btPileCtrl.aquirePileSoftVersion();
								}						}
						} else {
							if (btPileCtrl != null)
								btPileCtrl.startAutoConnectPile();
						}

					}

				});
	}

	/** 请求服务端扫码接口 */
	public void scanInfo(String qrcode) {
		controlAction = ACTION_NONE;
		if (!isLogin()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			// The user id is read again from preferences so that a login finished just before the
			// scan is picked up.
			userid = sp.getString("user_id", "");

			WebAPIManager.getInstance().scanInfo(userid, qrcode,
					new WebResponseHandler<PileAuthentication>() {

						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog(R.string.loading);
						}

						@Override
						public void onError(Throwable throwable) {
							super.onError(throwable);
							TipsUtil.showTips(context, throwable);
						}

						@Override
						public void onFailure(
								WebResponse<PileAuthentication> response) {
							super.onFailure(response);
							LogUtil.e("scanInfo", "onFailure");
							// Stored in a field so that callBackForTwoSide can react to 303006
							// after the dialog is clicked.
							code = response.getCode();

							// 余额不足
							if (code.equals("30016")) {
								TipsUtil.showTips(context, response);
								// The voice prompt plays only while the user is still logged in
								// and the voice reminder setting is on.
								if (isLogin()
										&& VoiceRemindConfig
												.isPlayVoiceRemind(context)) {
									AudioPlayer.getInstance().playPrompt(
											context, R.raw.lack_of_balance);
								}
							} else if (code.equals("66011")
									|| code.equals("66013")) {
								// For 66011 and 66013 the body holds a PileAuthentication. If it
								// contains a parking lock, a lock controller is created and starts
								// checking the space; no dialog is shown.
								String json = response.getResult();
								PileAuthentication pileAuthentication = null;
								if (json != null && !json.equals("")) {
									Gson mGson = GsonUtil
											.createSecurityGson();
									pileAuthentication = mGson.fromJson(
											json, PileAuthentication.class);
								}
								if (pileAuthentication != null) {
									lock = pileAuthentication.getPileLocker();
									/** 扫到桩信息 */
									deviceId = pileAuthentication
											.getDeviceId();
									pileCode = pileAuthentication
											.getPileCode();
									ownerId = pileAuthentication
											.getOwnerId();

									if (lock != null) {
										initPileLockerCtrl(lock);
										checkPileStatus();
									}
								}
							} else if (code.equals("-2")) {
								TipsUtil.showTips(context, response);
								// 暂无使用权限，无法充电
							} else if (code.equals("30103")) {
								initWaterBlueDialog(
										R.string.message_charge_title_tip,
										R.string.message_device_unrequest_scan_tip,
										null,
										R.string.message_confirm_tip, null,
										null, false, false);
							} else if (code.equals("304012")) {
								// pileType is set to BLE before the two-button dialog is shown.
								pileType = PILETYPE_FOR_BLE;
								initWaterBlueDialog(
										R.string.message_charge_title_tip,
										R.string.message_device_unsupport_scan_tip,
										R.string.message_cancel_tip,
										R.string.message_ble_link_tip, true,
										true, true, false);
								// 设备未展示
							} else if (code.equals("30113")) {
								initWaterBlueDialog(
										R.string.message_charge_title_tip,
										R.string.message_device_undisplay_scan_tip,
										null,
										R.string.message_confirm_tip, null,
										null, false, false);
								// 您已经在为其他电动车充电
							} else if (code.equals("303006")) {
								// Charging elsewhere: pileType is cleared, and code stays 303006,
								// so the right button later runs checkIfCharging.
								pileType = -1;
								initWaterBlueDialog(
										R.string.message_charge_title_tip,
										R.string.message_charging_for_other_pile_tip,
										R.string.message_cancel_tip,
										R.string.message_confirm_tip, true,
										true, true, false);
								// 蓝牙正在充电
							} else if (code.equals(ERRORCODE_BLE_CHARGING)) {
								pileType = PILETYPE_FOR_BLE;
								initWaterBlueDialog(
										R.string.message_charge_title_tip,
										response.getMessage(),
										R.string.message_cancel_tip,
										R.string.message_ble_link_tip, true,
										true, true, false);
							} else {
								// For any other code, the ids in the JSON body are stored the same
								// way as in checkIfCharging before the code is examined further.
								// An unparseable body ends the callback silently.
								String json = response.getResult();
								JsonObject jo;
								try {
									jo = new JsonParser().parse(json)
											.getAsJsonObject();
								} catch (Exception e) {
									e.printStackTrace();
									return;
								}
								if (jo.has("pileCode")) {
									pileCode = null;
									pileCode = ""
											+ jo.get("pileCode")
													.getAsString();
								}
								if (jo.has("orderId")) {
									orderId = null;
									orderId = ""
											+ jo.get("orderId")
													.getAsString();
								}
								if (jo.has("ownerId")) {
									ownerId = null;
									ownerId = ""
											+ jo.get("ownerId")
													.getAsString();
									if (ownerId == null | ownerId.equals("")) {
										sp.put("isOwner", false);
									} else if (ownerId.equals(userid)) {
										sp.put("isOwner", true);
									} else {
										sp.put("isOwner", false);
									}
								} else {
									sp.put("isOwner", false);
								}

								// 您有尚未支付的订单
								if (code.equals("304015")) {
									TipsUtil.showTips(context, response);
									// 跳转到该订单界面
									if (orderId != null) {
										Intent intentToMyOrderDetails = new Intent(
												context,
												MyOrderDetailActivity.class);
										intentToMyOrderDetails.putExtra(
												"orderId", orderId);
										context.startActivity(intentToMyOrderDetails);
									}
									// 该站正常放电中，非充电用户无法在此时充电
								} else if (code.equals(PILECHARGINGSTATUS)) {
									// Someone is charging on this pile and all ids are known, so
									// it is handled as this user's running charge, and status
									// polling starts after 1000 ms.
									if (pileCode != null && !pileCode.equals("")
											&& orderId != null
											&& !orderId.equals("") && ownerId != null
											&& !ownerId.equals("")) {
										controlAction = START_CHARGE_ACTION;
										removeCallbackThread(currentStatusRunnable);
										if (pileChargeCtrlListener != null) {
											pileChargeCtrlListener.startCharge();
										}

										mHandler.postDelayed(
												currentStatusRunnable, 1000);
									} else {
										// The ids are incomplete, so the same Bluetooth fallback
										// as in checkIfCharging is used.
										if (BTManager.getInstance()
												.isConnected()) {
											if (btPileCtrl != null) {
												Log.i("tag",
														"BTManager.getInstance().isConnected()");
												//判断是否被赋值
												if (CmdManager.getInstance()
														.isValid()) {
													btPileCtrl.refreshPileStatus();
												} else {
													btPileCtrl.aquirePileSoftVersion();
												}
											}
										} else {
											if (btPileCtrl != null)
												btPileCtrl.startAutoConnectPile();
										}
									}
									// 开启中&结束中
								} else if (code.equals(PILEWAITINGFORRESULT)) {
									// The result poll is restarted after 200 ms, and the listener
									// is told a start is under way.
									removeCallbackThread(ctr_resRunnable);

									mHandler.postDelayed(ctr_resRunnable, 200);
									if (pileChargeCtrlListener != null) {
										pileChargeCtrlListener.startCharge();
									}
								} else {
									// 处理error得提示信息
									TipsUtil.showTips(context, response, true);
								}
							}

						}

						@Override
						public void onSuccess(
								WebResponse<PileAuthentication> response) {
							super.onSuccess(response);
							PileAuthentication pileAuthentication = response
									.getResultObj();
							if (pileAuthentication != null) {
								pileType = pileAuthentication.getModuleType();
								String ownerName = pileAuthentication
										.getOwnerName();
								status = pileAuthentication.getStatus();

								/** 扫到桩信息 */
								deviceId = pileAuthentication
										.getDeviceId();
								pileCode = pileAuthentication
										.getPileCode();
								String pileName = pileAuthentication
										.getPileName();
								ownerId = pileAuthentication.getOwnerId();
								float price = pileAuthentication.getPrice();
								String priceStr = String.format("%.2f", price);
								int pileSort = pileAuthentication.getPileType();

								// A pile with no owner name only gets an information dialog; the
								// ids above stay stored.
								if (ownerName == null || ownerName.equals("")) {
									initWaterBlueDialog(
											R.string.message_charge_title_tip,
											R.string.message_device_unoperator_tip,
											null,
											R.string.message_confirm_tip, null,
											null, false, false);
								} else {

									// 拥有者是否是本人
									boolean isOwner;

									// 非本人
									if (ownerId == null || ownerId.equals("")) {
										isOwner = false;
										sp.put("isOwner", false);
									} else if (ownerId.equals(userid)) {
										isOwner = true;

										sp.put("isOwner", true);
									} else {
										isOwner = false;
										sp.put("isOwner", false);
									}
									boolean isGprs_ble;
									// Only GPRS (0) and GPRS+BLE (1) piles reach the status
									// switch. A BLE-only pile clears status and offers the
									// Bluetooth dialog, and any other type gets a repair notice;
									// both return early.
									switch (pileType) {
									case PILETYPE_FOR_GPRS:
										isGprs_ble = false;
										break;
									case PILETYPE_FOR_GPRSBLE:
										isGprs_ble = true;
										break;

									case PILETYPE_FOR_BLE:
										status = -1;
										initWaterBlueDialog(
												R.string.message_charge_title_tip,
												R.string.message_device_unsupport_scan_tip,
												R.string.message_cancel_tip,
												R.string.message_ble_link_tip,
												true, true, true, false);
										return;

									default:
										initWaterBlueDialog(
												R.string.message_charge_title_tip,
												R.string.message_being_fixing_tip,
												null,
												R.string.message_confirm_tip,
												null, null, false, false);
										return;
									}
									lock = pileAuthentication.getPileLocker();
									switch (status) {

									case STATE_PILE_UNDISPLAY:// 设备未展示
										ToastUtil
												.show(context,
														R.string.message_unline_tip);
										break;

									// A free pile with a lock gets the charge offer, and its right
									// button later lowers the lock. A free pile without a lock
									// gets a notice to plug in the gun.
									case STATE_PILE_FREE:// 设备空闲
										// GPRS/GPRS+蓝牙pile
										if (lock != null) {
											// Owners get the short owner text; everyone else gets
											// the detailed dialog with owner name, pile name and
											// price.
											if (isOwner) {
												initWaterBlueDialog(
														R.string.message_charge_title_tip,
														R.string.message_content_owner_gprs_tip,
														R.string.message_cancel_tip,
														R.string.message_charge_now_tip,
														isGprs_ble, isOwner,
														true, false);
											} else {
												initWaterBlueDialog(
														R.string.message_charge_pile_tip,
														ownerName, pileName,
														price, pileCode,
														R.string.message_cancel_tip,
														R.string.message_charge_now_tip,
														isGprs_ble, isOwner,
														true);
											}
										} else {
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_unlink_gun_tip,
													null,
													R.string.message_confirm_tip,
													null, null, false, false);
										}
										break;
									// Gun plugged in but not charging: the right button later
									// calls startCharge directly.
									case STATE_PILE_LINK_UNCHARGE:// 插枪未充电
										if (isOwner) {
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_content_owner_gprs_tip,
													R.string.message_cancel_tip,
													R.string.message_charge_now_tip,
													isGprs_ble, isOwner, true,
													false);
										} else {
											initWaterBlueDialog(
													R.string.message_charge_pile_tip,
													ownerName, pileName, price,
													pileCode,
													R.string.message_cancel_tip,
													R.string.message_charge_now_tip,
													isGprs_ble, isOwner, true);
										}
										break;
									case STATE_PILE_CHARGING:// 充电中
										// 本人正在充电
										if (isOwner) {
											// An owner scanning their own busy pile gets no
											// dialog. Watching starts instead, which changes how
											// stopCharge and the status cases behave.
											if (pileCode != null
													&& !pileCode.equals("")) {
												ownerListenTenantIfCharging = true;
												removeCallbackThread(currentStatusRunnable);
												mHandler.post(currentStatusRunnable);
											}
										} else {
											ownerListenTenantIfCharging = false;
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_be_token_tip,
													null,
													R.string.message_confirm_tip,
													null, null, false, false);
										}
										break;
									// Disturbed, checking, appointed and fault states all share
									// one notice, and its content is made clickable.
									case STATE_PILE_DISTURB:
									case STATE_PILE_CHECKING:
									case STATE_PILE_APPOINT:
									case STATE_PILE_ACCIDENT:// 设备故障
										initWaterBlueDialog(
												R.string.message_charge_title_tip,
												R.string.message_being_accident_tip,
												null,
												R.string.message_confirm_tip,
												null, null, false, true);
										break;
									case STATE_PILE_CHARGINGCOMPLETE:// 充电完成
										// pileSort 2 is offered a new charge, just like a
										// plugged-in pile. pileSort 1 is asked to re-plug the gun,
										// and any other value gets the unknown-error notice.
										if (pileSort == 2) {
											if (isOwner) {
												initWaterBlueDialog(
														R.string.message_charge_title_tip,
														R.string.message_content_owner_gprs_tip,
														R.string.message_cancel_tip,
														R.string.message_charge_now_tip,
														isGprs_ble, isOwner,
														true, false);
											} else {
												initWaterBlueDialog(
														R.string.message_charge_pile_tip,
														ownerName, pileName,
														price, pileCode,
														R.string.message_cancel_tip,
														R.string.message_charge_now_tip,
														isGprs_ble, isOwner,
														true);
											}

										} else if (pileSort == 1) {// 单枪（交流桩）
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_finish_ple_pull_and_insert_gun_tip,
													null,
													R.string.message_confirm_tip,
													null, null, false, false);
										} else {
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_being_unknow_error_tip,
													null,
													R.string.message_confirm_tip,
													null, null, false, false);
										}
										break;
									default:
										initWaterBlueDialog(
												R.string.message_charge_title_tip,
												R.string.message_being_unknow_error_tip,
												null,
												R.string.message_confirm_tip,
												null, null, false, false);
										break;
									}
								}
							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
							// The loading dialog is hidden for every outcome, including errors.
							hideLoadingDialog();
						}

					});
		}

	}

	/***** ----------------------------扫码充电结束------------------------------ *****/

	/**
	 * 充电开关
	 */
	public void control(String userid, String deviceId, String pileCode,
			final int action) {

		// Sends a start or stop command. The listener gets startCharge or stopCharge when the
		// request begins (chosen by controlAction) and again on success (chosen by the action
		// argument). Success only schedules a ctrlRes poll 100 ms later, and that poll reports the
		// real outcome.
		WebAPIManager.getInstance().control(userid, deviceId, pileCode, action,
				new WebResponseHandler<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(R.string.loading);
						if (pileChargeCtrlListener != null) {
							if (controlAction == START_CHARGE_ACTION) {
								pileChargeCtrlListener.startCharge();

							} else if (controlAction == END_CHARGE_ACTION) {
								pileChargeCtrlListener.stopCharge();
							}
						}
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						if (context != null) {
							TipsUtil.showTips(context, throwable);
							// -1 tells controlResFailed not to show a toast, because TipsUtil has
							// already shown the error.
							controlResFailed(-1);
						}
					}

					@Override
					public void onFailure(WebResponse<Object> response) {
						super.onFailure(response);
						if (context != null) {

							TipsUtil.showTips(context, response, true);
							controlResFailed(-1);
						}
					}

					@Override
					public void onSuccess(WebResponse<Object> response) {
						super.onSuccess(response);
						if (context != null) {
							if (response == null) {
								controlResFailed(-1);

							} else {
								if (pileChargeCtrlListener != null) {
									if (action == END_CHARGE_ACTION) {
										pileChargeCtrlListener.stopCharge();
									} else {
										pileChargeCtrlListener.startCharge();
									}
								}
								// Both loops are cleared first, so only one result poll is ever
								// pending.
								removeCallbackThread(currentStatusRunnable);
								removeCallbackThread(ctr_resRunnable);
								mHandler.postDelayed(ctr_resRunnable, 100);
							}
						}
					}

				});
	}

	/** 获取后台操作结果 */
	public synchronized void ctrlRes(String pileCode, String userid,
			final int retryCount) {

		// Queries the outcome of the last command. retryCount is sent to the server and compared
		// with MAX_RETRY_TIME. The action in the reply replaces controlAction, and then errcode
		// decides: busy codes repost ctr_resRunnable after 5000 ms, 4800 completes the start or
		// stop, and other codes end the flow or hand over to status polling.
		WebAPIManager.getInstance().getCtrlRes(pileCode, userid ,retryCount,
				new WebResponseHandler<CtrlRes>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(R.string.getting);
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						if (context != null) {

							TipsUtil.showTips(context, throwable);
							controlResFailed(-1);
						}
					}

					@Override
					public void onFailure(WebResponse<CtrlRes> response) {
						super.onFailure(response);
						if (context != null) {
							TipsUtil.showTips(context, response, true);
							controlResFailed(-1);
						}
					}

					@Override
					public void onSuccess(WebResponse<CtrlRes> response) {
						super.onSuccess(response);
						if (context != null) {

							CtrlRes ctrlRes = response.getResultObj();

							if (ctrlRes != null) {
								int errcode = ctrlRes.getErrcode();
								int action = ctrlRes.getAction();
								// The server's action wins over the local one, so the failure
								// callbacks below report the operation the server says it handled.
								controlAction = action;
								// 开启充电
								if (action == START_CHARGE_ACTION) {
									// 信道占用&&请求超时
									if (errcode == ERRORCODE_CHANNEL_BUSY
											|| errcode == ERRORCODE_THIRD
											|| errcode == ERRORCODE_FOURTH) {
										// For example, retryCount 20 with a busy reply fails with
										// the timeout toast, while retryCount 7 raises retryTimes
										// to 8 and polls again in five seconds.
										if (retryCount >= MAX_RETRY_TIME) {
											controlResFailed(R.string.message_charging_on_request_outtime_tip);
										} else {
											retryTimes++;
											mHandler.postDelayed(
													ctr_resRunnable, 5000);
										}
										// 充电开启成功
									} else if (errcode == ERRORCODE_SUCCESS) {

										// Start confirmed: both loops stop and the local key
										// stored for this order is deleted. Status polling
										// restarts after 1000 ms and startSuccess fires only if
										// both orderId and pileCode are present.
										removeCallbackThread(currentStatusRunnable);
										removeCallbackThread(ctr_resRunnable);
										orderId = ctrlRes.getOrderId();
										deleteKey(orderId);
										if (orderId != null && !orderId.equals("")
												&& pileCode != null
												&& !pileCode.equals("")) {
											retryTimes = 1;
											removeCallbackThread(ctr_resRunnable);
											if (pileChargeCtrlListener != null) {
												pileChargeCtrlListener
														.startSuccess();
											}
											mHandler.postDelayed(
													currentStatusRunnable, 1000);
										}
									} /* 异常的情况，留着备用 */
									else if (errcode == ERRORCODE_HADOPEN
											|| errcode == ERRORCODE_UNWAITINGSTATUS
											|| errcode == ERRORCODE_GUNUNLINK
											|| errcode == FOUREIGHTERRORCODE_HADOPEN
											|| errcode == FOUREIGHTERRORCODE_UNWAITINGSTATUS
											|| errcode == FOUREIGHTERRORCODE_GUNUNLINK
											|| errcode == 901
											|| errcode == 902) {
										// For these codes the loops stop and retries reset. 4501
										// to 4503 and 901/902 each show their own notice, and the
										// 48xx codes end silently.
										retryTimes = 1;
										removeCallbackThread(currentStatusRunnable);
										removeCallbackThread(ctr_resRunnable);
										if (errcode == ERRORCODE_HADOPEN) {
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_be_token_tip,
													null,
													R.string.message_confirm_tip,
													null, null, false, false);
										} else if (errcode == ERRORCODE_UNWAITINGSTATUS) {
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_charging_unwaiting_status_tip,
													null,
													R.string.message_confirm_tip,
													null, null, false, false);
										} else if (errcode == ERRORCODE_GUNUNLINK) {
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_unlink_gun_tip,
													null,
													R.string.message_confirm_tip,
													null, null, false, false);
										} else if (errcode == 901
												|| errcode == 902) {
											initWaterBlueDialog(
													R.string.message_charge_title_tip,
													R.string.message_charging_device_exception_unstart_tip,
													null,
													R.string.message_confirm_tip,
													null, null, false, false);
										}
									} else {

										// 请求超时
										if (retryCount >= MAX_RETRY_TIME) {
											controlResFailed(R.string.message_charging_on_request_outtime_tip);
										} else {
											controlResFailed(R.string.message_charging_on_request_outtime_tip);
										}
									}
									// 停止充电
								} else if (action == END_CHARGE_ACTION) {

									if (errcode == ERRORCODE_CHANNEL_BUSY
											|| errcode == ERRORCODE_THIRD
											|| errcode == ERRORCODE_FOURTH) {
										if (retryCount >= MAX_RETRY_TIME) {
											controlResFailed(R.string.stop_charge_error);
										} else {
											retryTimes++;
											mHandler.postDelayed(
													ctr_resRunnable, 5000);
										}
										// 充电结束
									} else if (errcode == ERRORCODE_SUCCESS
											|| errcode == ERRORCODE_UNOPEN) {
										// Stop confirmed by 4800 or 4505. If an id is missing or a
										// completion screen is already open, the listener gets
										// chargeStop and controlResFailed shows the stop error.
										// Otherwise the completion screen opens and stopSuccess
										// fires.
										hideLoadingDialog();
										retryTimes = 1;
										removeCallbackThread(currentStatusRunnable);

										removeCallbackThread(ctr_resRunnable);
										orderId = ctrlRes.getOrderId();
										if (orderId == null || orderId.equals("")
												|| pileCode == null
												|| pileCode.equals("")||
												EasyActivityManager.getInstance().has(ChargeCompleteActivity.class)) {
											if (pileChargeCtrlListener != null) {
												// 主动结束充电
												pileChargeCtrlListener
														.chargeStop();
											}
											controlResFailed(R.string.stop_charge_error);
										} else {
											jumpIntoActivity();
											if (pileChargeCtrlListener != null) {
												pileChargeCtrlListener
														.stopSuccess();
											}
										}
										// 结束超时
									} else if (retryCount >= MAX_RETRY_TIME
											|| errcode == ERRORCODE_OUTOFELECTRI) {
										// Retries are used up or the reply is 4900: polling stops
										// and a dialog asks the user to unplug the gun. ifOofLine
										// makes the click on that dialog only clear flags.
										hideLoadingDialog();
										ifOofLine = true;
										removeCallbackThread(currentStatusRunnable);
										removeCallbackThread(ctr_resRunnable);
										retryTimes = 1;
										initWaterBlueDialog(
												R.string.message_charge_title_tip,
												R.string.message_finish_ple_pull_gun_tip,
												null,
												R.string.message_confirm_tip,
												null, null, false, false);
										// 异常的情况，留着备用
									} else if (errcode == ERRORCODE_UNOPEN
											|| errcode == ERRORCODE_HADOPEN
											|| errcode == ERRORCODE_UNWAITINGSTATUS
											|| errcode == ERRORCODE_GUNUNLINK
											|| errcode == FOUREIGHTERRORCODE_HADOPEN
											|| errcode == FOUREIGHTERRORCODE_UNWAITINGSTATUS
											|| errcode == FOUREIGHTERRORCODE_GUNUNLINK) {
										// controlAction is still END here, so the next status
										// reply ends the stop quietly: it resets controlAction to
										// ACTION_NONE and stops the loop without calling the
										// listener.
										hideLoadingDialog();
										retryTimes = 1;
										removeCallbackThread(currentStatusRunnable);
										removeCallbackThread(ctr_resRunnable);
										mHandler.post(currentStatusRunnable);
									} else {
										hideLoadingDialog();
										controlResFailed(R.string.stop_charge_error);
									}
								}
							} else {
								// A reply with no result object is reported as a start timeout,
								// whatever the action was.
								controlResFailed(R.string.message_charging_on_request_outtime_tip);
							}
						}

					}

				});
	}

	/** 获取实时充电状态 */
	public synchronized void getchargingStatus(String pileCode) {
		// If the user id is empty, it is reloaded from preferences before asking for the pile's
		// live status.
		if (EmptyUtil.isEmpty(userid)) {
			if (sp != null) {
				userid = sp.getString("user_id", null);
			}
		}
		WebAPIManager.getInstance().getPileNowStatus(userid, pileCode,
				new WebResponseHandler<RealTimeStatus>() {

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						if (context != null) {
							TipsUtil.showTips(context, throwable);
							getStatusFailed(-1);
						}
					}

					@Override
					public void onFailure(WebResponse<RealTimeStatus> response) {
						super.onFailure(response);
						if (context != null) {
							TipsUtil.showTips(context, response, true);
							getStatusFailed(-1);
						}
					}

					@Override
					public void onSuccess(WebResponse<RealTimeStatus> response) {
						super.onSuccess(response);
						if (context == null) {
							hideLoadingDialog();
							return;
						} else {
							// 停止充电中
							if (controlAction == END_CHARGE_ACTION) {
								controlAction = ACTION_NONE;
								hideLoadingDialog();

								removeCallbackThread(currentStatusRunnable);
								return;
							} else if (!destroyed) {
								mHandler.postDelayed(currentStatusRunnable, 5000);
 
							}
						}
						String json = response.getResult();
						if (json != null && !json.equals("")) {
							Gson mGson = GsonUtil.createSecurityGson();
							RealTimeStatus realTimeStatus = mGson.fromJson(
									json, RealTimeStatus.class);

							if (realTimeStatus != null) {
								hideLoadingDialog();
								int deviceStatus = realTimeStatus.getStatus();
								int soc = realTimeStatus.getSoc();
								//充电成功/充电完成(同一个界面)(桩主，租户)//连续充电中
								if (pileChargeCtrlListener != null) {
									// The listener sees every parsed status before the switch
									// decides whether the charge has ended.
									pileChargeCtrlListener.onCharging(realTimeStatus,!ownerListenTenantIfCharging);
								}
								switch (deviceStatus) {
								// Case 3 only records a non-empty order id from the reply, so the
								// loop keeps running.
								case 3:// 插枪等待充电
									String chargeOrderId = realTimeStatus.getOrderId();
									if(EmptyUtil.notEmpty(chargeOrderId)){
										orderId=chargeOrderId;
									}
									break;
								case 2:// 充电枪有连接但是未充电

								case 1:// 充电枪未连接

									// 租户自己发起的充电，提示已经完成充电，并跳转充电结束页面
									if (ownerListenTenantIfCharging == false
											&& controlAction == START_CHARGE_ACTION
											&&!EasyActivityManager.getInstance().has(ChargeCompleteActivity.class)) {

										removeCallbackThread(currentStatusRunnable);
										if (pileChargeCtrlListener != null) {
											pileChargeCtrlListener.stopSuccess();
										}
										jumpIntoActivity();
										
									}
									// 桩主希望监听租户充电情况时，如果租户停止充电
									if (ownerListenTenantIfCharging == true
											&& orderId == null
											&&!EasyActivityManager.getInstance().has(ChargeCompleteActivity.class)) {
										ToastUtil
												.show(context,
														R.string.message_charging_tanent_stop_tip);
										removeCallbackThread(currentStatusRunnable);
										ownerListenTenantIfCharging = false;
									}
									break;
								case 0:// 离线
								case 4:// 扰动
									// Offline (0) or disturbed (4): both flags are set and a
									// network notice is shown. Because ifOofLine is checked first
									// in callBackForOneSide, clicking it clears ifOofLine but
									// leaves chargingError set.
									ifOofLine = true;
									chargingError = true;
									removeCallbackThread(currentStatusRunnable);
									initWaterBlueDialog(
											R.string.message_charge_title_tip,
											R.string.pile_network_disconnect,
											null,
											R.string.message_confirm_tip, null,
											null, false, false);
									removeCallbackThread(currentStatusRunnable);
									break;
								case 5:// 检测

								case 6:// 预约

								case 7:// 故障
									// States 5 to 7: the user's own charge gets a device error
									// dialog, and its click opens the completion screen through
									// chargingError. A watching owner gets a toast and stops
									// watching. Polling stops in every case.
									chargingError = true;
									if (ownerListenTenantIfCharging == false
											&& controlAction == START_CHARGE_ACTION
											&&!EasyActivityManager.getInstance().has(ChargeCompleteActivity.class)) {
										chargingError = true;
										initWaterBlueDialog(
												R.string.message_charge_title_tip,
												R.string.message_device_error_tip,
												null,
												R.string.message_confirm_tip,
												null, null, false, false);
									}

									// 充电过程中桩主希望监听租户情况
									if (ownerListenTenantIfCharging == true
											&&!EasyActivityManager.getInstance().has(ChargeCompleteActivity.class)) {
										ToastUtil
												.show(context,
														R.string.message_charging_device_exception_tip);
										ownerListenTenantIfCharging = false;
									}
									removeCallbackThread(currentStatusRunnable);

									break;
								case 8:// 充电完成

									// Charge complete: stopSuccess fires for watching owners too,
									// but only this user's own active start opens the completion
									// screen.
									if(pileChargeCtrlListener!=null){
										pileChargeCtrlListener.stopSuccess();
									}
									removeCallbackThread(currentStatusRunnable);
									if (ownerListenTenantIfCharging == false
											&& controlAction == START_CHARGE_ACTION
											&&!EasyActivityManager.getInstance().has(ChargeCompleteActivity.class)) {
										jumpIntoActivity();

									}

									break;
								default:
									break;
								}
							}
						}

					}

				});
	}

	/**
	 * 控制操作失败
	 * 
	 * @param reason
	 *            失败理由 -1代表没有确切文描述的原因
	 */
	private void controlResFailed(int reason) {
		// Shared end of a failed command or lock step; reason is a string resource to show as a
		// toast, or -1 for none. The failure callback is chosen from controlAction before it is
		// reset to ACTION_NONE, so that reset has to stay last. Both loops are cancelled, and
		// watching ends.
		hideLoadingDialog();
		retryTimes = 1;
		if (reason != -1) {
			ToastUtil.show(context, reason);
		}
		ownerListenTenantIfCharging=false;
		if (pileChargeCtrlListener != null) {
			switch (controlAction) {
			case START_CHARGE_ACTION:
				pileChargeCtrlListener.startFailed();
				break;
			case END_CHARGE_ACTION:
				pileChargeCtrlListener.stopFailed();
				break;
			default:
				pileChargeCtrlListener.controlFailed();
				break;
			}
		}
		removeCallbackThread(currentStatusRunnable);
		removeCallbackThread(ctr_resRunnable);
		controlAction = ACTION_NONE;
	}

	/**
	 * 获取实时充电状态失败
	 */
	private void getStatusFailed(int reason) {
		// Same clean-up for a failed status request, but the listener gets onChargingFailed. Every
		// caller here passes -1, so no toast is shown.
		retryTimes = 1;
		if (reason != -1) {

			ToastUtil.show(context, reason);
		}
		if (pileChargeCtrlListener != null) {
			pileChargeCtrlListener.onChargingFailed();
		}
		removeCallbackThread(currentStatusRunnable);
		removeCallbackThread(ctr_resRunnable);
		controlAction = ACTION_NONE;
	}

	/** 本地删除Key值 */
	private void deleteKey(String mOrderId) {
		// Runs after a start is confirmed. It scans all stored keys and deletes only the first one
		// whose order id matches; an empty id or a missing context does nothing.
		if (context == null || EmptyUtil.isEmpty(mOrderId)) {
			return;
		}
		List<Key> keys = DbHelper.getInstance(context).getKeyDao()
				.loadAll();
		Key delKey = null;
		for (Key key2 : keys) {
			if (key2.getOrderId() != null) {
				if (key2.getOrderId().equals(mOrderId)) {
					delKey = key2;
					break;
				}
			}
		}
		if (delKey != null) {
			DbHelper.getInstance(context).getKeyDao().delete(delKey);
		}
	}



	public void initWaterBlueDialog(int title, int content, Integer yesBtn,
			Integer noBtn, Boolean isGprsBLE, Boolean isOwner,
			Boolean isTwoSide, Boolean contetnCanClick) {
		// Resolves the content resource and hands it to the String variant.
		initWaterBlueDialog(title, context.getString(content), yesBtn, noBtn,
				isGprsBLE, isOwner, isTwoSide, contetnCanClick);
	}

	public void initWaterBlueDialog(int title, String content, Integer yesBtn,
			Integer noBtn, Boolean isGprsBLE, Boolean isOwner,
			Boolean isTwoSide, Boolean contetnCanClick) {
		// isTwoSide chooses the dialog. Two-button dialogs carry the GPRS and owner flags back
		// through clickDialog(boolean, boolean, boolean), and one-button dialogs call
		// clickDialog(). The owner layout sets no title. isTwoSide is unboxed here, and isOwner
		// too for two-button dialogs, so neither may be null on that path.
		if (isTwoSide) {
			WaterBlueDialogChargeForTwoSide waterBlueDialogChargeForTwoSide = new WaterBlueDialogChargeForTwoSide(
					this, context, isGprsBLE, isOwner);
			if (isOwner) {
				waterBlueDialogChargeForTwoSide.setContentStr(content);
				waterBlueDialogChargeForTwoSide.setRightBtnTextStr(noBtn);
				waterBlueDialogChargeForTwoSide.setLeftBtnTextStr(yesBtn);
			} else {
				waterBlueDialogChargeForTwoSide.setTitleStr(title);
				waterBlueDialogChargeForTwoSide.setContentStr(content);
				waterBlueDialogChargeForTwoSide.setLeftBtnTextStr(yesBtn);
				waterBlueDialogChargeForTwoSide.setRightBtnTextStr(noBtn);
			}

			waterBlueDialogChargeForTwoSide.show();
		} else {
			// The one-button dialog uses noBtn as the label of its only button.
			WaterBlueDialogChargeForOneSide waterBlueDialogChargeForOneSide = new WaterBlueDialogChargeForOneSide(
					this, context);
			waterBlueDialogChargeForOneSide.setContentCanClick(contetnCanClick);
			waterBlueDialogChargeForOneSide.setTitleStr(title);
			waterBlueDialogChargeForOneSide.setContentStr(content);
			waterBlueDialogChargeForOneSide.setRightBtnTextStr(noBtn);
			waterBlueDialogChargeForOneSide.show();
		}
	}

	// 自助充电
	public void initWaterBlueDialog(int title, String ownerName,
			String pileName, float price, String deviceName, Integer yesBtn,
			Integer noBtn, Boolean isGprsBLE, Boolean isOwner, Boolean isTwoSide) {
		// Detailed offer for non-owners, always called with isTwoSide true. The price is formatted
		// to two decimals, so 1.5 is shown as ￥1.50/kWh.
		if (isTwoSide) {
			WaterBlueDialogChargeForTwoSide waterBlueDialogChargeForTwoSide = new WaterBlueDialogChargeForTwoSide(
					this, context, isGprsBLE, isOwner);
			waterBlueDialogChargeForTwoSide.setTitleStr(title);
			waterBlueDialogChargeForTwoSide.setLeftBtnTextStr(yesBtn);
			waterBlueDialogChargeForTwoSide.setRightBtnTextStr(noBtn);

			waterBlueDialogChargeForTwoSide.setOwnerName(ownerName);
			waterBlueDialogChargeForTwoSide.setPileName(pileName);
			waterBlueDialogChargeForTwoSide.setPrice("￥"
					+ String.format("%.2f", price) + "/kWh");

			waterBlueDialogChargeForTwoSide.show();
		}
	}

	@Override
	public void clickDialog(boolean isGprsBLE, boolean isOwner, boolean isRight) {
		Log.i("tag", "clickDialog");
		callBackForTwoSide(isGprsBLE, isOwner, isRight);
	}

	@Override
	public void clickDialog() {
		callBackForOneSide();
	}

	/** 双选 */
	private void callBackForTwoSide(boolean isGprsBLE, boolean isOwner,
			boolean isRight) {
		// 右侧按钮
		if (isRight) {
			// Right button after a 303006 reply: code is cleared so this runs only once, both
			// loops are cancelled and the user's existing charge is looked up.
			if (code != null && code.equals("303006")) {
				if (userid != null) {
					code=null;
					Log.i("tag", "checkIfCharging for two side");
					removeCallbackThread(currentStatusRunnable);
					removeCallbackThread(ctr_resRunnable);
					checkIfCharging();
				}
			}else if(status == STATE_PILE_LINK_UNCHARGE||status ==STATE_PILE_CHARGINGCOMPLETE ){
				// status is set to -1 before starting, so a second click on the same dialog starts
				// nothing.
				status = -1;
				if (userid != null && pileCode != null) {
					startCharge();
				} else {
					LogUtils.e("robin", "用户id或pileCode为空！");
				}
			} else if(status == STATE_PILE_FREE){
				// A free pile with a lock gets a fresh lock controller and the lock is lowered;
				// the next steps come from that controller's callbacks.
				if(lock!=null){
					status=-1;
					initPileLockerCtrl(lock);
					dropLocker();
				}
			}
		}
	}

	/** 单选 */
	private void callBackForOneSide() {
		// While watching, or after an offline or timeout notice, a click only clears those flags.
		// After a charging error it opens the completion screen once and reports stopSuccess.
		if (ownerListenTenantIfCharging == true || ifOofLine == true) {
			ownerListenTenantIfCharging = false;
			ifOofLine = false;
		} else if(chargingError==true&&!EasyActivityManager.getInstance().has(ChargeCompleteActivity.class)) {
			jumpIntoActivity();
			if(pileChargeCtrlListener!=null){
				pileChargeCtrlListener.stopSuccess();
			}
			chargingError=false;
		}
	}

	/**
	 * 蓝牙锁检测车位状态
	 */
	private void checkPileStatus() {
		if (pileLockCtrl != null) {
			pileLockCtrl.checkPileStatus();
		}
	}

	/**
	 * 蓝牙锁降锁
	 */
	private void dropLocker() {
		if (pileLockCtrl != null) {
			pileLockCtrl.dropLocker();
		}
	}

	/** 显示确认提示框 */
	private void showConfirmTipsDialog() {
		// Any tip dialog already shown is replaced. Callers set its text right after this returns.
		hideConfirmTipsDialog();
		if (context != null) {
			confirmTipsDialog = new ConfirmTipsDialog(context);
			confirmTipsDialog.show();
		}
	}

	/** 隐藏确认提示框 */
	private void hideConfirmTipsDialog() {
		if (confirmTipsDialog != null && confirmTipsDialog.isShowing()) {
			confirmTipsDialog.dismiss();
		}
	}

	/**
	 * 初始化蓝牙锁操作类（降锁，检测车位，监听充电信息）
	 * 
	 * @param lock
	 */
	private void initPileLockerCtrl(Lock lock) {
		// Any previous controller is released without restarting the home mode service. The new
		// one stops that service and is set up with pileCode, the user id read again from
		// preferences, and the lock; status is reset to -1. Its two listeners report lock
		// operations and the pile's charging progress.
		if (context != null) {

			if (pileLockCtrl != null) {
				pileLockCtrl.onDestroyNotStartHomeModeService();
				pileLockCtrl = null;
			}

			userid = sp
					.getString("user_id", null);

			pileLockCtrl = new PileLockCtrl(context);

			pileLockCtrl.stopHomeModeService();

			pileLockCtrl.setPileCode(pileCode);
			pileLockCtrl.setUser_id(userid);
			pileLockCtrl.setLock(lock);
			status = -1;
			pileLockCtrl
					.setOnLockCtrlResListener(new OnBleLockerCtrlResListener() {

						@Override
						public void onRiseSucceed() {

						}

						@Override
						public void onOperateFailed(String msg) {
							// A failed lock operation ends the flow like a failed command and
							// releases the controller.
							ToastUtil.show(context, msg);
							controlResFailed(-1);
							if (pileLockCtrl != null) {
								pileLockCtrl.onDestroy();
							}

						}

						@Override
						public void onLockerHadDrop() {

						}

						/**
						 * 降锁成功
						 */

						@Override
						public void onDropSucceed() {
							// Lock type 0 first reports the lowered lock to the server, and
							// updateLockerStatus shows the drive-in tip and starts the pile check
							// once that succeeds. Type 1 shows that tip with the pre-charge
							// timeout at once.
							if (lock.getLockerType() == 0) {
								updateLockerStatus();
							} else if (lock.getLockerType() == 1) {// 公锁(不需要上传数据到服务端)
								// start search pile info
								if (pileLockCtrl != null) {
									pileLockCtrl.checkPileStatus();
								}
								showConfirmTipsDialog();
								confirmTipsDialog
										.setTv_black(R.string.lock_is_down);
								confirmTipsDialog
										.setTv_red(String
												.format(context
														.getString(R.string.please_drive_to_space),
														TimeUtil.initTime2(lock
																.getBeforeChargeTimeout())));
							}
						}
					});

			pileLockCtrl
					.setOnPileControlResultListener(new PileLockCtrl.OnPileControlResultListener() {

						@Override
						public void onTimerout(PileLockerStatus pileLockerStatus) {

							// The parking-fee notice appears only for non-owners when the pile
							// status is not 3 and the relationship is 3. It shows the timeout and
							// the lock's formatted parking price.
							boolean isOwner = sp.getBoolean(
									"isOwner", false);
							if (!isOwner
									&& pileLockerStatus.getPileStatus() != 3
									&& pileLockerStatus.getRelationship() == 3) {
								showConfirmTipsDialog();
								confirmTipsDialog.setTv_black(String.format(
										context.getString(
												R.string.start_to_caculte_paking_fee),
										TimeUtil.initTime2(lock
												.getBeforeChargeTimeout())));
								confirmTipsDialog
										.setTv_red(String
												.format(context
														.getResources()
														.getString(
																R.string.paking_price_tips),
														CalculateUtil
																.formatParkingPirce(lock
																		.getPrice().floatValue())));
							}
						}

						@Override
						public void onChargeFailed() {
							controlResFailed(-1);
							hideConfirmTipsDialog();
						}

						@Override
						public void onCharging(String order_Id) {
							hideConfirmTipsDialog();
							// Charging began after the lock step: the controller is released, and
							// the flow joins the normal start path by setting START_CHARGE_ACTION
							// and polling status at once.
							orderId = order_Id;

							if (pileLockCtrl != null) {
								pileLockCtrl.onDestroy();
								pileLockCtrl = null;
							}
							controlAction = START_CHARGE_ACTION;
							retryTimes = 1;
							mHandler.post(currentStatusRunnable);

							if (pileLockCtrl != null) {
								pileLockCtrl.onDestroy();
							}
							status = -1;
						}

						@Override
						public void onChargeCompleted() {
							// The listener gets onAutoStartTimeout and the controller is released,
							// but its reference is kept.
							hideConfirmTipsDialog();
							if (pileChargeCtrlListener != null) {
								pileChargeCtrlListener.onAutoStartTimeout();
							}
							if (pileLockCtrl != null) {
								pileLockCtrl.onDestroy();
							}
						}

						@Override
						public void onNeedManualStart() {
							hideConfirmTipsDialog();
							if (pileChargeCtrlListener != null) {
								pileChargeCtrlListener.onAutoStartTimeout();
							}
						}

						@Override
						public void onWaiteAutoStart() {
							hideConfirmTipsDialog();
							if (pileChargeCtrlListener != null) {
								pileChargeCtrlListener.onWaiteAutoStart();
							}
						}

						@Override
						public void onWaiteInsertGun() {
							if (pileChargeCtrlListener != null) {
								pileChargeCtrlListener.onWaiteInsertGun();
							}
						}
					});
		}
	}

	/**
	 * 更新蓝牙锁状态
	 */
	private void updateLockerStatus() {

		LogUtil.e(TAG, "updateLockerStatus");
		// Reports the lowered lock for pileCode with the value 1. On success it shows the drive-in
		// tip and starts the pile check; an error or failure ends the flow through
		// controlResFailed.
		WebAPIManager.getInstance().updateLockStatus(userid, pileCode, null, 1,
				new WebResponseHandler<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						TipsUtil.showTips(context, throwable);
						controlResFailed(-1);
						hideConfirmTipsDialog();
					}

					@Override
					public void onFailure(WebResponse<Object> response) {
						super.onFailure(response);
						TipsUtil.showTips(context, response, true);
						controlResFailed(-1);
						hideConfirmTipsDialog();
					}

					@Override
					public void onSuccess(WebResponse<Object> response) {
						super.onSuccess(response);
						// start search pile info
						showConfirmTipsDialog();
						confirmTipsDialog.setTv_black(R.string.lock_is_down);
						confirmTipsDialog.setTv_red(String.format(
								context.getString(R.string.please_drive_to_space),
								TimeUtil.initTime2(lock.getBeforeChargeTimeout())));
						checkPileStatus();
					}
				});
	}

	/** 销毁 */
	public void onDestroy() {
		// destroyed is set before the Handler is cleared, so replies already in flight cannot
		// reschedule a poll. The method also dismisses both dialogs and releases the lock
		// controller.
		destroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		hideLoadingDialog();
		if (pileLockCtrl != null) {
			pileLockCtrl.onDestroy();
		}
		if (confirmTipsDialog != null && confirmTipsDialog.isShowing()) {
			confirmTipsDialog.dismiss();
		}
	}

	/** 跳转充电完成界面 */
	private void jumpIntoActivity() {
		// Stops status polling, then opens the charge-complete screen with the saved owner flag,
		// orderId, pileCode and ISGPRS true. Without an orderId or pileCode nothing opens.
		removeCallbackThread(currentStatusRunnable);
		if (orderId != null && pileCode != null && context != null) {
			Intent intent = new Intent(context, ChargeCompleteActivity.class);
			intent.putExtra("isOwner", sp.getBoolean(
					"isOwner", false));
			intent.putExtra("orderId", orderId);
			intent.putExtra("ISGPRS", true);
			intent.putExtra("pileId", pileCode);
			context.startActivity(intent);
		}
	}

	public static ChargeOrder getBleOrder(Context context) {

		// Uses the order id of CmdManager's current key to load the matching local ChargeOrder. It
		// returns null when there is no key or the id is empty.
		Key key = CmdManager.getInstance().getKey();
		if (key != null) {
			String orderId = key.getOrderId();
			if (EmptyUtil.notEmpty(orderId)) {
				return DbHelper.getInstance(context).getChargeOrderDao()
						.load(orderId);
			}
		}
		return null;
	}
}
