/*
 * Declares one Retrofit form post that sends a pre-encoded reqData field and emits the reply as a
 * UserInfo through an RxJava Observable.
 */
package com.welsalia.platform.service;

import rx.Observable;

import com.welsalia.platform.model.UserInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户信息查询服务
 */
public interface UserInfoService {

    @FormUrlEncoded
    @POST("getUserInfo.htm")
    Observable<UserInfo> getUserInfo(
            @Field(value = "reqData", encoded = true) String requestParams
    );

}
