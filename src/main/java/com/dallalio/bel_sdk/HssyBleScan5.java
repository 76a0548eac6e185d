/*
 * Scanner for API 21 and later using BluetoothLeScanner with no filters and default ScanSettings.
 * It follows the same protocol as the older scanner: results are posted to mHandler as
 * MSG_FIND_DEVICE when mScanDevice has no target, otherwise passed to onSpecDeviceFins, and mState
 * guards against starting or stopping twice.
 */
package com.dallalio.bel_sdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Message;

//5.0或以上用
public class HssyBleScan5 extends HssyBaseBleScan {

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            HssyBleScanHandler.MsgFindDeviceObj obj;
            // Each general-scan result is posted with address, rssi and device name.
            if (mScanDevice.isEmpty()) {
                Message msg = new Message();
                msg.what = HssyBleScanHandler.MSG_FIND_DEVICE;

                obj = new HssyBleScanHandler.MsgFindDeviceObj();
                obj.mAddress = result.getDevice().getAddress();
                obj.mRssi = result.getRssi();
                obj.mName = result.getDevice().getName();
                msg.obj = obj;

                mHandler.sendMessage(msg);
            } else {
                onSpecDeviceFins(result.getDevice(), result.getRssi());
            }

        }
    };

    @TargetApi(21)
    @Override
    public boolean startScan(Context context) {
        // The target is cleared on every start, so a general scan posts every result; startScanDevice sets it
        // afterwards.
        mScanDevice.clear();
        boolean scanResult = true;
        BluetoothLeScanner bluetoothLeScanner;

        // A running scan is not restarted; true is returned after the target has been cleared.
        if (mState == ScanState.scanning) {
            scanResult = true;
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            // A missing or disabled adapter returns false and leaves mState unchanged.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                return false;
            } else {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                // A null filter list reports all advertisements to mScanCallback.
                bluetoothLeScanner.startScan(null, new ScanSettings.Builder().build(), mScanCallback);
                mState = ScanState.scanning;
            }
        }

        return scanResult;
    }

    @TargetApi(21)
    @Override
    public boolean startScanDevice(Context context, String device) {
        // The target is set after startScan, which would otherwise clear it; mLockId is the
        // address without colons.
        boolean result = startScan(context);
        mScanDevice.mAddress = device;
        mScanDevice.mLockId = device.replace(":", "");

        return result;
    }

    @Override
    public boolean stopScan(Context context) {
        // False unless a running scan was actually stopped through the scanner.
        boolean scanResult = false;
        BluetoothLeScanner bluetoothLeScanner;

        if (mState != ScanState.scanning) {
            scanResult = false;
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            // With the adapter off or missing, no scan can still be running, so the state returns to idle and false is returned.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                mState = ScanState.idle;
            } else {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                bluetoothLeScanner.stopScan(mScanCallback);
                mState = ScanState.idle;
                scanResult = true;
            }
        }
        return scanResult;
    }


}
