/*
 * A serializable record of one payment deal. It holds the merchant, order id, date and amount as
 * text, an int payment-style code and an int remote-result code, plus error and remark text. The
 * static constants list the named values for those two int codes. equals and hashCode use the same
 * eight fields in the same order, comparing the string fields null-safely. Both leave out
 * currecyCode, so two deals that differ only in that field are equal and hash alike.
 */
package com.welsalia.platform.model;

import java.io.Serializable;

public class TradeDeal implements Serializable {
    /**
     * 交易成功
     */
    public static final int SUCCESS = 0x85B9;
    /**
     * 二维码失败
     */
    public static final int FAIL = 0x85BA;

    /**
     * 二维码处理中
     */
    public static final int HANDLE = 0x85BB;
    /**
     * 超时时间
     */
    public static final int outTime = 2;
    /**
     * 微信刷卡
     */
    public static final int WX_PAY = 1;
    /**
     * 支付宝钱包
     */
    public static final int ZHB_PAY = 2;
    /**
     * 支付宝当面付
     */
    public static final int ALIPAY = 3;
    /**
     * 微信扫码
     */
    public static final int WXSCAN = 4;
    /**
     * 支付宝扫码
     */
    public static final int ALISCAN = 5;
    /**
     * 信用卡支付
     */
    public static final int CREDITCARD = 7;
    /**
     * 银联在线
     */
    public static final int UNIONPAY = 8;
    /**
     * 银联扫码
     */
    public static final int UNIONSCAN = 9;
    /**
     * A fixed id keeps streams written by an earlier build of this class readable, as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 494950815071280088L;
    /**
     * This field has no access modifier, so it is package-visible, and equals and hashCode ignore
     * it.
     */
    String currecyCode;
    /**
     * 商家名字
     */
    private String merchantName;
    /**
     * 下单时间
     */
    private String orderDate;
    /**
     * 商家订单号
     */
    private String merchantOrderId;
    /**
     * 订单金额
     */
    private String orderAmount;
    /**
     * 支付类型 1：刷卡(微信) 2.支付宝钱包 3，支付宝当面付
     */
    private int payStyle;
    /**
     * 远程请求的结果
     */
    private int qrcodeResult;
    /**
     * 订单是否出错
     */
    private String error;
    /**
     * 订单返回的错误说明
     */
    private String remark;

    public String getCurrecyCode() {
        return currecyCode;
    }

    public void setCurrecyCode(String currecyCode) {
        this.currecyCode = currecyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(int payStyle) {
        this.payStyle = payStyle;
    }

    public int getQrcodeResult() {
        return qrcodeResult;
    }

    public void setQrcodeResult(int qrcodeResult) {
        this.qrcodeResult = qrcodeResult;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((error == null) ? 0 : error.hashCode());
        result = prime * result + ((merchantName == null) ? 0 : merchantName
                .hashCode());
        result = prime * result + ((merchantOrderId == null) ? 0 : merchantOrderId
                .hashCode());
        result = prime * result + ((orderAmount == null) ? 0 : orderAmount
                .hashCode());
        result = prime * result
                + ((orderDate == null) ? 0 : orderDate.hashCode());
        result = prime * result + payStyle;
        result = prime * result + qrcodeResult;
        result = prime * result + ((remark == null) ? 0 : remark.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TradeDeal other = (TradeDeal) obj;
        if (error == null) {
            if (other.error != null)
                return false;
        } else if (!error.equals(other.error))
            return false;
        if (merchantName == null) {
            if (other.merchantName != null)
                return false;
        } else if (!merchantName.equals(other.merchantName))
            return false;
        if (merchantOrderId == null) {
            if (other.merchantOrderId != null)
                return false;
        } else if (!merchantOrderId.equals(other.merchantOrderId))
            return false;
        if (orderAmount == null) {
            if (other.orderAmount != null)
                return false;
        } else if (!orderAmount.equals(other.orderAmount))
            return false;
        if (orderDate == null) {
            if (other.orderDate != null)
                return false;
        } else if (!orderDate.equals(other.orderDate))
            return false;
        if (payStyle != other.payStyle)
            return false;
        if (qrcodeResult != other.qrcodeResult)
            return false;
        if (remark == null) {
            if (other.remark != null)
                return false;
        } else if (!remark.equals(other.remark))
            return false;
        return true;
    }
}
