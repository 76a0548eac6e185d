/*
 * Shows the live state of one charging pile, passed in the intent, and lets the user start or stop
 * charging, schedule a start, and raise or lower a pile lock. currentStatusRunnable calls
 * getchargingStatus, and each reply's onFinish reposts it 5 s later, so the status display keeps
 * refreshing on a loop. A start or stop goes through control(), which pauses that loop and hands
 * over to ctr_resRunnable and ctrlRes to poll the command result. When the result is settled,
 * ctrlRes schedules the status loop again. All of these share the fields state, isChargingStatus,
 * ifFinishCtrRes and retryTimes. Two java.util.Timer threads only send messages to mHandler, so
 * every view change runs on the main thread.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.util.BitmapUtil;
import com.easy.util.EmptyUtil;
import com.easy.util.LogUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.CtrlRes;
import com.velrotro.hssy.bean.RealTimeStatus;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.control.LockerCrtl;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.PileTimerDialog;
import com.velrotro.hssy.dialog.listener.TimePickerListener;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 桩状态
 */
public class PileStatusActivity extends BaseActivity {
	/**
	 * Read from the intent extra "pile"; onCreate finishes the activity when it or its pile code
	 * is missing, and most later methods read it without a null check.
	 */
	private Pile pile;
	private TextView tv_remote_start, tv_timer_start, tv_pile_status, tv_center;
	private Button btn_control_charge, btn_set_timer;
	private LinearLayout ll_charge_time_count, ll_distance_time,
			ll_charge_soc_or_ele_count, ll_output_info, ll_control;
	private RelativeLayout ll_tenant_info;
	private TextView tv_time_hour, tv_charging_duration, tv_launch_time,
			tv_charge_user, tv_soc_or_ele, tv_soc_or_ele_unit,
			tv_output_current, tv_output_voltage, tv_output_power,
			tv_output_type, tv_w_unit, tv_error, tv_distance_to_next,tv_charging_type_tip;
	private LinearLayout ll_tv_soc_or_ele, ll_charge_status;
	private TextView tv_charge_status;
	private ImageView iv_electric, iv_electric_high;
	private Animation chargeRotateAnim, chargeShowAnim;
	/**
	 * True once the screen has switched to the charging view or a start request succeeded; case 3
	 * uses it so the charging view is built only once, and setPileNotChargingStatus only leaves
	 * that view while it is true.
	 */
	private volatile boolean isChargingStatus = false;
	private SPFile spFile;
	private Timer timerTask;
	private String user_id;
	/**
	 * While ifFinishCtrRes is true, any queued ctr_resRunnable does nothing; each place that
	 * schedules a result poll clears it first.
	 */
	private volatile boolean ifFinishCtrRes = false, ifGetCurrentStatus = false;
	/**
	 * Result polling runs only while retryTimes <= 20; starting from 1 with 5 s between polls, a
	 * command still pending on the 20th reply gives up after about 95 s.
	 */
	public static final int RETRYTIMESNUM = 20;
	/**
	 * Seconds until a scheduled start, taken from a server value in milliseconds (90000 becomes
	 * 90) and decreased by one on each MSG_COUNTDOWN tick.
	 */
	private int disStartTime;
	/**
	 * Set while the scheduled-start countdown is shown; showPileTimer does nothing while it is
	 * set, so repeated status replies do not restart the countdown, and a tap on btn_set_timer
	 * then cancels instead of opening the dialog.
	 */
	private boolean timerStart;
	private LoadingDialog loadingDialog;
	private LinearLayout ll_lock;
	private Button btn_up,btn_down;
	private Lock locker;
	private LockerCrtl lockerCrtl;

	private static final int START_CHARGE_ACTION = 1;
	private static final int END_CHARGE_ACTION = 2;
	/**
	 * Only showCharging sets 1, and it skips all work when state is already 1; onClick sets 2 just
	 * before sending a stop; showPileFree, showPileTimer and setPileNotChargingStatus set -1.
	 */
	private int state = -1;// -1:空闲状态; 1:充电状态; 2:请求结束充电状态
	/**
	 * MSG_COUNTDOWN comes from timerTask and MSG_CHARGING_COUNTDOWN from chargingTimer; both are
	 * handled in mHandler on the main thread.
	 */
	private static final int MSG_COUNTDOWN = 1000,MSG_CHARGING_COUNTDOWN = 1001;
	private Timer chargingTimer;
	/**
	 * Elapsed charging seconds; each status reply resets it from chargeTime in milliseconds (65000
	 * becomes 65), and the one-second tick adds 1 between replies.
	 */
	private long chargingDuration;

	/**
	 * Loads the user id from the "config" preferences, reads the pile from the intent and builds
	 * both charging animations; onCreate reads pile right after super.onCreate, so this must run
	 * by then.
	 */
	@Override
	protected void initData() {
		super.initData();
		spFile = new SPFile(PileStatusActivity.this, "config");
		user_id = spFile.getString("user_id", null);
		pile = (Pile) getIntent().getSerializableExtra("pile");
		chargeRotateAnim = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// A linear interpolator keeps the infinite rotation at a constant speed, one full turn per
		// 2000 ms around the view centre.
		LinearInterpolator lir = new LinearInterpolator();
		chargeRotateAnim.setInterpolator(lir);
		chargeRotateAnim.setRepeatCount(Animation.INFINITE);
		chargeRotateAnim.setDuration(2000);

		// Fades the overlay from opaque to invisible in 500 ms; fillAfter keeps it invisible
		// rather than snapping back when the animation ends.
		chargeShowAnim = new AlphaAnimation(1f, 0f);
		chargeShowAnim.setFillAfter(true);
		chargeShowAnim.setDuration(500);
	}

