/*
 * Result of a credit-card pre-payment request: the merchant order number, merchant name, currency,
 * amount and card brand, all exposed as read-only strings.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * 信用卡预支付结果
 */
public class CreditCardPrePay extends BaseResponse {

    private String merchantOrderId;     //商户订单号
    private String merchantName;        //商户名称
    private String currencyCode;        //币种
    /**
     * The amount is kept as the server's text, so any arithmetic or formatting must parse it
     * first.
     */
    private String payAmount;           //支付金额
    private String cardType;            //卡品牌

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getCardType() {
        return cardType;
    }
}
