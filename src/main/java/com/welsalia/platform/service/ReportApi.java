/*
 * Declares Retrofit POST endpoints, relative to the Retrofit base URL, that return RxJava
 * Observables of report models. queryBalance and getOffLineReceiveSum send the single form field
 * reqData, and getSummaryGraphs sends a whole field map. With encoded = true the values are sent
 * without further URL encoding, so callers must encode them.
 */
package com.welsalia.platform.service;

import rx.Observable;

import com.welsalia.platform.model.BalanceInfo;
import com.welsalia.platform.model.StatisticsEntityList;
import com.welsalia.platform.model.SummaryGrahsList;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReportApi {
    /**
     * 查询余额
     *
     * @param reqData
     * @return
     */
    @FormUrlEncoded
    @POST("queryBalance.htm")
    Observable<BalanceInfo> queryBalance(@Field(value = "reqData", encoded = true) String reqData);


    /**
     * 汇总统计数据
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("summaryGraphs.htm")
    Observable<SummaryGrahsList> getSummaryGraphs(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * 查询离线收款金额
     *
     * @param reqData
     * @return
     */
    @FormUrlEncoded
    @POST("getOffLineReceiveSumV1.htm")
    Observable<StatisticsEntityList> getOffLineReceiveSum(@Field(value = "reqData", encoded = true) String reqData);
}
