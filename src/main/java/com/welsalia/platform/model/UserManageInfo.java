/*
 * A user record that can travel between Android components as a Parcelable and also as a
 * Serializable. Its Gson annotations map the JSON keys createTime and lastLoginDate onto fields.
 * The Parcel constructor and writeToParcel must handle the same eight strings in the same order,
 * and CREATOR rebuilds instances through that constructor. The display helpers turn the status
 * code, the online flag, timestamps and position keywords into string resources and drawables from
 * BaseApp's resources.
 */
package com.welsalia.platform.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.R;
import com.welsalia.platform.util.DateUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * Description: 用户管理信息Model
 */
public class UserManageInfo implements Parcelable, Serializable {

    private String id;//用户id
    private String name;//用户名
    private String position;//职业
    private String isOnline;//是否在线
    private String status;//用户状态

    /**
     * Naming the key outright means a rename of the Java field leaves the JSON key unchanged.
     */
    @SerializedName("createTime")
    private String createTime; //注册时间
    private String loginCount; //登录次数

    /**
     * The JSON key lastLoginDate is read into loginDate, so the wire name and the field name
     * differ on purpose.
     */
    @SerializedName("lastLoginDate")
    private String loginDate; //最后一次登录时间

    public UserManageInfo() {
    }

    /**
     * The eight strings are read in exactly the order writeToParcel writes them. A field added to
     * one method but not the other shifts every later value into the wrong field.
     */
    protected UserManageInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        position = in.readString();
        isOnline = in.readString();
        status = in.readString();
        createTime = in.readString();
        loginCount = in.readString();
        loginDate = in.readString();
    }

    /**
     * Android finds this static CREATOR to rebuild instances from a Parcel. newArray returns an
     * array of the given size with every slot null.
     */
    public static final Creator<UserManageInfo> CREATOR = new Creator<UserManageInfo>() {
        @Override
        public UserManageInfo createFromParcel(Parcel in) {
            return new UserManageInfo(in);
        }

        @Override
        public UserManageInfo[] newArray(int size) {
            return new UserManageInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(String loginCount) {
        this.loginCount = loginCount;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(position);
        dest.writeString(isOnline);
        dest.writeString(status);
        dest.writeString(createTime);
        dest.writeString(loginCount);
        dest.writeString(loginDate);
    }

    /**
     * 解析状态
     */
    public String parStateToString() {
        // st starts at -1, so a null or non-numeric status throws inside the try, is caught, and
        // falls through every case. For example, "2" gives the lock text, while "3", "abc" or null
        // give an empty string.
        int st = -1;
        String scaleStr = "";
        try {
            st = Integer.valueOf(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        switch (st) {
            case 1:
                scaleStr = BaseApp.getInstance().getResources().getString(R.string.user_info_normal);
                break;

            case 2:
                scaleStr = BaseApp.getInstance().getResources().getString(R.string.user_info_lock);
                break;

            case 0:
                scaleStr = BaseApp.getInstance().getResources().getString(R.string.user_info_disable);
                break;

            case 8:
                scaleStr = BaseApp.getInstance().getResources().getString(R.string.user_info_delete);
                break;

            case 9:
                scaleStr = BaseApp.getInstance().getResources().getString(R.string.user_info_stop);
                break;
        }
        return scaleStr;
    }

    /**
     * 是否在线
     */
    public boolean isOnline() {
        // Only the exact text "1" counts as online. "true", " 1" and null all give false.
        return "1".equals(isOnline);
    }

    /**
     * 时间处理
     */
    public String parTheTime(String time, SimpleDateFormat inFormat) {
        // time must parse as a decimal long, or the method returns "" before any formatting. For
        // example, "abc" or null gives "". The parsed number goes to DateUtils.formatTime with the
        // caller's format, and its unit is left to that method.
        String outTime = "";
        long timeStamp = 0;
        try {
            timeStamp = Long.valueOf(time);
        } catch (NumberFormatException e) {
            return "";
        }
        outTime = DateUtils.formatTime(timeStamp, inFormat);
        return outTime;
    }

    public String parThePosition() {
        String str;
        // Matching is exact and case-sensitive. "Leader", an empty string and null all fall
        // through to the unknown-position text.
        if ("administrator".equals(position)) {
            str = BaseApp.getInstance().getResources().getString(R.string.administrator);
        } else if ("leader".equals(position)) {
            str = BaseApp.getInstance().getResources().getString(R.string.director);
        } else if ("finance".equals(position)) {
            str = BaseApp.getInstance().getResources().getString(R.string.treasurer);
        } else if ("business".equals(position)) {
            str = BaseApp.getInstance().getResources().getString(R.string.user_salesman);
        } else {
            str = BaseApp.getInstance().getResources().getString(R.string.unknown_position);
        }
        return str;
    }

    public Drawable parPositionIcon() {
        // This checks the same four keywords as parThePosition but has no fallback. An unknown or
        // null position returns null, so callers must handle a missing drawable.
        Drawable drawable = null;
        if ("administrator".equals(position)) {
            drawable = BaseApp.getInstance().getResources().getDrawable(R.drawable.admin_head);
        } else if ("leader".equals(position)) {
            drawable = BaseApp.getInstance().getResources().getDrawable(R.drawable.director_head);
        } else if ("finance".equals(position)) {
            drawable = BaseApp.getInstance().getResources().getDrawable(R.drawable.treasurer_head);
        } else if ("business".equals(position)) {
            drawable = BaseApp.getInstance().getResources().getDrawable(R.drawable.business_manage);
        }
        return drawable;
    }
}
