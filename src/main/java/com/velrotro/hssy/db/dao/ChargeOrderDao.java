/*
 * Maps ChargeOrder objects to rows of the CHARGE_ORDER SQLite table for the greenDAO base class,
 * which runs the inserts and queries and calls back into the hooks here. Properties gives each of
 * the 31 fields an ordinal and a column name. createTable lays out the columns in that same order,
 * bindValues writes an entity into statement parameters at ordinal plus one, and the two
 * readEntity methods read cursor columns at offset plus ordinal. The text orderId is the primary
 * key and comes from the entity itself, so readKey, getKey and updateKeyAfterInsert all return it
 * rather than a database row id. Every field is a nullable wrapper, and each path maps null to SQL
 * NULL and back.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.ChargeOrder;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHARGE_ORDER".
*/
public class ChargeOrderDao extends AbstractDao<ChargeOrder, String> {

    /**
     * Table name exposed to other code; createTable and dropTable spell the same name as a
     * literal, so a rename must change all three.
     */
    public static final String TABLENAME = "CHARGE_ORDER";

    /**
     * Properties of entity ChargeOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * OrderId is the only one flagged as primary key, and its ordinal 0 makes it the first
         * column, bind parameter 1 and cursor column offset + 0.
         */
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "ORDER_ID");
        /**
         * Integer fields such as Action live in INTEGER columns, are bound with bindLong and are
         * read back with getInt, so their values always fit in an int.
         */
        public final static Property Action = new Property(1, Integer.class, "action", false, "ACTION");
        public final static Property OrderType = new Property(2, Integer.class, "orderType", false, "ORDER_TYPE");
        public final static Property PileType = new Property(3, Integer.class, "pileType", false, "PILE_TYPE");
        /**
         * Time fields are Long in INTEGER columns; the code stores whatever long the entity holds
         * and applies no unit or range check.
         */
        public final static Property ChargeEndTime = new Property(4, Long.class, "chargeEndTime", false, "CHARGE_END_TIME");
        /**
         * Float fields use REAL columns; bindValues widens them to double and readEntity narrows
         * them with getFloat, so a float value round-trips unchanged.
         */
        public final static Property ChargeEnergy = new Property(5, Float.class, "chargeEnergy", false, "CHARGE_ENERGY");
        public final static Property ChargeId = new Property(6, String.class, "chargeId", false, "CHARGE_ID");
        public final static Property ChargePrice = new Property(7, Float.class, "chargePrice", false, "CHARGE_PRICE");
        public final static Property ServicePay = new Property(8, Float.class, "servicePay", false, "SERVICE_PAY");
        public final static Property ChargeStartTime = new Property(9, Long.class, "chargeStartTime", false, "CHARGE_START_TIME");
        public final static Property ConfirmTime = new Property(10, Long.class, "confirmTime", false, "CONFIRM_TIME");
        public final static Property ContactName = new Property(11, String.class, "contactName", false, "CONTACT_NAME");
        public final static Property ContactPhone = new Property(12, String.class, "contactPhone", false, "CONTACT_PHONE");
        public final static Property CreateTime = new Property(13, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property EndTime = new Property(14, Long.class, "endTime", false, "END_TIME");
        /**
         * Latitude and Longitude are Double, so unlike the Float fields they keep full double
         * precision in the REAL column.
         */
        public final static Property Latitude = new Property(15, Double.class, "latitude", false, "LATITUDE");
        public final static Property Location = new Property(16, String.class, "location", false, "LOCATION");
        public final static Property Longitude = new Property(17, Double.class, "longitude", false, "LONGITUDE");
        public final static Property OrderTime = new Property(18, Long.class, "orderTime", false, "ORDER_TIME");
        public final static Property OwnerId = new Property(19, String.class, "ownerId", false, "OWNER_ID");
        public final static Property PayTime = new Property(20, Long.class, "payTime", false, "PAY_TIME");
        public final static Property PileId = new Property(21, String.class, "pileId", false, "PILE_ID");
        public final static Property PileName = new Property(22, String.class, "pileName", false, "PILE_NAME");
        public final static Property PilePhone = new Property(23, String.class, "pilePhone", false, "PILE_PHONE");
        public final static Property StartTime = new Property(24, Long.class, "startTime", false, "START_TIME");
        public final static Property TenantName = new Property(25, String.class, "tenantName", false, "TENANT_NAME");
        public final static Property TenantPhone = new Property(26, String.class, "tenantPhone", false, "TENANT_PHONE");
        public final static Property Userid = new Property(27, String.class, "userid", false, "USERID");
        public final static Property EvaluateDetial = new Property(28, String.class, "evaluateDetial", false, "EVALUATE_DETIAL");
        public final static Property ServicePayPeriod = new Property(29, String.class, "servicePayPeriod", false, "SERVICE_PAY_PERIOD");
        /**
         * Ordinal 30 is the last of 31 properties; it is bind parameter 31 and cursor column
         * offset + 30.
         */
        public final static Property DiscountPrice = new Property(30, Float.class, "discountPrice", false, "DISCOUNT_PRICE");
    };


    /**
     * Builds the DAO from its table config alone, with no DaoSession attached.
     */
    public ChargeOrderDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to a DaoSession, which is handed to the base class along with the
     * config.
     */
    public ChargeOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'CHARGE_ORDER'
        // (...), which does nothing when the table is already there; with false an existing table
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order 0 to 30, the same positions that Properties,
        // bindValues and both readEntity methods use, so adding or moving a column means changing
        // all of them together. ORDER_ID is NOT NULL, so an entity whose orderId is null cannot be
        // stored.
        db.execSQL("CREATE TABLE " + constraint + "'CHARGE_ORDER' (" + //
                "'ORDER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: orderId
                "'ACTION' INTEGER," + // 1: action
                "'ORDER_TYPE' INTEGER," + // 2: orderType
                "'PILE_TYPE' INTEGER," + // 3: pileType
                "'CHARGE_END_TIME' INTEGER," + // 4: chargeEndTime
                "'CHARGE_ENERGY' REAL," + // 5: chargeEnergy
                "'CHARGE_ID' TEXT," + // 6: chargeId
                "'CHARGE_PRICE' REAL," + // 7: chargePrice
                "'SERVICE_PAY' REAL," + // 8: servicePay
                "'CHARGE_START_TIME' INTEGER," + // 9: chargeStartTime
                "'CONFIRM_TIME' INTEGER," + // 10: confirmTime
                "'CONTACT_NAME' TEXT," + // 11: contactName
                "'CONTACT_PHONE' TEXT," + // 12: contactPhone
                "'CREATE_TIME' INTEGER," + // 13: createTime
                "'END_TIME' INTEGER," + // 14: endTime
                "'LATITUDE' REAL," + // 15: latitude
                "'LOCATION' TEXT," + // 16: location
                "'LONGITUDE' REAL," + // 17: longitude
                "'ORDER_TIME' INTEGER," + // 18: orderTime
                "'OWNER_ID' TEXT," + // 19: ownerId
                "'PAY_TIME' INTEGER," + // 20: payTime
                "'PILE_ID' TEXT," + // 21: pileId
                "'PILE_NAME' TEXT," + // 22: pileName
                "'PILE_PHONE' TEXT," + // 23: pilePhone
                "'START_TIME' INTEGER," + // 24: startTime
                "'TENANT_NAME' TEXT," + // 25: tenantName
                "'TENANT_PHONE' TEXT," + // 26: tenantPhone
                "'USERID' TEXT," + // 27: userid
                "'EVALUATE_DETIAL' TEXT," + // 28: evaluateDetial
                "'SERVICE_PAY_PERIOD' TEXT," + // 29: servicePayPeriod
                "'DISCOUNT_PRICE' REAL);"); // 30: discountPrice
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false execSQL throws when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHARGE_ORDER'";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement from the entity: each non-null field is bound at its ordinal plus
     * one because SQLite parameters start at 1, so orderId (ordinal 0) is parameter 1 and
     * discountPrice (ordinal 30) is parameter 31.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChargeOrder entity) {
        // Resets every parameter to NULL first; null fields below are skipped rather than bound,
        // so if the statement was bound before, a skipped field would otherwise keep the previous
        // entity's value.
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        // A null orderId leaves parameter 1 NULL, which the NOT NULL key column rejects when the
        // row is written.
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
 
        Integer action = entity.getAction();
        if (action != null) {
            // Unboxing into bindLong happens only after the null check, so a null Integer never
            // reaches it.
            stmt.bindLong(2, action);
        }
 
        Integer orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindLong(3, orderType);
        }
 
        Integer pileType = entity.getPileType();
        if (pileType != null) {
            stmt.bindLong(4, pileType);
        }
 
        Long chargeEndTime = entity.getChargeEndTime();
        if (chargeEndTime != null) {
            stmt.bindLong(5, chargeEndTime);
        }
 
        Float chargeEnergy = entity.getChargeEnergy();
        if (chargeEnergy != null) {
            // Float has no binder of its own, so bindDouble widens it; readEntity narrows it back
            // with getFloat.
            stmt.bindDouble(6, chargeEnergy);
        }
 
        String chargeId = entity.getChargeId();
        if (chargeId != null) {
            stmt.bindString(7, chargeId);
        }
 
        Float chargePrice = entity.getChargePrice();
        if (chargePrice != null) {
            stmt.bindDouble(8, chargePrice);
        }
 
        Float servicePay = entity.getServicePay();
        if (servicePay != null) {
            stmt.bindDouble(9, servicePay);
        }
 
        Long chargeStartTime = entity.getChargeStartTime();
        if (chargeStartTime != null) {
            stmt.bindLong(10, chargeStartTime);
        }
 
        Long confirmTime = entity.getConfirmTime();
        if (confirmTime != null) {
            stmt.bindLong(11, confirmTime);
        }
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(12, contactName);
        }
 
        String contactPhone = entity.getContactPhone();
        if (contactPhone != null) {
            stmt.bindString(13, contactPhone);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(14, createTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(15, endTime);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(16, latitude);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(17, location);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(18, longitude);
        }
 
        Long orderTime = entity.getOrderTime();
        if (orderTime != null) {
            stmt.bindLong(19, orderTime);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(20, ownerId);
        }
 
        Long payTime = entity.getPayTime();
        if (payTime != null) {
            stmt.bindLong(21, payTime);
        }
 
        String pileId = entity.getPileId();
        if (pileId != null) {
            stmt.bindString(22, pileId);
        }
 
        String pileName = entity.getPileName();
        if (pileName != null) {
            stmt.bindString(23, pileName);
        }
 
        String pilePhone = entity.getPilePhone();
        if (pilePhone != null) {
            stmt.bindString(24, pilePhone);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(25, startTime);
        }
 
        String tenantName = entity.getTenantName();
        if (tenantName != null) {
            stmt.bindString(26, tenantName);
        }
 
        String tenantPhone = entity.getTenantPhone();
        if (tenantPhone != null) {
            stmt.bindString(27, tenantPhone);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(28, userid);
        }
 
        String evaluateDetial = entity.getEvaluateDetial();
        if (evaluateDetial != null) {
            stmt.bindString(29, evaluateDetial);
        }
 
        String servicePayPeriod = entity.getServicePayPeriod();
        if (servicePayPeriod != null) {
            stmt.bindString(30, servicePayPeriod);
        }
 
        Float discountPrice = entity.getDiscountPrice();
        if (discountPrice != null) {
            // The last parameter, 31, matches the DISCOUNT_PRICE column that readEntity reads at
            // offset + 30.
            stmt.bindDouble(31, discountPrice);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null when it is NULL, without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChargeOrder readEntity(Cursor cursor, int offset) {
        // Builds a new ChargeOrder from one cursor row, reading each field at offset plus its
        // ordinal: with offset 0 action comes from column 1, with offset 10 from column 11. isNull
        // is checked first because the primitive getters cannot return null, so a NULL column
        // becomes a null field rather than 0. The arguments must stay in the entity constructor's
        // parameter order, which here follows the ordinals.
        ChargeOrder entity = new ChargeOrder( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // action
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // orderType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // pileType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // chargeEndTime
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // chargeEnergy
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chargeId
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // chargePrice
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // servicePay
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // chargeStartTime
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // confirmTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // contactName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // contactPhone
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // createTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // endTime
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // latitude
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // location
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // longitude
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // orderTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ownerId
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // payTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // pileId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // pileName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // pilePhone
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // startTime
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // tenantName
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // tenantPhone
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // userid
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // evaluateDetial
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // servicePayPeriod
            cursor.isNull(offset + 30) ? null : cursor.getFloat(offset + 30) // discountPrice
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChargeOrder entity, int offset) {
        // Overwrites every field of an existing entity, using the same offset and ordinals as the
        // constructor form; a NULL column sets the field to null, so no earlier value survives.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAction(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setOrderType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPileType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setChargeEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setChargeEnergy(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setChargeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChargePrice(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setServicePay(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setChargeStartTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setConfirmTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setContactName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContactPhone(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setEndTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        // Latitude and longitude are read with getDouble, matching the bindDouble that bindValues
        // uses for them.
        entity.setLatitude(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setLocation(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLongitude(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setOrderTime(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setOwnerId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPayTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setPileId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPileName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPilePhone(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setStartTime(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setTenantName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTenantPhone(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUserid(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setEvaluateDetial(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setServicePayPeriod(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDiscountPrice(cursor.isNull(offset + 30) ? null : cursor.getFloat(offset + 30));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ChargeOrder entity, long rowId) {
        // The key is the text orderId supplied by the caller, not a generated id, so the SQLite
        // rowId from the insert is ignored and the entity's own orderId is returned.
        return entity.getOrderId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ChargeOrder entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Fixed at true: ChargeOrder is declared updatable to the base class, with no per-entity
        // condition.
        return true;
    }
    
}
