/*
 * Drives a back-home mode: it scans for Bluetooth devices and, when one matches a lock in the
 * static autoModeList, drops that lock through LockerCrtl. init must run before scanning, because
 * it creates the LockerCrtl that the discovery listener uses. startDiscovery prunes disabled
 * locks, registers a Bluetooth state receiver, enables the adapter when needed and starts
 * scanning, and each finished scan restarts itself until allowStopDiscovery is set. After a drop,
 * lockerDroped stamps the lock's operate time, disables relationship-3 locks and starts a
 * 30-second timer that scans again. destroy clears the list, unregisters the receiver, and stops
 * both the scan and the timer.
 */
package com.velrotro.hssy.control;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.easy.util.EmptyUtil;
import com.easy.util.LogUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.bt.BTDiscoveryListener;
import com.velrotro.hssy.bt.BTManager;
import com.velrotro.hssy.db.pojo.Lock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 回家模式
 */

public class HomeModeCtrl {

    private static final int MSG_START_BT_DISCOVERY = 1000;
    private static final int PERIOD = 5000;
    /**
     * A lock that was operated less than this many milliseconds ago is skipped when its device is
     * seen again.
     */
    private static final int THIRTY_SECONDS = 30000;
    private BluetoothIBridgeAdapter btAdapter;
    /**
     * true means scanning was stopped on purpose, and the state receiver and the
     * discovery-finished callback check it so that they do not restart the scan.
     */
    private boolean allowStopDiscovery;
    private SPFile spFile;
    private String user_id;
    private Context context;
    private LockerCrtl lockerCrtl;
    /**
     * The list is static, so every instance shares it; the synchronized wrapper does not guard
     * iteration, which is why the methods below lock the list while they loop.
     */
    private static List<Lock> autoModeList = Collections.synchronizedList(new ArrayList<Lock>());
    private Timer mTimer;
    /**
     * This holds the MAC, without colons and in upper case, of the lock that was last sent a drop,
     * and lockerDroped matches on it.
     */
    private String currentMac;

    /**
     *
     * @param lock
     * @return 如果列表没有找到锁，添加成功/ 锁在列表中，未做改变
     */
    public static boolean addUserAutoLock(Lock lock) {
        // Duplicates are found by lock id, so adding the same id twice returns true and then
        // false, and a null lock returns false.
        if (lock != null) {
            synchronized (autoModeList) {
                for (Lock l : autoModeList) {
                    if (l.getId().equals(lock.getId())) {
                        return false;
                    }
                }
                autoModeList.add(lock);
                return true;
            }
        }
        return false;
    }

    /**
     * 添加我的锁回家找车
     */
    public static void addOwerAndFamilyAutoLock(Lock lock) {
        // Unlike addUserAutoLock, this does not check for duplicates.
        if (lock != null) {
            synchronized (autoModeList) {
                autoModeList.add(lock);
            }
        }
    }

    public static void addOwerAndFamilyAutoLock(List<Lock> lock) {
        synchronized (autoModeList) {
            autoModeList.addAll(lock);
        }
    }

    public static void removeOwerAndFamilyAutoLock() {
        synchronized (autoModeList) {
            List<Lock> delList = new ArrayList<>();
            for (Lock locker : autoModeList) {
                // Every lock whose relationship is not 3 is removed, so only relationship-3
                // entries remain.
                if (locker.getRelationShip() != 3) {
                    delList.add(locker);
                }
            }
            autoModeList.removeAll(delList);
        }
    }

    public static void removeUserAutoLock() {
        synchronized (autoModeList) {
            List<Lock> delList = new ArrayList<>();
            for (Lock locker : autoModeList) {
                // This is the opposite of removeOwerAndFamilyAutoLock: only relationship-3 entries
                // are removed.
                if (locker.getRelationShip() == 3) {
                    delList.add(locker);
                }
            }
            autoModeList.removeAll(delList);
        }
    }

