/*
 * Drives a BLE link through its connect steps and turns device notifications into
 * finished-operation messages for a Handler. A connected state schedules readRemoteRssi, the RSSI
 * callback schedules discoverServices, and finding an ff00 service with ff01 and ff02
 * characteristics leads to notifications being enabled on ff01. The resulting descriptor write
 * sends MSG_CONNECTED. Failures send MSG_DISCONNECT or MSG_DISCONNECTED, with the reason taken
 * from mConnectingFailedReason, which each step updates and later steps read. Notifications share
 * type, isFirst, battery, chunkIndex, packet and logs across calls, so one reply is built up over
 * several callbacks before it is posted.
 */
package com.dallalio.bel_sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallalio.util_sdk.LogUtil;
import com.dallalio.util_sdk.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** 该类实现了读操作的Gatt回调函数
 而且锁定了Gatt的回调函数行为 */
public class HssyBleGattCallback extends BluetoothGattCallback {
    // 这里锁定了对应的服务UUID和特征值UUID
    private UUID mBleReadServiceUUID;
    /**
     * These UUIDs are set by checkBLERead and checkBLEWrite during service discovery and stay null
     * until a matching service is found; only the write pair is exposed through getters.
     */
    private UUID mBleReadCharacterUUID;
    private UUID mBleWriteServiceUUID;
    private UUID mBleWriteCharacterUUID;
    private Handler mHandler;
    private String mReceived;
    /**
     * Stays "0" until onReadRemoteRssi runs; it is the MSG_CONNECTED payload and is copied into
     * every DisconnectedMsgObj.
     */
    private String mRssi;
    /**
     * Finished records of the current log reply; posted as logs.toString() and cleared after
     * posting.
     */
    List<String> logs = new ArrayList<>();
    private Context mContext;
    /**
     * Starts at 1 and is incremented for every frame that does not finish a reply; while it is
     * below 2, a frame replaces battery instead of being appended to it.
     */
    int chunkIndex=1;
    int index=1;
    /**
     * True until a reply's first frame has chosen type; set back to true only when a reply is
     * posted, so later frames of the same reply keep the first frame's type.
     */
    boolean isFirst=true;

    /**
     * Preference key for the list of device addresses whose GATT cache should be refreshed;
     * insertNeedUpdateBle adds to it and HssyBleInited.checkNeedRefresh removes from it.
     */
    public static final String KEY_BLEUPDATE = "com.ddtc.ddtcbldsdk.bleupdate";

    // 用于记住连接失败失败原因
    HssyBleConst.BleResult mConnectingFailedReason;
    /**
     * Starts with RSSI "0" and reason success, which onConnectionStateChange reads as "no failure
     * recorded". The Context supplies the main looper that the delayed connect steps are posted
     * on.
     */
    public HssyBleGattCallback(Context c, Handler h) {
        mReceived = "";
        mRssi = "0";
        mConnectingFailedReason = HssyBleConst.BleResult.success;
        mHandler = h;
        mContext = c;
    }

    /**
     * battery collects the hex of the reply being assembled; for log replies it holds one record
     * until a frame ending in "0A" closes that record.
     */
    String data,battery;
    /**
     * packet is parsed from a log frame's header and must be 0 before a frame ending in "0A" can
     * finish a log reply.
     */
    int length,packet;


    /**
     * Chosen from the first frame of a reply. If no marker matches, type keeps the value from the
     * previous reply, or stays null before any reply.
     */
    HssyBleConst.OperType type;
    String typename;



