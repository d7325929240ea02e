/*
 * Holds the filter settings for a settlement search as five String fields and turns three of them
 * into string resource ids for display. The no-argument constructor fills defaults through init.
 * The Parcel constructor and writeToParcel copy the same five fields in one fixed order, so the
 * filter can be passed between Android components, or serialized since it is Serializable.
 * getQuickTimeValue, getSettleStatusValue and getSettleTypeValue each parse a field as an integer
 * and map it through a switch. Non-numeric text or an unhandled code falls back to R.string.empty.
 */
package com.welsalia.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welsalia.platform.R;

import java.io.Serializable;

/**
 * Search Condition Model
 *
 */
public class FilterSettleModel implements Parcelable,Serializable {

    public FilterSettleModel() {
        super();
        // init gives a fresh filter a quickTime of "-1" and empty strings elsewhere, so each value
        // getter below returns R.string.empty until a field is set.
        init();
    }

    /**
     * Skips init; fields are read in the exact order writeToParcel writes them, so adding or
     * moving a field needs the same change in both places.
     */
    protected FilterSettleModel(Parcel in) {
        quickTime = in.readString();
        transferStatus = in.readString();
        transferType = in.readString();
        id = in.readString();
        transferNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quickTime);
        dest.writeString(transferStatus);
        dest.writeString(transferType);
        dest.writeString(id);
        dest.writeString(transferNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected constructor,
     * and to allocate typed arrays.
     */
    public static final Creator<FilterSettleModel> CREATOR = new Creator<FilterSettleModel>() {
        @Override
        public FilterSettleModel createFromParcel(Parcel in) {
            return new FilterSettleModel(in);
        }

        @Override
        public FilterSettleModel[] newArray(int size) {
            return new FilterSettleModel[size];
        }
    };


    private void init() {
        quickTime = "-1";
        transferStatus = "";
        transferType = "";
        id = "";
        transferNo = "";
    }

    private String quickTime;
    private String transferStatus;
    private String transferType;
    private String id;
    private String transferNo;

    public String getQuickTime() {
        return quickTime;
    }

    public void setQuickTime(String quickTime) {
        this.quickTime = quickTime;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransferNo() {
        return transferNo;
    }

    public void setTransferNo(String transferNo) {
        this.transferNo = transferNo;
    }

    /**
     * get quick time strings
     *
     * @return quick time strings
     */
    public int getQuickTimeValue() {
        // The result is a resource id to be resolved through Resources, not the text itself.
        int str = R.string.empty;
        int quickData;
        try {
            // A null or non-numeric quickTime throws NumberFormatException, which is caught and
            // turned into -1, the value init stores, so it lands in the default branch; unlike the
            // two methods below, this one also prints the stack trace.
            quickData = Integer.valueOf(quickTime);
        } catch (NumberFormatException e) {
            quickData = -1;
            e.printStackTrace();
        }
        // Codes 0 to 10 each pick one period label; for example, quickTime "3" gives
        // trade_filter_thisWeek, while 11 or -1 leaves R.string.empty.
        switch (quickData) {
            case 0:
                str = R.string.trade_filter_today;
                break;
            case 1:
                str = R.string.trade_filter_Yesterday;
                break;
            case 2:
                str = R.string.trade_filter_twoDay;
                break;
            case 3:
                str = R.string.trade_filter_thisWeek;
                break;
            case 4:
                str = R.string.trade_filter_lastWeek;
                break;
            case 5:
                str = R.string.trade_filter_oneWeek;
                break;
            case 6:
                str = R.string.trade_filter_thisMouth;
                break;
            case 7:
                str = R.string.trade_filter_lastMouth;
                break;
            case 8:
                str = R.string.trade_filter_oneMouth;
                break;
            case 9:
                str = R.string.trade_filter_twoMouth;
                break;
            case 10:
                str = R.string.trade_filter_threeMouth;
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * get settle status string
     *
     */
    public int getSettleStatusValue() {
        int str = R.string.empty;
        int quickData;
        try {
            // Uses the same parsing rule as getQuickTimeValue but without logging: "4" maps to
            // settle_doing, while "" or "6" gives R.string.empty.
            quickData = Integer.valueOf(transferStatus);
        } catch (NumberFormatException e) {
            quickData = -1;
        }
        switch (quickData) {
            case 0:
                str = R.string.settle_apply;
                break;
            case 1:
                str = R.string.settle_success;
                break;
            case 2:
                str = R.string.settle_fail;
                break;
            case 3:
                str = R.string.settle_cancel;
                break;
            case 4:
                str = R.string.settle_doing;
                break;
            case 5:
                str = R.string.settle_pause;
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * get settle type string
     *
     */
    public int getSettleTypeValue() {
        int str = R.string.empty;
        int quickData;
        try {
            // Only 0 and 1 are mapped, to Withdraw and Transfer; the init default "" fails to
            // parse and returns R.string.empty.
            quickData = Integer.valueOf(transferType);
        } catch (NumberFormatException e) {
            quickData = -1;
        }
        switch (quickData) {
            case 0:
                str = R.string.Withdraw;
                break;
            case 1:
                str = R.string.Transfer;
                break;
            default:
                break;
        }
        return str;
    }
}
