/*
 * Opens the app's database file once and hands out the DAOs of one shared DaoSession over it.
 * getInstance keeps a single DbHelper tied to the application context, and builds a new one with a
 * new session when the context it is given differs from the stored one. Callers reach the tables
 * through the DAO getters, and the two helper methods work on the pile and charge order tables
 * through those same DAOs.
 */
package com.velrotro.hssy.db;

import android.content.Context;

import com.velrotro.hssy.db.dao.ChargeOrderDao;
import com.velrotro.hssy.db.dao.ChargeRecordCacheDao;
import com.velrotro.hssy.db.dao.ChargeRecordDao;
import com.velrotro.hssy.db.dao.DaoMaster;
import com.velrotro.hssy.db.dao.DaoSession;
import com.velrotro.hssy.db.dao.KeyDao;
import com.velrotro.hssy.db.dao.LockDao;
import com.velrotro.hssy.db.dao.PileDao;
import com.velrotro.hssy.db.dao.UserDao;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Pile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's database: one DaoSession over DaoMaster.DevOpenHelper, shared by every caller.
 */
public class DbHelper {

    /**
     * File name handed to DevOpenHelper; a different value opens a different database file.
     */
    private static final String DB_NAME = "hssy-db";

    private static DbHelper instance;

    /**
     * Kept only so that getInstance can compare it by reference with the caller's application
     * context.
     */
    private final Context appContext;
    private final DaoSession daoSession;

    private DbHelper(Context appContext) {
        this.appContext = appContext;
        // getWritableDatabase opens or creates the file here, so the first getInstance call does
        // disk work on the calling thread.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * The database belongs to the application: it is opened again only when the application
     * context changes.
     */
    public static synchronized DbHelper getInstance(Context context) {
        // Any Context is reduced to its application context, so activities and services all map to
        // the same instance and no activity is stored.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new DbHelper(appContext);
        }
        return instance;
    }

    /**
     * Each getter returns the DAO that DaoSession keeps in a final field, so every caller shares
     * the same DAO object.
     */
    public UserDao getUserDao() {
        return daoSession.getUserDao();
    }

    public KeyDao getKeyDao() {
        return daoSession.getKeyDao();
    }

    public PileDao getPileDao() {
        return daoSession.getPileDao();
    }

    public LockDao getLockDao() {
        return daoSession.getLockDao();
    }

    public ChargeOrderDao getChargeOrderDao() {
        return daoSession.getChargeOrderDao();
    }

    public ChargeRecordDao getChargeRecordDao() {
        return daoSession.getChargeRecordDao();
    }

    public ChargeRecordCacheDao getChargeRecordCacheDao() {
        return daoSession.getChargeRecordCacheDao();
    }

    /** Stores the pile, replacing the stored one with the same id. */
    public void insertPile(Pile pile) {
        getPileDao().insertOrReplace(pile);
    }

    /**
     * 获取本地不存在的订单Id: the ids of orderIds that no stored ChargeOrder has, in their order.
     */
    public List<String> getUnexistOrderId(List<String> orderIds) {
        // One IN query fetches the stored orders among the given ids, and the set then makes each
        // membership check constant time.
        List<ChargeOrder> stored = getChargeOrderDao().queryBuilder()
                .where(ChargeOrderDao.Properties.OrderId.in(orderIds)).list();
        Set<String> storedIds = new HashSet<String>();
        for (ChargeOrder order : stored) {
            storedIds.add(order.getOrderId());
        }
        List<String> unexist = new ArrayList<String>();
        // The input is walked rather than the set, which keeps the input order. Example: orderIds
        // [A, B, C] with only B stored gives [A, C]. An id that is listed twice and not stored is
        // returned twice.
        for (String orderId : orderIds) {
            if (!storedIds.contains(orderId)) {
                unexist.add(orderId);
            }
        }
        return unexist;
    }
}
