/*
 * Handles the disconnecting state: a completed drop closes the GATT and broadcasts the
 * disconnected action with a success reason and the given rssi.
 */
package com.dallalio.bel_sdk;

import android.app.Service;
import android.bluetooth.BluetoothGatt;

public class HssyBleDisconnecting extends HssyBleBaseState {
    @Override
    protected onDisconnectedResult onDisconnect(Service service, BluetoothGatt gatt, HssyBleConst.BleResult bleResult,String rssi)
    {
        // The incoming bleResult is ignored, so success is always reported; result.gatt is nulled
        // after close so the caller stops using the handle.
        onDisconnectedResult result=new onDisconnectedResult(HssyBleConst.BleResult.success, null, null, gatt);
        if(gatt!=null) {
            gatt.close();
            result.gatt = null;
        }
        broadcastUpdateRssi(service, HssyBleConst.STATIC_ACTION_GATT_DISCONNECTED, result.result.toString(), rssi);
        return result;
    }
    @Override
    protected HssyBleConst.HssyBleState getState(){
        return HssyBleConst.HssyBleState.disconnecting;
    }
}