	/**
	 * Binds every view; the time and SOC blocks start hidden, and showPileFree in onCreate then
	 * lays out the idle screen.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_pile_status);
		setTitle(R.string.pile_now_status);
		ll_charge_time_count = (LinearLayout) findViewById(R.id.ll_charge_time_count);
		ll_charge_soc_or_ele_count = (LinearLayout) findViewById(R.id.ll_charge_soc_or_ele_count);
		ll_charge_time_count.setVisibility(View.GONE);
		ll_charge_soc_or_ele_count.setVisibility(View.GONE);
		tv_soc_or_ele = (TextView) findViewById(R.id.tv_soc_or_ele);
		tv_charging_type_tip = (TextView) findViewById(R.id.tv_charging_type_tip);
		tv_soc_or_ele_unit = (TextView) findViewById(R.id.tv_soc_or_ele_unit);
		ll_tv_soc_or_ele = (LinearLayout) findViewById(R.id.ll_tv_soc_or_ele);
		ll_charge_status = (LinearLayout) findViewById(R.id.ll_charge_status);
		tv_charge_status = (TextView) findViewById(R.id.tv_charge_status);

		ll_output_info = (LinearLayout) findViewById(R.id.ll_output_info);
		tv_output_current = (TextView) findViewById(R.id.tv_output_current);
		tv_output_voltage = (TextView) findViewById(R.id.tv_output_voltage);
		tv_output_power = (TextView) findViewById(R.id.tv_output_power);
		tv_output_type = (TextView) findViewById(R.id.tv_output_type);
		tv_w_unit = (TextView) findViewById(R.id.tv_w_unit);
		btn_set_timer = (Button) findViewById(R.id.btn_set_timer);
		iv_electric = (ImageView) findViewById(R.id.iv_electric);
		iv_electric_high = (ImageView) findViewById(R.id.iv_electric_high);
		tv_time_hour = (TextView) findViewById(R.id.tv_time_hour);
		btn_control_charge = (Button) findViewById(R.id.btn_control_charge);
		ll_control = (LinearLayout) findViewById(R.id.ll_control);
		ll_distance_time = (LinearLayout) findViewById(R.id.ll_distance_time);
		tv_distance_to_next = (TextView) findViewById(R.id.tv_distance_to_next);
		tv_timer_start = (TextView) findViewById(R.id.tv_timer_start);
		tv_pile_status = (TextView) findViewById(R.id.tv_pile_status);
		tv_remote_start = (TextView) findViewById(R.id.tv_remote_start);
		ll_charge_time_count = (LinearLayout) findViewById(R.id.ll_charge_time_count);
		ll_tenant_info = (RelativeLayout) findViewById(R.id.ll_tenant_info);
		tv_charge_user = (TextView) findViewById(R.id.tv_charge_user);
		tv_launch_time = (TextView) findViewById(R.id.tv_launch_time);
		tv_charging_duration = (TextView) findViewById(R.id.tv_charging_duration);
		tv_error = (TextView) findViewById(R.id.tv_error);
		ll_lock = (LinearLayout) findViewById(R.id.ll_lock);
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_down = (Button) findViewById(R.id.btn_down);
	}

	/**
	 * All four buttons share onClick, which switches on the view id.
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		btn_control_charge.setOnClickListener(this);
		btn_set_timer.setOnClickListener(this);
		btn_up.setOnClickListener(this);
		btn_down.setOnClickListener(this);
	}

	/**
	 * Draws the idle screen first, then either shows an off-grid pile as offline or starts the
	 * status polling loop, sets up the lock controls, and asks the server for the lock linked to
	 * this pile.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showPileFree();

		if (pile != null && EmptyUtil.notEmpty(pile.getPileCode())) {

			// An off-grid pile never starts a status query, so no polling loop runs for it;
			// disStartTime is still 0 here, so the offline text is shown.
			if (pile.getGprsType() == 2) { // 离网桩
				setPileNotChargingStatus("", "", disStartTime, "离网", null,
						R.string.offline, false, false);
				tv_remote_start.setVisibility(View.GONE);
			} else {
				// getchargingStatus dismisses this dialog in onFinish, and that first query starts
				// the 5 s polling loop.
				loadingDialog = new LoadingDialog(this, R.string.loading);
				loadingDialog.showDialog();
				getchargingStatus(pile.getPileCode());
			}

			// A locker carried by the pile sets up Bluetooth control at once; getLockInfo below
			// runs for every pile and may replace or clear the locker afterwards.
			if(pile.isHasLock()){ // 电子锁
				ll_lock.setVisibility(View.VISIBLE);
				this.locker = pile.getPileLocker();
				if (locker != null) {
					this.locker.setPileId(pile.getPileCode());
					initBleSDK();
					setLockerButtonEnable(true);
					ll_lock.setVisibility(View.VISIBLE);
				} else {
					setLockerButtonEnable(false);
					ll_lock.setVisibility(View.INVISIBLE);
				}
			}else{
				ll_lock.setVisibility(View.INVISIBLE);
			}
			getLockInfo();
		} else {
			ToastUtil.show(self, "桩数据缺失");
			finish();
		}
	}

	/**
	 * removeCallbacksAndMessages(null) drops queued countdown ticks and any pending status or
	 * result poll, so no new web call starts after destroy; replies already in flight still check
	 * isFinishing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
		stopChargingTimer();
		mHandler.removeCallbacksAndMessages(null);
		if (lockerCrtl != null) {
			lockerCrtl.onDestroy(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_up: // 升锁
			if (lockerCrtl != null) {
				lockerCrtl.upLocker();
			}
			break;
		case R.id.btn_down: // 降锁
			if (lockerCrtl != null) {
				lockerCrtl.downLocker();
			}
			break;
		case R.id.btn_control_charge: // 开启|关闭充电
			// Any state other than 1 means a start. With a lock, the start is sent only when
			// tv_time_hour shows one of the two texts setPileNotChargingStatus writes for status 2
			// and 8; in every other case the tap lowers the lock instead.
			if (state != START_CHARGE_ACTION) {
				if (locker != null) { // 电子锁
					if (tv_time_hour.getText().toString().equals("连接未充电")
							|| tv_time_hour.getText().toString()
									.equals("充电完成")) {
						// Stops status polling before the start request so a status reply cannot
						// redraw the screen meanwhile; control's onStart removes it again.
						removeCallbackThread(currentStatusRunnable);
						control(user_id, pile.getPileId(),
								pile.getPileCode(), START_CHARGE_ACTION,
								true);
					} else {
						if (lockerCrtl != null) {
							lockerCrtl.downLocker();
						}
					}
				} else {
					control(user_id, pile.getPileId(), pile.getPileCode(),
							START_CHARGE_ACTION, true);
				}
			} else {
				// Records the stop request; the false flag makes control show the stopping text
				// instead of the starting view.
				state = END_CHARGE_ACTION;
				control(user_id, pile.getPileId(), pile.getPileCode(),
						END_CHARGE_ACTION, false);
			}
			break;
		case R.id.btn_set_timer: // 设置定时
			// Passing 0 cancels, because setPileTimer's onSuccess treats any start time below 1 as
			// a cancel.
			if (timerStart) {
				setPileTimer(0);
			} else {
				showPileTimerDialog();
			}
			break;
		}
	}

	/**
	 * 获取充电状态
	 * 
	 * @param pileCode
	 */
	@SuppressWarnings("deprecation")
	public synchronized void getchargingStatus(String pileCode) {
		// Requests the pile's real-time status and redraws the whole screen from the reply.
		// onFinish schedules the next query 5 s later, which keeps the polling loop running until
		// currentStatusRunnable is removed.
		WebAPIManager.getInstance().getPileNowStatus(null, pileCode,
				new WebResponseHandler<RealTimeStatus>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// On an error or failure, flags and retry counter are reset, any pending
						// result poll is dropped and the charging timer stops; only onError also
						// falls back to the idle layout, and onFailure leaves the last layout
						// shown.
						if (!isFinishing()) {
							TipsUtil.showTips(self, e);
							setParamBoolean(false);
							retryTimes = 1;
							mHandler.removeCallbacks(ctr_resRunnable);
							showPileFree();
							stopChargingTimer();
						}
					}

					@Override
					public void onFailure(
							WebResponse<RealTimeStatus> response) {
						super.onFailure(response);
						if (!isFinishing()) {
							TipsUtil.showTips(self, response, true);
							setParamBoolean(false);
							retryTimes = 1;
							mHandler.removeCallbacks(ctr_resRunnable);
							stopChargingTimer();
						}
					}

					@Override
					public void onSuccess(
							WebResponse<RealTimeStatus> response) {
						super.onSuccess(response);
						if (!isFinishing()) {
							// A status reply marks the control result as settled, so a
							// ctr_resRunnable still queued returns without querying.
							if (!ifFinishCtrRes)
								ifFinishCtrRes = true;
							if (!ifGetCurrentStatus)
								ifGetCurrentStatus = true;

							String json = response.getResult();

							if (json != null && !json.equals("")) {

								// The JSON is checked for a "status" key before Gson parsing;
								// without it the pile is shown as offline in the else branch
								// below.
								if (new JsonParser().parse(json)
										.getAsJsonObject().has("status")) {

									RealTimeStatus realTimeStatus = GsonUtil
											.createSecurityGson().fromJson(
													json, RealTimeStatus.class);
									if (realTimeStatus != null) {
										int deviceStatus = realTimeStatus
												.getStatus();
										String tenantId = realTimeStatus
												.getTenantId();
										// This local shadows the field and converts milliseconds
										// to seconds (90000 gives 90); it only reaches the field
										// through showPileTimer.
										int disStartTime = (int) (realTimeStatus
												.getDisStartTime() / 1000);
										
										long startTime =  realTimeStatus.getStartTime();
										
										chargingDuration = realTimeStatus.getChargeTime()/1000;

										// A non-empty tenantId shows the tenant block and restarts
										// the one-second timer on every reply, so the displayed
										// duration is re-synced to the server about every 5 s.
										if (EmptyUtil.notEmpty(tenantId)) {
											tv_charge_user.setText(tenantId);
											tv_launch_time.setText(TimeUtil.format(startTime, "yyyy-MM-dd HH:mm:ss"));
											tv_charging_duration.setText(TimeUtil.initSecond(chargingDuration));
											
											startChargingTimer();
										}

										// With no scheduled start on the server, clearing
										// timerStart lets showPileTimer display a later schedule.
										if (realTimeStatus.getDisStartTime() == 0)
											timerStart = false;

										int soc = realTimeStatus.getSoc();
										Double current = realTimeStatus
												.getCurrent();
										Double voltage = realTimeStatus
												.getVoltage();
										Double power = realTimeStatus
												.getPower();
										Double curElect = realTimeStatus
												.getCurElect();
										int electType = realTimeStatus
												.getInterType();// 1:AC; 2:DC
										
										// Null energy or power becomes 0 so the %.2f formatting
										// and the power / 1000 division below always get a number.
										if (curElect == null)
											curElect = 0d;
										if (power == null)
											power = 0d;

										// Brings back the numeric readout that showPrepareCharging
										// or showAfterCharging replaced with a status line.
										if (ll_tv_soc_or_ele.getVisibility() == View.GONE) {
											ll_charge_soc_or_ele_count
													.setVisibility(View.VISIBLE);
										}

										if (ll_tv_soc_or_ele.getVisibility() == View.GONE) {
											ll_tv_soc_or_ele
													.setVisibility(View.VISIBLE);
										}

										if (ll_charge_status.getVisibility() == View.VISIBLE) {
											ll_charge_status
													.setVisibility(View.GONE);
										}

										// For interType 2 the ring shows SOC with "%" and the
										// power field shows curElect.
										if (electType == 2) { // 直流
											tv_charging_type_tip.setText(R.string.message_charging_progress_tip);
											tv_soc_or_ele.setText(soc + "");
											tv_soc_or_ele_unit.setText("%");
											tv_w_unit
													.setText(R.string.power_unit);
											tv_output_type
													.setText(R.string.message_charging_pile_dc_name_tip);
											tv_output_current.setText(String
													.format("%.1f", current));
											tv_output_voltage.setText(String
													.format("%.1f", voltage));
											tv_output_power.setText(String
													.format("%.2f", curElect));
										} else if (electType == 1) { // 交流
											tv_charging_type_tip.setText(R.string.message_charging_ele_tip);
											if (soc > 0) {
												tv_soc_or_ele.setText(soc + "");
												tv_soc_or_ele_unit
														.setText("%");
												tv_output_power.setText(String
														.format("%.2f",curElect));
												tv_w_unit
														.setText(R.string.power_unit);
											} else {
												tv_soc_or_ele
														.setText(String.format("%.2f",curElect));
												tv_soc_or_ele_unit
														.setText(R.string.power_unit);
												tv_output_power
														.setText(String.format(
																"%.2f", power
																		/ 1000));
												tv_w_unit
														.setText(R.string.power);
											}
											tv_output_type
													.setText(R.string.message_charging_pile_ac_name_tip);
											tv_output_current.setText(String
													.format("%.1f", current));
											tv_output_voltage.setText(String
													.format("%.1f", voltage));
										}

										// Each non-charging case passes display text, a status
										// string and the enable flags for the start and timer
										// buttons to setPileNotChargingStatus.
										switch (deviceStatus) {
										case 0: // 未知状态
											setPileNotChargingStatus(tenantId,
													realTimeStatus.getTimer(),
													disStartTime, "未知", null,
													R.string.unknown, false,
													false);
											break;
										case 1: // 闲置 未插枪
											setPileNotChargingStatus(tenantId,
													realTimeStatus.getTimer(),
													disStartTime, "未插枪", null,
													R.string.idle, false, true);
											break;
										case 2: // 连接未充电
											setPileNotChargingStatus(tenantId,
													realTimeStatus.getTimer(),
													disStartTime, "连接未充电",
													null,
													R.string.conneted_not_charge,
													true, true);
											break;
										case 3: // 充电中
											// The button was disabled by control(), so it is
											// enabled again here. The isChargingStatus guard
											// builds the charging view only on the first charging
											// reply. An empty tenantId gets the owner view with a
											// stop button, and any other value gets the status
											// text.
											if (!btn_control_charge.isEnabled())
												btn_control_charge
														.setEnabled(true);
											if (!isChargingStatus) {
												isChargingStatus = true;
												if (EmptyUtil
														.isEmpty(tenantId)) {
													showCharging(true);

												} else {
													showCharging(false);
													Drawable warning = null;
													setPileStatusText(
															R.string.charging,
															warning);
												}
											}
											break;
										case 4: // 离线
											setPileNotChargingStatus(
													tenantId,
													realTimeStatus.getTimer(),
													disStartTime, "离线", null,
													R.string.equipment_anomalies,
													false, true);
											break;
										case 5: // 检修
											setPileNotChargingStatus(
													tenantId,
													realTimeStatus.getTimer(),
													disStartTime, "检修中", null,
													R.string.equipment_anomalies,
													false, true);
											break;
										case 6: // 已预约
											setPileNotChargingStatus(tenantId,
													realTimeStatus.getTimer(),
													disStartTime, "已预约", null,
													R.string.equipment_anomalies,
													true, true);
											break;
										case 7: // 故障
											// setCompoundDrawables draws with the drawable's own
											// bounds, so they are set to its minimum size first.
											Drawable warning = getResources()
													.getDrawable(
															R.drawable.icon_warning);
											warning.setBounds(
													0,
													0,
													warning.getMinimumWidth(),
													warning.getMinimumHeight());
											setPileNotChargingStatus(
													tenantId,
													realTimeStatus.getTimer(),
													disStartTime, "设备故障",
													warning,
													R.string.equipment_anomalies,
													false, true);
											break;
										case 8: // 充电完成
											// A finished DC charge disables both buttons; a
											// finished AC charge leaves start and timer enabled.
											if (electType == 2) { // 直流
												setPileNotChargingStatus(
														tenantId,
														realTimeStatus.getTimer(),
														disStartTime, "充电完成",null,
														R.string.stop_charging,
														false, false);
											} else { // 交流
												setPileNotChargingStatus(
														tenantId,
														realTimeStatus.getTimer(),
														disStartTime, "充电完成",null,
														R.string.stop_charging,
														true, true);
											}

											break;
										}
									}
								} else { // 无状态字段
									// The offline fallbacks use the field disStartTime, not the
									// shadowing local.
									timerStart = false;
									setPileNotChargingStatus("", "",
											disStartTime, "离线", null,
											R.string.offline, false, true);
								}
							} else { // 无返回数据
								timerStart = false;
								setPileNotChargingStatus("", "", disStartTime,
										"离线", null, R.string.offline, false,
										true);
							}

						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						mHandler.postDelayed(currentStatusRunnable, 5 * 1000);
					}

				});
	}

	/**
	 * Shows any non-charging status. With an empty tenantId, the idle or countdown layout is drawn
	 * and both buttons are enabled from the flags. With a tenant, the screen only changes when it
	 * was in the charging view, so repeated replies with the same status redraw nothing.
	 */
	private void setPileNotChargingStatus(String tenantId, String timer,
			int disStartTime, String pileStatus, Drawable warning,
			int statusRes, boolean startChargeEnable, boolean timerChargeEnable) {
		state = -1;
		if (EmptyUtil.isEmpty(tenantId)) {
			isChargingStatus = false;
			// A positive countdown overrides the passed status text and forces the timer button on
			// so the schedule can be cancelled.
			if (disStartTime > 0) { // 定时充电
				showPileTimer(timer, disStartTime);
				timerChargeEnable = true;
			} else {
				showPileFree();
				tv_time_hour.setText(pileStatus);
			}
			btn_control_charge.setEnabled(startChargeEnable);
			btn_set_timer.setEnabled(timerChargeEnable);
			// With a lock the start button stays enabled, because onClick then lowers the lock
			// rather than starting when the pile is not ready.
			if (locker != null) { // 有电子锁
				btn_control_charge.setEnabled(true);
			}
		} else {
			// Leaves the charging view once: shows the status line, clears the flag, stops the
			// duration timer and applies the button flags.
			if (isChargingStatus) {
				showCharging(false);
				setPileStatusText(statusRes, warning);
				isChargingStatus = false;
				stopChargingTimer();
				tv_time_hour.setText(pileStatus);
				btn_control_charge.setEnabled(startChargeEnable);
				btn_set_timer.setEnabled(timerChargeEnable);
			}
			if (locker != null) { // 有电子锁
				btn_control_charge.setEnabled(true);
			}
		}
	}

	/**
	 * 控制充电
	 */
	public void control(String userid, String deviceId, String pileCode,
			int action, final boolean isChargingStatus) {
		// Sends a start (action 1) or stop (action 2) command. The flag chooses the starting or
		// stopping view. On success it clears ifFinishCtrRes and posts ctr_resRunnable after 100
		// ms, which begins polling for the result.
		WebAPIManager.getInstance().control(userid, deviceId, pileCode, action,
				new WebResponseHandler<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						removeCallbackThread(currentStatusRunnable);
						btn_control_charge.setEnabled(false);
						// The starting case draws the charging view at once, before the command's
						// result is known.
						if (isChargingStatus) {
							showPrepareCharging(true,
									R.string.message_charging_starting_tip,
									R.string.power,
									R.string.message_charging_pile_type_tip);
							showCharging(true);
						} else {
							showAfterCharging(true,
									R.string.message_charging_stopping_tip,
									R.string.power);
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (!isFinishing()) {
							// On an error or failure, the charging flag and any result poll are
							// cleared and the button is enabled again; status polling resumes
							// after 1 s on error and at once on failure.
							PileStatusActivity.this.isChargingStatus = false;
							removeCallbackThread(currentStatusRunnable);
							mHandler.removeCallbacks(ctr_resRunnable);
							ifFinishCtrRes = false;
							TipsUtil.showTips(self, e);
							btn_control_charge.setEnabled(true);
							mHandler.postDelayed(currentStatusRunnable, 1000);
						}
					}

					@Override
					public void onFailure(WebResponse<Object> response) {
						super.onFailure(response);
						if (!isFinishing()) {
							TipsUtil.showTips(self, response, true);
							PileStatusActivity.this.isChargingStatus = false;
							removeCallbackThread(currentStatusRunnable); // 停止查询状态
							mHandler.removeCallbacks(ctr_resRunnable);
							ifFinishCtrRes = false;
							btn_control_charge.setEnabled(true);
							mHandler.post(currentStatusRunnable); // 开启查询状态
						}
					}

					@Override
					public void onSuccess(WebResponse<Object> response) {
						super.onSuccess(response);
						if (!isFinishing()) {
							if (response == null) {
								btn_control_charge.setEnabled(true);
								return;
							}
							// For a start the charging flag is set before result polling begins,
							// because ctr_resRunnable passes that field on to ctrlRes.
							if (isChargingStatus) {
								PileStatusActivity.this.isChargingStatus = true;
								showPrepareCharging(false,
										R.string.message_charging_getting_tip,
										R.string.power,
										R.string.message_charging_pile_type_tip);
								removeCallbackThread(currentStatusRunnable);
								mHandler.removeCallbacks(ctr_resRunnable);
								ifFinishCtrRes = false;
								mHandler.postDelayed(ctr_resRunnable, 100);
							} else {
								PileStatusActivity.this.isChargingStatus = false;
								showAfterCharging(false,
										R.string.message_charging_getting_tip,
										0);
								mHandler.removeCallbacks(ctr_resRunnable);
								removeCallbackThread(currentStatusRunnable); // 停止查询状态
								ifFinishCtrRes = false;
								mHandler.postDelayed(ctr_resRunnable, 100);
							}
						}
					}
				});
	}

	// 计数器
	private int retryTimes;
	/**
	 * Issues one control-result query when the user is logged in, the result is not settled, the
	 * pile code is present and retryTimes is at most 20. retryTimes stays 0 until the first reset
	 * sets it to 1. ctrlRes reposts this runnable while the command is pending.
	 */
	private Runnable ctr_resRunnable = new Runnable() {

		@Override
		public void run() {
			if (isLogin()) {
				if (!ifFinishCtrRes) {
					if (pile != null
							&& EmptyUtil.notEmpty(pile.getPileCode())) {
						if (retryTimes <= RETRYTIMESNUM) {
							ctrlRes(pile.getPileCode(), user_id, retryTimes,
									isChargingStatus);
						}
					}
				}
			} else {
				// After logout both polling loops are removed and the flags reset, so no further
				// queries are made.
				setParamBoolean(false);
				retryTimes = 1;
				removeCallbackThread(currentStatusRunnable);
				removeCallbackThread(ctr_resRunnable);
			}
		}

	};

	/**
	 * 获取控制结果
	 * 
	 * @param pileCode
	 * @param userid
	 */
	public synchronized void ctrlRes(final String pileCode, String userid,
			final int retryTimes, final boolean isChargingStatus) {
		// The retryTimes parameter shadows the field; the captured value decides whether the cap
		// is reached, while the field is increased for the next poll.
		WebAPIManager.getInstance().getCtrlRes(pileCode, userid, retryTimes,
				new WebResponseHandler<CtrlRes>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// Error or failure resets everything and resumes status polling after 1 s.
						if (!isFinishing()) {
							TipsUtil.showTips(self, e);
							setParamBoolean(false);
							PileStatusActivity.this.retryTimes = 1;
							removeCallbackThread(currentStatusRunnable);
							mHandler.removeCallbacks(ctr_resRunnable);
							mHandler.postDelayed(currentStatusRunnable, 1000);
							btn_control_charge.setEnabled(true);
						}
					}

					@Override
					public void onFailure(WebResponse<CtrlRes> response) {
						super.onFailure(response);
						if (!isFinishing()) {
							TipsUtil.showTips(self, response, true);
							setParamBoolean(false);
							PileStatusActivity.this.retryTimes = 1;
							removeCallbackThread(currentStatusRunnable);
							mHandler.removeCallbacks(ctr_resRunnable);
							mHandler.postDelayed(currentStatusRunnable, 1000);
							btn_control_charge.setEnabled(true);
						}
					}

					@Override
					public void onSuccess(WebResponse<CtrlRes> response) {
						super.onSuccess(response);
						if (!isFinishing()) {

							CtrlRes ctrlRes = response.getResultObj();
							if (ctrlRes != null) {
								// 控制获取结果
								int errcode = ctrlRes.getErrcode();
								int action = ctrlRes.getAction();
								if (action == START_CHARGE_ACTION) { // 开启充电
									// Codes -2, 4500 and 4506 keep polling: replies for attempts 1
									// to 19 add one to the field and repost after 5 s; a pending
									// reply on attempt 20 shows the timeout toast and resumes
									// status polling after 5 s.
									if (errcode == -2 || errcode == 4500
											|| errcode == 4506) {
										if (retryTimes == RETRYTIMESNUM) {
											ToastUtil.show(self, "开机超时");

											PileStatusActivity.this.retryTimes = 1;
											setParamBoolean(false);
											mHandler.removeCallbacks(ctr_resRunnable);
											mHandler.postDelayed(
													currentStatusRunnable, 5 * 1000);
											btn_control_charge.setEnabled(true);
										} else {
											ifFinishCtrRes = false;
											PileStatusActivity.this.retryTimes++;
											mHandler.postDelayed(
													ctr_resRunnable, 5 * 1000);
										}
									} else if (errcode == 4800) { // 充电成功
										removeCallbackThread(currentStatusRunnable);
										mHandler.removeCallbacks(ctr_resRunnable);
										LogUtil.e("jason", "ctr_result errcode:"
												+ errcode + "   pileCode:"
												+ pileCode);
										ifFinishCtrRes = true;
										PileStatusActivity.this.retryTimes = 1;
										mHandler.postDelayed(
												currentStatusRunnable, 1000);
									} else if (errcode == 4501
											|| errcode == 4502
											|| errcode == 4503
											|| errcode == 4801
											|| errcode == 4802
											|| errcode == 4803
											|| errcode == 901
											|| errcode == 902) {
										// These codes end polling at once; 4501, 4502, 4503, 901
										// and 902 each show their own toast, and 4801 to 4803 show
										// none.
										PileStatusActivity.this.retryTimes = 1;
										setParamBoolean(false);
										removeCallbackThread(currentStatusRunnable);
										mHandler.removeCallbacks(ctr_resRunnable);
										if (errcode == 4501) {
											ToastUtil
													.show(self,
															R.string.message_be_token_tip);
										} else if (errcode == 4502) {
											ToastUtil
													.show(self,
															R.string.message_charging_unwaiting_status_tip);
										} else if (errcode == 4503) { // 充电设备未连接
											ToastUtil
													.show(self,
															R.string.message_unlink_gun_tip);
										} else if (errcode == 901
												|| errcode == 902) {
											ToastUtil
													.show(self,
															R.string.message_charging_device_exception_unstart_tip);
										}
										mHandler.postDelayed(
												currentStatusRunnable, 1000);
										btn_control_charge.setEnabled(true);
									} else {
										// Any other code also ends polling, with a timeout toast
										// on the last attempt and an unknown-error toast
										// otherwise.
										if (retryTimes == RETRYTIMESNUM) {
											ToastUtil.show(self, "开机超时");

											PileStatusActivity.this.retryTimes = 1;
											setParamBoolean(false);
											removeCallbackThread(currentStatusRunnable);
											mHandler.removeCallbacks(ctr_resRunnable);
											mHandler.postDelayed(
													currentStatusRunnable, 1000);
											btn_control_charge.setEnabled(true);
										} else {
											ToastUtil.show(self, "未知错误");

											setParamBoolean(false);
											removeCallbackThread(currentStatusRunnable);
											mHandler.removeCallbacks(ctr_resRunnable);
											PileStatusActivity.this.retryTimes = 1;

											mHandler.postDelayed(
													currentStatusRunnable, 1000);
											btn_control_charge.setEnabled(true);
										}
									}
								} else if (action == END_CHARGE_ACTION) { // 关闭充电
									// A pending stop repeats like a pending start, but on the last
									// attempt it gives up without a toast.
									if (errcode == -2 || errcode == 4500
											|| errcode == 4506) {
										if (retryTimes == RETRYTIMESNUM) {
											PileStatusActivity.this.retryTimes = 1;
											setParamBoolean(false);
											removeCallbackThread(currentStatusRunnable);
											mHandler.removeCallbacks(ctr_resRunnable);
											mHandler.postDelayed(
													currentStatusRunnable, 1000);
											btn_control_charge.setEnabled(true);
										} else {
											ifFinishCtrRes = false;
											ifGetCurrentStatus = false;
											PileStatusActivity.this.retryTimes++;
											mHandler.postDelayed(
													ctr_resRunnable, 5 * 1000);
										}
									} else if (errcode == 4800
											|| errcode == 4505) {
										PileStatusActivity.this.retryTimes = 1;
										ifFinishCtrRes = true;
										ifGetCurrentStatus = true;
										btn_control_charge.setEnabled(false);
										removeCallbackThread(currentStatusRunnable);
										mHandler.removeCallbacks(ctr_resRunnable);
										mHandler.postDelayed(
												currentStatusRunnable, 1000);
										btn_control_charge.setEnabled(true);

									} else if (retryTimes < RETRYTIMESNUM
											&& errcode != 4900) {
										if (errcode == 4501
												|| errcode == 4502
												|| errcode == 4503
												|| errcode == 4801
												|| errcode == 4802
												|| errcode == 4803) {
											PileStatusActivity.this.retryTimes = 1;
											PileStatusActivity.this.isChargingStatus = true;
											removeCallbackThread(currentStatusRunnable);
											mHandler.removeCallbacks(ctr_resRunnable);
											mHandler.postDelayed(
													currentStatusRunnable, 1000);
											btn_control_charge.setEnabled(true);
										} else {
											PileStatusActivity.this.retryTimes = 1;
											setParamBoolean(true);
											removeCallbackThread(currentStatusRunnable);
											mHandler.removeCallbacks(ctr_resRunnable);
											mHandler.postDelayed(
													currentStatusRunnable, 1000);
											btn_control_charge.setEnabled(true);
										}
									} else {
										setParamBoolean(false);
										removeCallbackThread(currentStatusRunnable);
										mHandler.removeCallbacks(ctr_resRunnable);
										PileStatusActivity.this.retryTimes = 1;
										mHandler.postDelayed(
												currentStatusRunnable, 1000);
										btn_control_charge.setEnabled(true);
									}
								}
							} else {
								// With no result object, a request-timeout toast is shown and
								// status polling resumes after 2 s.
								ToastUtil
										.show(self,
												R.string.message_charging_on_request_outtime_tip);
								PileStatusActivity.this.retryTimes = 1;
								setParamBoolean(false);
								removeCallbackThread(currentStatusRunnable);
								mHandler.removeCallbacks(ctr_resRunnable);
								btn_control_charge.setEnabled(true);
								mHandler.postDelayed(currentStatusRunnable,
										2 * 1000);
							}
						}
					}
				});
	}

	/**
	 * 设置定时器
	 */
	private void setPileTimer(final long startTime) {
		// Sends a scheduled start time chosen in the dialog, or 0 to cancel the schedule.
		WebAPIManager.getInstance().setPileTimer(user_id, pile.getPileId(),
				startTime, new WebResponseHandler<RealTimeStatus>() {

					@Override
					public void onStart() {
						super.onStart();
						// Any open loading dialog is replaced so only one shows; onFinish
						// dismisses it.
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						loadingDialog = new LoadingDialog(self,
								R.string.waiting);
						loadingDialog.showDialog();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (!isFinishing()) {
							TipsUtil.showTips(self, e);
						}
					}

					@Override
					public void onFailure(WebResponse<RealTimeStatus> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
					}

					@Override
					public void onSuccess(WebResponse<RealTimeStatus> response) {
						super.onSuccess(response);
						if (!isFinishing()) {
							// A cancel clears timerStart, sends the
							// "data.broadcast.actionStartCharging" broadcast and queries status at
							// once.
							if (startTime < 1) { // 取消定时开始充电
								timerStart = false;
								sendBroadcast(new Intent(
										"data.broadcast.actionStartCharging"));
								mHandler.post(currentStatusRunnable);
							} else {
								String json = response.getResult();
								if (EmptyUtil.notEmpty(json)) {
									JsonObject jo = new JsonParser().parse(json)
											.getAsJsonObject();
									// The server's disStartTime in milliseconds is stored as
									// seconds before showPileTimer; when the key is absent the
									// previous value is kept.
									if (jo.has("disStartTime")) {
										disStartTime = (int) (jo.get(
												"disStartTime").getAsLong() / 1000);
									}
									showPileTimer(TimeUtil.format(startTime,
											"HH:mm"), disStartTime);
								}
							}
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
					}
				});

	}

	// 结束充电时显示
	private void showAfterCharging(boolean isStartingNotGaining, int content,
			int param) {
		// Swaps the numeric readout for a single status line; the unit label changes only when the
		// first flag is true.
		if (ll_charge_time_count.getVisibility() == View.VISIBLE) {
			ll_charge_time_count.setVisibility(View.GONE);
		}
		if (ll_charge_soc_or_ele_count.getVisibility() == View.GONE) {
			ll_charge_soc_or_ele_count.setVisibility(View.VISIBLE);
		}
		if (ll_tv_soc_or_ele.getVisibility() == View.VISIBLE) {
			ll_tv_soc_or_ele.setVisibility(View.GONE);
		}
		if (ll_charge_status.getVisibility() == View.GONE) {
			ll_charge_status.setVisibility(View.VISIBLE);
		}
		tv_charge_status.setText(content);

		if (isStartingNotGaining) { // 显示功率单位
			tv_w_unit.setText(param);
		}
		LogUtil.e("jason", "showAfterCharging");
		System.gc();
	}

	// 执行充电后显示
	private void showPrepareCharging(boolean isStartingNotGaining, int content,
			int unit, int type) {
		// Shows a status line instead of the numbers and zeroes the current, voltage and power
		// fields; type and unit labels change only when the first flag is true.
		if (ll_charge_time_count.getVisibility() == View.VISIBLE) {
			ll_charge_time_count.setVisibility(View.GONE);
		}
		if (ll_charge_soc_or_ele_count.getVisibility() == View.GONE) {
			ll_charge_soc_or_ele_count.setVisibility(View.VISIBLE);
		}
		if (ll_tv_soc_or_ele.getVisibility() == View.VISIBLE) {
			ll_tv_soc_or_ele.setVisibility(View.GONE);
		}
		if (ll_charge_status.getVisibility() == View.GONE) {
			ll_charge_status.setVisibility(View.VISIBLE);
		}

		if (isStartingNotGaining) { // 显示输出类型和功率单位
			tv_w_unit.setText(unit);
			tv_output_type.setText(type);
		}

		tv_output_current.setText("0.0");
		tv_output_voltage.setText("0.0");
		tv_output_power.setText("0.00");
		tv_charge_status.setText(content);
		System.gc();
	}

	/**
	 * 正在充电
	 */
	private void showCharging(boolean isOwner) {
		// Runs only on a change into state 1, so repeated calls do not restart the animations.
		if(state != START_CHARGE_ACTION){
			state = START_CHARGE_ACTION;
			ll_charge_time_count.setVisibility(View.GONE);
			ll_charge_soc_or_ele_count.setVisibility(View.VISIBLE);
			ll_output_info.setVisibility(View.VISIBLE);
			tv_remote_start.setVisibility(View.GONE);
			ll_distance_time.setVisibility(View.GONE);
			// The owner gets a stop button and the lock row is hidden; anyone else sees the status
			// text and tenant block without controls.
			if (isOwner) {
				tv_pile_status.setVisibility(View.GONE);
				ll_tenant_info.setVisibility(View.GONE);
				ll_control.setVisibility(View.VISIBLE);
				btn_control_charge.setVisibility(View.VISIBLE);
				btn_set_timer.setVisibility(View.GONE);
				btn_control_charge.setText(R.string.stop_charge);
	
				ll_lock.setVisibility(View.INVISIBLE);
			} else {
				ll_control.setVisibility(View.GONE);
				tv_pile_status.setVisibility(View.VISIBLE);
				ll_tenant_info.setVisibility(View.VISIBLE);
			}
			// Loads both ring images, fades out the top one and spins the lower one on a hardware
			// layer.
			iv_electric.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			setImageResource(iv_electric_high, R.drawable.home_yuan_bg3);
			setImageResource(iv_electric, R.drawable.home_yuan_bg2);
			iv_electric_high.startAnimation(chargeShowAnim);
			iv_electric.startAnimation(chargeRotateAnim);
	
			tv_time_hour.setText("00");
	
			System.gc();
		}
	}

	/**
	 * 空闲状态
	 */
	private void showPileFree() {
		// Resets to idle: clears both animations, shows the start and timer buttons, and shows the
		// lock row again for a pile that has a lock.
		state = -1;
		tv_remote_start.setVisibility(View.VISIBLE);
		tv_pile_status.setVisibility(View.GONE);
		setImageResource(iv_electric_high, R.drawable.home_yuan_bg3);
		iv_electric_high.setAnimation(null);
		iv_electric.setAnimation(null);
		ll_output_info.setVisibility(View.GONE);
		ll_charge_time_count.setVisibility(View.VISIBLE);
		tv_timer_start.setVisibility(View.GONE);
		tv_time_hour.setText("空闲");
		ll_charge_soc_or_ele_count.setVisibility(View.GONE);
		ll_control.setVisibility(View.VISIBLE);
		ll_distance_time.setVisibility(View.GONE);
		btn_control_charge.setVisibility(View.VISIBLE);
		btn_control_charge.setEnabled(true);
		btn_control_charge.setText(R.string.start);
		btn_set_timer.setVisibility(View.VISIBLE);
		btn_set_timer.setText(R.string.time_to_start);
		ll_tenant_info.setVisibility(View.GONE);
		if (pile != null && pile.isHasLock()) { // 存在电子锁,显示电子锁模块
			ll_lock.setVisibility(View.VISIBLE);
		}
		LogUtil.e("jason", "showPileFree");
	}

	/**
	 * 定时充电
	 * 
	 * @param timer
	 * @param disStartTime
	 */
	private void showPileTimer(String timer, int disStartTime) {
		// Draws the countdown layout only when no countdown is showing; the start button is hidden
		// so only cancel is offered.
		if (!timerStart) {
			this.disStartTime = disStartTime;
			timerStart = true;
			state = -1;
			tv_remote_start.setVisibility(View.VISIBLE);
			tv_pile_status.setVisibility(View.GONE);
			setImageResource(iv_electric_high, R.drawable.home_yuan_bg3);
			iv_electric_high.setAnimation(null);
			iv_electric.setAnimation(null);
			ll_output_info.setVisibility(View.GONE);
			ll_charge_time_count.setVisibility(View.VISIBLE);// 时间
			tv_timer_start.setVisibility(View.VISIBLE);
			tv_timer_start.setText("启动");
			tv_time_hour.setText(timer);
			ll_charge_soc_or_ele_count.setVisibility(View.GONE);
			ll_control.setVisibility(View.VISIBLE);
			ll_distance_time.setVisibility(View.VISIBLE);
			btn_control_charge.setVisibility(View.GONE);
			btn_set_timer.setVisibility(View.VISIBLE);
			ll_lock.setVisibility(View.INVISIBLE);
			btn_set_timer.setText(R.string.cancel_start_timer);
			ll_tenant_info.setVisibility(View.GONE);

			startTimer(); // 定时器
		}
	}
	
	/**
	 * The first tick comes after 1 s, then one every second; the old timer is stopped first so
	 * only one runs.
	 */
	private void startChargingTimer(){
		stopChargingTimer();
		chargingTimer = new Timer();
		chargingTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_CHARGING_COUNTDOWN);
			}
		}, 1000, 1000);
	}
	
	private void stopChargingTimer(){
		if(chargingTimer != null){
			chargingTimer.cancel();
			chargingTimer = null;
		}
	}

	// 定时器(间隔为一秒)
	private void startTimer() {
		// The first tick fires at once, so 90 seconds left becomes 89 right away, then one less
		// each second.
		stopTimer();
		timerTask = new Timer();
		timerTask.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_COUNTDOWN);
			}
		}, 0, 1000);
	}

	private void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		// Removing queued ticks keeps one already posted from decreasing disStartTime after the
		// stop.
		mHandler.removeMessages(MSG_COUNTDOWN);
	}

	/**
	 * At zero the countdown stops and status is queried at once so the screen can show the pile's
	 * new state; otherwise the remaining seconds are formatted into the countdown text.
	 */
	private void setTimerCountdown() {
		if (disStartTime < 1) { // 执行控制查询
			stopTimer();
			mHandler.post(currentStatusRunnable);
		} else {
			tv_distance_to_next.setText(String.format(
					getString(R.string.distance_start_time),
					TimeUtil.initSecond(disStartTime)));
		}
	}

	private void setPileStatusText(int strRes, Drawable warning) {
		tv_pile_status.setText(strRes);
		// A null warning removes any right-hand icon.
		tv_pile_status.setCompoundDrawables(null, null, warning, null);
	}

	/**
	 * true marks the command result as settled, which stops result polling; false clears all three
	 * flags.
	 */
	private void setParamBoolean(boolean real) {
		if (real) {
			ifFinishCtrRes = true;
			ifGetCurrentStatus = true;
			isChargingStatus = true;
		} else {
			ifFinishCtrRes = false;
			ifGetCurrentStatus = false;
			isChargingStatus = false;
		}
	}

	// 显示设置定时器对话框
	private void showPileTimerDialog() {
		// Only onTimeStamp acts; it sends the picked time to setPileTimer.
		PileTimerDialog dialog = new PileTimerDialog(this);
		dialog.setOnTimePickerListener(new TimePickerListener() {

			@Override
			public void onTimePickerOk(PileTimerDialog tpd, int hour, int min) {
			}

			@Override
			public void onTimeChanged(PileTimerDialog tpd, int newHour,
					int newMin, int oldHour, int oldMin) {
			}

			@Override
			public void onTimeStamp(PileTimerDialog tpd, long timeStamp) {
				LogUtil.e("jason", "timeStamp:" + timeStamp);
				setPileTimer(timeStamp);
			}
		});
		dialog.show();
	}

	// set image bitmap
	private void setImageResource(ImageView iv, int resId) {
		iv.setImageBitmap(BitmapUtil.get(iv.getContext(), resId));
	}

	// remove pending callbacks of the given runnable
	private void removeCallbackThread(Runnable realTimeStatusRunnable) {
		// Removes only queued runs of the given runnable from mHandler.
		mHandler.removeCallbacks(realTimeStatusRunnable);
	}

	// 是否登录
	private boolean isLogin() {
		// spFile is rebuilt if missing, so a login check works even if it runs before initData.
		if (spFile == null) {
			spFile = new SPFile(PileStatusActivity.this, "config");
		}
		return spFile.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	/************************************ 电子锁部分 ******************************************/

	/**
	 * 控制电子锁
	 */
	private void controlLocker(final int action) {
		WebAPIManager.getInstance().lockControl(user_id, pile.getPileCode(),
				null, action, new WebResponseHandler<ChargeOrder>() {

					@Override
					public void onStart() {
						super.onStart();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self,
								R.string.loading);
						loadingDialog.showDialog();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if(!isFinishing()){
							TipsUtil.showTips(self, e);
						}
					}

					@Override
					public void onFailure(WebResponse<ChargeOrder> response) {
						super.onFailure(response);
						if(!isFinishing()){
							TipsUtil.showTips(self, response, true);
						}
					}

					@Override
					public void onSuccess(WebResponse<ChargeOrder> response) {
						super.onSuccess(response);
						if (!isFinishing()) {
							ToastUtil.show(self, response.getMessage());
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
					}

				});
	}

	private void setLockerButtonEnable(boolean enable) {
		btn_down.setEnabled(enable);
		btn_up.setEnabled(enable);
	}

	/**
	 * 根据桩号获取关联物锁信息
	 */
	private void getLockInfo() {
		// Fetches the lock linked to this pile code and shows or hides the lock row from the
		// reply.
		WebAPIManager.getInstance().getLockInfo(user_id, pile.getPileCode(),
				null, new WebResponseHandler<Lock>(self) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}

					@Override
					public void onFailure(WebResponse<Lock> response) {
						super.onFailure(response);
						// Code "66001" hides the lock row and drops locker, so onClick then starts
						// charging directly.
						if (response.getCode().equals("66001")) {
							ll_lock.setVisibility(View.INVISIBLE);
							locker = null;
						}
					}

					@Override
					public void onSuccess(WebResponse<Lock> response) {
						super.onSuccess(response);
						if (!isFinishing()) {
							// The reply replaces any locker taken from the pile; a null result
							// disables and hides the lock controls.
							locker = response.getResultObj();
							if (locker != null) {
								locker.setPileId(pile.getPileCode());
								initBleSDK();
								setLockerButtonEnable(true);
								ll_lock.setVisibility(View.VISIBLE);
							} else {
								setLockerButtonEnable(false);
								ll_lock.setVisibility(View.INVISIBLE);
							}
						}
					}

				});
	}

	private void initBleSDK() {
		// Builds the lock controller only once; later calls, such as from getLockInfo after
		// onCreate already built it, leave it unchanged, including the locker it was given.
		if (lockerCrtl == null) {
			lockerCrtl = new LockerCrtl(this);
			lockerCrtl.stopHomeModeService();
			lockerCrtl.setUser_id(user_id);
			lockerCrtl.updateLocker(locker);
			lockerCrtl.setNotNeedGprsCtrlRes(false);
			lockerCrtl
					.setOnLockCtrlResultListener(new OnBleLockerCtrlResListener() {

						@Override
						public void onRiseSucceed() {
							ToastUtil.show(self, R.string.locker_up_succeed);
						}

						@Override
						public void onOperateFailed(String msg) {
							ToastUtil.show(self, msg);
						}

						@Override
						public void onLockerHadDrop() {
						}

						@Override
						public void onDropSucceed() {
							ToastUtil.show(self, R.string.locker_drop_succeed);
						}

					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/*************************************
	 * UI事件
	 ******************************************/
	private Handler mHandler = new Handler() {
		// The handler is created when the activity object is built, on the main thread, so the
		// timer ticks it receives update views on the main thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN: // 计时
				// A tick that finds no seconds left stops the countdown timer.
				if (disStartTime > 0) {
					disStartTime--;
					setTimerCountdown();
				} else {
					stopTimer();
				}
				break;
			case MSG_CHARGING_COUNTDOWN:
				chargingDuration++;
				tv_charging_duration.setText(TimeUtil.initSecond(chargingDuration));
				break;
			}
		};
	};

	// 状态查询 计数器
	private Runnable currentStatusRunnable = new Runnable() {

		// One step of the status loop: it runs only while the activity is not finishing and the
		// user is logged in, and needs both pile id and pile code; getchargingStatus reposts it
		// through onFinish.
		@Override
		public void run() {
			if (!isFinishing()) {
				if (isLogin()) {
					if (pile != null && EmptyUtil.notEmpty(pile.getPileId())
							&& EmptyUtil.notEmpty(pile.getPileCode())) {
						Log.i("tag", "currentStatusRunnable run");
						getchargingStatus(pile.getPileCode());
					}
				} else {
					// After logout both loops are removed and the flags reset, which ends polling
					// until something posts the runnable again.
					setParamBoolean(false);
					retryTimes = 1;
					removeCallbackThread(currentStatusRunnable);
					removeCallbackThread(ctr_resRunnable);
				}
			}
		}

	};

}
