/*
 * Single shared instance that must first be registered as BTManager's receive listener through
 * init(). Each request becomes a frame of one command byte plus optional parameters, and each
 * reply is dispatched by its first byte. Listeners are kept once each, in order, and notified from
 * a copy, so one may remove itself during a callback. authenticate and checkLegality send the key
 * from setKey. Their replies update the shared valid and validState fields, which setKey resets.
 */
package com.velrotro.hssy.engine;

import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.bt.BTReceiveListener;
import com.velrotro.hssy.db.pojo.ChargeRecord;
import com.velrotro.hssy.db.pojo.Key;
import com.velrotro.hssy.db.pojo.PileStatus;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 蓝牙充电桩命令管理：经 {@link BTManager} 发送命令，回复经 {@link BTReceiveListener} 收到后解析并通知
 * {@link OnCmdListener}。一帧为命令字节加参数，回复为同一命令字节加数据。
 */
public class CmdManager implements BTReceiveListener {

	/**
	 * Reply wait that every send passes to BTManager, except delayCharge, which passes 0.
	 */
	private static final long REPLY_TIME_OUT = 3000;
	// 命令字
	private static final byte CMD_VERSION = 0x01;
	private static final byte CMD_PILE_ID = 0x02;
	private static final byte CMD_AUTHENTICATE = 0x03;
	private static final byte CMD_CHECK_LEGALITY = 0x04;
	private static final byte CMD_DEVICE_STATE = 0x05;
	private static final byte CMD_CHARGING_STATE = 0x06;
	private static final byte CMD_START = 0x07;
	private static final byte CMD_STOP = 0x08;
	private static final byte CMD_DELAY = 0x09;
	private static final byte CMD_RECORDS = 0x0A;

	private static CmdManager instance;

	private final List<OnCmdListener> listeners = new ArrayList<>();
	private Key key;
	private boolean valid;
	private int validState;

	public static synchronized CmdManager getInstance() {
		if (instance == null) {
			instance = new CmdManager();
		}
		return instance;
	}

	public void init() {
		BTManager.getInstance().setReceiveListener(this);
	}

