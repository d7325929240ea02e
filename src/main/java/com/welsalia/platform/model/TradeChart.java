/*
 * Holds chart data for three time windows, each a list of RecentTime1Bean series. Every series
 * names its business type in Chinese and English and carries ListBean points that pair a label
 * with an amount. The only logic is RecentTime1Bean.setEn, which shortens one English name before
 * storing it.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

public class TradeChart extends BaseResponse {


    private List<RecentTime1Bean> recentTime1;
    private List<RecentTime1Bean> recentTime2;
    private List<RecentTime1Bean> recentTime3;

    public List<RecentTime1Bean> getRecentTime1() {
        return recentTime1;
    }

    public void setRecentTime1(List<RecentTime1Bean> recentTime1) {
        this.recentTime1 = recentTime1;
    }

    public List<RecentTime1Bean> getRecentTime2() {
        return recentTime2;
    }

    public void setRecentTime2(List<RecentTime1Bean> recentTime2) {
        this.recentTime2 = recentTime2;
    }

    public List<RecentTime1Bean> getRecentTime3() {
        return recentTime3;
    }

    public void setRecentTime3(List<RecentTime1Bean> recentTime3) {
        this.recentTime3 = recentTime3;
    }

    /**
     * Static nested, so instances can be created without an enclosing TradeChart.
     */
    public static class RecentTime1Bean {
        private String bizType;
        private String cn;
        private String en;
        private List<ListBean> list;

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
            // Only the exact, case-sensitive text "DDbill QR Code Payment" is rewritten, and it is
            // stored as "DDbill Pay"; any other value, null included, is stored unchanged.
            if (en != null && "DDbill QR Code Payment".equals(en)) {
                this.en = "DDbill Pay";
            } else {
                this.en = en;
            }

        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {
        private String label;
        /**
         * Stored as a double, so decimal amounts are binary approximations; 0.1, for example, is
         * not held exactly.
         */
        private double transactionAmount;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public double getTransactionAmount() {
            return transactionAmount;
        }

        public void setTransactionAmount(double transactionAmount) {
            this.transactionAmount = transactionAmount;
        }
    }
}
