/*
 * State object for the service's opering state, holding the reactions HssyBleService delegates to
 * while a command is in progress. A finished command becomes a success or failure broadcast; a
 * disconnect event closes the gatt and broadcasts failure with the given rssi; a user disconnect
 * request may queue an operation-finish message on the service handler before disconnecting the
 * gatt.
 */
package com.dallalio.bel_sdk;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallalio.util_sdk.LogUtil;

public class HssyBleOpering extends HssyBleBaseState {

    @Override
    protected onOperFinishResult onOperFinish(Service service, HssyBleConst.OperType operType, HssyBleConst.BleResult result, String battery){
        onOperFinishResult onOperFinishResult = new onOperFinishResult(result, null,null, operType, battery);
        // Success broadcasts battery and operation type; any other result broadcasts its name with
        // rssi fixed to "0".
        if(onOperFinishResult.result.equals(HssyBleConst.BleResult.success)){
            broadcastOperSuccess(service,"com.ddtc.ddtcblesdk.opersuccess", onOperFinishResult.battery, onOperFinishResult.operType.toString());
            Log.e("OperType++++++",onOperFinishResult.operType.toString());
        } else {
            broadcastUpdateRssi(service,"com.ddtc.ddtcblesdk.operfailed",onOperFinishResult.result.toString(),"0");
        }
        return onOperFinishResult;
    }

    @Override
    protected onDisconnectedResult onDisconnect(Service service, BluetoothGatt gatt, HssyBleConst.BleResult reason, String rssi) {
        onDisconnectedResult disconnectedResult = new onDisconnectedResult(reason, null, null, gatt);
        // The gatt is closed and the returned gatt cleared, so the service's mGatt becomes null
        // after this event.
        if (gatt != null) {
            LogUtil.getInstance().w(getClass().toString(), "close the device");
            gatt.close();
            disconnectedResult.gatt = null;
        }
        broadcastUpdateRssi(service,"com.ddtc.ddtcblesdk.operfailed",disconnectedResult.result.toString(),rssi);
        return disconnectedResult;
    }

    @Override
    protected BaseResult disconnect(Handler handler, BluetoothGatt gatt, HssyBleConst.BleResult reason) {
        // errUserCancelOper is the default when reason is null; with no gatt nothing else happens
        // and that default is returned.
        BaseResult disconnectResult = new BaseResult(HssyBleConst.BleResult.errUserCancelOper, null, null);
        if (gatt == null) {
            LogUtil.getInstance().e(getClass().toString(), "no gatt can disconnect");
        } else {
            if (reason!=null){
                disconnectResult.result = reason;
            }
            LogUtil.getInstance().e(getClass().toString(), disconnectResult.result.toString());
            // For a user cancel, an MSG_OPER_FINISH message carrying type drop and battery "0" is
            // queued, so the service later runs onOperFinish with this result; the service itself
            // does not change state for this result.
            if(disconnectResult.result.equals(HssyBleConst.BleResult.errUserCancelOper)){
                Message msg = new Message();
                msg.what = HssyBleServiceHandler.MSG_OPER_FINISH;

                HssyBleService.OperFinishMsgObj obj = new HssyBleService.OperFinishMsgObj();
                obj.mResult = disconnectResult.result;
                obj.mOperType = HssyBleConst.OperType.drop;
                obj.mResult = disconnectResult.result;
                obj.mBattery = "0";
                msg.obj = obj;
                handler.sendMessage(msg);
            }
            // Disconnect is requested for every non-null gatt, whatever the reason.
            gatt.disconnect();
        }
        return disconnectResult;
    }
    @Override
    protected HssyBleConst.HssyBleState getState() {
        return HssyBleConst.HssyBleState.opering;
    }

    // 广播操作成功结果（电量、操作类型）
    private void broadcastOperSuccess(Service service, final String action, String battery,String operType) {
        final Intent intent = new Intent(action);
        intent.putExtra("com.ddtc.ddtc.blesdk.battery", battery);
        intent.putExtra("com.ddtc.ddtc.blesdk.opertype", operType);
        service.sendBroadcast(intent);
    }

}
