/*
 * Maps UserInfo entities to the nine-column USER_INFO table for greenDAO. The same column order
 * appears in four places and must stay in step: the Properties ordinals, the CREATE TABLE
 * statement, the 1-based statement bind indexes (ordinal plus one) and the cursor reads at offset
 * plus ordinal. Writes go through bindValues and reads through readKey and the two readEntity
 * methods. After an insert, updateKeyAfterInsert stores the new row id in the entity.
 */
package com.welsalia.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.welsalia.platform.model.UserInfo;

/**
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * Id is the only key and maps to the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MerchantId = new Property(1, String.class, "merchantId", false, "MERCHANT_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property GestureSwitch = new Property(3, String.class, "gestureSwitch", false, "GESTURE_SWITCH");
        public final static Property GestureValue = new Property(4, String.class, "gestureValue", false, "GESTURE_VALUE");
        public final static Property GesturePaint = new Property(5, String.class, "gesturePaint", false, "GESTURE_PAINT");
        public final static Property IsShow = new Property(6, String.class, "isShow", false, "IS_SHOW");
        public final static Property Time = new Property(7, Long.class, "time", false, "TIME");
        public final static Property ModifyPwd = new Property(8, String.class, "modifyPwd", false, "MODIFY_PWD");
    }


    /**
     * Config-only form without a session; DaoSession uses the other constructor.
     */
    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, "IF NOT EXISTS " goes before the table name, so an existing
        // table is left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Long properties become INTEGER columns and String properties become TEXT. AUTOINCREMENT
        // stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MERCHANT_ID\" TEXT," + // 1: merchantId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"GESTURE_SWITCH\" TEXT," + // 3: gestureSwitch
                "\"GESTURE_VALUE\" TEXT," + // 4: gestureValue
                "\"GESTURE_PAINT\" TEXT," + // 5: gesturePaint
                "\"IS_SHOW\" TEXT," + // 6: isShow
                "\"TIME\" INTEGER," + // 7: time
                "\"MODIFY_PWD\" TEXT);"); // 8: modifyPwd
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the drop also succeeds when the table is missing, which DevOpenHelper
        // relies on by passing true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Statements are reused, so clearing first makes any null field bind as SQL NULL instead
        // of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so an insert lets SQLite assign the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Every column except the key is nullable in the table, so each field is bound only when
        // it is present.
        String merchantId = entity.getMerchantId();
        if (merchantId != null) {
            stmt.bindString(2, merchantId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String gestureSwitch = entity.getGestureSwitch();
        if (gestureSwitch != null) {
            stmt.bindString(4, gestureSwitch);
        }

        String gestureValue = entity.getGestureValue();
        if (gestureValue != null) {
            stmt.bindString(5, gestureValue);
        }

        String gesturePaint = entity.getGesturePaint();
        if (gesturePaint != null) {
            stmt.bindString(6, gesturePaint);
        }

        String isShow = entity.getIsShow();
        if (isShow != null) {
            stmt.bindString(7, isShow);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(8, time);
        }

        String modifyPwd = entity.getModifyPwd();
        if (modifyPwd != null) {
            stmt.bindString(9, modifyPwd);
        }
    }

    /**
     * Binds exactly as the Database overload above does, but for a raw SQLiteStatement. Both
     * overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String merchantId = entity.getMerchantId();
        if (merchantId != null) {
            stmt.bindString(2, merchantId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String gestureSwitch = entity.getGestureSwitch();
        if (gestureSwitch != null) {
            stmt.bindString(4, gestureSwitch);
        }

        String gestureValue = entity.getGestureValue();
        if (gestureValue != null) {
            stmt.bindString(5, gestureValue);
        }

        String gesturePaint = entity.getGesturePaint();
        if (gesturePaint != null) {
            stmt.bindString(6, gesturePaint);
        }

        String isShow = entity.getIsShow();
        if (isShow != null) {
            stmt.bindString(7, isShow);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(8, time);
        }

        String modifyPwd = entity.getModifyPwd();
        if (modifyPwd != null) {
            stmt.bindString(9, modifyPwd);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where the entity's columns start in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Reads the nine columns from offset to offset plus 8, mapping SQL NULL to null. For
        // example, offset 3 puts id at column 3 and modifyPwd at column 11.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // merchantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gestureSwitch
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gestureValue
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gesturePaint
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // isShow
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // time
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // modifyPwd
        );
        return entity;
    }

    /**
     * Refills an existing entity in place, using the same column mapping as the constructor-based
     * read above.
     */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMerchantId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGestureSwitch(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGestureValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGesturePaint(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsShow(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setModifyPwd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Writes the new row id into the entity. An entity inserted with a null id and given row 5
        // returns 5 from getId() afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        // A null entity has no key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Unlike getKey, this expects a non-null entity. A null id means the entity has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity.
        return true;
    }

}
