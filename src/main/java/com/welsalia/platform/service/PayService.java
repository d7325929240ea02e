/*
 * Declares Retrofit endpoints for payment operations: business configuration, reading and setting
 * rates, QR code generation, scan payment, refund application and refund order lookup, and credit
 * card payment. Each method posts a single reqData form field, sent without further URL encoding,
 * and emits the converted model through an RxJava Observable. ServiceFactory.getPayService creates
 * and caches the proxy.
 */
package com.welsalia.platform.service;

import rx.Observable;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.platform.model.CreditCardPay;
import com.welsalia.platform.model.CreditCardPrePay;
import com.welsalia.platform.model.QRCodeInfo;
import com.welsalia.platform.model.RefundOrderInfo;
import com.welsalia.platform.model.SetRateInfo;
import com.welsalia.platform.model.TerritoryMark;
import com.welsalia.platform.model.WeiScanResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayService {
    @FormUrlEncoded
    @POST("getBizConfig.htm")
    Observable<TerritoryMark> getBizConfig(@Field(value = "reqData", encoded = true) String reqData);

    /**
     * getRate and setRate both parse into SetRateInfo, so the reply to a set can be read with the
     * same model as a read.
     */
    @FormUrlEncoded
    @POST("getRateV1.htm")
    Observable<SetRateInfo> getRate(@Field(value = "reqData", encoded = true) String reqData);

    @FormUrlEncoded
    @POST("generateQRCode.htm")
    Observable<QRCodeInfo> generateQrCode(@Field(value = "reqData", encoded = true) String reqData);

    @FormUrlEncoded
    @POST("setRateV1.htm")
    Observable<SetRateInfo> setRate(@Field(value = "reqData", encoded = true) String reqData);

    @FormUrlEncoded
    @POST("scanPay.htm")
    Observable<WeiScanResult> scanPay(@Field(value = "reqData", encoded = true) String reqData);

    @FormUrlEncoded
    @POST("applyRefund.htm")
    Observable<BaseResponse> applyRefund(@Field(value = "reqData", encoded = true) String reqData);

    @FormUrlEncoded
    @POST("applyRefundOrderInfo.htm")
    Observable<RefundOrderInfo> getRefundOrderInfo(@Field(value = "reqData", encoded = true) String reqData);

    /**
     * Credit card payment has a prepay call and a pay call, with separate response models
     * CreditCardPrePay and CreditCardPay.
     */
    @FormUrlEncoded
    @POST("creditCardPrePay.htm")
    Observable<CreditCardPrePay> prepayCreditCard(@Field(value = "reqData", encoded = true) String reqData);

    @FormUrlEncoded
    @POST("creditCardPay.htm")
    Observable<CreditCardPay> payCreditCard(@Field(value = "reqData", encoded = true) String reqData);
}
