/*
 * Holds one month's figures for a business type: four String fields and four double amounts, all
 * with plain accessors. Unlike the other models here, it extends nothing and keeps amounts as
 * doubles, so unset amounts read as 0.0 rather than null.
 */
package com.welsalia.platform.model;

public class LastmonthBean {

    private String bizType;
    private String cn;
    private String en;
    private String month;
    /**
     * The amounts are independent doubles; nothing here sums them or derives one from another, and
     * any double arithmetic done by callers can carry binary rounding error.
     */
    private double refundAmount;
    private double reserve;
    private double serviceFee;
    private double transactionAmount;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public double getReserve() {
        return reserve;
    }

    public void setReserve(double reserve) {
        this.reserve = reserve;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }
}
