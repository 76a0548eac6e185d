/*
 * Maps PileSearchRecode objects to rows of a two-column SQLite table through greenDAO's
 * AbstractDao, keyed by a Long that SQLite can assign. createTable and dropTable manage the
 * schema. The base class calls bindValues to fill insert and update statements, readEntity and
 * readKey to turn cursor rows back into objects, and updateKeyAfterInsert to copy the new row id
 * into the inserted object. The Properties ordinals, the CREATE TABLE column order, the bind
 * indexes (ordinal plus one) and the cursor offsets must all agree.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.PileSearchRecode;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PILE_SEARCH_RECODE".
*/
public class PileSearchRecodeDao extends AbstractDao<PileSearchRecode, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "PILE_SEARCH_RECODE";

    /**
     * Properties of entity PileSearchRecode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and an INTEGER PRIMARY KEY column is SQLite's rowid, so a
         * null id on insert lets SQLite choose the value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
    };


    public PileSearchRecodeDao(DaoConfig config) {
        super(config);
    }
    
    public PileSearchRecodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PILE_SEARCH_RECODE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'KEYWORD' TEXT);"); // 1: keyword
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PILE_SEARCH_RECODE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PileSearchRecode entity) {
        // Resets every parameter to NULL first, so a null keyword leaves the column NULL rather
        // than a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and a NULL id comes back as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PileSearchRecode readEntity(Cursor cursor, int offset) {
        PileSearchRecode entity = new PileSearchRecode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // keyword
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PileSearchRecode entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PileSearchRecode entity, long rowId) {
        // Writes the SQLite-assigned row id back into the entity. For example, inserting an entity
        // with a null id into a table whose highest id is 4 normally yields rowId 5, which the
        // entity then holds.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PileSearchRecode entity) {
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
