/*
 * Result of a scan-to-collect payment: merchant order number, transaction time, amount, rate and
 * rate type, all as read-only strings from the server.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * 扫码收款结果
 */
public class WeiScanResult extends BaseResponse {

    private String merchantOrderId;     //商户订单号
    private String orderDate;           //交易时间
    private String payAmount;           //收款金额
    /**
     * The rate and rate type mirror payRate and rateType sent in QRcodeContent, and are returned
     * as text.
     */
    private String rate;                //汇率
    private String rateType;            //汇率类型

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getRate() {
        return rate;
    }

    public String getRateType() {
        return rateType;
    }
}
