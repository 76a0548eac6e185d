/*
 * Creates, drops and registers the DAOs for all twelve tables of the local database and hands out
 * DaoSession objects that share their configs. createAllTables and dropAllTables call each DAO's
 * static table method in the same fixed order. OpenHelper creates every table on a new database,
 * and DevOpenHelper handles an upgrade by dropping every table and recreating it, which discards
 * stored data. The constructor registers each DAO class against the open database, and newSession
 * passes the collected configs to a DaoSession.
 */
package com.velrotro.hssy.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to the base class; raising it sends an existing database
     * through onUpgrade on its next open, which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 73;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        LockDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        PileDao.createTable(db, ifNotExists);
        KeyDao.createTable(db, ifNotExists);
        ChargeRecordDao.createTable(db, ifNotExists);
        ChargeRecordCacheDao.createTable(db, ifNotExists);
        ChargeOrderDao.createTable(db, ifNotExists);
        ShareTimeDao.createTable(db, ifNotExists);
        PileCollectionDao.createTable(db, ifNotExists);
        AddressSearchRecodeDao.createTable(db, ifNotExists);
        PileSearchRecodeDao.createTable(db, ifNotExists);
        DistrictDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        LockDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        PileDao.dropTable(db, ifExists);
        KeyDao.dropTable(db, ifExists);
        ChargeRecordDao.dropTable(db, ifExists);
        ChargeRecordCacheDao.dropTable(db, ifExists);
        ChargeOrderDao.dropTable(db, ifExists);
        ShareTimeDao.dropTable(db, ifExists);
        PileCollectionDao.dropTable(db, ifExists);
        AddressSearchRecodeDao.dropTable(db, ifExists);
        PileSearchRecodeDao.dropTable(db, ifExists);
        DistrictDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade abstract, so each concrete helper must decide how to move between schema
     * versions.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a newly created database that
            // has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop succeed even for tables the old schema lacked; onCreate
            // then rebuilds them all empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * A DAO class must be registered here for its config to reach daoConfigMap and so the sessions
     * made by newSession.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LockDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(PileDao.class);
        registerDaoClass(KeyDao.class);
        registerDaoClass(ChargeRecordDao.class);
        registerDaoClass(ChargeRecordCacheDao.class);
        registerDaoClass(ChargeOrderDao.class);
        registerDaoClass(ShareTimeDao.class);
        registerDaoClass(PileCollectionDao.class);
        registerDaoClass(AddressSearchRecodeDao.class);
        registerDaoClass(PileSearchRecodeDao.class);
        registerDaoClass(DistrictDataDao.class);
    }
    
    /**
     * The default uses IdentityScopeType.Session, so within one session the same key maps to one
     * cached entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
