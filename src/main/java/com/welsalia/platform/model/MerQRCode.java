/*
 * Carries a merchant's QR code URL and merchant name on a BaseResponse subclass, and makes them
 * Parcelable so the pair can be passed between Android components.
 */
package com.welsalia.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Merchant QR Code Model
 *
 */

public class MerQRCode extends BaseResponse implements Parcelable {

    private String qrCodeUrl;
    private String merchantName;

    /**
     * The only declared constructor reads from a Parcel, so Java supplies no no-argument one; the
     * read order must match writeToParcel.
     */
    protected MerQRCode(Parcel in) {
        qrCodeUrl = in.readString();
        merchantName = in.readString();
    }

    public static final Creator<MerQRCode> CREATOR = new Creator<MerQRCode>() {
        @Override
        public MerQRCode createFromParcel(Parcel in) {
            return new MerQRCode(in);
        }

        @Override
        public MerQRCode[] newArray(int size) {
            return new MerQRCode[size];
        }
    };

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the two fields declared here, not any state inherited from BaseResponse.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qrCodeUrl);
        dest.writeString(merchantName);
    }
}
