/*
 * Wraps a bound BLE service for callers that connect to a barrier lock and run operations on it.
 * bindService starts an asynchronous bind and registers a receiver for the service's broadcasts.
 * Once onServiceConnected stores the service, each connect or operation method forwards to it, and
 * if the service accepts the request, arms a delayed handler message. If no broadcast arrives
 * before that message fires, the handler calls disconnect. Every broadcast action handled cancels
 * all pending timers and then forwards the outcome to the listener. The expected order is
 * bindService, connect, operations, then destroyService with the same context.
 */
package com.dallalio.bel_sdk;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.dallalio.bel_sdk.HssyBleBaseState.BaseResult;
import com.dallalio.bel_sdk.HssyBleConst.BleResult;
import com.dallalio.bel_sdk.HssyBleConst.OperType;
import com.dallalio.util_sdk.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 
 * 此类管理连接、断开连接，
 * 提供锁开、关、日志、实时报文功能
 *
 */
public class BleOperModel {
	
	/**
	 * Battery text from the most recent opersuccess broadcast; it keeps its old value until the
	 * next success.
	 */
	String battery;
	private final String TAG = "BleOperModel";
	private HssyBleService mBleService;
	private BleOperModelListener mListener;
	private String mAddress;
	/**
	 * Prefix passed to the last operation; mTime is only changed by log and recive, and every
	 * other operation sends 0 instead.
	 */
	private String mOperPrefix;
	private int mTime;
	/**
	 * Handler for the connect and operation timeouts; it holds this model only weakly, so a
	 * pending timer does not keep the model alive.
	 */
	private BleOperModelHandler mTimerHandler;
	
	/**
	 * A started service keeps running apart from any binding, so it survives the unbindService in
	 * destroyService.
	 */
	public static void createService(Application application){
		Intent service = new Intent(application,HssyBleService.class);
		application.startService(service);
	}
	
	/**
	 * The handler uses the no-argument Handler constructor, so this must run on a thread with a
	 * Looper; timer callbacks run on that thread.
	 */
	public BleOperModel(){
		mTimerHandler = new BleOperModelHandler(new WeakReference<BleOperModel>(this));
	}
	
