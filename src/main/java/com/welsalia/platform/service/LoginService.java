/*
 * Declares two Retrofit form posts, logout and a login-password check, each sending an
 * already-encoded reqData field and emitting the reply as a BaseResponse through an RxJava
 * Observable.
 */
package com.welsalia.platform.service;

import rx.Observable;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {

    @FormUrlEncoded
    @POST("logout.htm")
    Observable<BaseResponse> logout(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("checkLoginPwd.htm")
    Observable<BaseResponse> checkLoginPassword(
            @Field(value = "reqData", encoded = true) String requestParams
    );

}
