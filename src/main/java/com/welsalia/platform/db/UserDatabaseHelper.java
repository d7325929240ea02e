/*
 * Opens the greenDAO database through DaoMaster.OpenHelper and, on any schema upgrade, hands the
 * database to MigrationHelper for the UserInfo table.
 */
package com.welsalia.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welsalia.greendao.DaoMaster;
import com.welsalia.greendao.UserInfoDao;

import org.greenrobot.greendao.database.Database;

public class UserDatabaseHelper extends DaoMaster.OpenHelper {

    public UserDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Both version numbers are ignored; every upgrade runs the same migration for UserInfoDao
        // only.
        MigrationHelper.migrate(db, UserInfoDao.class);
    }

}
