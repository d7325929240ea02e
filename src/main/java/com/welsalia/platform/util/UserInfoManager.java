/*
 * Keeps one shared instance that links a greenDAO open helper, its writable database, a DaoMaster
 * and a DaoSession; initDatabase builds them on the first getUserInfoDao or getDatabase2 call.
 * Every per-user method queries UserInfoDao by the merchantId and currentUserId that BaseApp
 * returns at call time, and works only on the first match. Reads fall back to fixed defaults when
 * no row exists, and writes only update an existing row, never insert one. queryAllUsers instead
 * runs SQL from a string resource and builds UserInfo objects column by column.
 */
package com.welsalia.platform.util;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.greendao.DaoMaster;
import com.welsalia.greendao.DaoSession;
import com.welsalia.greendao.UserInfoDao;
import com.welsalia.platform.R;
import com.welsalia.platform.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the "welsalia-db" database on first use and looks up the row for the merchant and user that
 * BaseApp currently holds.
 */
public class UserInfoManager {

    private SQLiteDatabase database;
    private DaoMaster.DevOpenHelper openHelper;
    private DaoMaster daoSession;
    private DaoSession userInfoDao;

    private static UserInfoManager instance;

    private UserInfoManager(){}

    /**
     * Created on the first call and returned by every later one.
     */
    public static UserInfoManager getInstance(){
        if (instance == null){
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * One call opens the database, wraps it in daoSession and opens userInfoDao from it, so the
     * fields that getUserInfoDao and getDatabase2 check are set together.
     */
    private void initDatabase(){
        openHelper = new DaoMaster.DevOpenHelper(BaseApp.getInstance().getApplicationContext(),
                "welsalia-db", null);
        database = openHelper.getWritableDatabase();
        daoSession = new DaoMaster(database);
        userInfoDao = daoSession.newSession();
    }

    public DaoSession getUserInfoDao(){
        if (daoSession == null) {
            initDatabase();
        }
        return userInfoDao;
    }

    public int getGestureSwitchValue(){
        String merchantId = BaseApp.getInstance().getMerchantId();
        String userId = BaseApp.getInstance().getCurrentUserId();
        List<UserInfo> findList = getUserInfoDao().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(merchantId),UserInfoDao.Properties.UserId.eq(userId))
                .list();
        if(findList != null && findList.size() > 0){
            UserInfo userInfo = findList.get(0);
            if(userInfo != null){
                // A null switch gives 0, and so does a missing row. Otherwise the stored text is
                // parsed as an int, so "1" gives 1 and non-numeric text raises
                // NumberFormatException.
                return userInfo.getGestureSwitch() == null ? 0 : Integer.parseInt(userInfo.getGestureSwitch());
            }
        }
        return 0;
    }

    public static List<UserInfo> queryAllUsers(Activity activity){
        List<UserInfo> list = new ArrayList<>();
        // The SQL comes from the Db_Qurey string resource and must return every column read below,
        // including a "max_time" column for the time field.
        String sql = activity.getString(R.string.Db_Qurey);
        Cursor cursor = UserInfoManager.getInstance().getUserInfoDao().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            try {
                // If a column is missing or any read fails, the loop stops and the rows built so
                // far are returned; the cursor is closed in every case.
                for(int i=0; i<cursor.getCount(); i++){
                    cursor.moveToPosition(i);
                    UserInfo ui = new UserInfo();
                    ui.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    // The merchant id column passes through CryptoUtils.decrypt3DesWithLogin with
                    // CommUtils.getEncryptKey() before it is set on the object.
                    ui.setMerchantId(CryptoUtils.decrypt3DesWithLogin(
                            cursor.getString(cursor.getColumnIndexOrThrow("MERCHANT_ID")),
                            CommUtils.getEncryptKey()));
                    ui.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("USER_ID")));
                    ui.setGestureSwitch(cursor.getString(cursor.getColumnIndexOrThrow("GESTURE_SWITCH")));
                    ui.setGestureValue(cursor.getString(cursor.getColumnIndexOrThrow("GESTURE_VALUE")));
                    ui.setGesturePaint(cursor.getString(cursor.getColumnIndexOrThrow("GESTURE_PAINT")));
                    ui.setIsShow(cursor.getString(cursor.getColumnIndexOrThrow("IS_SHOW")));
                    ui.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("max_time")));
                    ui.setModifyPwd(cursor.getString(cursor.getColumnIndexOrThrow("MODIFY_PWD")));

                    list.add(ui);
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public UserInfo getCurrentUser(){
        String merchantId = BaseApp.getInstance().getMerchantId();
        String userId = BaseApp.getInstance().getCurrentUserId();
        List<UserInfo> findList = getUserInfoDao().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(merchantId),UserInfoDao.Properties.UserId.eq(userId))
                .list();
        if(findList != null && findList.size() > 0){
            return findList.get(0);
        }
        return null;
    }

    public void saveUser(UserInfo userInfo){
        String merchantId = BaseApp.getInstance().getMerchantId();
        String userId = BaseApp.getInstance().getCurrentUserId();
        List<UserInfo> findList = getUserInfoDao().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(merchantId),UserInfoDao.Properties.UserId.eq(userId))
                .list();
        if(findList != null && findList.size() > 0){
            // The existing row's id is copied onto the given object, so update() overwrites that
            // row with all of the object's fields; with no matching row, nothing is written.
            userInfo.setId(findList.get(0).getId());
            getUserInfoDao().getUserInfoDao().update(userInfo);
        }
    }

    public String getGesturePaintValue(){
        String merchantId = BaseApp.getInstance().getMerchantId();
        String userId = BaseApp.getInstance().getCurrentUserId();
        List<UserInfo> findList = getUserInfoDao().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(merchantId),UserInfoDao.Properties.UserId.eq(userId))
                .list();
        if(findList != null && findList.size() > 0){
            UserInfo userInfo = findList.get(0);
            if(userInfo != null){
                // The defaults differ by case: a row with no paint value gives "0", while no
                // matching row at all gives "1".
                return userInfo.getGesturePaint() == null ? "0" : userInfo.getGesturePaint();
            }
        }
        return "1";
    }

    public SQLiteDatabase getDatabase2(){
        if (database == null) {
            initDatabase();
        }
        return database;
    }

    public void updateGesture(String gestureV,String gestureS,String gesturePaint){
        String merchantId = BaseApp.getInstance().getMerchantId();
        String userId = BaseApp.getInstance().getCurrentUserId();
        List<UserInfo> findList = getUserInfoDao().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(merchantId),UserInfoDao.Properties.UserId.eq(userId))
                .list();
        if(findList != null && findList.size() > 0){
            UserInfo userInfo = findList.get(0);
            // Only arguments that ParamUtils.isEmpty does not flag replace the stored values, so
            // passing an empty value keeps the current one.
            if(!ParamUtils.isEmpty(gestureV)){
                userInfo.setGestureValue(gestureV);
            }
            if(!ParamUtils.isEmpty(gestureS)){
                userInfo.setGestureSwitch(gestureS);
            }
            if(!ParamUtils.isEmpty(gesturePaint)){
                userInfo.setGesturePaint(gesturePaint);
            }
            getUserInfoDao().getUserInfoDao().update(userInfo);
        }
    }
}