	public void addOnCmdListener(OnCmdListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void removeOnCmdListener(OnCmdListener listener) {
		listeners.remove(listener);
	}

	/** 当前鉴权用的钥匙；置空即结束本次鉴权。 */
	public void setKey(Key key) {
		this.key = key;
		valid = false;
		validState = 0;
	}

	public Key getKey() {
		return key;
	}

	/** 鉴权或合法性验证已通过 */
	public boolean isValid() {
		return valid;
	}

	/** 合法性验证未通过时桩给出的状态：7 他人控制中，8 可继续，9 已超出预约时间但可停止 */
	public int getValidState() {
		return validState;
	}

	public void aquirePileSoftVersion() {
		send(CMD_VERSION, null);
	}

	public void aquirePileId() {
		send(CMD_PILE_ID, null);
	}

	public void authenticate() {
		send(CMD_AUTHENTICATE, keyBytes());
	}

	public void checkLegality() {
		send(CMD_CHECK_LEGALITY, keyBytes());
	}

	public void acqDeviceState() {
		send(CMD_DEVICE_STATE, null);
	}

	public void acqChargingState() {
		send(CMD_CHARGING_STATE, null);
	}

	public void startCharge() {
		send(CMD_START, null);
	}

	public void stopCharge() {
		send(CMD_STOP, null);
	}

	/** 读取桩保存的充电记录（每条：开始、结束时间与电量） */
	public void acqChargeRecords() {
		send(CMD_RECORDS, null);
	}

	/** 定时充电：桩不回复，之后的设备状态显示定时中 */
	public void delayCharge(Date date) {
		// Sends whole seconds since the epoch as 8 big-endian bytes, ByteBuffer's default order;
		// for example 5,999 ms becomes 5, and the fraction is dropped.
		byte[] at = ByteBuffer.allocate(8).putLong(date.getTime() / 1000).array();
		BTManager.getInstance().send(frame(CMD_DELAY, at), 0);
	}

	private byte[] keyBytes() {
		// With no key, or a key whose text is null, the frame carries only the command byte.
		return key == null || key.getKey() == null ? new byte[0] : key.getKey().getBytes(StandardCharsets.UTF_8);
	}

	private void send(byte cmd, byte[] params) {
		BTManager.getInstance().send(frame(cmd, params), REPLY_TIME_OUT);
	}

	private static byte[] frame(byte cmd, byte[] params) {
		// Frame length is one plus the parameter count; null and empty parameters both give a
		// one-byte frame.
		byte[] f = new byte[1 + (params == null ? 0 : params.length)];
		f[0] = cmd;
		if (params != null) System.arraycopy(params, 0, f, 1, params.length);
		return f;
	}

	@Override
	public void onReceive(byte[] data) {
		// Null or empty data is dropped; otherwise v holds everything after the command byte and
		// may be empty.
		if (data == null || data.length == 0) return;
		byte[] v = Arrays.copyOfRange(data, 1, data.length);
		List<OnCmdListener> ls = new ArrayList<>(listeners);
		switch (data[0]) {
			case CMD_VERSION:
				for (OnCmdListener l : ls) l.onAcqSoftVersion();
				break;
			case CMD_PILE_ID: {
				String pileId = new String(v, StandardCharsets.UTF_8);
				for (OnCmdListener l : ls) l.onAquirePileId(pileId);
				break;
			}
			case CMD_AUTHENTICATE:
				// Only a first data byte of exactly 1 is success; an empty reply counts as
				// failure.
				valid = v.length > 0 && v[0] == 1;
				for (OnCmdListener l : ls) l.onAuthenticate(valid);
				break;
			case CMD_CHECK_LEGALITY:
				valid = v.length > 0 && v[0] == 1;
				// Read as a signed byte; 0 when the pile sends no second byte.
				validState = v.length > 1 ? v[1] : 0;
				for (OnCmdListener l : ls) l.onCheckLegality(valid);
				break;
			case CMD_DEVICE_STATE: {
				// Replies under four bytes notify nobody. Byte 2 is a bit set whose bits 0, 1 and
				// 2 become three booleans, so 0x05 gives true, false, true.
				if (v.length < 4) return;
				PileStatus status = new PileStatus(v[0], v[1], (v[2] & 1) != 0, (v[2] & 2) != 0, (v[2] & 4) != 0, v[3]);
				for (OnCmdListener l : ls) l.onAcqDeviceState(status);
				break;
			}
			case CMD_CHARGING_STATE: {
				// Needs 20 bytes: four big-endian floats for voltage, current, energy and power,
				// then an int of minutes; shorter replies notify nobody.
				if (v.length < 20) return;
				ByteBuffer b = ByteBuffer.wrap(v);
				float voltage = b.getFloat(), current = b.getFloat(), kWh = b.getFloat(), power = b.getFloat();
				int min = b.getInt();
				for (OnCmdListener l : ls) l.onAcqChargingState(voltage, current, kWh, power, min);
				break;
			}
			case CMD_START: {
				boolean ok = v.length > 0 && v[0] == 1;
				byte code = v.length > 1 ? v[1] : 0;
				byte[] rest = v.length > 2 ? Arrays.copyOfRange(v, 2, v.length) : new byte[0];
				for (OnCmdListener l : ls) l.onStartCharge(ok, code, rest);
				break;
			}
			case CMD_STOP: {
				boolean ok = v.length > 0 && v[0] == 1;
				for (OnCmdListener l : ls) l.onStopCharge(ok);
				break;
			}
			case CMD_RECORDS: {
				List<ChargeRecord> records = new ArrayList<>();
				ByteBuffer b = ByteBuffer.wrap(v);
				// Each record takes 20 bytes: two longs and a float. A remainder under 20 is
				// skipped, so 45 bytes give two records.
				while (b.remaining() >= 20) {
					records.add(new ChargeRecord(null, null, null, b.getLong(), b.getLong(), b.getFloat()));
				}
				for (OnCmdListener l : ls) l.onAcqChargeRecords(records);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onTimeOut() {
		// A timeout carries no command byte, so every listener hears it whatever request was
		// pending.
		for (OnCmdListener l : new ArrayList<>(listeners)) l.onTimeOut();
	}

	/**
	 * 命令结果监听，按需覆写。
	 */
	public static class OnCmdListener {
		protected void onAquirePileId(String pileId) {
		}

		protected void onAuthenticate(boolean success) {
		}

		protected void onCheckLegality(boolean success) {
		}

		protected void onAcqDeviceState(PileStatus pileStatus) {
		}

		/** stateCode：2 启动失败，3 需同步记录 */
		protected void onStartCharge(boolean success, byte stateCode, byte[] data) {
		}

		protected void onAcqChargingState(float voltage, float current, float amount, float power, int min) {
		}

		protected void onStopCharge(boolean success) {
		}

		protected void onAcqSoftVersion() {
		}

		/** 桩上的充电记录（pileId、userId 未填） */
		protected void onAcqChargeRecords(List<ChargeRecord> records) {
		}

		protected void onTimeOut() {
		}
	}
}
