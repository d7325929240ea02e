/*
 * Holds a credit card payment result as five String fields on a BaseResponse subclass, each set
 * and read through plain accessors with no parsing or checks.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Carries welsaliaOrderId and merchantOrderId side by side, so a result can be matched by either id.
 * payAmount and welsaliaTime stay raw strings.
 */
public class CreditCardPay extends BaseResponse {

    private String welsaliaOrderId;
    private String merchantOrderId;
    private String payAmount;
    /**
     * bankSeqNo is stored independently of both order ids; nothing here derives it from them or
     * checks it against them.
     */
    private String bankSeqNo;
    private String welsaliaTime;

    public String getWelsaliaOrderId() {
        return welsaliaOrderId;
    }

    public void setWelsaliaOrderId(String welsaliaOrderId) {
        this.welsaliaOrderId = welsaliaOrderId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    /**
     * The getter hands back payAmount as stored, so an unset amount comes back null, not zero.
     */
    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getBankSeqNo() {
        return bankSeqNo;
    }

    public void setBankSeqNo(String bankSeqNo) {
        this.bankSeqNo = bankSeqNo;
    }

    public String getWelsaliaTime() {
        return welsaliaTime;
    }

    public void setWelsaliaTime(String welsaliaTime) {
        this.welsaliaTime = welsaliaTime;
    }
}
