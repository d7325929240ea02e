/*
 * Declares Retrofit endpoints for trade data: two filter calls, order search, notice resending,
 * and the settlement list and detail. Each posts one pre-encoded reqData form field and emits the
 * converted model through an RxJava Observable. ServiceFactory.getTradeService caches the proxy.
 */
package com.welsalia.platform.service;

import rx.Observable;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.platform.model.OrderDetailInfo;
import com.welsalia.platform.model.SettleDetailModel;
import com.welsalia.platform.model.SettleList;
import com.welsalia.platform.model.TradeOrderList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TradeService {

    @FormUrlEncoded
    @POST("transactionFilterV1.htm")
    Observable<TradeOrderList> filterTransactions(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Both filter endpoints parse into TradeOrderList, so their results can feed the same list
     * handling.
     */
    @FormUrlEncoded
    @POST("arguementFilterV1.htm")
    Observable<TradeOrderList> filterArguments(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("orderSearch.htm")
    Observable<OrderDetailInfo> searchOrder(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("resendNotice.htm")
    Observable<BaseResponse> resendNotice(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * The settlement list and settlement detail use separate models, SettleList and
     * SettleDetailModel.
     */
    @FormUrlEncoded
    @POST("settlementList.htm")
    Observable<SettleList> getSettlementList(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("settlementDetail.htm")
    Observable<SettleDetailModel> getSettlementDetail(
            @Field(value = "reqData", encoded = true) String requestParams
    );

}
