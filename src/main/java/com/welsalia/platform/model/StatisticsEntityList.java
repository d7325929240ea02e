/*
 * Transaction statistics response: total amount and total count as strings, plus one
 * StatisticsEntity per payment method.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

/**
 * 交易统计结果
 */
public class StatisticsEntityList extends BaseResponse {

    private String totalAmount;                 //交易总金额
    /**
     * The count arrives as text, like the amount, so it must be parsed before any numeric use.
     */
    private String totalCount;                  //交易总笔数
    private List<StatisticsEntity> posSumList;  //按支付方式汇总

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public List<StatisticsEntity> getPosSumList() {
        return posSumList;
    }
}