    StringBuilder buffer=new StringBuilder();
    /**
     * Rebuilds each reply from ff01 notifications. A frame whose hex ends in "0A" closes the
     * reply, which is posted as MSG_OPER_FINISH with an OperFinishMsgObj.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);


        // Each notification is turned into a hex string; the checks below compare against
        // uppercase digits such as "0A" and "140C".
        mReceived = PrefUtil.bytesToHexString(characteristic.getValue());

        Log.e("Value--------",""+PrefUtil.bytesToHexString(characteristic.getValue()));
        // contains() matches the marker anywhere in the frame, and the first branch that matches
        // wins. For example, a first frame holding "140104" selects apprise, and later frames are
        // not checked because isFirst is false.
        if (mReceived.contains("140102")&&isFirst){
            type= HssyBleConst.OperType.rise;
            isFirst=false;
        }
        else if(mReceived.contains("140101")&&isFirst) {
            type=HssyBleConst.OperType.drop;
            isFirst=false;
        }

        else if (mReceived.contains("140104")&&isFirst){
            type=HssyBleConst.OperType.apprise;
            isFirst=false;
        }

        else if (mReceived.contains("140103")&&isFirst){
            type=HssyBleConst.OperType.appdrop;
            isFirst=false;
        }

        else if (mReceived.contains("1402")&&isFirst){
            type=HssyBleConst.OperType.read;
            isFirst=false;
        }
        else if (mReceived.contains("140A")&&isFirst){
            type=HssyBleConst.OperType.log;
            isFirst=false;
        }


        else if (mReceived.contains("1404")&&isFirst){
            type=HssyBleConst.OperType.cry;
            isFirst=false;
        }

        else if (mReceived.contains("140C")&&isFirst){
            type=HssyBleConst.OperType.clear;
            isFirst=false;
        }

        else if (mReceived.contains("1407")&&isFirst){
            type=HssyBleConst.OperType.version;
            isFirst=false;
        }
        else if (mReceived.contains("1410")&&isFirst){
            type=HssyBleConst.OperType.configure;
            isFirst=false;
        }



        // Log replies carry several records, so they are posted as a list instead of one
        // concatenated string.
        if (type== HssyBleConst.OperType.log) {

            // A frame ending in "0A" finishes the log reply only once packet has reached 0;
            // otherwise it just closes the current record in the else branch.
            if (mReceived.endsWith("0A")&&packet==0) {
                    // battery is null only before the first frame ever received; after that it is
                    // "" or a partial record, and the final record is added to logs.
                    if (battery == null)
                        battery = mReceived;
                    else {
                        battery += mReceived;
                        logs.add(battery);
                    }

                Message msg = new Message();
                msg.what = HssyBleServiceHandler.MSG_OPER_FINISH;
                HssyBleService.OperFinishMsgObj obj = new HssyBleService.OperFinishMsgObj();
                obj.mResult = HssyBleConst.BleResult.success;
                // logs.toString() renders the records as "[rec1, rec2]", and that string is what
                // the receiver gets in mBattery.
                obj.mBattery = logs.toString();
                obj.mOperType = type;
                msg.obj = obj;
                // Resetting the shared fields before sending lets the next notification start a
                // new reply with its own type.
                data="";
                battery="";
                logs.clear();
                isFirst=true;
                mHandler.sendMessage(msg);
            } else {

               if (chunkIndex<2) {
                   // Hex characters 16 and 17 (the ninth byte) are read as the packet count, so
                   // "…03…" at that position gives 3. The frame must be at least 9 bytes long, or
                   // substring throws.
                   packet = Integer.parseInt(mReceived.substring(16, 18), 16);
                   Log.e("packet--------", "packet is" + mReceived.substring(16, 18));
                   battery = mReceived;
               }
               else{
                   battery += mReceived;
                   // An inner frame ending in "0A" completes one record, which is moved into logs
                   // while the reply continues.
                   if (mReceived.endsWith("0A")) {
                       logs.add(battery);
                       battery="";
                   }
                       // Frames that carry this header marker update packet again, which lets the
                       // count fall to 0 before the final frame.
                       if (mReceived.contains("48535359"))
                           packet = Integer.parseInt(mReceived.substring(16, 18), 16);
                   }
               chunkIndex++;
            }
            }




        else {
            // For every other type, the first frame ending in "0A" completes the reply. For
            // example, frames "A1B2" then "C30A" post "A1B2C30A".
            if (mReceived.endsWith("0A")) {

                // A null check is needed only for the first reply, because later resets use "" and
                // not null.
                if (battery == null)
                    battery = mReceived;
                else
                    battery += mReceived;
                Message msg = new Message();
                msg.what = HssyBleServiceHandler.MSG_OPER_FINISH;
                HssyBleService.OperFinishMsgObj obj = new HssyBleService.OperFinishMsgObj();
                obj.mResult = HssyBleConst.BleResult.success;
                obj.mBattery = battery;
                obj.mOperType = type;
                msg.obj = obj;
                battery="";
                isFirst=true;
                mHandler.sendMessage(msg);
            } else {


               // Before chunkIndex reaches 2 the frame starts a new buffer; after that, non-final
               // frames are appended.
               if (chunkIndex<2) {

                   battery = mReceived;
               }
               else
                   battery+=mReceived;

            chunkIndex++;

            }

        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // Takes the first four hex digits of the UUID's high bits; for 0000ff01-… toHexString
        // drops the leading zeros and gives "ff0100001000", so the tag is "ff01". The read result
        // is only logged.
        String characterUUID = Long
                .toHexString(characteristic.getUuid().getMostSignificantBits())
                .substring(0, 4);
        Log.e("readcharactor",""+ PrefUtil.bytesToHexString(characteristic.getValue()));
        LogUtil.getInstance().e(getClass().toString(), characterUUID);
    }

    // 描述符写入回调
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        // Sends MSG_CONNECTED with the last RSSI string on every descriptor write, whatever the
        // status. This ends the connect chain.
        super.onDescriptorWrite(gatt, descriptor, status);

        Message msg = new Message();
        msg.what = HssyBleServiceHandler.MSG_CONNECTED;
        // Carries the RSSI stored by onReadRemoteRssi, or "0" if that callback has not run since
        // the last connect.
        msg.obj = mRssi;
        mHandler.sendMessage(msg);
    }

    /**
     * Counts ff00 services that hold ff01 and ff02; the checks also store the UUIDs as side
     * effects, so the last matching service sets them.
     */
    boolean checkBLE(BluetoothGatt gatt) {
        List<BluetoothGattService> services = gatt.getServices();
        int findServices = 0;
        for (int i = 0; i < services.size(); ++i) {
            BluetoothGattService service = services.get(i);
            List<BluetoothGattCharacteristic> characteristics = service
                    .getCharacteristics();
            String serviceUUIDStr = Long
                    .toHexString(service.getUuid().getMostSignificantBits())
                    .substring(0, 4);

            // Both checks run on the same service, so a single ff00 service that has both ff01 and
            // ff02 adds 2.
            if ((serviceUUIDStr.equalsIgnoreCase("ff00"))
                    && checkBLERead(service)
            ) {
                mBleReadServiceUUID = service.getUuid();
                ++findServices;
                LogUtil.getInstance().e(this.getClass().toString(), "read service " + mBleReadServiceUUID.toString());
            }

            if ((serviceUUIDStr.equalsIgnoreCase("ff00"))
                    && checkBLEWrite(service)
            ) {
                mBleWriteServiceUUID = service.getUuid();
                ++findServices;
                LogUtil.getInstance().e(this.getClass().toString(), "write service " + mBleWriteServiceUUID.toString());
            }
        }

        // Only exactly 2 passes: one complete ff00 service gives 2 and succeeds, while two
        // complete ff00 services give 4 and fail.
        if (findServices == 2) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first ff02 characteristic and records its UUID for getBleWriteCharacterUUID.
     */
    boolean checkBLEWrite(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics = service
                .getCharacteristics();
        boolean bFind = false;
        for (int j = 0; j < characteristics.size(); ++j) {
            BluetoothGattCharacteristic character = characteristics.get(j);
            String characterUUIDStr = Long
                    .toHexString(character.getUuid().getMostSignificantBits())
                    .substring(0, 4);
            if (characterUUIDStr.equalsIgnoreCase("ff02")) {
                mBleWriteCharacterUUID = character.getUuid();
                bFind = true;
                LogUtil.getInstance().e(this.getClass().toString(), "write character " + mBleWriteCharacterUUID.toString());
                break;
            }
        }

        return bFind;
    }

    /**
     * Stops at the first ff01 characteristic; that is the characteristic enableReadCharacter later
     * subscribes to.
     */
    boolean checkBLERead(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics = service
                .getCharacteristics();
        boolean bFind = false;
        for (int j = 0; j < characteristics.size(); ++j) {
            BluetoothGattCharacteristic character = characteristics.get(j);
            String characterUUIDStr = Long
                    .toHexString(character.getUuid().getMostSignificantBits())
                    .substring(0, 4);
            if (characterUUIDStr.equalsIgnoreCase("ff01")) {
                mBleReadCharacterUUID = character.getUuid();
                bFind = true;
                LogUtil.getInstance().e(this.getClass().toString(), "read character " + mBleReadCharacterUUID.toString());
                break;
            }
        }

        return bFind;
    }

    // 服务端发现回调
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // The message is built up front but is sent only on the two failure paths.
        Message disconnectMessage = new Message();
        disconnectMessage.what = HssyBleServiceHandler.MSG_DISCONNECT;
        // A nonzero status reports errServiceFailed with MSG_DISCONNECT. The reason is also kept,
        // so a later disconnect reports it too.
        if (status != 0) {
            LogUtil.getInstance().e(this.getClass().toString(), "service discovered fail " + String.valueOf(status));
            mConnectingFailedReason = HssyBleConst.BleResult.errServiceFailed;
            disconnectMessage.obj = HssyBleConst.BleResult.errServiceFailed;
            mHandler.sendMessage(disconnectMessage);
        } else {
            // The notification setup is posted to the main looper and does not run on the callback
            // thread.
            if (checkBLE(gatt)) {
                Handler uiHandler = new Handler(mContext.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        enableReadCharacter(gatt);
                    }
                });
            } else {
                // Recording the address makes the next connect to this device refresh its GATT
                // cache before services are read again.
                insertNeedUpdateBle(gatt.getDevice().getAddress());
                LogUtil.getInstance().e(this.getClass().toString(), "service failed device " + gatt.getDevice().getAddress());
                mConnectingFailedReason = HssyBleConst.BleResult.errNoServices;
                disconnectMessage.obj = HssyBleConst.BleResult.errNoServices;
                mHandler.sendMessage(disconnectMessage);
            }
        }
    }

    // 读设备rssi回调
    @Override
    public void onReadRemoteRssi(final BluetoothGatt gatt, int rssi, int status) {
        // status is ignored, so service discovery is scheduled 500 ms later even when the RSSI
        // read failed.
        mRssi = String.valueOf(rssi);
        LogUtil.getInstance().e(this.getClass().toString(), "rssi--" + mRssi);
        Handler uiHandler = new Handler(mContext.getMainLooper());
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gatt.discoverServices();
            }
        }, 500);
    }

    // 连接状态变化回调
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status,
                                        int newState) {
        // Connect chain: connected, then readRemoteRssi after 100 ms, then discoverServices after
        // 500 ms, then notifications are enabled, and the descriptor write sends MSG_CONNECTED.
        Message disconnectedMessage = new Message();
        disconnectedMessage.what = HssyBleServiceHandler.MSG_DISCONNECTED;
        HssyBleServiceHandler.DisconnectedMsgObj disconnectManObj = new HssyBleServiceHandler.DisconnectedMsgObj();
        // The DisconnectedMsgObj always carries the latest RSSI string, even on failure.
        disconnectManObj.rssi = mRssi;
        // 如果连接失败
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LogUtil.getInstance().e(getClass().toString(), "connect fail " + String.valueOf(status));
            // 获取之前记录的失败原因
            if (mConnectingFailedReason == HssyBleConst.BleResult.success) {
                // The status code decides the reason only when no earlier step has recorded one;
                // 133 also closes the gatt here.
                if (status == 133) {
                    gatt.close();
                    disconnectManObj.reason = HssyBleConst.BleResult.errBleConnect133;
                }
                else if (status == 62) {
                    disconnectManObj.reason = HssyBleConst.BleResult.errBleConnect62;
                } else {
                    disconnectManObj.reason = HssyBleConst.BleResult.errBleNeedReconnect;
                }

            } else {
                // A recorded reason, such as errServiceFailed or the errBleNeedReconnect set on
                // connect, takes precedence over the status code.
                disconnectManObj.reason = mConnectingFailedReason;
            }
            disconnectedMessage.obj = disconnectManObj;
            mHandler.sendMessage(disconnectedMessage);
            // On a failed status, newState is not examined.
            return;
        }
            // 已经连接上了
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtil.getInstance().w(this.getClass().toString(), "connected");
                // 连接成功后，之后的失败原因默认为需要重连
                mConnectingFailedReason = HssyBleConst.BleResult.errBleNeedReconnect;
                Handler uiHandler = new Handler(mContext.getMainLooper());
                // The RSSI read is delayed 100 ms and posted on the main looper; its callback
                // continues the chain.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gatt.readRemoteRssi();
                    }
                }, 100);


            }
            // 已经断开连接了
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtil.getInstance().e(this.getClass().toString(), "disconnected");

                // 判断是否有记录之前的失败原因
                if (mConnectingFailedReason == HssyBleConst.BleResult.success) {
                    // The reason is still success only if the link dropped before any
                    // STATE_CONNECTED callback in this attempt, because connecting sets
                    // errBleNeedReconnect.
                    disconnectManObj.reason = HssyBleConst.BleResult.errUnkown;
                } else {
                    disconnectManObj.reason = mConnectingFailedReason;
                }
                // 断开连接说要告知service
                disconnectedMessage.obj = disconnectManObj;
                mHandler.sendMessage(disconnectedMessage);
            } else {
                LogUtil.getInstance().e(this.getClass().toString(), "no connected and disconnected " + String.valueOf(newState));
            }
        }
    // 打开ff00服务下ff01特征值的通知
    private void enableReadCharacter(BluetoothGatt gatt) {
        // enabled is fixed at true, so notifications are always turned on here.
        boolean enabled=true;

        if (gatt == null) {
            LogUtil.getInstance().e(
                    getClass().toString(),
                    "kBluetoothGatt 为没有初始化，所以不能发送使能数据"
            );
        } else {
            BluetoothGattCharacteristic characteristic= null;
            // break leaves only the inner loop, so a matching pair in a later ff00 service
            // replaces the earlier match.
            for (BluetoothGattService localBluetoothGattService : gatt.getServices()) {
                final String gattServiceUUID =  Long
                        .toHexString(localBluetoothGattService.getUuid().getMostSignificantBits())
                        .substring(0, 4);
                for (BluetoothGattCharacteristic localBluetoothGattCharacteristic : localBluetoothGattService.getCharacteristics()) {
                    final String characterUUID =   Long
                            .toHexString(localBluetoothGattCharacteristic.getUuid().getMostSignificantBits())
                            .substring(0, 4);
                    if (gattServiceUUID.equals("ff00") && characterUUID.equals("ff01")) {
                        characteristic = localBluetoothGattCharacteristic;
                        break;
                    }
                }
            }
            // 0x2902 is the standard Client Characteristic Configuration descriptor, which turns
            // notifications on at the peripheral.
            UUID localUUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
            // This relies on checkBLE having found ff00/ff01; characteristic stays null otherwise.
            BluetoothGattDescriptor localBluetoothGattDescriptor = characteristic.getDescriptor(localUUID);
            if (enabled)
                localBluetoothGattDescriptor
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            else
                localBluetoothGattDescriptor
                        .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Local delivery of notifications is enabled before the descriptor write;
            // onCharacteristicChanged depends on both steps.
            gatt.setCharacteristicNotification(characteristic, enabled);
            // Completion of this write triggers onDescriptorWrite, which sends MSG_CONNECTED.
            gatt.writeDescriptor(localBluetoothGattDescriptor);
        }
    }

    // 记录需要刷新缓存的设备地址
    private void insertNeedUpdateBle(String address) {
        // The list is stored as an object under KEY_BLEUPDATE; a missing entry starts an empty
        // list.
        List<String> list = (List<String>)PrefUtil.getInstance().readObject(mContext, KEY_BLEUPDATE);
        if (list == null)
            list = new ArrayList<>();
        Boolean isFind = false;
        for (int i = 0; i < list.size(); ++i) {
            String addre = list.get(i);
            // Addresses are compared ignoring case, so the same device is not stored twice.
            if (address.equalsIgnoreCase(addre)) {
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            // The oldest entry is dropped once the list has more than five, so it holds at most
            // six addresses: at 6 one is removed and the new one is added.
            if (list.size() > 5) {
                list.remove(0);
            }
            list.add(address);
            PrefUtil.getInstance().saveObject(mContext, KEY_BLEUPDATE, list);
        }
    }

    /**
     * Set by checkBLEWrite during service discovery; null before services are found.
     */
    public UUID getBleWriteServiceUUID() {
        return mBleWriteServiceUUID;
    }

    public UUID getBleWriteCharacterUUID() {
        return mBleWriteCharacterUUID;
    }

    public void setRssi(String rssi) {
        mRssi = rssi;
    }

    public void setConnectingFailedReason(HssyBleConst.BleResult connectingFailedReason) {
        mConnectingFailedReason = connectingFailedReason;
    }
}
