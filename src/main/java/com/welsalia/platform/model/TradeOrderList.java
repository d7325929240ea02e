/*
 * Extends BaseResponse with a list of TradeOrder entries, held in tradeList. The list stays null
 * until it is set.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

public class TradeOrderList extends BaseResponse {

    List<TradeOrder> tradeList;

    public List<TradeOrder> getTradeList() {
        return tradeList;
    }

    public void setTradeList(List<TradeOrder> tradeList) {
        this.tradeList = tradeList;
    }

}
