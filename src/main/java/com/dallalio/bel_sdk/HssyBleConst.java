/*
 * Holds the shared constants of the BLE layer: short UUID strings for the write and read services
 * and characteristics, state and command enums with fixed integer values, broadcast action names
 * and extra keys, and the BleResult codes returned by the state classes. Two static parsers turn a
 * hex reply string into readable text: getLogResult for event history records and state for the
 * lock status reply.
 */
package com.dallalio.bel_sdk;

import java.util.HashMap;
import java.util.Map;

public class HssyBleConst {
	/**
	 *升降服务
	 * */
	static final String BLE_WRITE_SERVICE = "ffe5";
	/**
	 *升降特征
	 * */
	static final String BLE_WRITE_CHARACTER = "ffe9";
	/**
	 *读取服务
	 * */
	static final String BLE_READ_SERVICE = "ff00";
	/**
	 *读取特征
	 * */
	static final String BLE_READ_CHARACTER = "ff01";

	/**
	 * getValue returns the number written in each constant, so the value does not depend on
	 * declaration order.
	 */
	public enum HssyBleState {
		inited(0),
		connecting(1),
		connected(2),
		opering(3),
		disconnecting(4);
		int mValue;
		HssyBleState(int v){
			mValue=v;
		}
		public int getValue(){
			return mValue;
		}
	}
	public enum HssyBleCommand {
		connect(0),
		onConnectFailed(1),
		onConnectFinish(2),
		onDisconnected(3),
		oper(4),
		onOperFinish(5),
		disconnect(6);
		int mValue;
		HssyBleCommand(int v){
			mValue=v;
		}
		public int getValue(){
			return mValue;
		}
	}

	/**
	 * Connect failures and drops during connecting are sent under CONNECTFAILED; the connected and
	 * disconnecting states send DISCONNECTED.
	 */
	public static final String STATIC_ACTION_GATT_CONNECTFAILED = "com.ddtc.ddtcblesdk.connectfailed";

	public static final String STATIC_ACTION_GATT_CONNECTED = "com.ddtc.ddtcblesdk.connected";

	public static final String STATIC_ACTION_GATT_DISCONNECTED = "com.ddtc.ddtcblesdk.disconnected";

	public static final String STATIC_ACTION_GATT_OPER_SUCCESS = "com.ddtc.ddtcblesdk.opersuccess";

	public static final String STATIC_ACTION_GATT_OPER_FAILED = "com.ddtc.ddtcblesdk.operfailed";

	public static final String STATIC_KEY_REASON = "com.ddtc.ddtc.blesdk.reason";

	public static final String STATIC_KEY_STATE = "com.ddtc.ddtcblesdk.state";

	public static final String STATIC_KEY_RSSI = "com.ddtc.ddtc.blesdk.rssi";

	public static final String STATIC_KEY_OPERTYPE = "com.ddtc.ddtc.blesdk.opertype";

	public static final String STATIC_KEY_COMMAND = "com.ddtc.ddtc.blesdk.command";

	public static final String STATIC_KEY_KEYINDEX = "com.ddtc.ddtc.blesdk.keyindex";
	
	public static final String STATIC_KEY_KEYVALUE = "com.ddtc.ddtc.blesdk.keyvalue";

	public static final String STATIC_KEY_BATTERY = "com.ddtc.ddtc.blesdk.battery";

	public enum BleResult{
		//无错误;
		success,
		//有未处理完的状态操作;
		errState,
		//未知错误;
		errUnkown,
		//找不到该设备可能没调initial方法;
		errBleManager,
		//处理蓝牙的适配器出了问题;
		errBleAdapter,
		//蓝牙不在监听环境中;
		errBleNotOpen,
		//找不到对应BLE设备;
		errBleDevice,
		//连接失败;
		errBleConnect,
		//后台无法连接;
		errBleConnect133,
		//蓝牙链接断开;
		errBleConnect62,
		//蓝牙已被其他软件绑定;
		errBleNeedReconnect,
		//服务没有找到;
		errServiceFailed,
		//设备服务未查到;
		errNoServices,
		//该特征值未被授权;
		errReadCharacterNoEnabled,
		//用户强制断开;
		errUserCancelConnect,
		//用户强制断开2;
		errUserCancelOper,
		//找不到设备;
		errBleGatt,

		//学习卡失败;
		errLearnFailed,
		//该卡已经重复学习过;
		errHasLearned,
		//删除卡失败;
		errDelFailed

	}

	/**
	 * Every getLogResult call shares this field and replaces it with a new buffer.
	 */
	static StringBuffer sb;

