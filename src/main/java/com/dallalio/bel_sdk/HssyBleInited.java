/*
 * Handles connect requests in the inited state. Both entry points check the BluetoothManager, its
 * adapter, whether Bluetooth is enabled and the device, and return a ConnectResult with a specific
 * error at the first failing check. They reset the callback's RSSI and failure reason, open the
 * GATT link, and refresh the device cache when the address was recorded by
 * HssyBleGattCallback.insertNeedUpdateBle. success means only that connectGatt returned a gatt;
 * connect progress arrives later through the callback.
 */
package com.dallalio.bel_sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dallalio.util_sdk.LogUtil;
import com.dallalio.util_sdk.PrefUtil;

import java.lang.reflect.Method;
import java.util.List;

public class HssyBleInited extends HssyBleBaseState {
    @Override
    protected ConnectResult connect(Context context, final BluetoothGatt iGatt, BluetoothManager mBluetoothManager, String deviceaddress, final HssyBleGattCallback kHssyBleGattCallback) {
        HssyBleConst.HssyBleState status = getState();
        // Every return below overwrites result, so errState never leaves this method as the final
        // value.
        ConnectResult  connectResult = new ConnectResult(HssyBleConst.BleResult.errState, status, HssyBleConst.HssyBleCommand.connect, null);
        String mmBluetoothDeviceAddress = deviceaddress;

        // A non-null existing gatt is only logged, and a new connection is opened anyway.
        if (iGatt != null) {
            LogUtil.getInstance().e(getClass().toString(), "iGatt is not null in connect");
        }


        if (mBluetoothManager == null) {
            connectResult.result = HssyBleConst.BleResult.errBleManager;
            return connectResult;
        }

        BluetoothAdapter mmBluetoothAdapter = mBluetoothManager.getAdapter();


        if (mmBluetoothAdapter == null) {
            connectResult.result = HssyBleConst.BleResult.errBleAdapter;
            return connectResult;

        }

        if (!mmBluetoothAdapter.isEnabled()) {
            connectResult.result = HssyBleConst.BleResult.errBleNotOpen;
            return connectResult;
        }

        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address.
        BluetoothDevice device = mmBluetoothAdapter
                .getRemoteDevice(mmBluetoothDeviceAddress);
        if (device == null) {
            connectResult.result = HssyBleConst.BleResult.errBleDevice;
            return connectResult;
        }


        // These resets give the new attempt an RSSI of "0" and a "no failure recorded" reason,
        // which onConnectionStateChange uses to map status codes.
        kHssyBleGattCallback.setRssi("0");
        kHssyBleGattCallback.setConnectingFailedReason(HssyBleConst.BleResult.success);
        // autoConnect false requests a direct connection to the device.
        connectResult.gatt =device.connectGatt(context, false, kHssyBleGattCallback);
        // checkNeedRefresh also removes the address, so each recorded discovery failure causes one
        // refresh.
        if (checkNeedRefresh(context, mmBluetoothDeviceAddress)) {
            refreshDeviceCache(connectResult.gatt);
        }
        // A null gatt from connectGatt is reported as errBleGatt.
        if (connectResult.gatt == null) {
            connectResult.result = HssyBleConst.BleResult.errBleGatt;
            return connectResult;
        }
        connectResult.result = HssyBleConst.BleResult.success;
        return connectResult;
    }

    /**
     * Same checks and steps as connect, but it uses a device from a scan and takes the address
     * from it.
     */
    @Override
    protected ConnectResult connectAfterScan(Context context, final BluetoothGatt iGatt,
                                                      BluetoothManager mBluetoothManager, final BluetoothDevice device, final HssyBleGattCallback kHssyBleGattCallback) {
        HssyBleConst.HssyBleState status = getState();
        ConnectResult  connectResult = new ConnectResult(HssyBleConst.BleResult.errState, status, HssyBleConst.HssyBleCommand.connect, null);

        if (iGatt != null) {
            LogUtil.getInstance().e(getClass().toString(), "iGatt is not null in connect");
        }
        if (mBluetoothManager == null) {
            connectResult.result = HssyBleConst.BleResult.errBleManager;
            return connectResult;

        }

        BluetoothAdapter mmBluetoothAdapter = mBluetoothManager.getAdapter();


        if (mmBluetoothAdapter == null) {
            connectResult.result = HssyBleConst.BleResult.errBleAdapter;
            return connectResult;
        }

        if (!mmBluetoothAdapter.isEnabled()) {
            connectResult.result = HssyBleConst.BleResult.errBleNotOpen;
            return connectResult;
        }

        if (device == null) {
            connectResult.result = HssyBleConst.BleResult.errBleDevice;
            return connectResult;
        }


        kHssyBleGattCallback.setRssi("0");
        kHssyBleGattCallback.setConnectingFailedReason(HssyBleConst.BleResult.success);
        connectResult.gatt = device.connectGatt(context, false, kHssyBleGattCallback);
        if (checkNeedRefresh(context, device.getAddress())) {
            refreshDeviceCache(connectResult.gatt);
        }
        if (connectResult.gatt == null) {
            connectResult.result = HssyBleConst.BleResult.errBleGatt;
            return connectResult;
        }
        connectResult.result = HssyBleConst.BleResult.success;
        return connectResult;
    }

    /**
     * Returns true when the address is in the stored list, ignoring case, and removes that entry;
     * a missing list gives false.
     */
    private boolean checkNeedRefresh(Context context, String deviceaddress) {
        List<String> list = (List<String>) PrefUtil.getInstance().readObject(context, HssyBleGattCallback.KEY_BLEUPDATE);
        Boolean isFind = false;
        int i = 0;
        if(list != null) {
            for (i = 0; i < list.size(); ++i) {
                String addre = list.get(i);
                if(deviceaddress.equalsIgnoreCase(addre)) {
                    isFind = true;
                    break;
                }
            }
        }
        // After break, i still holds the index of the match, which is the entry removed.
        if(isFind) {
            list.remove(i);
            PrefUtil.getInstance().saveObject(context, HssyBleGattCallback.KEY_BLEUPDATE, list);
        }
        return isFind;
    }

    // 通过反射调用隐藏的refresh方法清除设备缓存
    private boolean refreshDeviceCache(BluetoothGatt gatt){
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
            }
        } catch (Exception localException) {
        }
        return true;
    }

    /**
     * inited sits at position 0 of the state array and of every transition list in HssyBleMatrix.
     */
    @Override
    protected HssyBleConst.HssyBleState getState() {
        return HssyBleConst.HssyBleState.inited;
    }
}
