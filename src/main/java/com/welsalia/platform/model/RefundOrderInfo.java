/*
 * Refund-screen data for an order: currency symbol, the amount still refundable and the processing
 * status, all read-only strings.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * 申请退款的订单信息
 */
public class RefundOrderInfo extends BaseResponse {

    private String currencySign;    //币种符号
    private String orderMoney;      //可退款金额
    private String orderStatus;     //订单处理状态

    public String getCurrencySign() {
        return currencySign;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
