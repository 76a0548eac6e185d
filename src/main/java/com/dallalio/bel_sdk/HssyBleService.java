/*
 * Bound service that drives a GATT connection through a table-driven state machine. Each command
 * is delegated to the state object in mStateList at the index of mCurrentState, the gatt the state
 * returns replaces mGatt, and next() then looks up the new state in mTransitionMatrix by command
 * and current state. Asynchronous events arrive through HssyBleServiceHandler, which is created in
 * onCreate together with the gatt callback that is given it, so connect, oper and the event
 * methods depend on onCreate having run. Clients obtain the instance through
 * LocalBinder.getService().
 */
package com.dallalio.bel_sdk;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dallalio.util_sdk.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Service for managing connection and data communication with a GATT server hosted on a given Bluetooth LE device.
 */
public class HssyBleService extends Service {
    /**
     * Payload of MSG_OPER_FINISH messages, read by HssyBleServiceHandler and passed to
     * onOperFinish.
     */
    public static class OperFinishMsgObj{
        HssyBleConst.OperType mOperType;
        HssyBleConst.BleResult mResult;
        String mBattery;
    }

    private final IBinder mBinder = new LocalBinder();

    // state pattern

    List<HssyBleBaseState> mStateList = new ArrayList<>();
    /**
     * Rows are indexed by HssyBleCommand.getValue() and columns by HssyBleState.getValue(), so the
     * constructor's add order must follow the command numbering; mStateList is likewise indexed by
     * state value.
     */
    private List<List<HssyBleConst.HssyBleState>> mTransitionMatrix = new ArrayList<>();

    // bluetooth
    private BluetoothGatt mGatt = null;

    /**
     * Both are created in onCreate and are null before it.
     */
    private HssyBleGattCallback mBluetoothGattCallback;
    private HssyBleServiceHandler mHandler;

    /**
     * Starts at inited and changes only through next().
     */
    HssyBleConst.HssyBleState mCurrentState = HssyBleConst.HssyBleState.inited;

    public HssyBleService() {
        HssyBleMatrix.initStateArray(mStateList);

        mTransitionMatrix.add(HssyBleMatrix.initConnect());
        mTransitionMatrix.add(HssyBleMatrix.initOnConnectFailed());
        mTransitionMatrix.add(HssyBleMatrix.initOnConnectFinish());
        mTransitionMatrix.add(HssyBleMatrix.initOnDisconnected());
        mTransitionMatrix.add(HssyBleMatrix.initOper());
        mTransitionMatrix.add(HssyBleMatrix.initOnOperFinish());
        mTransitionMatrix.add(HssyBleMatrix.initDisconnect());
    }

