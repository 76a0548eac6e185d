/*
 * Handles the connecting state. A finished connection is broadcast with its rssi. A failure, or a
 * drop while still connecting, closes the GATT and sends a connect-failed broadcast with the
 * reason. disconnect stores the reason on HssyBleGattCallback before it asks the GATT to drop the
 * link.
 */
package com.dallalio.bel_sdk;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import com.dallalio.util_sdk.LogUtil;

public class HssyBleConnecting extends HssyBleBaseState {
    //onConnectFailed
    @Override
    protected onConnectFailedResult onConnectFailed(Service service, HssyBleConst.BleResult bleResult,BluetoothGatt gatt){
        // The GATT is closed rather than just disconnected, and result.gatt is nulled so the
        // caller drops the handle; a fixed rssi of "0" is broadcast.
        onConnectFailedResult result= new onConnectFailedResult(bleResult, getState(), HssyBleConst.HssyBleCommand.onConnectFailed, gatt);
        if(gatt!=null ) {
            gatt.close();
            result.gatt = null;
        }
        broadcastUpdateRssi(service, HssyBleConst.STATIC_ACTION_GATT_CONNECTFAILED, result.result.toString(), "0");
        return result;
    }
    //onConnectFinish;
    @Override
    protected BaseResult onConnectFinish(android.app.Service service, String rssi){
        broadcastUpdateRssi(service, HssyBleConst.STATIC_ACTION_GATT_CONNECTED, rssi);
        return  new BaseResult(HssyBleConst.BleResult.success,(HssyBleConst.HssyBleState)null,(HssyBleConst.HssyBleCommand)null);
    }
    // onDisconnect;
    @Override
    protected onDisconnectedResult onDisconnect(Service service, BluetoothGatt gatt, HssyBleConst.BleResult bleResult, String rssi) {
        onDisconnectedResult result=new onDisconnectedResult(bleResult,(HssyBleConst.HssyBleState)null,(HssyBleConst.HssyBleCommand)null,gatt);
        if(gatt!=null) {
            LogUtil.getInstance().w(getClass().toString(), "close the device");
            gatt.close();
            result.gatt = null;
        }
        // A drop while still connecting is broadcast as a connect failure rather than a
        // disconnection, carrying the given reason and rssi.
        broadcastUpdateRssi(service, HssyBleConst.STATIC_ACTION_GATT_CONNECTFAILED, result.result.toString(), rssi);
        return result;
    }
    //disconnect
    protected BaseResult disconnect(Handler handler, BluetoothGatt gatt, HssyBleConst.BleResult bleResult,HssyBleGattCallback gattCallback) {

        // The reason defaults to errUserCancelConnect and is replaced by any non-null bleResult;
        // with no gatt it becomes errUnkown, and neither the callback nor disconnect is called.
        BaseResult result=new BaseResult(HssyBleConst.BleResult.errUserCancelConnect, (HssyBleConst.HssyBleState) null, (HssyBleConst.HssyBleCommand) null);
        if(gatt==null){
            result.result= HssyBleConst.BleResult.errUnkown;
            LogUtil.getInstance().e(getClass().toString(),"no gatt can disconnect");
        }
        else {
            if(bleResult!=null)
                result.result =bleResult;
            LogUtil.getInstance().e(getClass().toString(), result.result.toString());
            if(result.result.equals(HssyBleConst.BleResult.errUserCancelConnect)){

            }
            if(gattCallback!=null){
                // The callback is told the same reason that the result records.
                gattCallback.setConnectingFailedReason(result.result);
            }
            gatt.disconnect();
        }
        return result;
    }
    @Override
    protected HssyBleConst.HssyBleState getState() {
        return HssyBleConst.HssyBleState.connecting;
    }
}
