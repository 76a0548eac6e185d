/*
 * Maps PileCollection objects to the SQLite table PILE_COLLECTION through greenDAO's AbstractDao,
 * storing a numeric id, a user id and a pile id per row. The key here is a Long that SQLite can
 * assign on insert. bindValues leaves a null id unbound, and updateKeyAfterInsert copies the
 * generated row id back into the entity.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.PileCollection;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PILE_COLLECTION".
*/
public class PileCollectionDao extends AbstractDao<PileCollection, Long> {

    public static final String TABLENAME = "PILE_COLLECTION";

    /**
     * Properties of entity PileCollection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id and typed Long so that it lines up with the integer row id
         * SQLite keeps for each row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property PileId = new Property(2, String.class, "pileId", false, "PILE_ID");
    };


    public PileCollectionDao(DaoConfig config) {
        super(config);
    }
    
    public PileCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the column SQLite's rowid, so an insert with NULL there
        // gets a generated id, for example 5 when the largest existing id is 4.
        db.execSQL("CREATE TABLE " + constraint + "'PILE_COLLECTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'PILE_ID' TEXT);"); // 2: pileId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PILE_COLLECTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PileCollection entity) {
        // Cleared so that fields skipped below because they are null become NULL, rather than
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so SQLite generates one; a set id targets that exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String pileId = entity.getPileId();
        if (pileId != null) {
            stmt.bindString(3, pileId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read with getLong to match the INTEGER key; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PileCollection readEntity(Cursor cursor, int offset) {
        // Arguments follow both the column order and the PileCollection constructor's parameter
        // order.
        PileCollection entity = new PileCollection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pileId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PileCollection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPileId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PileCollection entity, long rowId) {
        // Stores the SQLite-assigned row id in the entity. After inserting a PileCollection with a
        // null id, getId returns the new number, e.g. 5, and later updates and deletes address
        // that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PileCollection entity) {
        // A null entity gives a null key, as does an entity whose id has not been set or assigned
        // yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so the base class treats PileCollection entities as updatable.
        return true;
    }
    
}
