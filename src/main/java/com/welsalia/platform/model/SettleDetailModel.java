/*
 * Describes one withdrawal request in full: amounts, charges and exchange data, payer and payee
 * bank accounts, the status code with its processing date and failure reason, and a list of
 * voucher picture entries. Each value is kept as the string it was set with, and amounts are never
 * parsed or checked here. The only logic is converSettleStutes, which turns the status code into a
 * string resource ID that a caller resolves into text through a Context.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.platform.R;

import java.util.List;

public class SettleDetailModel extends BaseResponse {
    private String id;                   // 提现申请 ID
    private String merchantTransferNo;   // 提现流水号
    private String applyDate;                //申请日期
    private String transferMoney;    //提现金额
    private String charges;                   //手续费
    private String exchangeRate;                //汇率
    private String exCurrencyCode;
    private String actualTransferMoney; //实际提现金
    private String territoryFlag;  // 地域标志
    private String receiveAccountName;   // 收款账户名称
    private String receiveBankName;       // 收款银行名称
    private String receiveAccount;       // 收款账户

    private String payAccountName;       // 付款账户名称
    private String payBankName;       // 付款银行名称
    private String payAccount;      //付款方账户

    private String transferStatus;  //提现状态 0申请 1 成功 2 失败 3 取消 4 进行中 5暂停
    private String dealDate;                //处理日期
    private String failedReason;            // 失败原因
    /**
     * Stays null until set; the getter hands out the stored list itself, not a copy, so changes
     * through it change this object.
     */
    private List<String> voucherPic;  //交易照片集合


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchantTransferNo() {
        return merchantTransferNo;
    }

    public void setMerchantTransferNo(String merchantTransferNo) {
        this.merchantTransferNo = merchantTransferNo;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getTransferMoney() {
        return transferMoney;
    }

    public void setTransferMoney(String transferMoney) {
        this.transferMoney = transferMoney;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getActualTransferMoney() {
        return actualTransferMoney;
    }

    public void setActualTransferMoney(String actualTransferMoney) {
        this.actualTransferMoney = actualTransferMoney;
    }

    public String getReceiveAccountName() {
        return receiveAccountName;
    }

    public void setReceiveAccountName(String receiveAccountName) {
        this.receiveAccountName = receiveAccountName;
    }

    public String getReceiveBankName() {
        return receiveBankName;
    }

    public void setReceiveBankName(String receiveBankName) {
        this.receiveBankName = receiveBankName;
    }

    public String getReceiveAccount() {
        return receiveAccount;
    }

    public void setReceiveAccount(String receiveAccount) {
        this.receiveAccount = receiveAccount;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getDealDate() {
        return dealDate;
    }

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public String getPayAccountName() {
        return payAccountName;
    }

    public void setPayAccountName(String payAccountName) {
        this.payAccountName = payAccountName;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public List<String> getVoucherPic() {
        return voucherPic;
    }

    public void setVoucherPic(List<String> voucherPic) {
        this.voucherPic = voucherPic;
    }

    public String getExCurrencyCode() {
        return exCurrencyCode;
    }

    public void setExCurrencyCode(String exCurrencyCode) {
        this.exCurrencyCode = exCurrencyCode;
    }

    public String getTerritoryFlag() {
        return territoryFlag;
    }

    public void setTerritoryFlag(String territoryFlag) {
        this.territoryFlag = territoryFlag;
    }

    /**
     * 提现状态 0申请 1 成功 2 失败 3 取消 4 进行中 5暂停
     */

    public int converSettleStutes() {
        // Starts at 0, but every branch, default included, overwrites it, so whenever parsing
        // succeeds the method returns an ID from R.string.
        int stutes = 0;
        // Integer.valueOf parses the status before the switch, so a null, empty or non-numeric
        // status such as "a" throws NumberFormatException instead of reaching default; leading
        // zeros parse normally, so "01" selects the success text just like "1".
        switch (Integer.valueOf(transferStatus)) {
            // Each case sets the result and then breaks, so exactly one resource ID is chosen per
            // call.
            case 0: // 申请
                stutes = R.string.settle_apply;
                break;
            case 1:  // 成功
                stutes = R.string.settle_success;
                break;
            case 2:  // 失败
                stutes = R.string.settle_fail;
                break;
            case 3:  // 取消
                stutes = R.string.settle_cancel;
                break;
            case 4:  // 进行中
                stutes = R.string.settle_doing;
                break;
            case 5:  // 暂停
                stutes = R.string.settle_pause;
                break;
            // Any number outside 0 to 5, for example 6 or -1, falls back to R.string.empty rather
            // than throwing.
            default:
                stutes = R.string.empty;
        }
        // Returns a resource ID, not text: status "4" yields R.string.settle_doing, which the
        // caller still resolves through getString.
        return stutes;
    }
}
