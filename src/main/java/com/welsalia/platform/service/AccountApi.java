package com.welsalia.platform.service;

import rx.Observable;

import com.welsalia.platform.model.BalanceInfo;
import com.welsalia.platform.model.MerQRCode;
import com.welsalia.platform.model.TerritoryMark;
import com.welsalia.platform.model.TransactionGraphs;
import com.welsalia.platform.model.UserInfo;
import com.welsalia.platform.model.VersionInfo;
import com.welsalia.platform.model.WorkSpaceInfo;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 账号接口
 */
public interface AccountApi {
    /**
     * 登录接口
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("login.htm")
    Observable<UserInfo> login(@Field("reqData") String map);

    /**
     * 统计数据
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("transactionGraphs.htm")
    Observable<TransactionGraphs> getTransactionGraphs(@FieldMap(encoded = true) Map<String, String> map);


    /**
     * 快捷登录
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("quickLogin.htm")
    Observable<UserInfo> quickLogin(@Field("reqData") String map);

    /**
     * 查询工作空间配置信息
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("workSpace.htm")
    Observable<WorkSpaceInfo> getWorkSpace(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * 客户更新检查
     *
     * @param reqData
     * @return
     */
    @FormUrlEncoded
    @POST("clientVersionCheck.htm")
    Observable<VersionInfo> checkClientVersion(@Field("reqData") String reqData);

    /**
     * 获取所有的地域领域产品相关信息
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("getBizConfig.htm")
    Observable<TerritoryMark> getBizConfig(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * 查询余额
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("queryBalance.htm")
    Observable<BalanceInfo> queryBalance(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * 获取二维码
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("merQRCode.htm")
    Observable<MerQRCode> getMerQRCode(@FieldMap(encoded = true) Map<String, String> map);

}
