/*
 * Holds the column layout and field mapping shared by ChargeRecordDao and ChargeRecordCacheDao, so
 * the two tables have the same six columns and differ only in name and entity type. Subclasses
 * pass their table name to the static createTable and dropTable and supply newEntity. readEntity
 * builds an entity through newEntity, then fills it with the same code that refreshes an existing
 * one.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.ChargeRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * What the DAOs of the two charge record tables share: the same columns, read into T.
*/
public abstract class ChargeRecordBaseDao<T extends ChargeRecord> extends AbstractDao<T, Long> {

    public ChargeRecordBaseDao(DaoConfig config) {
        super(config);
    }
    
    public ChargeRecordBaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    static void createTable(SQLiteDatabase db, String table, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + table + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PILE_ID' TEXT," + // 1: pileId
                "'USER_ID' TEXT," + // 2: userId
                "'START_TIME' INTEGER," + // 3: startTime
                "'END_TIME' INTEGER," + // 4: endTime
                "'CHARGE_ENERGY' REAL);"); // 5: chargeEnergy
    }

    /** Drops the underlying database table. */
    static void dropTable(SQLiteDatabase db, String table, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + table + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Parameters run from one to six in the createTable column order; null fields stay unbound
        // after clearBindings and are stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pileId = entity.getPileId();
        if (pileId != null) {
            stmt.bindString(2, pileId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        Float chargeEnergy = entity.getChargeEnergy();
        // chargeEnergy is a Float widened to double for the REAL column and read back with
        // getFloat; for example 7.5f is stored as 7.5 and read back as 7.5f.
        if (chargeEnergy != null) {
            stmt.bindDouble(6, chargeEnergy);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** A new empty entity of the table. */
    protected abstract T newEntity();

    /** @inheritdoc */
    @Override
    public T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        // Delegating to the refreshing overload keeps the cursor-to-field mapping in one place for
        // both tables.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setChargeEnergy(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite's row id is the record id and is copied back after
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(T entity) {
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
