/*
 * Holds the full detail of one trade order as flat String fields plus two int flags. The fields
 * are grouped into order and payment data, settlement, POS terminal, receiver, customer, and goods
 * and logistics. Every method is a plain getter or setter for one field, with no parsing,
 * validation or cross-field logic, so values come back exactly as stored and unset Strings come
 * back null. Besides the state it inherits from BaseResponse, it also holds a second BaseResponse
 * in resultCode.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Trade Order Detail
 *
 */
public class OrderDetailInfo extends BaseResponse {

    private String invoiceNumber;         //发票号
    private String goodsUrl;              //商品链接
    private String goodsCount;            //商品数量
    private String logisticsCompany;      //物流公司
    private String logisticsType;         //物流方式
    /**
     * paymentState and tradeState are stored apart from paymentStatus and orderStatus, declared
     * further down. Setting one pair never changes the other, so a reader must use whichever pair
     * the data was put in.
     */
    private String paymentState;
    private String tradeState;
    private String paymentTime;


    /**
     * resultCode is a separate BaseResponse reference, distinct from the BaseResponse state this
     * object inherits, and it stays null until setResultCode runs.
     */
    private BaseResponse resultCode;

    private String merchantOrderId;
    /**
     * orderId is kept apart from merchantOrderId; nothing here links the two or checks one against
     * the other.
     */
    private String orderId;
    private String accountCurrency;
    private String payBank;
    /**
     * Money fields such as orderAmount, charges, refundAmount, deposit and txMoney are Strings, so
     * a missing value is null rather than zero and any arithmetic needs the caller to parse them.
     * No amount is derived from another; refundAmount, for example, is not subtracted from
     * orderAmount here.
     */
    private String orderAmount;
    private String charges;
    /**
     * Dates are raw Strings in whatever form they were set; nothing here parses, orders or
     * compares orderDate, payDate, settleDate and returnDate.
     */
    private String orderDate;
    private String payDate;
    private String settleDate;
    private String returnDate;
    private String authCode;
    private String refundAmount;
    private String deposit;
    private String merchantId;
    private String orderStatus;
    private String paymentStatus;
    private String settleStatus;
    private String payChannelID;
    /**
     * complainFreeze, like the status fields above, is an opaque String; no method here interprets
     * its value.
     */
    private String complainFreeze;

    /**
     * buyRate and posBuyRate are separate fields with no link between them, and userId is likewise
     * independent of posCode and posAlias.
     */
    private String receiveNotify;
    private String buyRate;
    private String txMoney;
    private String userId;
    private String posCode;
    private String posAlias;
    private String posBuyRate;

    /**
     * Receiver fields are spelled recevier in both field and accessor names, for example
     * getRecevierName, while the area field uses receivingArea and getReceivingArea.
     */
    private String recevierName;
    private String recevierTelephone;
    private String recevierEmail;
    private String receivingArea;
    private String recevierAddr;
    private String recevierPostCode;
    private String recevierRemark;

    /**
     * Customer fields parallel the receiver fields one for one across name, telephone, email,
     * area, address, post code and remark. They add customerCardno, customerIp and
     * customerVerification, which have no receiver counterpart, and the two groups are never
     * copied into each other.
     */
    private String customerName;
    private String customerCardno;
    private String customerTelephone;
    private String customerEmail;
    private String customerIp;
    private String customerArea;
    private String customerAddr;
    private String customerPostCode;
    private String customerRemark;
    private String customerVerification;

    /**
     * These complete the goods data begun by goodsUrl and goodsCount at the top; goodsCount is a
     * String, so nothing checks that a count is numeric.
     */
    private String goodsName;
    private String goodsNumber;
    private String goodsDes;

    /**
     * displayRefund and displayResend are ints, so they read 0 until set, unlike the String
     * fields, which read null; no method here gives meaning to any particular value.
     */
    private int displayRefund;
    private int displayResend;



    /**
     * The accessors below follow no field order; each one only reads or writes its own field.
     */
    public String getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(String paymentState) {
        this.paymentState = paymentState;
    }