    /**
     * Drops every lock whose back-home flag is off.
     */
    public void removeDisabledAutoLocks() {
        synchronized (autoModeList) {
            List<Lock> delList = new ArrayList<>();
            for (Lock locker : autoModeList) {
                // Matches are collected first and removed afterwards, because removing inside the
                // for-each loop would throw ConcurrentModificationException.
                if (!locker.getBackHomeEnabled()) {
                    delList.add(locker);
                }
            }
            autoModeList.removeAll(delList);
        }
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver btBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //当蓝牙状态改变时
            if (BluetoothAdapter.ACTION_STATE_CHANGED
                    .equals(action)) {
                //获取改变后的状态
                int blueState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, -1);
                switch (blueState) {
                    //当蓝牙打开时，我们就开始搜索蓝牙设备
                    case BluetoothAdapter.STATE_ON:
                        // If scanning was stopped on purpose, Bluetooth coming back on does not
                        // restart it.
                        if (allowStopDiscovery) {
                            return;
                        }
                        startDiscovery();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        ToastUtil.show(context, "蓝牙已关闭");
                        break;
                }
            }
        }
    };

    /**
     * 监听蓝牙扫描过程
     */
    private BTDiscoveryListener onDiscoveryListener = new BTDiscoveryListener() {

        @Override
        public void onDiscoveryFinished() {

            if (allowStopDiscovery) {
                return;
            }

            // Scanning restarts each time it finishes, so discovery keeps running until
            // allowStopDiscovery is set.
            btAdapter.startDiscovery();
        }

        @Override
        public void onDeviceFound(BluetoothIBridgeDevice bluetoothIBridgeDevice) {

            Log.e("HomeModeCtrl", "onDeviceFound: " + bluetoothIBridgeDevice.getDeviceName() + "(" + bluetoothIBridgeDevice.getDeviceAddress() + ")");

            String mac = bluetoothIBridgeDevice.getDeviceAddress();
            if (mac != null) {
                // The address is normalized, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF" before
                // it is compared with the locks' MACs.
                mac = mac.replaceAll(":", "").trim().toUpperCase();
            }

            if (autoModeList.size() >= 1) {
                Lock locker;
                // The loop runs over a copy, so other threads can add or remove locks while it
                // runs.
                Iterator<Lock> iterator = new ArrayList<>(autoModeList).iterator();
                while (iterator.hasNext()) {
                    locker = iterator.next();
                    // the server gives MACs with colons
                    if (mac.equalsIgnoreCase(String.valueOf(locker.getMac()).replace(":", ""))) {
                        long nowTime = System.currentTimeMillis();
                        // For example, a lock operated at time t is ignored when seen at t+10 s
                        // and is acted on again when seen at t+31 s.
                        if (nowTime - locker.getHomeModeOperateTime() < THIRTY_SECONDS) {//30秒内已执行，不再操作
                            return;
                        }
                        // The scan is stopped and flagged before the drop, so that
                        // onDiscoveryFinished does not restart it while the lock operates.
                        btAdapter.stopDiscovery();
                        allowStopDiscovery = true;
                        currentMac = mac;
                        lockerCrtl.updateLocker(locker);
                        lockerCrtl.downLocker();
                        return;
                    }
                }
            } else {
                // When the list is empty, there is nothing to match, so scanning stops for good
                // until startDiscovery is called again.
                btAdapter.stopDiscovery();
                allowStopDiscovery = true;
            }
        }
    };

    public HomeModeCtrl(Context context) {
        this.context = context;
    }

    public void resetOnLockCtrlResListener() {
        lockerCrtl.resetOnLockCtrlResListener();
    }

    public void init() {
        spFile = new SPFile(context, "config");
        user_id = spFile.getString("user_id", "");

        btAdapter = BTManager.getInstance().getBTAdapter();

        // The LockerCrtl performs the drops, and both its drop-succeeded and already-dropped
        // callbacks lead to lockerDroped.
        lockerCrtl = new LockerCrtl(context);
        lockerCrtl.setUser_id(user_id);
        lockerCrtl.setNotNeedGprsCtrlRes(false);
        lockerCrtl.setNotNeedDropLocker(true);
        lockerCrtl.setOnLockCtrlResultListener(new OnBleLockerCtrlResListener() {

            @Override
            public void onDropSucceed() {
               lockerDroped();
            }

            @Override
            public void onLockerHadDrop() {
                lockerDroped();
            }

            @Override
            public void onRiseSucceed() {
            }

            @Override
            public void onOperateFailed(String msg) {
                // On failure the operate time is not stamped, so scanning resumes and the same
                // lock can be tried again the next time its device is seen.
                allowStopDiscovery = false;
                btAdapter.startDiscovery();
            }

        });
    }

    private void lockerDroped() {
        // Disabled locks are pruned before matching, so they are neither stamped nor used to
        // restart scanning.
        removeDisabledAutoLocks();
        if (EmptyUtil.notEmpty(currentMac) && autoModeList.size() > 0) {
            for (Lock locker : new ArrayList<>(autoModeList)) {
                if (currentMac.equalsIgnoreCase(String.valueOf(locker.getMac()).replace(":", ""))) {
                    // Relationship-3 locks act once. Their back-home flag is turned off, so the
                    // closing removeDisabledAutoLocks removes them.
                    if (locker.getRelationShip() == 3) {
                        locker.setBackHomeEnabled(false);
                    }
                    // The stamp makes onDeviceFound skip this lock for 30 s, and the timer then
                    // calls startDiscovery once that window has passed.
                    locker.setHomeModeOperateTime(System.currentTimeMillis());
                    startTimer();
                } else if (System.currentTimeMillis() - locker.getHomeModeOperateTime() > THIRTY_SECONDS) {
                    allowStopDiscovery = false;
                    btAdapter.startDiscovery();
                }
            }
            // The second prune removes the relationship-3 locks that were disabled in the loop
            // above.
            removeDisabledAutoLocks();
        }
    }

    public void destroy() {
        synchronized (autoModeList) {
            // Clearing the static list affects every HomeModeCtrl instance, not just this one.
            autoModeList.clear();
        }
        unRegisterReceiver();
        // lockerCrtl is created in init, so destroy must not be called before init.
        lockerCrtl.onDestroy(true);
        if (btAdapter != null) {
            btAdapter.stopDiscovery();
        }
        stopTimer();
    }

    public void unRegisterReceiver() {
        // Unregistering a receiver that is not registered throws, and the exception is swallowed,
        // so this can be called whether or not the receiver is registered.
        try {
            context.unregisterReceiver(btBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    public void startDiscovery() {
        LogUtil.e("jason", "startDiscovery");
        if (btAdapter == null) {
            btAdapter = BTManager.getInstance().getBTAdapter();
        }
        if (btAdapter != null) {
            removeDisabledAutoLocks();
            // When no enabled locks remain after pruning, neither the receiver nor the scan is
            // started.
            if (autoModeList.size() < 1) {
                return;
            }
            allowStopDiscovery = false;
            // The receiver is unregistered first, so repeated calls never register it twice.
            unRegisterReceiver();
            context.registerReceiver(btBroadcastReceiver, new IntentFilter(
                    BluetoothAdapter.ACTION_STATE_CHANGED));
            if (!btAdapter.isEnabled()) {//蓝牙未开启
                // If Bluetooth comes on later, the STATE_ON broadcast received by the registered
                // receiver calls startDiscovery again, unless allowStopDiscovery is set.
                btAdapter.setEnabled(true);//先开启蓝牙
            }
            BTManager.getInstance().setDiscoveryListener(onDiscoveryListener);
            btAdapter.startDiscovery();
        }
    }

    public void stopDiscovery() {
        if (btAdapter != null) {
            btAdapter.stopDiscovery();
            allowStopDiscovery = true;
        }
    }

    public void addMacList(List<Lock> lockerMacList) {
        // spFile is created in init, so this method needs init to have run first.
        user_id = spFile.getString("user_id", "");
    }


    /**
     * Any pending timer is replaced, and the new one fires once after 30 s, calling startDiscovery
     * on the Timer's own thread.
     */
    public void startTimer() {
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startDiscovery();
            }
        }, 30000);
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // The field is cleared after cancelling, so stopTimer can be called repeatedly and
            // startTimer always creates a fresh Timer.
            mTimer = null;
        }
    }

}
