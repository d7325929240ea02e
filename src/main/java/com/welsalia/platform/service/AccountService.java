/*
 * Declares Retrofit endpoints for account requests: shared content, push settings, version checks,
 * password changes, merchant user management, SMS verification codes and scan results. Every
 * method posts a form-encoded body with one field named reqData. Each returns an RxJava 1
 * Observable whose item is the response converted into the declared model. The field is marked
 * encoded, so Retrofit sends the caller's string without encoding it again, and callers must pass
 * a value that is already URL-encoded. ServiceFactory.getAccountService builds one proxy from the
 * shared Retrofit instance and reuses it.
 */
package com.welsalia.platform.service;

import rx.Observable;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.platform.model.ChangePassword;
import com.welsalia.platform.model.PushSet;
import com.welsalia.platform.model.SharedContent;
import com.welsalia.platform.model.UserManageInfoList;
import com.welsalia.platform.model.VerifyCode;
import com.welsalia.platform.model.VersionDes;
import com.welsalia.platform.model.VersionInfo;
import com.welsalia.platform.model.userDetailInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountService {
    /**
     * Each path is relative, so it resolves against the base URL of the Retrofit instance that
     * created the proxy. Renaming a path changes which server endpoint the call reaches.
     */
    @FormUrlEncoded
    @POST("shareContent.htm")
    Observable<SharedContent> getSharedContent(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("pushSet.htm")
    Observable<BaseResponse> setPushSet(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("getPushSet.htm")
    Observable<PushSet> getPushSet(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Returns VersionDes, the same model used below by applyOpenOrderRefundSmsVerify and
     * saveScanResult, so a change to that class alters how all three responses are read.
     */
    @FormUrlEncoded
    @POST("getVerDiscribe.htm")
    Observable<VersionDes> getVersionDescription(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("clientVersionCheck.htm")
    Observable<VersionInfo> checkClientVersion(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("userModPwd.htm")
    Observable<ChangePassword> changePassword(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("queryMerOwnUsers.htm")
    Observable<UserManageInfoList> queryMerchantUsers(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("queryMerUserDetail.htm")
    Observable<userDetailInfo> getMerchantUserDetail(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Parsed as the generic BaseResponse, like setPushSet, changeMerchantUserStatus,
     * checkMerchantName and saveScanLoginResult, so no endpoint-specific model is exposed to the
     * caller.
     */
    @FormUrlEncoded
    @POST("merAddUser.htm")
    Observable<BaseResponse> addMerchantUser(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("changeMerUserStatus.htm")
    Observable<BaseResponse> changeMerchantUserStatus(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Shares the VerifyCode response model with getChangePasswordVerifyCode,
     * sendOrderRefundSmsCode and sendVerifyOrderRefundSmsCode.
     */
    @FormUrlEncoded
    @POST("getMobileVerifyCode.htm")
    Observable<VerifyCode> getMobileVerifyCode(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("checkMerName.htm")
    Observable<BaseResponse> checkMerchantName(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("getModUserPwdCode.htm")
    Observable<VerifyCode> getChangePasswordVerifyCode(
            @Field(value = "reqData", encoded = true) String requestParams
    );
    @FormUrlEncoded
    @POST("sendOrderRefundSmsCode.htm")
    Observable<VerifyCode> sendOrderRefundSmsCode(
            @Field(value = "reqData", encoded = true) String requestParams
    );
    @FormUrlEncoded
    @POST("applyOpenOrderRefundSMSVerify.htm")
    Observable<VersionDes> applyOpenOrderRefundSmsVerify(
            @Field(value = "reqData", encoded = true) String requestParams
    );
    @FormUrlEncoded
    @POST("sendverifyOrderRefundSmsCode.htm")
    Observable<VerifyCode> sendVerifyOrderRefundSmsCode(
            @Field(value = "reqData", encoded = true) String requestParams
    );
    @FormUrlEncoded
    @POST("saveScanResult.htm")
    Observable<VersionDes> saveScanResult(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Differs from saveScanResult in both path and response type: this call yields BaseResponse
     * rather than VersionDes.
     */
    @FormUrlEncoded
    @POST("saveScanLoginResult.htm")
    Observable<BaseResponse> saveScanLoginResult(
            @Field(value = "reqData", encoded = true) String requestParams
    );
}
