package com.welsalia.platform.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.welsalia.greendao.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级：先把旧表改名保存，再按新结构建表，最后把新旧表共有的列复制回来
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> savedTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            if (tableExists(db, tableName)) {
                db.execSQL("DROP TABLE IF EXISTS \"" + tableName + TEMP_SUFFIX + "\"");
                db.execSQL("ALTER TABLE \"" + tableName + "\" RENAME TO \"" + tableName + TEMP_SUFFIX + "\"");
                savedTables.add(tableName);
            }
        }

        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);

        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            if (!savedTables.contains(tableName)) {
                continue;
            }
            String tempTableName = tableName + TEMP_SUFFIX;
            List<String> oldColumns = getColumns(db, tempTableName);
            List<String> columns = new ArrayList<>();
            for (String column : daoConfig.allColumns) {
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            if (columns.size() > 0) {
                String columnList = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO \"" + tableName + "\" (" + columnList + ") SELECT "
                        + columnList + " FROM \"" + tempTableName + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTableName + "\"");
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