	/**
	 * Binding completes later in onServiceConnected, so any call made before then finds
	 * mBleService null and returns errUnkown.
	 */
	public void bindService(Context context){
		Intent gattServiceIntent = new Intent(context, HssyBleService.class);
		context.bindService(gattServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
		// From API 33 a not-exported receiver only gets broadcasts from this app, which matches
		// the package-scoped intents the service states send.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}
	/**
	 * connect by address; disconnects if no result arrives before the timeout
	 * @return connect async result, a broadcast is sent when BLE connect success or failed
	 */
	public BleResult connect(String address,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mAddress = address;
		// Success here only means the request was accepted; the real outcome arrives later as a
		// connected or connectfailed broadcast.
		BaseResult result = mBleService.connect(mAddress);
		if(result.result.equals(BleResult.success)){
			// Removing first keeps at most one connect timer, so a repeat call restarts the
			// countdown: connect at 0 ms with 10000, again at 3000 ms, and the disconnect fires at
			// 13000 ms unless a broadcast cancels it.
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_CONNECT_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_CONNECT_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * connect after scan; disconnects if no result arrives before the timeout
	 * @return connect async result, a broadcast is sent when BLE connect success or failed
	 */
	public BleResult connect(BluetoothDevice device,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		// The device must be non-null; its address is kept so getAddress works the same as for the
		// address overload.
		mAddress = device.getAddress();
		BaseResult result = mBleService.connectAfterScan(device);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_CONNECT_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_CONNECT_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * rise or drop bar
	 */
	public BleResult rise(String prefix,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		// Operations follow the connect pattern: the service queues the command, and the result
		// comes back as an opersuccess or operfailed broadcast.
		BaseResult result =  mBleService.oper(OperType.rise,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			// The operation timer uses its own message code, so restarting it leaves a pending
			// connect timer in place.
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * rise or drop bar
	 */
	public BleResult drop(String prefix,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		// Same flow as rise, with OperType.drop.
		BaseResult result =  mBleService.oper(OperType.drop,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * rise or drop bar
	 */
	public BleResult appdrop(String prefix,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		// Same flow as rise, with OperType.appdrop.
		BaseResult result =  mBleService.oper(OperType.appdrop,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * rise or drop bar
	 */
	public BleResult apprise(String prefix,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		// Same flow as rise, with OperType.apprise.
		BaseResult result =  mBleService.oper(OperType.apprise,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	
	/**
	 * read mode
	 */
	public BleResult read(String prefix,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		BaseResult result =  mBleService.oper(OperType.read,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * open shaker
	 */
	public BleResult cry(String prefix,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		BaseResult result =  mBleService.oper(OperType.cry,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * read version
	 */
	public BleResult version(String prefix, int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		BaseResult result =  mBleService.oper(OperType.version,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * clear lock data
	 */
	public BleResult clear(String prefix, int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		BaseResult result =  mBleService.oper(OperType.clear,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * Same flow as the other operations, sending OperType.configure with time 0.
	 */
	public BleResult configure(String prefix,int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		BaseResult result =  mBleService.oper(OperType.configure,mOperPrefix,0);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * read log
	 */
	public BleResult log(String prefix, int time, int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		// The caller's time is stored and sent as the third argument; this and recive are the only
		// operations that pass a nonzero value through.
		mTime = time;
		BaseResult result =  mBleService.oper(OperType.log,mOperPrefix,mTime);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * recive go request or permit
	 */
	public BleResult recive(String prefix, int time, int timeout){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		mOperPrefix = prefix;
		mTime = time;
		BaseResult result =  mBleService.oper(OperType.recive,mOperPrefix,mTime);
		if(result.result.equals(BleResult.success)){
			mTimerHandler.removeMessages(BleOperModelHandler.MSG_OPER_TIMER);
			mTimerHandler.sendEmptyMessageDelayed(BleOperModelHandler.MSG_OPER_TIMER, timeout);
		}
		return result.result;
	}
	/**
	 * Does not touch the timers; a later disconnected broadcast is what clears them.
	 */
	public BleResult disconnect(){
		if (mBleService == null) {
			return BleResult.errUnkown;
		}
		BaseResult result =  mBleService.disconnect(null);
		return result.result;
	}
	
	/**
	 * unbindService and unregisterReceiver throw if this context was never bound or registered, so
	 * bindService must have been called on the same context.
	 */
	public void destroyService(Context context){
		if(mBleService != null){
			mBleService.disconnect(null);
			mBleService = null;
		}
		context.unbindService(mConnection);
		context.unregisterReceiver(mGattUpdateReceiver);
	}
	final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtil.getInstance().w(TAG, "ble service disconnect");			
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.getInstance().w(TAG, "ble service connected");
			// The cast requires a HssyBleService.LocalBinder, which is only handed out to a client
			// in the same process.
			mBleService = ((HssyBleService.LocalBinder) service).getService();
		}
	};
	
	/**
	 * These five action strings must match exactly what the service states broadcast, or the
	 * receiver never sees them.
	 */
	protected static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ddtc.ddtcblesdk.connected");
		intentFilter.addAction("com.ddtc.ddtcblesdk.connectfailed");
		intentFilter.addAction("com.ddtc.ddtcblesdk.disconnected");
		intentFilter.addAction("com.ddtc.ddtcblesdk.opersuccess");
		intentFilter.addAction("com.ddtc.ddtcblesdk.operfailed");
		return intentFilter;
	}
	
	protected final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogUtil.getInstance().w(TAG, action);
			if (TextUtils.equals(action,	"com.ddtc.ddtcblesdk.connected")) {
				LogUtil.getInstance().w(getClass().toString(), "set connected");
				String rssi = intent.getStringExtra("com.ddtc.ddtc.blesdk.rssi");
				LogUtil.getInstance().e(getClass().toString(), "GATT_CONNECTED "+rssi);
				// The connected broadcast may omit rssi, so the listener gets "0" rather than
				// null.
				if(rssi == null)rssi = "0";
				
				// A null token removes every message, cancelling both the connect timer and the
				// operation timer.
				mTimerHandler.removeCallbacksAndMessages(null);
				
				if(mListener != null)
				mListener.onBleConnected(rssi);
			} else if (TextUtils.equals(action,	"com.ddtc.ddtcblesdk.disconnected")) {
				String errcode = intent.getStringExtra("com.ddtc.ddtc.blesdk.reason");
				// Unlike operfailed, a missing rssi here stays null when passed to the listener;
				// the reason falls back to errUnkown's text.
				String rssi = intent.getStringExtra("com.ddtc.ddtc.blesdk.rssi");
				if(errcode == null)errcode = BleResult.errUnkown.toString();
				mTimerHandler.removeCallbacksAndMessages(null);
				
				if(mListener != null)
				mListener.onBleDisconnected(errcode, rssi);
			} else if (TextUtils.equals(action,	"com.ddtc.ddtcblesdk.opersuccess")) {
				mTimerHandler.removeCallbacksAndMessages(null);	
				// Either extra may be null if the broadcast did not set it; both are passed on
				// unchanged.
				battery = intent.getStringExtra("com.ddtc.ddtc.blesdk.battery");
				String operTypeString = intent.getStringExtra("com.ddtc.ddtc.blesdk.opertype");
				if(mListener != null)
				mListener.onBleOperSuccess(battery, operTypeString);
			}else if (TextUtils.equals(action,	"com.ddtc.ddtcblesdk.connectfailed")) {
				mTimerHandler.removeCallbacksAndMessages(null);
				
				String errcode = intent.getStringExtra("com.ddtc.ddtc.blesdk.reason");
				String rssi = intent.getStringExtra("com.ddtc.ddtc.blesdk.rssi");
				if(errcode == null)errcode = BleResult.errUnkown.toString();
				if(mListener != null)
				mListener.onBleConnectFailed(errcode, rssi);
				
			}else if (TextUtils.equals(action,	"com.ddtc.ddtcblesdk.operfailed")) {
				mTimerHandler.removeCallbacksAndMessages(null);
				
				String errcode = intent.getStringExtra("com.ddtc.ddtc.blesdk.reason");
				String rssi = intent.getStringExtra("com.ddtc.ddtc.blesdk.rssi");
				if(errcode == null)errcode = BleResult.errUnkown.toString();
				if(rssi == null)rssi = "0";
				if(mListener != null){
					mListener.onBleOperFailed(errcode, rssi);
				}
			}
		}
	};
	
	/**
	 * Both timeout messages end the same way, with a disconnect; they differ only so one can be
	 * re-armed without cancelling the other.
	 */
	public static class BleOperModelHandler extends Handler{
		static final int MSG_CONNECT_TIMER = 0;
		static final int MSG_OPER_TIMER = 1;
		WeakReference<BleOperModel> mBleOperModel;
		public BleOperModelHandler(WeakReference<BleOperModel> bleOperModel){
			this.mBleOperModel = bleOperModel;
		}
		@Override
		public void handleMessage(Message msg) {
			// If the model was garbage-collected, the timeout is silently dropped.
			BleOperModel model = mBleOperModel.get();
			if (model == null) {
				return;
			}
			switch (msg.what) {
			case MSG_CONNECT_TIMER:
				model.disconnect();
				break;
			case MSG_OPER_TIMER:
				model.disconnect();
				break;
			default:
				break;
			}
		}
	}
	public void setListener(BleOperModelListener listener) {
		this.mListener = listener;
	}
	
	public interface BleOperModelListener{
		void onBleConnected(String rssi);
		void onBleConnectFailed(String errCode,String rssi);		
		void onBleDisconnected(String errCode,String rssi);
		void onBleOperSuccess(String battery,String operType);
		void onBleOperFailed(String errCode,String rssi);
	}
	/**
	 * Compares the broadcast's reason text against the names of three BleResult values; a null or
	 * unknown code returns false.
	 */
	public static boolean isNeedReconnect(String errCode){
		return TextUtils.equals(errCode, BleResult.errBleNeedReconnect.toString()) ||
				TextUtils.equals(errCode, BleResult.errNoServices.toString())||
				TextUtils.equals(errCode, BleResult.errBleConnect133.toString());
	}
	
	public String getAddress(){
		return mAddress;
	}
	/**
	 * 
	 * @return null if not binder ble service
	 */
	public String getCurrentState(){
		// The state object's text is returned, or null while the service is not yet bound or after
		// destroyService.
		if (mBleService != null) 
			return mBleService.getCurrentState().toString();
		else
			return null;
	}
}