	public static String getLogResult(String str){
		sb = new StringBuffer();
		String eventText ="error";
		// Everything except 56 characters is treated as 6-character records; a 68-character string
		// gives (68-56)/6 = 2 events, with event 0 reading its timestamp at 18-22 and code at
		// 22-24, and event 1 at 24-28 and 28-30.
		int eventCount = (str.length()-56)/6;
		for (int i = 0; i < eventCount; i++) {
			String eventCode = str.substring(i*6+22 ,i*6+24);
			// The timestamp is four hex digits parsed as a number, so "0010" prints as 16.
			int timestamp = Integer.parseInt(str.substring(i*6+18,i*6+22),16);
			if(i<eventCount){
				// Codes are matched as exact strings, so lowercase hex such as "4a" matches no
				// case.
				switch(eventCode){
					case "40":
						eventText ="桩控制升起成功";
						break;
					case "41":
						eventText ="桩控制升起失败";
						break;
					case "42":
						eventText ="桩控制下降成功";
						break;
					case "43":
						eventText ="桩控制下降失败";
						break;
					case "44":
						eventText ="APP控制升起成功";
						break;
					case "45":
						eventText ="APP控制升起失败";
						break;
					case "46":
						eventText ="APP控制下降成功";
						break;
					case "47":
						eventText ="APP控制下降失败";
						break;
					case "48":
						eventText ="地磁升起成功";
						break;
					case "49":
						eventText ="地磁升起失败";
						break;
					case "4A":
						eventText ="车辆停入车位";
						break;
					case "4B":
						eventText ="车辆驶离车位";
						break;
					case "4C":
						eventText ="手动上锁成功";
						break;
					case "4D":
						eventText ="系统复位";
						break;
					case "4E":
						eventText ="手动解锁成功";
						break;
					case "4F":
						eventText ="手动解锁失败";
						break;
					case "60":
						eventText ="读取当前时间戳";
						break;
				}
				sb.append("事件"+(i+1)+" 时间戳："+(timestamp)+"->"
						+eventText+" \n");
			}
		}
		return sb.toString();
	}

	public static Map<String, String> state(String str){
		Map<String,String> map = new HashMap<String,String>();
		int positionIndex = -1;
		// Fields are read at fixed character offsets, so a string shorter than 24 characters
		// throws StringIndexOutOfBoundsException.
		String batteryHex = str.substring(18, 20);
		String carHex = str.substring(20, 22);
		String positionHex = str.substring(22,24);
		// One byte feeds both block_state and car.
		switch(carHex){
			case "03":
				map.put("block_state","成功");
				break;
			case "04":
				map.put("block_state","失败");
				break;
			case "EE":
				map.put("block_state","地锁故障");
				break;
			case "02":
				map.put("block_state","key错误");
				break;
		}
		// The battery byte is shown in decimal, so "64" becomes 100.
		map.put("bry","电池电量："+Integer.parseInt(batteryHex,16));
		// Only 00, 01 and 02 set car, and 02 also set block_state above; any other value adds no
		// car entry.
		switch(carHex){
			case "00":
				map.put("car","无车辆");
				break;
			case "01":
				map.put("car","有车辆");
				break;
			case "02":
				map.put("car","车辆有无判断中");
				break;
		}
		// The byte is mapped to an index and then to text; for example, "11" gives 4, which is the
		// unlocked flat position. Any other value leaves positionIndex at -1, and no "imp" entry
		// is added.
		switch(positionHex){
			case "01":
				positionIndex = 1;
				break;
			case "11":
				positionIndex = 4;
				break;
			case "02":
				positionIndex = 2;
				break;
			case "03":
				positionIndex = 0;
				break;
			case "EE":
				positionIndex = 5;
				break;
			case "10":
				positionIndex = 3;
				break;
		}
		switch(positionIndex){
			case 0:
				map.put("imp","上锁垂直位置");
				break;
			case 1:
				map.put("imp","锐角状态");
				break;
			case 2:
				map.put("imp","KEY错误");
				break;
			case 3:
				map.put("imp","钝角状态");
				break;
			case 4:
				map.put("imp","解锁平躺位置");
				break;
			case 5:
				map.put("imp","地锁故障");
				break;
		}
		return map;
	}

	
	/**
	 *升降哪个
	 */
	public enum OperType {
		/**
		 * HssyBleConnected.oper builds a command for every type here except learn and delete.
		 */
		drop,
		rise,
		appdrop,
		apprise,
		read,
		log,
		recive,
		cry,
		version,
		clear,
		configure,
		learn,
		delete
	}
}
