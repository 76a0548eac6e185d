/*
 * Binds the shared charge record mapping of ChargeRecordBaseDao to the CHARGE_RECORD table and
 * plain ChargeRecord entities; all reading and binding is inherited.
 */
package com.velrotro.hssy.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.velrotro.hssy.db.pojo.ChargeRecord;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHARGE_RECORD".
*/
public class ChargeRecordDao extends ChargeRecordBaseDao<ChargeRecord> {

    public static final String TABLENAME = "CHARGE_RECORD";

    /**
     * Properties of entity ChargeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Same ordinals and column names as ChargeRecordCacheDao.Properties, since both follow the
         * one layout in ChargeRecordBaseDao; keep all three in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PileId = new Property(1, String.class, "pileId", false, "PILE_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property StartTime = new Property(3, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, Long.class, "endTime", false, "END_TIME");
        public final static Property ChargeEnergy = new Property(5, Float.class, "chargeEnergy", false, "CHARGE_ENERGY");
    };


    public ChargeRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ChargeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passes TABLENAME to the base overload, so this table gets the same columns as
        // CHARGE_RECORD_CACHE.
        createTable(db, TABLENAME, ifNotExists);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, TABLENAME, ifExists);
    }

    @Override
    protected ChargeRecord newEntity() {
        // Gives the base readEntity a new ChargeRecord to fill for each row of this table.
        return new ChargeRecord();
    }

}
