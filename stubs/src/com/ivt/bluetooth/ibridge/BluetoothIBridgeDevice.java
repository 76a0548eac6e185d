// Stands in for the device class of the iBridge classic-Bluetooth SDK (com.ivt.bluetooth.ibridge, not served by any
// registry): not the SDK, a plain device stand-in; a pile device answers the app's frames from a state a run sets.
package com.ivt.bluetooth.ibridge;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device class of the iBridge classic-Bluetooth SDK (com.ivt.bluetooth.ibridge),
 * which no registry serves. Not the SDK: a plain device stand-in. A device is a name and an
 * address; a device that is a charge pile carries a {@link Pile} that a run sets, and answers from
 * it the frames the app sends (one frame: a command byte, then its parameters; the answer: the same
 * command byte, then its values).
 */
public class BluetoothIBridgeDevice {

	public static final byte CMD_VERSION = 0x01;
	public static final byte CMD_PILE_ID = 0x02;
	public static final byte CMD_AUTHENTICATE = 0x03;
	public static final byte CMD_CHECK_LEGALITY = 0x04;
	public static final byte CMD_DEVICE_STATE = 0x05;
	public static final byte CMD_CHARGING_STATE = 0x06;
	public static final byte CMD_START = 0x07;
	public static final byte CMD_STOP = 0x08;
	public static final byte CMD_DELAY = 0x09;
	public static final byte CMD_RECORDS = 0x0A;

	/** What the pile reports and how it answers; a run sets the fields. */
	public static class Pile {
		/** null: a pile that does not answer the version request. */
		public String version = "1.0";
		public String pileId = "";
		/** The key an authenticate or legality check must carry. */
		public String key = "";
		/** Legality state sent with a failed check (7 other control, 8 go on, 9 past booking). */
		public int validState = 0;
		public int chargeStatus = 0;
		public int delayStatus = 0;
		public boolean gunConnected = true, carConnected = true, carReady = true;
		public byte alarm = 0;
		public float voltage, current, kWh, power;
		public int minutes;
		public boolean startOk = true;
		/** Sent with a start: 2 failed, 3 records to sync. */
		public byte startCode = 0;
		public boolean stopOk = true;
		/** Epoch seconds of the timed start, 0 for none. */
		public long delayAt;
		/** The charges this pile ran (a stop adds one), as it keeps them. */
		public final List<Record> records = new ArrayList<>();
		long chargeStart;
	}

	/** One charge the pile ran: start and end (epoch ms) and energy (kWh). */
	public static class Record {
		public final long start, end;
		public final float kWh;

		public Record(long start, long end, float kWh) {
			this.start = start;
			this.end = end;
			this.kWh = kWh;
		}
	}

	private final String name;
	private final String address;
	private final Pile pile;

	public BluetoothIBridgeDevice(String name, String address, Pile pile) {
		this.name = name;
		this.address = address;
		this.pile = pile;
	}

	public String getDeviceName() {
		return name;
	}

	public String getDeviceAddress() {
		return address;
	}

	public Pile getPile() {
		return pile;
	}

	/** The pile's answer to one frame, or null when it sends none. */
	byte[] answer(byte[] frame) {
		if (pile == null || frame == null || frame.length == 0) return null;
		byte cmd = frame[0];
		String arg = new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8);
		switch (cmd) {
			case CMD_VERSION:
				return pile.version == null ? null : reply(cmd, pile.version.getBytes(StandardCharsets.UTF_8));
			case CMD_PILE_ID:
				return reply(cmd, pile.pileId.getBytes(StandardCharsets.UTF_8));
			case CMD_AUTHENTICATE:
				return reply(cmd, new byte[]{(byte) (pile.key.equals(arg) ? 1 : 0)});
			case CMD_CHECK_LEGALITY: {
				boolean ok = pile.key.equals(arg) && pile.validState == 0;
				return reply(cmd, new byte[]{(byte) (ok ? 1 : 0), (byte) pile.validState});
			}
			case CMD_DEVICE_STATE: {
				int flags = (pile.gunConnected ? 1 : 0) | (pile.carConnected ? 2 : 0) | (pile.carReady ? 4 : 0);
				return reply(cmd, new byte[]{(byte) pile.chargeStatus, (byte) pile.delayStatus, (byte) flags, pile.alarm});
			}
			case CMD_CHARGING_STATE:
				return reply(cmd, ByteBuffer.allocate(20).putFloat(pile.voltage).putFloat(pile.current)
						.putFloat(pile.kWh).putFloat(pile.power).putInt(pile.minutes).array());
			case CMD_START:
				if (pile.startOk) {
					pile.chargeStart = System.currentTimeMillis();
					pile.chargeStatus = 1;
					pile.delayStatus = 0;
				}
				return reply(cmd, new byte[]{(byte) (pile.startOk ? 1 : 0), pile.startCode});
			case CMD_STOP:
				if (pile.stopOk) {
					if (pile.chargeStatus == 1) pile.records.add(new Record(pile.chargeStart, System.currentTimeMillis(), pile.kWh));
					pile.chargeStatus = pile.chargeStatus == 1 ? 2 : pile.chargeStatus;
					pile.delayStatus = 0;
					pile.delayAt = 0;
				}
				return reply(cmd, new byte[]{(byte) (pile.stopOk ? 1 : 0)});
			case CMD_RECORDS: {
				ByteBuffer b = ByteBuffer.allocate(20 * pile.records.size());
				for (Record r : pile.records) b.putLong(r.start).putLong(r.end).putFloat(r.kWh);
				return reply(cmd, b.array());
			}
			case CMD_DELAY:
				pile.delayAt = ByteBuffer.wrap(frame, 1, 8).getLong();
				pile.delayStatus = 1;
				return null;
			default:
				return null;
		}
	}

	private static byte[] reply(byte cmd, byte[] values) {
		byte[] out = Arrays.copyOf(new byte[]{cmd}, values.length + 1);
		System.arraycopy(values, 0, out, 1, values.length);
		return out;
	}
}
