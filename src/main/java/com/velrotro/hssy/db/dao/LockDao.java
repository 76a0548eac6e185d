/*
 * Maps Lock objects to rows of the SQLite table LOCK through greenDAO's AbstractDao, keyed by a
 * text id. createTable and dropTable manage the schema. bindValues writes an entity's nineteen
 * fields into a prepared statement, and readKey and both readEntity methods turn a cursor row back
 * into a key or an object. All of them depend on one column order, given by the ordinals in
 * Properties: column N in the CREATE statement is bind index N+1 and cursor column offset+N.
 * Adding or moving a field therefore means changing all four places together.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.Lock;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCK".
*/
public class LockDao extends AbstractDao<Lock, String> {

    /**
     * Must match the name quoted in the CREATE and DROP statements below, which hard-code the name
     * instead of reading this constant.
     */
    public static final String TABLENAME = "LOCK";

    /**
     * Properties of entity Lock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column position used by createTable and readEntity, and one
         * less than the bind index in bindValues. For example, Status has ordinal 7, bind index 8,
         * and is read at offset + 7. Id is the only key and is a String, which matches the DAO's
         * String key type.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property LockerCode = new Property(1, String.class, "lockerCode", false, "LOCKER_CODE");
        public final static Property LockerStyle = new Property(2, String.class, "lockerStyle", false, "LOCKER_STYLE");
        public final static Property LockerFactory = new Property(3, String.class, "lockerFactory", false, "LOCKER_FACTORY");
        public final static Property BtCode = new Property(4, String.class, "btCode", false, "BT_CODE");
        public final static Property Mac = new Property(5, String.class, "mac", false, "MAC");
        public final static Property JjCode = new Property(6, String.class, "jjCode", false, "JJ_CODE");
        /**
         * Integer and Boolean fields map to INTEGER columns and Float to REAL; using wrapper types
         * lets every non-key column round-trip NULL as null.
         */
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property LockerType = new Property(8, Integer.class, "lockerType", false, "LOCKER_TYPE");
        public final static Property PileId = new Property(9, String.class, "pileId", false, "PILE_ID");
        public final static Property Price = new Property(10, Float.class, "price", false, "PRICE");
        public final static Property OwnerId = new Property(11, String.class, "ownerId", false, "OWNER_ID");
        public final static Property OrderId = new Property(12, String.class, "orderId", false, "ORDER_ID");
        public final static Property TimeToPay = new Property(13, Integer.class, "timeToPay", false, "TIME_TO_PAY");
        /**
         * Booleans are stored as 1 or 0; see bindValues and readEntity.
         */
        public final static Property BackHomeEnabled = new Property(14, Boolean.class, "backHomeEnabled", false, "BACK_HOME_ENABLED");
        public final static Property BeforeChargeTimeout = new Property(15, Integer.class, "beforeChargeTimeout", false, "BEFORE_CHARGE_TIMEOUT");
        public final static Property AfterChargeTimeout = new Property(16, Integer.class, "afterChargeTimeout", false, "AFTER_CHARGE_TIMEOUT");
        public final static Property GroundMagnet = new Property(17, Boolean.class, "groundMagnet", false, "GROUND_MAGNET");
        public final static Property RelationShip = new Property(18, Integer.class, "relationShip", false, "RELATION_SHIP");
    };


    public LockDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the first constructor but also hands the DaoSession to the base class.
     */
    public LockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the quoted table name. With ifNotExists
        // false, SQLite raises an error if LOCK already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the ordinal order of Properties. ID is TEXT PRIMARY KEY NOT NULL,
        // so SQLite refuses a row without an id; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'LOCK' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'LOCKER_CODE' TEXT," + // 1: lockerCode
                "'LOCKER_STYLE' TEXT," + // 2: lockerStyle
                "'LOCKER_FACTORY' TEXT," + // 3: lockerFactory
                "'BT_CODE' TEXT," + // 4: btCode
                "'MAC' TEXT," + // 5: mac
                "'JJ_CODE' TEXT," + // 6: jjCode
                "'STATUS' INTEGER," + // 7: status
                "'LOCKER_TYPE' INTEGER," + // 8: lockerType
                "'PILE_ID' TEXT," + // 9: pileId
                "'PRICE' REAL," + // 10: price
                "'OWNER_ID' TEXT," + // 11: ownerId
                "'ORDER_ID' TEXT," + // 12: orderId
                "'TIME_TO_PAY' INTEGER," + // 13: timeToPay
                "'BACK_HOME_ENABLED' INTEGER," + // 14: backHomeEnabled
                "'BEFORE_CHARGE_TIMEOUT' INTEGER," + // 15: beforeChargeTimeout
                "'AFTER_CHARGE_TIMEOUT' INTEGER," + // 16: afterChargeTimeout
                "'GROUND_MAGNET' INTEGER," + // 17: groundMagnet
                "'RELATION_SHIP' INTEGER);"); // 18: relationShip
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent; with true, nothing
        // happens in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Lock entity) {
        // A null field is simply not bound below. Without this clear, a reused statement would
        // keep the previous entity's value for that parameter instead of NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above each property ordinal. A null id leaves parameter 1
        // NULL, which the NOT NULL key column rejects on insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String lockerCode = entity.getLockerCode();
        if (lockerCode != null) {
            stmt.bindString(2, lockerCode);
        }
 
        String lockerStyle = entity.getLockerStyle();
        if (lockerStyle != null) {
            stmt.bindString(3, lockerStyle);
        }
 
        String lockerFactory = entity.getLockerFactory();
        if (lockerFactory != null) {
            stmt.bindString(4, lockerFactory);
        }
 
        String btCode = entity.getBtCode();
        if (btCode != null) {
            stmt.bindString(5, btCode);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(6, mac);
        }
 
        String jjCode = entity.getJjCode();
        if (jjCode != null) {
            stmt.bindString(7, jjCode);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // bindLong widens the Integer; readEntity reads it back with getInt.
            stmt.bindLong(8, status);
        }
 
        Integer lockerType = entity.getLockerType();
        if (lockerType != null) {
            stmt.bindLong(9, lockerType);
        }
 
        String pileId = entity.getPileId();
        if (pileId != null) {
            stmt.bindString(10, pileId);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            // The Float is widened to double for the REAL column and narrowed back by getFloat on
            // read, so a value such as 12.5f survives the round trip unchanged.
            stmt.bindDouble(11, price);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(12, ownerId);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(13, orderId);
        }
 
        Integer timeToPay = entity.getTimeToPay();
        if (timeToPay != null) {
            stmt.bindLong(14, timeToPay);
        }
 
        Boolean backHomeEnabled = entity.getBackHomeEnabled();
        if (backHomeEnabled != null) {
            // true is stored as 1 and false as 0; readEntity maps any non-zero value back to true.
            stmt.bindLong(15, backHomeEnabled ? 1L: 0L);
        }
 
        Integer beforeChargeTimeout = entity.getBeforeChargeTimeout();
        if (beforeChargeTimeout != null) {
            stmt.bindLong(16, beforeChargeTimeout);
        }
 
        Integer afterChargeTimeout = entity.getAfterChargeTimeout();
        if (afterChargeTimeout != null) {
            stmt.bindLong(17, afterChargeTimeout);
        }
 
        Boolean groundMagnet = entity.getGroundMagnet();
        if (groundMagnet != null) {
            stmt.bindLong(18, groundMagnet ? 1L: 0L);
        }
 
        Integer relationShip = entity.getRelationShip();
        if (relationShip != null) {
            // Last parameter, index 19, matching the nineteenth column RELATION_SHIP (ordinal 18).
            stmt.bindLong(19, relationShip);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice starting at offset; a NULL there yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Lock readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match both the Lock constructor's
        // parameter order and the column order. Each column is read at offset + ordinal; with
        // offset 3, for example, status comes from cursor column 10. Every column is tested with
        // isNull first, so NULL arrives as null in the wrapper-typed fields.
        Lock entity = new Lock( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lockerCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lockerStyle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lockerFactory
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // btCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mac
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // jjCode
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // lockerType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pileId
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // price
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ownerId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // orderId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // timeToPay
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // backHomeEnabled
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // beforeChargeTimeout
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // afterChargeTimeout
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // groundMagnet
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // relationShip
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Lock entity, int offset) {
        // Refills an existing Lock in place, field by field, with the same offsets and null
        // handling as the constructor form; every field is overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLockerCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLockerStyle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLockerFactory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBtCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJjCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLockerType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPileId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPrice(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setOwnerId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOrderId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTimeToPay(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // getShort(...) != 0 turns the stored 1/0 back into a Boolean, so 1 gives true and 0 gives
        // false.
        entity.setBackHomeEnabled(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setBeforeChargeTimeout(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setAfterChargeTimeout(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setGroundMagnet(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setRelationShip(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Lock entity, long rowId) {
        // The key is the entity's own text id, so the SQLite row id passed in is ignored and the
        // entity is left unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Lock entity) {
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
        // Always true, so the base class treats Lock entities as updatable.
        return true;
    }
    
}
