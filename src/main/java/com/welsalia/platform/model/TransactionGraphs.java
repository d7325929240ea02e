/*
 * Chart data for the home screen line chart, holding three lists of series for the recent-days,
 * recent-weeks and recent-months views. Each series names a business type with Chinese and English
 * labels and carries its points as label and amount pairs. The same nested bean type is used for
 * all three periods.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

/**
 * Description: 交易图表，recentTime1/2/3 分别为近9天、近9周、近9个月，每种业务一条曲线
 */
public class TransactionGraphs extends BaseResponse {

    /**
     * Each list holds one RecentTime3Bean per business type, that is, one curve on the chart.
     */
    private List<RecentTime3Bean> recentTime1;
    private List<RecentTime3Bean> recentTime2;
    private List<RecentTime3Bean> recentTime3;

    public List<RecentTime3Bean> getRecentTime1() {
        return recentTime1;
    }

    public List<RecentTime3Bean> getRecentTime2() {
        return recentTime2;
    }

    public List<RecentTime3Bean> getRecentTime3() {
        return recentTime3;
    }

    /**
     * Despite the 3 in its name, this class describes the series of every period list above.
     */
    public static class RecentTime3Bean {
        private String bizType;//业务类型
        private String cn;//中文名称
        private String en;//英文名称
        private List<ListBean> list;

        public String getBizType() {
            return bizType;
        }

        public String getCn() {
            return cn;
        }

        public String getEn() {
            return en;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Unlike most amounts in these models, the point amount is a double, so it can be
             * plotted directly without parsing.
             */
            private double transactionAmount;//交易金额
            private String label;//时间标签

            public double getTransactionAmount() {
                return transactionAmount;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
