/*
 * Base class for the BLE connection states: each subclass reports its HssyBleState through
 * getState and overrides the commands it handles. The defaults either accept (connect,
 * connectAfterScan, onConnectFinish, oper, onOperFinish return success) or refuse with errState
 * (onConnectFailed, onDisconnect, disconnect). Every result is tagged with the current state and
 * command so the caller can tell which state answered. The broadcast helpers send intents limited
 * to the app's own package, with rssi and reason extras under the keys BleOperModel reads.
 */
package com.dallalio.bel_sdk;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dallalio.bel_sdk.HssyBleConst.BleResult;
import com.dallalio.bel_sdk.HssyBleConst.HssyBleCommand;
import com.dallalio.bel_sdk.HssyBleConst.HssyBleState;
import com.dallalio.bel_sdk.HssyBleConst.OperType;

import java.util.UUID;

/**
 * 
 * 状态基类
 *
 */
public abstract class HssyBleBaseState{
	protected abstract HssyBleState getState();
	protected ConnectResult connect(Context context, BluetoothGatt bluetoothGatt,BluetoothManager bluetoothManager, 
			String address, HssyBleGattCallback callback){
		// The default opens nothing and hands back the given gatt unchanged, so the caller's gatt
		// reference stays as it was.
		return new ConnectResult(HssyBleConst.BleResult.success, getState(),HssyBleCommand.connect,bluetoothGatt);
		
	}
	protected ConnectResult connectAfterScan(Context context,BluetoothGatt bluetoothGatt, BluetoothManager bluetoothManager,
			BluetoothDevice device, HssyBleGattCallback callback) {
		return new ConnectResult(HssyBleConst.BleResult.success, getState(),HssyBleCommand.connect,bluetoothGatt);
		
	}
	protected onConnectFailedResult onConnectFailed(
			Service context,
			HssyBleConst.BleResult bleResult, BluetoothGatt bluetoothGatt) {
		return new onConnectFailedResult(HssyBleConst.BleResult.errState, getState(),HssyBleCommand.onConnectFailed,bluetoothGatt);
	}
	protected BaseResult onConnectFinish(Service context,String rssi) {
		return new BaseResult(HssyBleConst.BleResult.success, getState(),HssyBleCommand.onConnectFinish);
		
	}
	protected onDisconnectedResult onDisconnect(Service context, BluetoothGatt bluetoothGatt, BleResult result,
			String rssi) {
		return new onDisconnectedResult(HssyBleConst.BleResult.errState, getState(),HssyBleCommand.onDisconnected,bluetoothGatt);
	}
	protected BaseResult disconnect(Handler handler, BluetoothGatt bluetoothGatt, BleResult result) {
		return new BaseResult(HssyBleConst.BleResult.errState, getState(),HssyBleCommand.disconnect);
	}
	protected BaseResult oper(BluetoothGatt bluetoothGatt,
			OperType oper, String operPrefix, int time, UUID bleWriteServiceId, UUID bleWriteCharacterId) {
		return new BaseResult(HssyBleConst.BleResult.success, getState(),HssyBleCommand.oper);
	}
	protected onOperFinishResult onOperFinish(Service context,OperType operType,BleResult result, String battery) {
		// The default ignores its arguments: operType and battery are null in the result, and the
		// command is oper.
		return new onOperFinishResult(HssyBleConst.BleResult.success, getState(),HssyBleCommand.oper,null,null);
	}
	
	protected void broadcastUpdate(Service context, final String action) {
		final Intent intent = new Intent(action);
		// Setting the package limits delivery to this app, which the not-exported receiver in
		// BleOperModel relies on.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	protected void broadcastUpdateRssi(Service context, final String action,
			String rssi) {
		final Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("com.ddtc.ddtc.blesdk.rssi", rssi);
		context.sendBroadcast(intent);
	}
	
	protected void broadcastUpdateRssi(Service context, final String action,
			String reason, String rssi) {
		final Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("com.ddtc.ddtc.blesdk.rssi", rssi);
		// The reason is the text form of an error code; BleOperModel.isNeedReconnect matches it
		// against BleResult names.
		intent.putExtra("com.ddtc.ddtc.blesdk.reason", reason);
		context.sendBroadcast(intent);
	}
	
	/**
	 * A non-static inner class, so a result can only be made from a state instance; its public
	 * fields can be changed by whoever receives it.
	 */
	class BaseResult{
		public BaseResult(BleResult result, HssyBleState state,HssyBleCommand command) {
			this.result = result;
			this.state = state;
			this.command = command;
		}
		public BleResult result;
		public HssyBleState state;
		public HssyBleCommand command;
	}
	
	class ConnectResult extends BaseResult{
		public ConnectResult(BleResult result, HssyBleState state,HssyBleCommand command,
				BluetoothGatt bluetoothGatt) {
			super(result, state, command);
			// Carries back the gatt the state used or created, so the caller can keep it for later
			// commands.
			this.gatt = bluetoothGatt;
		}
		BluetoothGatt gatt;
	}
	class onConnectFailedResult extends ConnectResult{

		public onConnectFailedResult(BleResult result, HssyBleState state, HssyBleCommand command,BluetoothGatt bluetoothGatt) {
			super(result, state, command,bluetoothGatt);
		}
		
	}
	
	class onDisconnectedResult extends ConnectResult{

		public onDisconnectedResult(BleResult result, HssyBleState state, HssyBleCommand command,BluetoothGatt bluetoothGatt) {
			super(result, state, command,bluetoothGatt);
		}
		
	}
	
	class onOperFinishResult extends BaseResult{

		/**
		 * Adds the finished operation and the battery text that the caller can put into the
		 * opersuccess broadcast.
		 */
		public onOperFinishResult(BleResult result, HssyBleState state,HssyBleCommand command, OperType operType, String battery) {
			super(result, state,command);
			this.operType = operType;
			this.battery = battery;
		}
		public OperType operType;
		public String battery;
	}
}
