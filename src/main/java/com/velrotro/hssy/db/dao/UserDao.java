/*
 * Maps User objects to rows of a fifteen-column SQLite table through greenDAO's AbstractDao, keyed
 * by the String userid. bindValues turns an object into statement parameters for inserts and
 * updates, the readEntity pair and readKey turn a cursor row back into an object or a key, and
 * createTable and dropTable manage the schema. Fourteen fields are nullable boxed or String
 * values, written as NULL when absent. contractFlag is a primitive boolean stored as 0 or 1 in a
 * NOT NULL column, so it always has a value. Ordinals in Properties, the CREATE TABLE column
 * order, the bind indexes and the cursor offsets must stay aligned.
 */
package com.velrotro.hssy.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrotro.hssy.db.pojo.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, String> {

    /**
     * Kept equal to the name quoted in createTable and dropTable; renaming one without the others
     * splits the DAO from its table.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name. The ordinal is the offset added in readEntity and one less than the
         * bind index in bindValues.
         */
        public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property AvatarUrl = new Property(3, String.class, "avatarUrl", false, "AVATAR_URL");
        /**
         * gender is an Integer in Java and an INTEGER column, read with getInt and bound with
         * bindLong, which widens it.
         */
        public final static Property Gender = new Property(4, Integer.class, "gender", false, "GENDER");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Token = new Property(6, String.class, "token", false, "TOKEN");
        public final static Property RefreshToken = new Property(7, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public final static Property HuanxinUserName = new Property(8, String.class, "huanxinUserName", false, "HUANXIN_USER_NAME");
        public final static Property HuanxinPassword = new Property(9, String.class, "huanxinPassword", false, "HUANXIN_PASSWORD");
        public final static Property HuanxinNickName = new Property(10, String.class, "huanxinNickName", false, "HUANXIN_NICK_NAME");
        public final static Property Alipay = new Property(11, String.class, "alipay", false, "ALIPAY");
        public final static Property AlipayAccount = new Property(12, String.class, "alipayAccount", false, "ALIPAY_ACCOUNT");
        public final static Property AlipayName = new Property(13, String.class, "alipayName", false, "ALIPAY_NAME");
        /**
         * The only primitive property, so it can never be null, and it maps to a NOT NULL column.
         */
        public final static Property ContractFlag = new Property(14, boolean.class, "contractFlag", false, "CONTRACT_FLAG");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao as well as the config.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this when USER already exists makes execSQL throw; with
        // true, the call does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'USERID' TEXT PRIMARY KEY NOT NULL ," + // 0: userid
                "'NAME' TEXT," + // 1: name
                "'PHONE' TEXT," + // 2: phone
                "'AVATAR_URL' TEXT," + // 3: avatarUrl
                "'GENDER' INTEGER," + // 4: gender
                "'CREATE_TIME' INTEGER," + // 5: createTime
                "'TOKEN' TEXT," + // 6: token
                "'REFRESH_TOKEN' TEXT," + // 7: refreshToken
                "'HUANXIN_USER_NAME' TEXT," + // 8: huanxinUserName
                "'HUANXIN_PASSWORD' TEXT," + // 9: huanxinPassword
                "'HUANXIN_NICK_NAME' TEXT," + // 10: huanxinNickName
                "'ALIPAY' TEXT," + // 11: alipay
                "'ALIPAY_ACCOUNT' TEXT," + // 12: alipayAccount
                "'ALIPAY_NAME' TEXT," + // 13: alipayName
                "'CONTRACT_FLAG' INTEGER NOT NULL);"); // 14: contractFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing resets every parameter to NULL, so each null field skipped below lands as NULL
        // rather than as a value from an earlier bind.
        stmt.clearBindings();
 
        String userid = entity.getUserid();
        // userid is the NOT NULL primary key, so leaving it unbound makes the insert fail rather
        // than produce a row without a key.
        if (userid != null) {
            stmt.bindString(1, userid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
        Integer gender = entity.getGender();
        if (gender != null) {
            // The Integer unboxes and widens to long; for example, gender 1 is stored as INTEGER
            // 1.
            stmt.bindLong(5, gender);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(7, token);
        }
 
        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(8, refreshToken);
        }
 
        String huanxinUserName = entity.getHuanxinUserName();
        if (huanxinUserName != null) {
            stmt.bindString(9, huanxinUserName);
        }
 
        String huanxinPassword = entity.getHuanxinPassword();
        if (huanxinPassword != null) {
            stmt.bindString(10, huanxinPassword);
        }
 
        String huanxinNickName = entity.getHuanxinNickName();
        if (huanxinNickName != null) {
            stmt.bindString(11, huanxinNickName);
        }
 
        String alipay = entity.getAlipay();
        if (alipay != null) {
            stmt.bindString(12, alipay);
        }
 
        String alipayAccount = entity.getAlipayAccount();
        if (alipayAccount != null) {
            stmt.bindString(13, alipayAccount);
        }
 
        String alipayName = entity.getAlipayName();
        if (alipayName != null) {
            stmt.bindString(14, alipayName);
        }
        // Bound unconditionally because the column is NOT NULL: true becomes 1 and false becomes
        // 0.
        stmt.bindLong(15, entity.getContractFlag() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the key column is read, with offset pointing at USERID in the cursor, and a NULL
        // there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments follow the User constructor's positional order, which must match ordinals 0
        // through 14. A NULL column becomes null for every field except contractFlag.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatarUrl
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // token
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // refreshToken
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // huanxinUserName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // huanxinPassword
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // huanxinNickName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // alipay
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // alipayAccount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // alipayName
            cursor.getShort(offset + 14) != 0 // contractFlag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRefreshToken(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHuanxinUserName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHuanxinPassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHuanxinNickName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAlipay(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAlipayAccount(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAlipayName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Any nonzero stored value counts as true, so 1 and 2 both read back as true, while 0
        // reads as false.
        entity.setContractFlag(cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // rowId is unused; the key is the caller-supplied userid, returned unchanged.
        return entity.getUserid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getUserid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True because User exposes setters, which the in-place readEntity above relies on to
        // refill an existing object.
        return true;
    }
    
}
