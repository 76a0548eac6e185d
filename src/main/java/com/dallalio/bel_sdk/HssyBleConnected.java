/*
 * Handles the connected state of the BLE state machine. An operation request becomes a hex command
 * through PrefUtil.subCommand, is converted to bytes, and is written to the write characteristic
 * in chunks of at most 20 bytes. disconnect only asks the GATT to drop the link, and onDisconnect
 * later closes the GATT and broadcasts the disconnected action. HssyBleBaseState supplies the
 * result types and broadcast helpers, and getState marks this class as the connected state.
 */
package com.dallalio.bel_sdk;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.util.Log;

import com.dallalio.util_sdk.LogUtil;
import com.dallalio.util_sdk.PrefUtil;

import java.util.UUID;

public class HssyBleConnected extends HssyBleBaseState{
    //onDisconnect;
    @Override
    protected onDisconnectedResult onDisconnect(Service service, BluetoothGatt gatt, HssyBleConst.BleResult bleResult,String rssi)
    {
        // result.gatt is cleared to null after close so the caller stops holding a closed handle;
        // the rssi argument is not used, and the broadcast carries no reason.
        onDisconnectedResult result= new onDisconnectedResult(bleResult, null, null, gatt);
        if(gatt!=null) {
            LogUtil.getInstance().w(getClass().toString(), "close the device");
            gatt.close();
            result.gatt = null;
        }
        broadcastUpdate(service, HssyBleConst.STATIC_ACTION_GATT_DISCONNECTED);
        return result;
    }

    @Override
    protected BaseResult disconnect(Handler handler, BluetoothGatt gatt, HssyBleConst.BleResult bleResult) {
        // Success is reported even when gatt is null, and bleResult is ignored in this state.
        BaseResult result = new BaseResult(HssyBleConst.BleResult.success, null, null);
        if(gatt==null){
            LogUtil.getInstance().e(getClass().toString(),"gatt is null when disconnect");
        }else {
            LogUtil.getInstance().w(getClass().toString(), "disconnect the device");
            // This only requests the link drop; the GATT is closed later, in onDisconnect.
            gatt.disconnect();
        }
        return result;
    }

    @Override
    protected BaseResult oper(BluetoothGatt gatt, HssyBleConst.OperType type, String order, int timeout, UUID BLE_WRITE_SERVICE, UUID BLE_WRITE_CHARACTER) {
        BaseResult baseResult=new BaseResult(HssyBleConst.BleResult.success,null,null);
        // Each branch passes its own type, with the caller's order and timeout, to subCommand;
        // learn and delete match no branch, so command keeps its initial value.
        String command="";
        if(type== HssyBleConst.OperType.drop ){
            //下降
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.drop, timeout);
        }
        if(type== HssyBleConst.OperType.rise ){
            //上升
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.rise, timeout);
            Log.e("finalorder-----",command);
        }
        if(type==HssyBleConst.OperType.recive){
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.recive, timeout);
            Log.e("finalorder-----",command);
        }
        if(type==HssyBleConst.OperType.apprise){
            //app上升
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.apprise, timeout);
            Log.e("finalorder-----",command);
        }
        if(type==HssyBleConst.OperType.appdrop){
            //APP降下
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.appdrop, timeout);
            Log.e("finalorder-----",command);
        }
        if(type==HssyBleConst.OperType.version){
            //版本号查询
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.version, timeout);
            Log.e("finalorder-----",command);
        }
        if(type==HssyBleConst.OperType.read){
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.read, timeout);
            Log.e("finalorder-----",command);
        }
        if(type== HssyBleConst.OperType.log){
            //查询历史
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.log, timeout);
        }
        if(type== HssyBleConst.OperType.cry){
            command=PrefUtil.subCommand(order, HssyBleConst.OperType.cry, timeout);
        }
        if(type== HssyBleConst.OperType.clear){
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.clear, timeout);
            Log.e("finalorder-----",command);
        }
        if(type== HssyBleConst.OperType.configure){
            command= PrefUtil.subCommand(order, HssyBleConst.OperType.configure, timeout);
            Log.e("finalorder-----",command);
        }
        // The outcome depends only on whether the service and characteristic were found, not on
        // whether the individual chunk writes succeed.
        if(!writeOper(gatt, BLE_WRITE_SERVICE, BLE_WRITE_CHARACTER, command))//发送命令
        {
            baseResult.result= HssyBleConst.BleResult.errUnkown;
            LogUtil.getInstance().e(getClass().toString(),"writeOper return false");
        }
        else
            baseResult.result = HssyBleConst.BleResult.success;
        return baseResult;
    }

    @Override
    protected HssyBleConst.HssyBleState getState(){
        return HssyBleConst.HssyBleState.connected;
    }

    private boolean writeOper(BluetoothGatt gatt, UUID BLE_WRITE_SERVICE, UUID BLE_WRITE_CHARACTER, String order) {
        boolean result = false;
        // A missing gatt, service or characteristic leaves result false and sends nothing.
        if (gatt == null
                || gatt.getService(BLE_WRITE_SERVICE) == null
                || gatt.getService(BLE_WRITE_SERVICE).getCharacteristic(BLE_WRITE_CHARACTER) == null) {
        } else {
            result = true;
            final byte[] bytes = PrefUtil.hexStringToByte(order);
            int count = bytes.length;
            final BluetoothGattCharacteristic characteristic = gatt.getService(BLE_WRITE_SERVICE).getCharacteristic(BLE_WRITE_CHARACTER);
            // The Runnable is invoked directly with run(), so every chunk is sent on the calling
            // thread and this method blocks until the last write.
            new Runnable(){@Override
            public void run(){
                int len = 0;
                int position = 0;
                //按20字节分包发送
                for (int c = count; c > 0; c -= len){
                    if (c > 20)
                        len = 20;
                    else if (c > 0) {
                        len = c;
                    } else
                        return;
                    byte[] tmp = PrefUtil.subBytes(bytes,position,len);
                    Log.e("sendvalues-------",""+PrefUtil.bytesToHexString(tmp));
                    characteristic.setValue(tmp);
                    // No-response writes get no per-write acknowledgement, so the sleep below is
                    // the only spacing between chunks.
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    try {
                        // The 300 ms pause comes before each write, so the 45-byte example takes
                        // about 900 ms; an interrupt is only printed and the chunk is still
                        // written.
                        Thread.sleep(300);
                    } catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }
                    gatt.writeCharacteristic(characteristic);
                    position += len;
                }
            }}.run();
        }
        return result;
    }


}
