/*
 * Request content for a scan-to-collect payment: amount, payment type, currency, rate type, rate,
 * remark and the scanned payment code, all as strings. It is Parcelable so a form filled in on one
 * screen can be passed whole to the next. Every field has a setter so the form is built up step by
 * step.
 */
package com.welsalia.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫码收款的请求内容
 */
public class QRcodeContent implements Parcelable {

    private String payAmount;       //收款金额
    /**
     * The payment type is a string code (1, 3 or 5 as listed), not a number, so comparisons must
     * be string comparisons.
     */
    private String payType;         //付款方式 1-微信 3-支付宝 5-银联扫码
    private String currencyCode;    //币种
    private String rateType;        //汇率类型
    private String payRate;         //汇率
    private String remark;          //备注
    private String qrCode;          //付款码

    public QRcodeContent() {
    }

    /**
     * The seven reads follow the same order as writeToParcel; reordering either side silently
     * swaps values between fields, because all of them are strings.
     */
    protected QRcodeContent(Parcel in) {
        payAmount = in.readString();
        payType = in.readString();
        currencyCode = in.readString();
        rateType = in.readString();
        payRate = in.readString();
        remark = in.readString();
        qrCode = in.readString();
    }

    /**
     * Android's Parcelable mechanism reads this CREATOR field to rebuild objects and arrays of
     * this type.
     */
    public static final Creator<QRcodeContent> CREATOR = new Creator<QRcodeContent>() {
        @Override
        public QRcodeContent createFromParcel(Parcel in) {
            return new QRcodeContent(in);
        }

        @Override
        public QRcodeContent[] newArray(int size) {
            return new QRcodeContent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in declaration order, and the Parcel constructor reads them back in
        // that order. Parcel.writeString accepts null, so unset fields round-trip as null.
        dest.writeString(payAmount);
        dest.writeString(payType);
        dest.writeString(currencyCode);
        dest.writeString(rateType);
        dest.writeString(payRate);
        dest.writeString(remark);
        dest.writeString(qrCode);
    }

    @Override
    public int describeContents() {
        // No file descriptors are contained, so 0 is returned.
        return 0;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getPayRate() {
        return payRate;
    }

    public void setPayRate(String payRate) {
        this.payRate = payRate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
