/*
 * Maps Pile objects to the SQLite table PILE through greenDAO's AbstractDao, keyed by a text id
 * supplied by the caller. The schema in createTable, the ordinals in Properties, the bind indexes
 * in bindValues and the cursor offsets in both readEntity methods all follow one column order, so
 * they must change together. Two fields, operator and gprsType, are primitive ints backed by NOT
 * NULL columns, so they are written and read without null checks. Every other non-key field is
 * nullable.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.Pile;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PILE".
*/
public class PileDao extends AbstractDao<Pile, String> {

    /**
     * Must match the name quoted in the CREATE and DROP statements, which hard-code it.
     */
    public static final String TABLENAME = "PILE";

    /**
     * Properties of entity Pile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give the column position, the cursor offset from the row start and, plus one,
         * the bind index; Latitude, for example, is ordinal 6 and bind index 7. Both Id and PileId
         * exist, but only Id is the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property PileId = new Property(1, String.class, "pileId", false, "PILE_ID");
        public final static Property PileCode = new Property(2, String.class, "pileCode", false, "PILE_CODE");
        public final static Property PileName = new Property(3, String.class, "pileName", false, "PILE_NAME");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Userid = new Property(5, String.class, "userid", false, "USERID");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Price = new Property(8, Float.class, "price", false, "PRICE");
        public final static Property ServicePayPeriod = new Property(9, String.class, "servicePayPeriod", false, "SERVICE_PAY_PERIOD");
        public final static Property ShareState = new Property(10, Integer.class, "shareState", false, "SHARE_STATE");
        public final static Property ChargerNum = new Property(11, Integer.class, "chargerNum", false, "CHARGER_NUM");
        public final static Property Visible = new Property(12, Boolean.class, "visible", false, "VISIBLE");
        /**
         * Operator and GprsType use int.class rather than a wrapper, so they never hold null and
         * their columns are declared NOT NULL.
         */
        public final static Property Operator = new Property(13, int.class, "operator", false, "OPERATOR");
        public final static Property GprsType = new Property(14, int.class, "gprsType", false, "GPRS_TYPE");
        public final static Property OwnerAvatar = new Property(15, String.class, "ownerAvatar", false, "OWNER_AVATAR");
    };


    public PileDao(DaoConfig config) {
        super(config);
    }
    
    public PileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error when PILE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OPERATOR and GPRS_TYPE are NOT NULL to match their primitive fields. LATITUDE, LONGITUDE
        // and PRICE are REAL, and VISIBLE holds 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "'PILE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'PILE_ID' TEXT," + // 1: pileId
                "'PILE_CODE' TEXT," + // 2: pileCode
                "'PILE_NAME' TEXT," + // 3: pileName
                "'TYPE' INTEGER," + // 4: type
                "'USERID' TEXT," + // 5: userid
                "'LATITUDE' REAL," + // 6: latitude
                "'LONGITUDE' REAL," + // 7: longitude
                "'PRICE' REAL," + // 8: price
                "'SERVICE_PAY_PERIOD' TEXT," + // 9: servicePayPeriod
                "'SHARE_STATE' INTEGER," + // 10: shareState
                "'CHARGER_NUM' INTEGER," + // 11: chargerNum
                "'VISIBLE' INTEGER," + // 12: visible
                "'OPERATOR' INTEGER NOT NULL," + // 13: operator
                "'GPRS_TYPE' INTEGER NOT NULL," + // 14: gprsType
                "'OWNER_AVATAR' TEXT);"); // 15: ownerAvatar
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when PILE is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Pile entity) {
        // Nullable fields below are skipped when null. Without this clear, a reused statement
        // would keep the last entity's value in those parameters.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key refuses.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String pileId = entity.getPileId();
        if (pileId != null) {
            stmt.bindString(2, pileId);
        }
 
        String pileCode = entity.getPileCode();
        if (pileCode != null) {
            stmt.bindString(3, pileCode);
        }
 
        String pileName = entity.getPileName();
        if (pileName != null) {
            stmt.bindString(4, pileName);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(6, userid);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Coordinates are bound as doubles and read back with getDouble, so they keep double
            // precision through storage.
            stmt.bindDouble(7, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            // The Float is widened to double for the REAL column and read back with getFloat, so a
            // value like 3.25f returns as 3.25f.
            stmt.bindDouble(9, price);
        }
 
        String servicePayPeriod = entity.getServicePayPeriod();
        if (servicePayPeriod != null) {
            stmt.bindString(10, servicePayPeriod);
        }
 
        Integer shareState = entity.getShareState();
        if (shareState != null) {
            stmt.bindLong(11, shareState);
        }
 
        Integer chargerNum = entity.getChargerNum();
        if (chargerNum != null) {
            stmt.bindLong(12, chargerNum);
        }
 
        Boolean visible = entity.getVisible();
        if (visible != null) {
            // true becomes 1 and false 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(13, visible ? 1L: 0L);
        }
        // Bound with no null check because the getters return primitive ints; a value of 0 is
        // stored as 0, not as NULL.
        stmt.bindLong(14, entity.getOperator());
        stmt.bindLong(15, entity.getGprsType());
 
        String ownerAvatar = entity.getOwnerAvatar();
        if (ownerAvatar != null) {
            stmt.bindString(16, ownerAvatar);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column of the slice at offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Pile readEntity(Cursor cursor, int offset) {
        // Arguments are positional and must match the Pile constructor order. With offset 0,
        // operator is read from column 13 and gprsType from column 14 without an isNull test,
        // relying on those columns being NOT NULL.
        Pile entity = new Pile( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pileCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pileName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userid
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // latitude
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // longitude
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // price
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // servicePayPeriod
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // shareState
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // chargerNum
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // visible
            cursor.getInt(offset + 13), // operator
            cursor.getInt(offset + 14), // gprsType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // ownerAvatar
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Pile entity, int offset) {
        // Overwrites every field of the given Pile in place, using the same offsets and null rules
        // as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPileCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUserid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setPrice(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setServicePayPeriod(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShareState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setChargerNum(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setVisible(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        // No isNull check here either, since these two columns cannot hold NULL.
        entity.setOperator(cursor.getInt(offset + 13));
        entity.setGprsType(cursor.getInt(offset + 14));
        entity.setOwnerAvatar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Pile entity, long rowId) {
        // The text key comes from the entity, so the row id from the insert is not used and the
        // entity is not changed.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Pile entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so the base class treats Pile entities as updatable.
        return true;
    }
    
}
