/*
 * Base class for BLE scanners: subclasses implement the scan start and stop calls, then report
 * devices along two paths. General finds are posted as MSG_FIND_DEVICE to mHandler, which calls
 * onDeviceFind on the handler's Looper thread. A targeted find goes through onSpecDeviceFins,
 * which only passes on devices matching mScanDevice. Both paths reach the listener, and results
 * are dropped while no listener is set.
 */
package com.dallalio.bel_sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 
 * 通用蓝牙扫描
 *
 */
public abstract class HssyBaseBleScan {
	
	protected ScanState mState = ScanState.idle;
	protected HssyBleScanHandler mHandler;
	protected ScanDevice mScanDevice = new ScanDevice();
	protected HssyBleScanListener mListener;
	public HssyBaseBleScan() {
		// Built with Handler's no-argument constructor, so the scanner must be created on a thread
		// with a Looper.
		mHandler = new HssyBleScanHandler(new WeakReference<HssyBaseBleScan>(this));
	}
	/**
	 * 
	 * @return true->ok;false->error
	 */
	public abstract boolean startScan(Context context);
	public abstract boolean stopScan(Context context);
	
	public abstract boolean startScanDevice(Context context,String address);
	
	protected enum ScanState{
		idle,
		scanning,
	}
	protected static class HssyBleScanHandler extends Handler{
		static final int MSG_FIND_DEVICE = 0;
		WeakReference<HssyBaseBleScan> mBleScan;
		public HssyBleScanHandler(WeakReference<HssyBaseBleScan> bleScan){
			this.mBleScan = bleScan;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_FIND_DEVICE:
					// msg.obj must be a MsgFindDeviceObj, or this cast throws.
					MsgFindDeviceObj findDeviceObj = (MsgFindDeviceObj)msg.obj;
					HssyBaseBleScan bleScan = mBleScan.get();
					if (bleScan != null) {
						bleScan.onDeviceFind(findDeviceObj.mName, findDeviceObj.mAddress, findDeviceObj.mRssi);
					}
					break;
				default:
					break;
			}
		}
		public static class MsgFindDeviceObj{
			String mName;
			String mAddress;
			int mRssi;
		}
	}
	protected class ScanDevice{
		String mAddress;
		String mLockId;
		/**
		 * Either field matching is enough; since TextUtils.equals(null, null) is true, a cleared
		 * target matches any device whose name or address is null.
		 */
		public boolean isDevice(String address,String bleId){			
			return TextUtils.equals(mAddress, address)||TextUtils.equals(mLockId, bleId);
		}
		public void clear(){
			mAddress = null;
			mLockId = null;
		}
		public boolean isEmpty(){
			// True when either field is empty, not only when both are.
			return TextUtils.isEmpty(mLockId)||TextUtils.isEmpty(mAddress);
		}
	}
	protected void onDeviceFind(String deviceName,String address,int rssi){
		if (mListener != null) {
			mListener.onDeviceFind(deviceName, address, rssi);
		}
	}
	protected void onSpecDeviceFins(BluetoothDevice device,int rssi){
		String address = device.getAddress();
		// The device name is compared as the lock id.
		String name = device.getName();
		if (mScanDevice.isDevice(address, name)) {
			if (mListener != null) {
				mListener.onSpecDeviceFind(device,rssi);
			}
		}
	}
	public void setListener(HssyBleScanListener listener){
		this.mListener = listener;
	}
	public interface HssyBleScanListener{
		 void onSpecDeviceFind(BluetoothDevice device,int rssi);
		 void onDeviceFind(String deviceName,String address,int rssi);
	}
}
