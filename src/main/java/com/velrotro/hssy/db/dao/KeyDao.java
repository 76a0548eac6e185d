/*
 * Maps Key objects to a 24-column table keyed by a Long row id, and reads them back. Each field's
 * Properties ordinal is its column position in createTable and its cursor offset, and bindValues
 * binds it at ordinal plus one. String, Long, Integer and Float fields go straight to TEXT,
 * INTEGER and REAL columns. The four Boolean fields are stored as INTEGER 1 or 0 and read back as
 * true for any nonzero value. A null field is stored as NULL and read back as null, so null stays
 * distinct from zero or false.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.Key;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "KEY".
*/
public class KeyDao extends AbstractDao<Key, Long> {

    public static final String TABLENAME = "KEY";

    /**
     * Properties of entity Key.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Twenty-four properties with ordinals 0 to 23. Their order must match the column list in
         * createTable, the parameter numbers in bindValues and the cursor offsets in both
         * readEntity methods, or values land in the wrong fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property KeyType = new Property(2, Integer.class, "keyType", false, "KEY_TYPE");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property PileId = new Property(4, String.class, "pileId", false, "PILE_ID");
        public final static Property OrderId = new Property(5, String.class, "orderId", false, "ORDER_ID");
        public final static Property StartTime = new Property(6, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, Long.class, "endTime", false, "END_TIME");
        /**
         * AutoMode, HasExpiredOrderkey, HasLocker and GroundMagnet are Boolean in Java but INTEGER
         * columns holding 1 or 0 in the table.
         */
        public final static Property AutoMode = new Property(8, Boolean.class, "autoMode", false, "AUTO_MODE");
        public final static Property HasExpiredOrderkey = new Property(9, Boolean.class, "hasExpiredOrderkey", false, "HAS_EXPIRED_ORDERKEY");
        public final static Property HasLocker = new Property(10, Boolean.class, "hasLocker", false, "HAS_LOCKER");
        public final static Property LockId = new Property(11, String.class, "lockId", false, "LOCK_ID");
        public final static Property LockerCode = new Property(12, String.class, "lockerCode", false, "LOCKER_CODE");
        public final static Property LockerType = new Property(13, Integer.class, "lockerType", false, "LOCKER_TYPE");
        public final static Property LockerStyle = new Property(14, String.class, "lockerStyle", false, "LOCKER_STYLE");
        public final static Property JjCode = new Property(15, String.class, "jjCode", false, "JJ_CODE");
        public final static Property Mac = new Property(16, String.class, "mac", false, "MAC");
        public final static Property Status = new Property(17, Integer.class, "status", false, "STATUS");
        public final static Property Price = new Property(18, Float.class, "price", false, "PRICE");
        public final static Property OwnerId = new Property(19, String.class, "ownerId", false, "OWNER_ID");
        public final static Property TimeToPay = new Property(20, Integer.class, "timeToPay", false, "TIME_TO_PAY");
        public final static Property BeforeChargeTimeout = new Property(21, Integer.class, "beforeChargeTimeout", false, "BEFORE_CHARGE_TIMEOUT");
        public final static Property AfterChargeTimeout = new Property(22, Integer.class, "afterChargeTimeout", false, "AFTER_CHARGE_TIMEOUT");
        public final static Property GroundMagnet = new Property(23, Boolean.class, "groundMagnet", false, "GROUND_MAGNET");
    };


    public KeyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The constructor DaoSession uses; the one-argument form has no owning session.
     */
    public KeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the id SQLite's row id, assigned on insert when the
        // entity's id is null; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'KEY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'KEY' TEXT," + // 1: key
                "'KEY_TYPE' INTEGER," + // 2: keyType
                "'USER_ID' TEXT," + // 3: userId
                "'PILE_ID' TEXT," + // 4: pileId
                "'ORDER_ID' TEXT," + // 5: orderId
                "'START_TIME' INTEGER," + // 6: startTime
                "'END_TIME' INTEGER," + // 7: endTime
                "'AUTO_MODE' INTEGER," + // 8: autoMode
                "'HAS_EXPIRED_ORDERKEY' INTEGER," + // 9: hasExpiredOrderkey
                "'HAS_LOCKER' INTEGER," + // 10: hasLocker
                "'LOCK_ID' TEXT," + // 11: lockId
                "'LOCKER_CODE' TEXT," + // 12: lockerCode
                "'LOCKER_TYPE' INTEGER," + // 13: lockerType
                "'LOCKER_STYLE' TEXT," + // 14: lockerStyle
                "'JJ_CODE' TEXT," + // 15: jjCode
                "'MAC' TEXT," + // 16: mac
                "'STATUS' INTEGER," + // 17: status
                "'PRICE' REAL," + // 18: price
                "'OWNER_ID' TEXT," + // 19: ownerId
                "'TIME_TO_PAY' INTEGER," + // 20: timeToPay
                "'BEFORE_CHARGE_TIMEOUT' INTEGER," + // 21: beforeChargeTimeout
                "'AFTER_CHARGE_TIMEOUT' INTEGER," + // 22: afterChargeTimeout
                "'GROUND_MAGNET' INTEGER);"); // 23: groundMagnet
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes all stored keys; with ifExists set, a table that is already
        // gone raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KEY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Key entity) {
        // The compiled statement is reused across entities, so the previous entity's bindings are
        // cleared; any field left null then reaches the table as NULL.
        stmt.clearBindings();
 
        // Parameter numbers are ordinal plus one, since SQLite statement parameters start at one
        // while ordinals and cursor offsets start at zero.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        Integer keyType = entity.getKeyType();
        if (keyType != null) {
            // Integer fields are widened to long for bindLong, and getInt reads back the same
            // value for anything that started as an Integer.
            stmt.bindLong(3, keyType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String pileId = entity.getPileId();
        if (pileId != null) {
            stmt.bindString(5, pileId);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(6, orderId);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            // startTime and endTime are bound as the Long values they hold, with no unit
            // conversion in this mapping.
            stmt.bindLong(7, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime);
        }
 
        Boolean autoMode = entity.getAutoMode();
        if (autoMode != null) {
            // A Boolean becomes 1L for true and 0L for false. For example, autoMode false is
            // stored as 0 and reads back as false, while a null autoMode is stored as NULL and
            // reads back as null.
            stmt.bindLong(9, autoMode ? 1L: 0L);
        }
 
        Boolean hasExpiredOrderkey = entity.getHasExpiredOrderkey();
        if (hasExpiredOrderkey != null) {
            stmt.bindLong(10, hasExpiredOrderkey ? 1L: 0L);
        }
 
        Boolean hasLocker = entity.getHasLocker();
        if (hasLocker != null) {
            stmt.bindLong(11, hasLocker ? 1L: 0L);
        }
 
        String lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindString(12, lockId);
        }
 
        String lockerCode = entity.getLockerCode();
        if (lockerCode != null) {
            stmt.bindString(13, lockerCode);
        }
 
        Integer lockerType = entity.getLockerType();
        if (lockerType != null) {
            stmt.bindLong(14, lockerType);
        }
 
        String lockerStyle = entity.getLockerStyle();
        if (lockerStyle != null) {
            stmt.bindString(15, lockerStyle);
        }
 
        String jjCode = entity.getJjCode();
        if (jjCode != null) {
            stmt.bindString(16, jjCode);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(17, mac);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(18, status);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            // price is widened from float to double for the REAL column, which loses nothing;
            // readEntity narrows it back with getFloat, so 3.5f round-trips as 3.5f.
            stmt.bindDouble(19, price);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(20, ownerId);
        }
 
        Integer timeToPay = entity.getTimeToPay();
        if (timeToPay != null) {
            stmt.bindLong(21, timeToPay);
        }
 
        Integer beforeChargeTimeout = entity.getBeforeChargeTimeout();
        if (beforeChargeTimeout != null) {
            stmt.bindLong(22, beforeChargeTimeout);
        }
 
        Integer afterChargeTimeout = entity.getAfterChargeTimeout();
        if (afterChargeTimeout != null) {
            stmt.bindLong(23, afterChargeTimeout);
        }
 
        Boolean groundMagnet = entity.getGroundMagnet();
        if (groundMagnet != null) {
            // groundMagnet is the last column, parameter 24, matching ordinal 23.
            stmt.bindLong(24, groundMagnet ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the block's first column; a NULL there yields a null key rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Key readEntity(Cursor cursor, int offset) {
        // The 24 arguments are passed by position, so their order must match the Key constructor's
        // parameter order exactly; swapping two fields of the same type would still compile but
        // would fill the wrong fields.
        Key entity = new Key( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // keyType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pileId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orderId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // startTime
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // autoMode
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hasExpiredOrderkey
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // hasLocker
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lockId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lockerCode
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // lockerType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // lockerStyle
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // jjCode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mac
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // status
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // price
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ownerId
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // timeToPay
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // beforeChargeTimeout
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // afterChargeTimeout
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0 // groundMagnet
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Key entity, int offset) {
        // Refreshes an entity in place and sets all 24 of its fields, so nothing from its earlier
        // state is left; NULL columns set fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKeyType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPileId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // Booleans are read as getShort(...) != 0, so any nonzero stored value such as 2 reads as
        // true, and only 0 reads as false.
        entity.setAutoMode(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setHasExpiredOrderkey(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setHasLocker(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setLockId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLockerCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLockerType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setLockerStyle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setJjCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMac(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStatus(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        // price comes back through getFloat, narrowing the REAL value to float.
        entity.setPrice(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setOwnerId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTimeToPay(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setBeforeChargeTimeout(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setAfterChargeTimeout(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setGroundMagnet(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Key entity, long rowId) {
        // After an insert, SQLite's row id is the new _id, so it is written into the entity; an id
        // that was set before the insert comes back unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Key entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
