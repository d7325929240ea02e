/*
 * A single selectable filter option, made of a category number, a display name, a submit code and
 * a checked state. It is Parcelable so lists of options can travel between screens in an Intent or
 * Bundle. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.welsalia.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选条件项
 */
public class FilterItem implements Parcelable {

    private int queryType;      //筛选类别
    private String name;        //显示名称
    private String code;        //提交代码
    private boolean checked;    //是否选中

    public FilterItem() {
    }

    /**
     * The reads must match writeToParcel exactly (int, string, string, byte). If a field is added
     * on only one side, every value after it is read shifted.
     */
    protected FilterItem(Parcel in) {
        queryType = in.readInt();
        name = in.readString();
        code = in.readString();
        // Parcel has no boolean method here, so checked is stored as a byte; any non-zero byte
        // reads back as true.
        checked = in.readByte() != 0;
    }

    /**
     * Android's Parcelable mechanism finds this public static CREATOR field by name to rebuild
     * instances and arrays.
     */
    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(queryType);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the object holds no file descriptors.
        return 0;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
