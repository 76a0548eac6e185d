/*
 * Maps DistrictData objects to a three-column table keyed by a String id that the caller provides,
 * and reads them back. Unlike the Long-keyed DAOs, the key is an ordinary TEXT column, so SQLite's
 * row id plays no part in it.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.DistrictData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DISTRICT_DATA".
*/
public class DistrictDataDao extends AbstractDao<DistrictData, String> {

    public static final String TABLENAME = "DISTRICT_DATA";

    /**
     * Properties of entity DistrictData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The column name is ID, not _id, and the key type is String, matching the String type
         * parameter of the class.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
    };


    public DistrictDataDao(DaoConfig config) {
        super(config);
    }
    
    public DistrictDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL is not a row id alias, so SQLite never fills it and every
        // entity needs its id set before insert.
        db.execSQL("CREATE TABLE " + constraint + "'DISTRICT_DATA' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PARENT_ID' TEXT);"); // 2: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DISTRICT_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DistrictData entity) {
        stmt.clearBindings();
 
        // A null id is left unbound and becomes NULL, which the NOT NULL constraint rejects, so
        // the insert fails rather than creating a keyless row.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DistrictData readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order id, name, parentId, and that must also be the order of
        // the DistrictData constructor parameters.
        DistrictData entity = new DistrictData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // parentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DistrictData entity, int offset) {
        // Refreshes an existing entity in place; a NULL column clears the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DistrictData entity, long rowId) {
        // rowId is ignored, because the key is the id the entity already holds and insert has
        // written it to the ID column.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DistrictData entity) {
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
