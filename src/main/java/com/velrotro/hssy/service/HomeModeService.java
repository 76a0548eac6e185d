/*
 * Keeps a HomeModeCtrl alive for the service's life. Each start builds the lock list from the
 * "locker_mac_list" extra, taking Lock items and converting HomeMode items, or from all locks in
 * the database when the extra is not a list. It then replaces the controller's owner and family
 * locks with that list and starts discovery. Destroying the service destroys the controller.
 */
package com.velrotro.hssy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrotro.hssy.bean.HomeMode;
import com.velrotro.hssy.control.HomeModeCtrl;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.Lock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回家模式服务：持有 {@link HomeModeCtrl}，按 "locker_mac_list"（Lock 或 HomeMode 列表）更新本人及家人的地锁，
 * 没有列表时取本地保存的地锁（LockDao），然后开始搜索；停止时结束回家模式。
 */
public class HomeModeService extends Service {

	private HomeModeCtrl homeModeCtrl;

	@Override
	public void onCreate() {
		super.onCreate();
		homeModeCtrl = new HomeModeCtrl(this);
		homeModeCtrl.init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Serializable extra = intent == null ? null : intent.getSerializableExtra("locker_mac_list");
		List<Lock> locks = new ArrayList<>();
		// An empty list from the caller gives no locks; only a missing or non-list extra reads the
		// database. Items of other types are skipped.
		if (extra instanceof List) {
			for (Object o : (List<?>) extra) {
				if (o instanceof Lock) {
					locks.add((Lock) o);
				} else if (o instanceof HomeMode) {
					locks.add(toLock((HomeMode) o));
				}
			}
		} else {
			locks.addAll(DbHelper.getInstance(this).getLockDao().loadAll());
		}
		// Removing before adding makes each start replace the set instead of adding to it.
		HomeModeCtrl.removeOwerAndFamilyAutoLock();
		HomeModeCtrl.addOwerAndFamilyAutoLock(locks);
		homeModeCtrl.startDiscovery();
		// A START_STICKY restart may pass a null intent, which takes the database path.
		return START_STICKY;
	}

	/** 回家模式的地锁：MAC 去掉冒号，蓝牙锁，已开启回家 */
	private static Lock toLock(HomeMode homeMode) {
		Lock lock = new Lock(homeMode.getMac());
		// The MAC given to the constructor is replaced here: "aa:bb:cc:dd:ee:ff" becomes
		// "AABBCCDDEEFF".
		lock.setMac(homeMode.getMac().replace(":", "").toUpperCase());
		lock.setPileId(homeMode.getPileId());
		lock.setLockerType(Lock.TYPE_BLE);
		lock.setBackHomeEnabled(true);
		lock.setGroundMagnet(false);
		lock.setRelationShip(0);
		return lock;
	}

	@Override
	public void onDestroy() {
		homeModeCtrl.destroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
