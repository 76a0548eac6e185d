/*
 * Scanner for pre-Lollipop devices built on BluetoothAdapter.startLeScan. When mScanDevice holds
 * no target, each advertisement is wrapped in a MsgFindDeviceObj and sent to mHandler as
 * MSG_FIND_DEVICE; when a target has been set, results go to onSpecDeviceFins instead. mState
 * records whether a scan is running so start and stop are not repeated.
 */
package com.dallalio.bel_sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Message;

import com.dallalio.util_sdk.LogUtil;

//5.0以下
public class HssyBleScan extends HssyBaseBleScan {

    protected BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            HssyBleScanHandler.MsgFindDeviceObj obj;

            // No target means a general scan: every device seen is posted with its address, rssi
            // and name.
            if (mScanDevice.isEmpty()) {
                Message msg = new Message();
                msg.what = HssyBleScanHandler.MSG_FIND_DEVICE;

                obj = new HssyBleScanHandler.MsgFindDeviceObj();
                obj.mAddress = device.getAddress();
                obj.mRssi = rssi;
                obj.mName = device.getName();
                msg.obj = obj;

                mHandler.sendMessage(msg);
            } else {
                LogUtil.getInstance().e(getClass().toString(), "find device " + device.getAddress());
                onSpecDeviceFins(device, rssi);
            }

        }
    };

    @Override
    public boolean startScan( Context context) {
        // The target is cleared on every call, even when a scan is already running and nothing
        // else changes.
        mScanDevice.mAddress = null;
        mScanDevice.mLockId = null;


        boolean scanResult = true;
        // An already running scan is left alone and true is returned.
        if (mState != ScanState.scanning) {
            android.bluetooth.BluetoothManager bluetoothManager = (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();


            // A missing or disabled adapter returns false and leaves mState unchanged.
            if (bluetoothAdapter == null) {
                scanResult = false;
            } else if (!bluetoothAdapter.isEnabled()) {
                scanResult = false;
            } else {
                mState = ScanState.scanning;
                bluetoothAdapter.startLeScan(mLeScanCallback);
            }
        }

        return scanResult;
    }

    @Override
    public boolean startScanDevice( Context context, String device) {
        // startScan clears the target, so it is set only after the scan starts; mLockId is the
        // address without colons.
        boolean result = startScan(context);
        mScanDevice.mAddress = device;
        mScanDevice.mLockId = device.replace(":", "");

        return result;
    }

    @Override
    public boolean stopScan(Context context) {

        boolean scanResult = true;
        // Stopping when no scan is running returns false.
        if (mState != ScanState.scanning) {
            scanResult = false;
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            bluetoothAdapter.stopLeScan(mLeScanCallback);

            mState = ScanState.idle;
        }
        return scanResult;
    }

}
