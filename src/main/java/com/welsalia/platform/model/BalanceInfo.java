/*
 * Holds a merchant's balance figures as twelve String fields on a BaseResponse subclass. Each
 * field has a plain getter and setter that neither parse, format nor check the value. The fields
 * form two independent groups, one ending in Amount and one starting with balance. No method links
 * them or computes one from another, so callers read whichever group was filled.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Merchant balance info
 */

public class BalanceInfo extends BaseResponse {

    /**
     * Amounts are Strings, so an unset field is null rather than zero, and any sum or comparison
     * needs the caller to parse it first.
     */
    private String availableAmount;
    private String unSettledAmount;
    private String frozenAmount;
    private String orderAmount;
    private String depositAmount;
    private String reqRefundAmount;
    /**
     * The balance-prefixed fields are stored apart from the Amount fields above: setFrozenAmount,
     * for example, leaves balanceFreeze unchanged, so both must be set if both are read.
     */
    private String balanceWelsalia;
    private String balanceNoSettlement;
    private String balanceFreeze;
    private String balanceOrder;
    private String balanceRiskMargin;
    private String balanceRefund;

    /**
     * Each getter returns the stored String exactly as set, with no trimming and no default.
     */
    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getUnSettledAmount() {
        return unSettledAmount;
    }

    public void setUnSettledAmount(String unSettledAmount) {
        this.unSettledAmount = unSettledAmount;
    }

    public String getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(String frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getReqRefundAmount() {
        return reqRefundAmount;
    }

    public void setReqRefundAmount(String reqRefundAmount) {
        this.reqRefundAmount = reqRefundAmount;
    }

    public String getBalanceWelsalia() {
        return balanceWelsalia;
    }

    public void setBalanceWelsalia(String balanceWelsalia) {
        this.balanceWelsalia = balanceWelsalia;
    }

    public String getBalanceNoSettlement() {
        return balanceNoSettlement;
    }

    public void setBalanceNoSettlement(String balanceNoSettlement) {
        this.balanceNoSettlement = balanceNoSettlement;
    }

    public String getBalanceFreeze() {
        return balanceFreeze;
    }

    public void setBalanceFreeze(String balanceFreeze) {
        this.balanceFreeze = balanceFreeze;
    }

    public String getBalanceOrder() {
        return balanceOrder;
    }

    public void setBalanceOrder(String balanceOrder) {
        this.balanceOrder = balanceOrder;
    }

    public String getBalanceRiskMargin() {
        return balanceRiskMargin;
    }

    public void setBalanceRiskMargin(String balanceRiskMargin) {
        this.balanceRiskMargin = balanceRiskMargin;
    }

    public String getBalanceRefund() {
        return balanceRefund;
    }

    public void setBalanceRefund(String balanceRefund) {
        this.balanceRefund = balanceRefund;
    }

}
