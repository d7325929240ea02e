/*
 * One order row in the transaction list: ids, amount, order time, payment and processing status,
 * and two "0"/"1" flags for showing the refund and resend-notice actions. It is Serializable so an
 * order can be passed to a detail screen. Only payment status and the two flags have setters, so a
 * row can be updated in place after an action.
 */
package com.welsalia.platform.model;

import java.io.Serializable;

/**
 * 交易列表中的一笔订单
 */
public class TradeOrder implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized by this class readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;             //订单号
    private String merchantOrderId;     //商户订单号
    private String orderAmount;         //订单金额
    private String orderDate;           //下单时间
    private String paymentStatus;       //支付状态
    private String orderStatus;         //处理状态
    /**
     * The flags are the strings "0" and "1"; code that checks them must compare text, since a null
     * or any other value is neither.
     */
    private String displayRefund;       //是否显示退款 0-否 1-是
    private String displayResend;       //是否显示补发通知 0-否 1-是

    public String getOrderId() {
        return orderId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Lets the list row reflect a new payment status without reloading the order.
     */
    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getDisplayRefund() {
        return displayRefund;
    }

    /**
     * Together with setDisplayResend, this lets a screen hide an action button after using it, by
     * writing "0".
     */
    public void setDisplayRefund(String displayRefund) {
        this.displayRefund = displayRefund;
    }

    public String getDisplayResend() {
        return displayResend;
    }

    public void setDisplayResend(String displayResend) {
        this.displayResend = displayResend;
    }
}