    public class LocalBinder extends Binder {
        public HssyBleService getService() {
            return HssyBleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public HssyBleBaseState.BaseResult connect(String address) {
        LogUtil.getInstance().w(getClass().toString(), mCurrentState.toString() + "----" + HssyBleConst.HssyBleCommand.connect);

        // The current state performs the connect; its gatt is stored even on failure, but the
        // state advances only on success.
        HssyBleBaseState.ConnectResult result = mStateList.get(mCurrentState.getValue()).connect(this, mGatt, (BluetoothManager) getSystemService(BLUETOOTH_SERVICE), address, mBluetoothGattCallback);
        mGatt = result.gatt;

        if(result.result.equals(HssyBleConst.BleResult.success)){
            next(HssyBleConst.HssyBleCommand.connect);
        }

        return result;
    }

    public HssyBleBaseState.BaseResult connectAfterScan(BluetoothDevice device ) {
        LogUtil.getInstance().w(getClass().toString(), mCurrentState.toString() + "----" + HssyBleConst.HssyBleCommand.connect);

        // Same flow as connect with a device already found by a scan, advancing on the connect
        // command as well.
        HssyBleBaseState.ConnectResult result = mStateList.get(mCurrentState.getValue()).connectAfterScan(this, mGatt, (BluetoothManager) getSystemService(BLUETOOTH_SERVICE), device, mBluetoothGattCallback);
        mGatt = result.gatt;

        if(result.result.equals(HssyBleConst.BleResult.success)){
            next(HssyBleConst.HssyBleCommand.connect);
        }

        return result;
    }

    // inter , call from HssyBleServiceHandler

    void onConnectFailed(HssyBleConst.BleResult reason) {
        LogUtil.getInstance().w(getClass().toString(), mCurrentState.toString() + "----" + HssyBleConst.HssyBleCommand.onConnectFailed);

        // Unlike connect, the transition runs whatever the state returns.
        HssyBleBaseState.onConnectFailedResult result = mStateList.get(mCurrentState.getValue()).onConnectFailed(this, reason, mGatt);
        mGatt = result.gatt;

        next(HssyBleConst.HssyBleCommand.onConnectFailed);
    }

    void onConnectFinish(String rssi ) {
        LogUtil.getInstance().w(getClass().toString(), mCurrentState.toString() + "----" + HssyBleConst.HssyBleCommand.onConnectFinish + " " + rssi);

        // The state's return value is not used; only the transition follows.
        mStateList.get(mCurrentState.getValue()).onConnectFinish(this, rssi);

        next(HssyBleConst.HssyBleCommand.onConnectFinish);
    }

    void onDisconnected(HssyBleConst.BleResult reason, String rssi) {
        LogUtil.getInstance().w(getClass().toString(), mCurrentState.toString() + "----" + HssyBleConst.HssyBleCommand.onDisconnected);

        // The returned gatt is stored; the opering state returns null here after closing it.
        HssyBleBaseState.onDisconnectedResult result = mStateList.get(mCurrentState.getValue()).onDisconnect(this, mGatt, reason, rssi);
        mGatt = result.gatt;

        next(HssyBleConst.HssyBleCommand.onDisconnected);
    }

    // user

    public HssyBleBaseState.BaseResult disconnect(HssyBleConst.BleResult reason) {
        LogUtil.getInstance().e(getClass().toString(), mCurrentState.toString() + "----" + HssyBleConst.HssyBleCommand.disconnect);

        // The state receives the handler rather than the service, so it can queue follow-up
        // messages.
        HssyBleBaseState.BaseResult result = mStateList.get(mCurrentState.getValue()).disconnect(mHandler, mGatt, reason);

        // User-cancel results leave the state unchanged here; any later move comes from messages
        // the state queued.
        if(result.result != HssyBleConst.BleResult.errUserCancelConnect && result.result != HssyBleConst.BleResult.errUserCancelOper) {
            next(HssyBleConst.HssyBleCommand.disconnect);
        }

        return  result;
    }

    // user

    public HssyBleBaseState.BaseResult oper(HssyBleConst.OperType operType, String prefix, int time) {
        LogUtil.getInstance().w(getClass().toString(), mCurrentState.toString() + "----" + HssyBleConst.HssyBleCommand.oper);
        // mBluetoothGattCallback supplies the write service and characteristic UUIDs; the state
        // advances on oper whatever result comes back.
        HssyBleBaseState.BaseResult result = mStateList.get(mCurrentState.getValue()).oper(mGatt, operType, prefix, time, mBluetoothGattCallback.getBleWriteServiceUUID(), mBluetoothGattCallback.getBleWriteCharacterUUID());

        next(HssyBleConst.HssyBleCommand.oper);

        return result;
    }

    public void onOperFinish(HssyBleConst.OperType operType, HssyBleConst.BleResult result, String battery) {
        LogUtil.getInstance().e(getClass().toString(), mCurrentState.toString() + "----" + HssyBleConst.HssyBleCommand.onOperFinish);

        mStateList.get(mCurrentState.getValue()).onOperFinish(this, operType, result, battery);

        next(HssyBleConst.HssyBleCommand.onOperFinish);
    }

    private void next(HssyBleConst.HssyBleCommand command) {
        // The command selects the row and the current state selects the entry in it, which becomes
        // the new state.
        mCurrentState = mTransitionMatrix.get(command.getValue()).get(mCurrentState.getValue());
    }

    public HssyBleConst.HssyBleState getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The WeakReference lets the handler drop messages once the service is collected instead
        // of keeping it alive.
        mHandler = new HssyBleServiceHandler(new WeakReference<HssyBleService>(this));
        mBluetoothGattCallback = new HssyBleGattCallback(getApplicationContext(), mHandler);
        LogUtil.getInstance().e(getClass().toString(), "onCreate");
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed before the handler is cleared so none reach a destroyed
        // service.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        LogUtil.getInstance().e(getClass().toString(), "onDestroy");
        super.onDestroy();
    }

}
