/*
 * Hosts the main screen: a sliding pane with a menu fragment and a pile-search fragment, plus
 * background work that keeps the signed-in user's keys current. While a user is logged in, a
 * Handler loop asks the server for keys. It rewrites the local key table from each reply,
 * registers home-mode locks and fetches orders not yet stored, then queues the next request 10 s
 * after each finished call until an error or failure stops it. Order ids whose keys must be
 * reported expired are sent at once or kept in keyOrderIds and retried by a Timer. A
 * BroadcastReceiver restarts the loop or triggers expiry reports, and onDestroy tears all of this
 * down.
 */
package com.velrotro.xs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.View;

import com.easy.util.EmptyUtil;
import com.easy.util.LogUtil;
import com.easy.util.NetWorkUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.blelockapi.BLELockApiManager;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.control.HomeModeCtrl;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Key;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.engine.CmdManager;
import com.velrotro.hssy.main.fragment.PileFindFragment;
import com.velrotro.hssy.service.ChargeRecordSyncService;
import com.velrotro.hssy.service.HomeModeService;
import com.velrotro.hssy.util.ImeiUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.util.UpdateUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.fragment.MenuFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PileListActivity extends BaseActivity {

	private static final String TAG = "PileListActivity";

	private SlidingPaneLayout sliding_menu;
	private MenuFragment menuFragment;
	private PileFindFragment pileFindFragment;
	private SPFile sp;
	private String user_id;
	/**
	 * Taken from the launching intent's "isIgnore" extra; when true, onCreate skips the first-run
	 * update check.
	 */
	private boolean isIgnore = false;

	private Timer setKeyExpiredTimer;

	/**
	 * Order ids whose expiry report is still owed to the server; saveOrderId keeps each id at most
	 * once, and the timer sends them one at a time.
	 */
	private List<String> keyOrderIds = new ArrayList<>();
	/**
	 * True from a setKeyExpire request's onStart to its onFinish, so another report arriving
	 * meanwhile is queued instead of sent.
	 */
	private boolean isSettingKeyExpired;

	@Override
	protected void initData() {
		super.initData();

		sp = new SPFile(this, "config");

		Intent intent = getIntent();
		if (intent != null) {
			isIgnore = intent.getBooleanExtra("isIgnore", false);
		}

		//初始化蓝牙管理类
		BTManager.getInstance().init(this);
		CmdManager.getInstance().init();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_pile_list);
		sliding_menu = (SlidingPaneLayout) findViewById(R.id.sliding_menu);
		sliding_menu.setSliderFadeColor(getResources().getColor(R.color.back_light));
		menuFragment = new MenuFragment();
		pileFindFragment = new PileFindFragment();

		getSupportFragmentManager().beginTransaction().add(R.id.fl_menu, menuFragment).commit();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, pileFindFragment).commit();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		sliding_menu.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View view, float v) {

			}

			@Override
			public void onPanelOpened(View view) {
				// Closes the search fragment's floating menu whenever the side menu opens.
				if (pileFindFragment != null) {
					pileFindFragment.closeFloatingMenu();
				}
			}

			@Override
			public void onPanelClosed(View view) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs the first-launch update check unless isIgnore was passed or the application already
		// records a first update.
		if (!isIgnore && !MyApplication.getInstance().isFirstUpdated()) {
			UpdateUtil.firstUpdate(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("com.gizwits.wztschargingpole.set_order_key_expired");
		intentFilter.addAction("com.gizwits.wztschargingpole.start_refresh_key");
		// The receiver is unregistered in onDestroy, so registration and unregistration stay
		// paired across this activity's lifetime.
		registerReceiver(broadcastReceiver, intentFilter);

		//初始化BLELock api
		BLELockApiManager.init(this);
		//自动登录获取积分
		loginForIntegral();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLogin()) {
			try {
				user_id = sp.getString("user_id", null);
				// Any exception in this block, such as a missing user row leaving currentUser null
				// before getToken, clears the login flag, so later checks treat the user as logged
				// out.
				currentUser = DbHelper.getInstance(this).getUserDao().load(user_id);
				//初始化webapi accessToken
				WebAPIManager.getInstance().setAccessToken(currentUser.getToken());
				// Restarts key polling on each resume; startRefreshKey drops any pending request
				// message first.
				startRefreshKey();
				//同步充电记录
				Intent intent = new Intent(self, ChargeRecordSyncService.class);
				intent.putExtra("mode", 2);
				startService(intent);
			} catch (Exception e) {
				sp.put(KEY.CONFIG.IS_LOGIN, false);
			}
		} else {
			// With both fields cleared, the connectivity branch of the receiver and the Handler
			// send no key requests.
			currentUser = null;
			user_id = null;
		}
	}

	@Override
	public void onBackPressed() {
		setExitable(true);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the search fragment, without calling the superclass.
		if (pileFindFragment != null) {
			pileFindFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void openPane() {
		sliding_menu.openPane();
	}

	private boolean isLogin() {
		// Creates sp if it is still null, so the check works whichever lifecycle step calls it
		// first.
		if(sp == null) {
			sp = new SPFile(this, "config");
		}
		return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	private User currentUser;
	private static final int MSG_REFRESH_KEY = 1000;
	/**
	 * True while the key polling loop should keep rescheduling itself; stopRefreshKey clears it.
	 */
	private boolean refreshing;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// A connected mobile or Wi-Fi network restarts polling, but only for a loaded
				// user; disconnect events are ignored.
				if ((mobNetInfo != null && mobNetInfo.isConnected())
						|| (wifiNetInfo != null && wifiNetInfo.isConnected())) {
					if (currentUser != null) {
						startRefreshKey();
					}
				}
			} else if (intent.getAction().equals("com.gizwits.wztschargingpole.set_order_key_expired")) {
				String orderId = intent.getStringExtra("orderId");
				// Empty or missing ids are dropped. Without a network the id is queued and the
				// retry timer started, so the first retry comes 5 s later.
				if (EmptyUtil.notEmpty(orderId)) {
					if (NetWorkUtil.isNetworkConnected(self)) {
						setKeyExpired(orderId);

					} else {
						saveOrderId(orderId);
						startSetKeyExpiredTimer();
					}
				}
			} else if (intent.getAction().equals("com.gizwits.wztschargingpole.start_refresh_key")) {
				// Starts polling even with no user; the Handler then sends nothing because it
				// checks currentUser.
				startRefreshKey();
			}

		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_KEY:
				// Both checks matter: a message delivered after stopRefreshKey or after logout
				// sends no request.
				if (refreshing && currentUser != null) {
					//获取钥匙
					WebAPIManager.getInstance().getKey(
							currentUser.getPhone(), 1,
							ImeiUtil.getImei(self),
							keyHandler);
				}
				break;
			}
		}
	};

	private void startRefreshKey() {
		// Removing any pending message first keeps a single queued refresh; two broadcasts in a
		// row still yield one immediate request.
		stopRefreshKey();
		refreshing = true;
		mHandler.sendEmptyMessage(MSG_REFRESH_KEY);
	}

	private void stopRefreshKey() {
		refreshing = false;
		mHandler.removeMessages(MSG_REFRESH_KEY);
	}

	private void startSetKeyExpiredTimer() {
		// Cancelling the old timer first means repeated failures restart the schedule instead of
		// stacking timers.
		stopSetKeyExpiredTimer();
		setKeyExpiredTimer = new Timer();
		setKeyExpiredTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Work is posted to the main thread, where the broadcast receiver also runs, so
				// keyOrderIds and isSettingKeyExpired are touched from one thread.
				PileListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (NetWorkUtil.isNetworkConnected(self) && keyOrderIds.size() > 0) {
							// Only the head of the queue is sent per tick and only success removes
							// it; three queued ids need at least three ticks, at 5 s, 65 s and 125
							// s.
							setKeyExpired(keyOrderIds.get(0));
						}
					}
				});
			}
		}, 5000l, 60000l);
	}

	private void stopSetKeyExpiredTimer() {
		if (setKeyExpiredTimer != null) {
			setKeyExpiredTimer.cancel();
			setKeyExpiredTimer = null;
		}
	}


	private void setKeyExpired(final String orderid) {
		// While another report is in flight, the id is queued and retried by the timer rather than
		// sent concurrently.
		if (!isSettingKeyExpired) {
			WebAPIManager.getInstance().setKeyExpire(orderid, ImeiUtil.getImei(self), new WebResponseHandler<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					isSettingKeyExpired = true;
				}

				@Override
				public void onFinish() {
					super.onFinish();
					isSettingKeyExpired = false;
				}

				@Override
				public void onError(Throwable th) {
					super.onError(th);
					// Network errors and server refusals both keep the id queued and restart the
					// retry timer.
					saveOrderId(orderid);
					startSetKeyExpiredTimer();
				}

				@Override
				public void onFailure(WebResponse<Object> webResponse) {
					super.onFailure(webResponse);
					saveOrderId(orderid);
					startSetKeyExpiredTimer();
				}

				@Override
				public void onSuccess(WebResponse<Object> webResponse) {
					super.onSuccess(webResponse);
					// Only a successful reply removes the id from the queue.
					removeOrderid(orderid);
				}
			});
		} else {
			saveOrderId(orderid);
			startSetKeyExpiredTimer();
		}

	}

	private void saveOrderId(String orderid) {
		boolean canAdd = true;
		// Linear duplicate check; adding an id already queued leaves the list unchanged.
		for (String keyStr : keyOrderIds) {
			if (keyStr.equals(orderid)) {
				canAdd = false;
				break;
			}
		}
		if (canAdd) {
			keyOrderIds.add(orderid);
		}
	}

	private void removeOrderid(String orderid) {
		for (String keyStr : keyOrderIds) {
			if (keyStr.equals(orderid)) {
				keyOrderIds.remove(keyStr);
				// Leaving the loop right after remove avoids the ConcurrentModificationException
				// the for-each iterator would throw on its next step.
				break;
			}
		}
	}

	/**
	 * Handles each key poll: errors and failures stop polling, success rebuilds the local keys,
	 * and onFinish schedules the next poll.
	 */
	private WebResponseHandler<List<Key>> keyHandler = new WebResponseHandler<List<Key>>("KeyHandler") {
		@Override
		public void onError(Throwable th) {
			// Polling stays stopped until a resume or a connectivity or refresh broadcast restarts
			// it.
			stopRefreshKey();
			TipsUtil.showTips(self, th);
		}

		@Override
		public void onFailure(WebResponse<List<Key>> webResponse) {
			super.onFailure(webResponse);
			stopRefreshKey();
			// This code also clears the stored login and token; other failures only show a tip.
			if ("20007".equals(webResponse.getCode())) {// 用户身份令牌失效
				clearUserLogin();
			} else {
				TipsUtil.showTips(self, webResponse);
			}
		}

		@Override
		public void onSuccess(WebResponse<List<Key>> webResponse) {
			super.onSuccess(webResponse);
			// Local keys are read before the table is cleared so their expiry flags can be
			// reconciled below; if the server returns no keys, the table stays empty.
			List<Key> localKeys = DbHelper.getInstance(self).getKeyDao().loadAll();
			DbHelper.getInstance(self).getKeyDao().deleteAll();
			final List<Key> keys = webResponse.getResultObj();
			if (!EmptyUtil.isEmpty(keys)) {
				// Existing home-mode locks are cleared before the loop re-adds those still
				// enabled.
				HomeModeCtrl.removeUserAutoLock();
				List<String> orderIds = new ArrayList<>();
				Lock lock;
				for (Key key : keys) {
					LogUtil.v("tag", "KeyType: " + key.getKeyType());
					LogUtil.v("tag", "Key: " + key.getKey());
					LogUtil.v("tag", "" + key.getOrderId());
					LogUtil.v("tag", "" + key.getKeyType());
					LogUtil.v("tag", "KeyUserId: " + key.getUserId());
					LogUtil.v("tag", "KeyPileId: " + key.getPileId());
					LogUtil.v("tag", "Key: startTime:" + TimeUtil.format(key.getStartTime(), "yyyy-MM-dd HH.mm.ss"));
					LogUtil.v("tag", "Key: endTime:" + TimeUtil.format(key.getEndTime(), "yyyy-MM-dd HH.mm.ss"));
					// Only the current user's keys that have an order id are collected for the
					// missing-order lookup.
					if (key.getUserId().equals(user_id) && key.getOrderId() != null) {
						orderIds.add(key.getOrderId());
					}
					lock = key.getPileLocker();
					// Copies the pile's lock fields onto the key itself; keys without a lock keep
					// hasLocker unset.
					if (lock != null) {
						key.setHasLocker(true);
						key.setLockerType(lock.getLockerType());
						key.setLockerCode(lock.getLockerCode());
						key.setJjCode(lock.getJjCode());
						key.setLockId(lock.getId());
						key.setLockerStyle(lock.getLockerStyle());
						key.setMac(lock.getMac());
						key.setStatus(lock.getStatus());
						key.setPrice(lock.getPrice());
						key.setOwnerId(lock.getOwnerId());
						key.setTimeToPay(lock.getTimeToPay());
						key.setBeforeChargeTimeout(lock.getBeforeChargeTimeout());
						key.setAfterChargeTimeout(lock.getAfterChargeTimeout());
						key.setGroundMagnet(lock.getGroundMagnet());
						// For type 3 keys the lock's back-home flag follows the key's auto mode;
						// with autoMode true the lock gets relationship 3 and is registered, and
						// the home-mode service starts only when addUserAutoLock returns true.
						if (key.getKeyType() == 3) {
							lock.setBackHomeEnabled(key.getAutoMode());
						}
						if (key.getKeyType() == 3
								&& lock.getBackHomeEnabled()) {
							lock.setRelationShip(3);
							if (HomeModeCtrl.addUserAutoLock(lock)) {
								//启动回家模式服务
								startService(new Intent(self, HomeModeService.class));
							}
						}
					}
				}
				//本地已标记过期但未上报的钥匙，保留本地信息并重新调用setKeyExpire
				for (Key key : localKeys) {
					// Example: a local type 3 key for order A is flagged expired but the server's
					// type 3 key for A is not; the local key replaces it in keys and A is queued
					// for another setKeyExpire report. If the server already flags A, nothing
					// changes.
					if (key.getKeyType() == 3) {
						if (key.getHasExpiredOrderkey() != null && key.getHasExpiredOrderkey()) {
							for (int i = 0; i < keys.size(); i++) {
								Key k = keys.get(i);
								if (k.getKeyType() == 3) {
									if (k.getOrderId().equals(key.getOrderId())) {
										if (k.getHasExpiredOrderkey() != null && k.getHasExpiredOrderkey()) {

										} else {
											keys.set(i, key);
											saveOrderId(key.getOrderId());
											startSetKeyExpiredTimer();
										}
										// Stops at the first server key with the same order id.
										break;
									}
								}
							}
						}
					}
				}
				//获取未保存在本地的订单，并保存
				if (orderIds.size() > 0) {
					// Each id with no stored order gets its own request, and each reply is written
					// independently as it arrives.
					List<String> unexistOrderIds = DbHelper.getInstance(self).getUnexistOrderId(orderIds);
					if (unexistOrderIds.size() > 0) {
						for(String orderId:unexistOrderIds) {
							WebAPIManager.getInstance().getOrderByOrderId(user_id, orderId, new WebResponseHandler<ChargeOrder>(PileListActivity.this.self) {
								@Override
								public void onError(Throwable th) {
									super.onError(th);
									TipsUtil.showTips(self, th);
								}
								@Override
								public void onFailure(WebResponse<ChargeOrder> webResponse) {
									super.onFailure(webResponse);
									TipsUtil.showTips(self, webResponse);
								}
								@Override
								public void onSuccess(WebResponse<ChargeOrder> webResponse) {
									super.onSuccess(webResponse);
									ChargeOrder chargeOrder = webResponse.getResultObj();
									if(chargeOrder!=null){
										Log.i(TAG,chargeOrder.getUserid()+"main");
										DbHelper.getInstance(self).getChargeOrderDao().insertOrReplace(webResponse.getResultObj());
									}
								}
							});
						}

					}
				}
				// Stores the merged list in one transaction, so local replacements made above are
				// what gets saved.
				DbHelper.getInstance(self).getKeyDao().insertInTx(keys);
			}
		}

		@Override
		public void onFinish() {
			// No super call here; the next poll runs 10 s after this one finishes unless an error
			// or failure stopped polling.
			if (refreshing) {
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_KEY, 10000L);
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling and retries before releasing the Bluetooth and lock managers and services;
		// removeCallbacksAndMessages(null) drops anything left on the Handler.
		stopRefreshKey();
		stopSetKeyExpiredTimer();
		mHandler.removeCallbacksAndMessages(null);
		BTManager.getInstance().destroy();
		BLELockApiManager.getInstance().onDestory();
		stopService(new Intent(this, ChargeRecordSyncService.class));
		stopService(new Intent(this, HomeModeService.class));
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered; the empty catch ignores that.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
		System.gc();
	}

	/** 退出登录 (令牌失效或菜单的退出登录): 清除登录状态与令牌 */
	public void clearUserLogin() {
		sp.put(KEY.CONFIG.IS_LOGIN, false);
		sp.put("user_id", "");
		WebAPIManager.getInstance().setAccessToken(null);
		stopRefreshKey();
		currentUser = null;
		user_id = null;
		// Only refreshes the menu once its view has been created.
		if (menuFragment.getView() != null) {
			menuFragment.showUser();
		}
	}

	//免登录获取积分
	private void loginForIntegral() {
		// Runs only when logged in, using the stored user id; both callbacks only call their
		// superclass.
		if (isLogin()) {
			user_id = sp.getString("user_id", null);
			WebAPIManager.getInstance().loginForIntegral(user_id,
					new WebResponseHandler<Object>() {

						@Override
						public void onFailure(WebResponse<Object> webResponse) {
							super.onFailure(webResponse);
						}

						@Override
						public void onSuccess(WebResponse<Object> webResponse) {
							super.onSuccess(webResponse);
						}
					});
		}
	}

}
