/*
 * Holds one page of withdrawal summaries as a list of inner Settle records plus a total-count
 * string, and lets callers grow the list one record or one batch at a time. Both add methods
 * create or adopt the list lazily, so the field stays null until something is added or set.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class SettleList extends BaseResponse {
    private String count;  // 总条数
    private List<Settle> settleList;


    public List<Settle> getSettleList() {
        return settleList;
    }

    public void setSettleList(List<Settle> settleList) {
        this.settleList = settleList;
    }

    public void add(Settle data) {
        // Creates an ArrayList on first use, so add works on an instance whose list was never set.
        if (settleList == null) {
            settleList = new ArrayList<>();
            settleList.add(data);
        } else {
            settleList.add(data);
        }
    }

    public void addList(List<Settle> datas) {
        if (settleList == null) {
            // Stores the passed list itself, not a copy, so later add or addList calls modify the
            // caller's list; passing null here leaves the field null.
            settleList = datas;
        } else {
            // Appends after the existing records in their given order; a null argument on this
            // path throws NullPointerException from addAll.
            settleList.addAll(datas);
        }
    }


    public class Settle {
        private String id;               // 提现id
        private String receiveBankName; // 银行信息
        private String transferStatus; // 提现申请状态
        private String transferMoney;  // 提现金额
        private String applyDate;       // 申请时间
        private String bankLogoUrl;  // 银行 logo

        public String getApplyDate() {
            return applyDate;
        }

        public void setApplyDate(String applyDate) {
            this.applyDate = applyDate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTransferMoney() {
            return transferMoney;
        }

        public void setTransferMoney(String transferMoney) {
            this.transferMoney = transferMoney;
        }

        public String getTransferStatus() {
            return transferStatus;
        }

        public void setTransferStatus(String transferStatus) {
            this.transferStatus = transferStatus;
        }

        public String getReceiveBankName() {
            return receiveBankName;
        }

        public void setReceiveBankName(String receiveBankName) {
            this.receiveBankName = receiveBankName;
        }

        public String getBankLogoUrl() {
            return bankLogoUrl;
        }

        public void setBankLogoUrl(String bankLogoUrl) {
            this.bankLogoUrl = bankLogoUrl;
        }
    }
}
