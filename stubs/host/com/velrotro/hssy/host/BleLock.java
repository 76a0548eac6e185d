// Stands in for a Bluetooth LE parking lock: a GATT peer under Robolectric's Bluetooth shadows (tests and runs only).
package com.velrotro.hssy.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dallalio.bel_sdk.HssyBleService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for a Bluetooth LE parking lock, a GATT peer under Robolectric's Bluetooth shadows. It
 * advertises its MAC while the app scans, accepts a connection, offers service ff00 with ff01
 * (notify) and ff02 (write), collects the command frames the app writes to ff02 and answers on ff01:
 * read (02) with its battery, car and position bytes; apprise (01 04) and appdrop (01 03) by moving;
 * log (0A) with the events since the last log. Secrets in the frames are not checked. A run sets
 * {@link #battery}, {@link #car} (00 none, 01 car, 02 judging) and {@link #position} (03 up, 11 down,
 * 02 key error, EE fault) and reads {@link #commands}.
 */
public class BleLock {

	static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
	static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static final int UP = 0x03, DOWN = 0x11;
	/** Log events: app rise and app drop succeeded. */
	static final int EVENT_APP_RISE = 0x44, EVENT_APP_DROP = 0x46;

	public final String mac;
	public int battery = 0x64;
	public int car = 0x00;
	public int position = UP;
	/** The commands received, as hex of the command byte and its sub-command ("02", "0104", "0A"...). */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<int[]> events = new ArrayList<>();
	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
	private BluetoothAdapter adapter;
	private int clock;

	public BleLock(String mac) {
		this.mac = mac;
	}

	/** Puts the lock in range: Bluetooth on, the app's HssyBleService bound and running, the lock advertising. */
	public void install(Application app) {
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		hostBleService(app);
		shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(this::onConnect);
		main.postDelayed(advertise, 200);
	}

	/** The application whose services the host runs, the services running by class name, the starts handed on. */
	private static Application serviceHost;
	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	private static final Set<Intent> handedOn = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
	private static int startId;

	/**
	 * The host's part for the app's own HssyBleService (Robolectric hands back no binder for a bound
	 * service by itself): a bind gets the service's binder, and the service shows as running. The host
	 * also runs the services the app starts, which Robolectric only records: whenever the main looper
	 * goes idle, each one newly started is created (once, HssyBleService being the bound one) and
	 * given its intent, and each one the app stops is destroyed; {@link #stopServices} ends the rest.
	 */
	public static void hostBleService(Application app) {
		ServiceController<HssyBleService> service = Robolectric.buildService(HssyBleService.class).create();
		ComponentName name = new ComponentName(app, HssyBleService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent(app, HssyBleService.class)));
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = name;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		if (app != serviceHost) {
			serviceHost = app;
			handedOn.clear();
			running.clear();
			Looper.getMainLooper().getQueue().addIdleHandler(() -> runServices(app));
		}
		running.put(HssyBleService.class.getName(), service);
	}

	/** Destroys the stopped services, creates and starts the started ones; false (done) for a former application. */
	private static boolean runServices(Application app) {
		if (app != serviceHost) {
			return false;
		}
		for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> service = running.remove(stopped.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			if (handedOn.add(started)) {
				String name = started.getComponent().getClassName();
				ServiceController<? extends Service> service = running.get(name);
				if (service == null) {
					Class<? extends Service> cls = ReflectionHelpers.loadClass(app.getClassLoader(), name).asSubclass(Service.class);
					service = Robolectric.buildService(cls, started).create();
					running.put(name, service);
				}
				service.withIntent(started).startCommand(0, ++startId);
			}
		}
		return true;
	}

	/** Ends the services still running, as the end of the app's process does. */
	public static void stopServices() {
		serviceHost = null;
		for (ServiceController<? extends Service> service : new ArrayList<>(running.values())) {
			service.destroy();
		}
		running.clear();
	}

	/** Hands a scan result to every running scan, every 200 ms. */
	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			BluetoothDevice device = adapter.getRemoteDevice(mac);
			for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
				cb.onScanResult(1, new ScanResult(device, null, -50, 0));
			}
			main.postDelayed(this, 200);
		}
	};

	private void onConnect(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadow.addDiscoverableService(service);
		shadow.setRssi(-50);
		final BluetoothGattCallback app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
				app.onReadRemoteRssi(g, rssi, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicWrite(g, c, status);
				received(g, app, notify, c.getValue());
			}
		});
		// A real link comes up a little later.
		main.post(() -> shadow.notifyConnection(mac));
	}

	private void received(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify, byte[] chunk) {
		incoming.write(chunk, 0, chunk.length);
		byte[] f = incoming.toByteArray();
		if (f.length < 9 || f.length < (f[4] & 0xFF) + 9) return;
		incoming.reset();
		int cmd = f[7] & 0xFF;
		int sub = f[8] & 0xFF;
		byte[] reply;
		switch (cmd) {
			case 0x01:
				commands.add(String.format("%02X%02X", cmd, sub));
				if (sub == 0x04 && car != 0x01) {
					position = UP;
					events.add(new int[]{++clock, EVENT_APP_RISE});
				} else if (sub == 0x03) {
					position = DOWN;
					events.add(new int[]{++clock, EVENT_APP_DROP});
				}
				reply = frame(cmd, sub, 0x00);
				break;
			case 0x02:
				commands.add("02");
				reply = frame(cmd, 0x00, battery, car, position);
				break;
			case 0x0A: {
				commands.add("0A");
				int[] body = new int[1 + 3 * events.size()];
				int i = 1;
				for (int[] e : events) {
					body[i++] = e[0] >> 8;
					body[i++] = e[0] & 0xFF;
					body[i++] = e[1];
				}
				events.clear();
				reply = frame(cmd, body);
				break;
			}
			default:
				commands.add(String.format("%02X", cmd));
				return;
		}
		for (int at = 0, n = 0; at < reply.length; at += 20, n++) {
			final byte[] part = java.util.Arrays.copyOfRange(reply, at, Math.min(at + 20, reply.length));
			main.postDelayed(() -> {
				notify.setValue(part);
				app.onCharacteristicChanged(gatt, notify);
			}, 50 + 20 * n);
		}
	}

	/** 48 53 53 59 | L | 00 | 14 | cmd values | 16 zero bytes | 45 | xor | 0A, L = length - 9. */
	private static byte[] frame(int cmd, int... values) {
		int len = 8 + values.length + 16 + 3;
		byte[] f = new byte[len];
		f[0] = 0x48;
		f[1] = 0x53;
		f[2] = 0x53;
		f[3] = 0x59;
		f[4] = (byte) (len - 9);
		f[6] = 0x14;
		f[7] = (byte) cmd;
		for (int i = 0; i < values.length; i++) f[8 + i] = (byte) values[i];
		f[len - 3] = 0x45;
		byte x = 0;
		for (int i = 0; i < len - 2; i++) x ^= f[i];
		f[len - 2] = x;
		f[len - 1] = 0x0A;
		return f;
	}
}