    public String getTradeState() {
        return tradeState;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the nested BaseResponse set by setResultCode, not this object itself, and null if
     * none was set.
     */
    public BaseResponse getResultCode() {
        return resultCode;
    }

    public void setResultCode(BaseResponse resultCode) {
        this.resultCode = resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getAccountCurrency() {
        return accountCurrency;
    }

    public void setAccountCurrency(String accountCurrency) {
        this.accountCurrency = accountCurrency;
    }

    public String getPayBank() {
        return payBank;
    }

    public void setPayBank(String payBank) {
        this.payBank = payBank;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPayChannelID() {
        return payChannelID;
    }

    public void setPayChannelID(String payChannelID) {
        this.payChannelID = payChannelID;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * settleStatus is a raw String; unlike the settle status in FilterSettleModel, nothing here
     * maps it to a resource.
     */
    public String getSettleStatus() {
        return settleStatus;
    }

    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }

    public String getComplainFreeze() {
        return complainFreeze;
    }

    public void setComplainFreeze(String complainFreeze) {
        this.complainFreeze = complainFreeze;
    }

    public String getReceiveNotify() {
        return receiveNotify;
    }

    public void setReceiveNotify(String receiveNotify) {
        this.receiveNotify = receiveNotify;
    }

    public String getBuyRate() {
        return buyRate;
    }

    public void setBuyRate(String buyRate) {
        this.buyRate = buyRate;
    }

    public String getTxMoney() {
        return txMoney;
    }

    public void setTxMoney(String txMoney) {
        this.txMoney = txMoney;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPosCode() {
        return posCode;
    }

    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }

    public String getPosAlias() {
        return posAlias;
    }

    public void setPosAlias(String posAlias) {
        this.posAlias = posAlias;
    }

    public String getPosBuyRate() {
        return posBuyRate;
    }

    public void setPosBuyRate(String posBuyRate) {
        this.posBuyRate = posBuyRate;
    }

    public String getRecevierName() {
        return recevierName;
    }

    public void setRecevierName(String recevierName) {
        this.recevierName = recevierName;
    }

    public String getRecevierTelephone() {
        return recevierTelephone;
    }

    public void setRecevierTelephone(String recevierTelephone) {
        this.recevierTelephone = recevierTelephone;
    }

    public String getRecevierEmail() {
        return recevierEmail;
    }

    public void setRecevierEmail(String recevierEmail) {
        this.recevierEmail = recevierEmail;
    }

    public String getReceivingArea() {
        return receivingArea;
    }

    public void setReceivingArea(String receivingArea) {
        this.receivingArea = receivingArea;
    }

    public String getRecevierAddr() {
        return recevierAddr;
    }

    public void setRecevierAddr(String recevierAddr) {
        this.recevierAddr = recevierAddr;
    }

    public String getRecevierPostCode() {
        return recevierPostCode;
    }

    public void setRecevierPostCode(String recevierPostCode) {
        this.recevierPostCode = recevierPostCode;
    }

    public String getRecevierRemark() {
        return recevierRemark;
    }

    public void setRecevierRemark(String recevierRemark) {
        this.recevierRemark = recevierRemark;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerCardno() {
        return customerCardno;
    }

    public void setCustomerCardno(String customerCardno) {
        this.customerCardno = customerCardno;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerIp() {
        return customerIp;
    }

    public void setCustomerIp(String customerIp) {
        this.customerIp = customerIp;
    }

    public String getCustomerArea() {
        return customerArea;
    }

    public void setCustomerArea(String customerArea) {
        this.customerArea = customerArea;
    }

    public String getCustomerAddr() {
        return customerAddr;
    }

    public void setCustomerAddr(String customerAddr) {
        this.customerAddr = customerAddr;
    }

    public String getCustomerPostCode() {
        return customerPostCode;
    }

    public void setCustomerPostCode(String customerPostCode) {
        this.customerPostCode = customerPostCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getCustomerRemark() {
        return customerRemark;
    }

    public void setCustomerRemark(String customerRemark) {
        this.customerRemark = customerRemark;
    }

    public String getCustomerVerification() {
        return customerVerification;
    }

    public void setCustomerVerification(String customerVerification) {
        this.customerVerification = customerVerification;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public void setGoodsDes(String goodsDes) {
        this.goodsDes = goodsDes;
    }

    public String getLogisticsType() {
        return logisticsType;
    }

    public void setLogisticsType(String logisticsType) {
        this.logisticsType = logisticsType;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    /**
     * trackingNumber is declared here among the accessors rather than with the logistics fields at
     * the top; since it has no initializer, its position changes nothing at runtime.
     */
    private String trackingNumber;        //物流单号

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public int getDisplayRefund() {
        return displayRefund;
    }

    public void setDisplayRefund(int displayRefund) {
        this.displayRefund = displayRefund;
    }

    public int getDisplayResend() {
        return displayResend;
    }

    public void setDisplayResend(int displayResend) {
        this.displayResend = displayResend;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }
}
