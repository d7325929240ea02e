/*
 * Carries a merchant's region mark, per-channel payment flags, a token, rate settings and a list
 * of currency entries, whose JSON key Gson maps through the annotation on mMoneys. The protected
 * constructor and writeToParcel must handle the same fields in the same order: fourteen strings
 * first, then the currency list as one Serializable. All payment flags stay raw strings, and
 * nothing here interprets them.
 */
package com.welsalia.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TerritoryMark extends BaseResponse implements Parcelable {

    private String territoryMark;
    private String wechatPay;
    private String ddbillPay;
    private String alipayScanPay;
    private String wechatCollectionPay;
    private String alpayPay;
    private String wechatScanPay;
    private String creditPay;
    private String token;
    private String systemRate;
    private String merchantRate;
    private String rateType;
    private String upopPay;  //银联支付标识
    private String upopScanPay;  //银联扫码支付标识

    public String getAlpayPay() {
        return alpayPay;
    }

    public void setAlpayPay(String alpayPay) {
        this.alpayPay = alpayPay;
    }



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Gson fills this from the JSON key currencyCode rather than the field name, so renaming the
     * field leaves the JSON mapping alone, but changing the annotation does not.
     */
    @SerializedName("currencyCode")
    private ArrayList<Money> mMoneys;



    public static final Creator<TerritoryMark> CREATOR = new Creator<TerritoryMark>() {
        @Override
        public TerritoryMark createFromParcel(Parcel in) {
            return new TerritoryMark(in);
        }

        @Override
        public TerritoryMark[] newArray(int size) {
            return new TerritoryMark[size];
        }
    };

    /**
     * Returns the stored list itself, so changes made through it are seen by this object and by
     * the next writeToParcel.
     */
    public ArrayList<Money> getmMoneys() {
        return mMoneys;
    }

    public void setmMoneys(ArrayList<Money> mMoneys) {
        this.mMoneys = mMoneys;
    }

    /**
     * Must mirror writeToParcel field for field; the reads are positional, so a mismatch shifts
     * every later value, and the final readSerializable would then fail or return the wrong
     * object.
     */
    protected TerritoryMark(Parcel in) {
        territoryMark = in.readString();
        wechatPay = in.readString();
        ddbillPay = in.readString();
        alipayScanPay = in.readString();
        wechatCollectionPay = in.readString();
        alpayPay = in.readString();
        wechatScanPay = in.readString();
        creditPay = in.readString();
        token = in.readString();
        systemRate = in.readString();
        merchantRate = in.readString();
        rateType = in.readString();
        upopPay = in.readString();
        upopScanPay = in.readString();
        // Unchecked cast: readSerializable returns Serializable, and because of erasure the
        // element type is not checked here, so a wrong element type only shows up when an element
        // is used.
        mMoneys = (ArrayList<Money>) in.readSerializable();

    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(territoryMark);
        out.writeString(wechatPay);
        out.writeString(ddbillPay);
        out.writeString(alipayScanPay);
        out.writeString(wechatCollectionPay);
        out.writeString(alpayPay);
        out.writeString(wechatScanPay);
        out.writeString(creditPay);
        out.writeString(token);
        out.writeString(systemRate);
        out.writeString(merchantRate);
        out.writeString(rateType);
        out.writeString(upopPay);
        out.writeString(upopScanPay);
        // Writes the whole ArrayList with Java serialization, which needs every Money element to
        // be Serializable or writing throws at runtime; a null list is written and read back as
        // null.
        out.writeSerializable(mMoneys);

    }
    @Override
    public int describeContents() {
        return 0;
    }

    public String getWechatPay() {
        return wechatPay;
    }

    public void setWechatPay(String wechatPay) {
        this.wechatPay = wechatPay;
    }

    public String getDdbillPay() {
        return ddbillPay;
    }

    public void setDdbillPay(String ddbillPay) {
        this.ddbillPay = ddbillPay;
    }

    public String getTerritoryMark() {
        return territoryMark;
    }

    public void setTerritoryMark(String territoryMark) {
        this.territoryMark = territoryMark;
    }

    public String getWechatScanPay() {
        return wechatScanPay;
    }

    public void setWechatScanPay(String wechatScanPay) {
        this.wechatScanPay = wechatScanPay;
    }

    public String getSystemRate() {
        return systemRate;
    }

    public void setSystemRate(String systemRate) {
        this.systemRate = systemRate;
    }

    public String getMerchantRate() {
        return merchantRate;
    }

    public void setMerchantRate(String merchantRate) {
        this.merchantRate = merchantRate;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getCreditPay() {
        return creditPay;
    }

    public void setCreditPay(String creditPay) {
        this.creditPay = creditPay;
    }

    public String getAlipayScanPay() {
        return alipayScanPay;
    }

    public void setAlipayScanPay(String alipayScanPay) {
        this.alipayScanPay = alipayScanPay;
    }

    public String getUpopPay() {
        return upopPay;
    }

    public void setUpopPay(String upopPay) {
        this.upopPay = upopPay;
    }

    public String getUpopScanPay() {
        return upopScanPay;
    }

    public void setUpopScanPay(String upopScanPay) {
        this.upopScanPay = upopScanPay;
    }

    public String getWechatCollectionPay() {
        return wechatCollectionPay;
    }

    public void setWechatCollectionPay(String wechatCollectionPay) {
        this.wechatCollectionPay = wechatCollectionPay;
    }
}
