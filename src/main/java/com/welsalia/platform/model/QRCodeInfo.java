/*
 * Carries one QR-code payment order (the code text, order id, order date, pay amount and rate
 * data) as six strings, and lets it pass between Android components through Parcel. The protected
 * constructor and writeToParcel form a pair: the constructor reads the six strings back in exactly
 * the order writeToParcel wrote them. CREATOR is the entry point Android uses to rebuild instances
 * and arrays from a parcel.
 */
package com.welsalia.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

public class QRCodeInfo extends BaseResponse implements Parcelable {
    /**
     * Reads are positional, so a field added, removed or reordered here must change the same way
     * in writeToParcel, or values end up in the wrong fields.
     */
    protected QRCodeInfo(Parcel in) {
        qrCode = in.readString();
        merchantOrderId = in.readString();
        orderDate = in.readString();
        payAmount = in.readString();
        rateType = in.readString();
        rate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these six strings are written, so nothing else this object holds survives a parcel
        // round trip.
        dest.writeString(qrCode);
        dest.writeString(merchantOrderId);
        dest.writeString(orderDate);
        dest.writeString(payAmount);
        dest.writeString(rateType);
        dest.writeString(rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public static final Creator<QRCodeInfo> CREATOR = new Creator<QRCodeInfo>() {
        @Override
        public QRCodeInfo createFromParcel(Parcel in) {
            return new QRCodeInfo(in);
        }

        @Override
        public QRCodeInfo[] newArray(int size) {
            return new QRCodeInfo[size];
        }
    };

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    private String qrCode;
    private String merchantOrderId;
    private String orderDate;
    private String payAmount;
    private String rateType;
    private String rate;
}
