package com.welsalia.platform.service;

import c.g_2;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.platform.model.AnnounceListInfo;
import com.welsalia.platform.model.AnnouncementInfo;
import com.welsalia.platform.model.MessageListInfo;
import com.welsalia.platform.model.NoticeInfo;
import com.welsalia.platform.model.NoticeListInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 消息服务接口
 */
public interface MessageService {

    /**
     * Every call in this interface posts one form field named reqData. encoded = true makes
     * Retrofit send the string as given, so callers must pass it already URL-encoded.
     */
    @FormUrlEncoded
    @POST("msgList.htm")
    g_2<MessageListInfo> getMessageList(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Announcements and notices each have list, content and read-all calls. The read-all calls
     * return only a BaseResponse with no list data.
     */
    @FormUrlEncoded
    @POST("announcement.htm")
    g_2<AnnounceListInfo> getAnnouncementList(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("announcementContent.htm")
    g_2<AnnouncementInfo> getAnnouncementContent(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("readAllAnnouncement.htm")
    g_2<BaseResponse> markAllAnnouncementsRead(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("notification.htm")
    g_2<NoticeListInfo> getNoticeList(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("notificationContent.htm")
    g_2<NoticeInfo> getNoticeContent(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("readAllNotification.htm")
    g_2<BaseResponse> markAllNoticesRead(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Shares AnnouncementInfo with getAnnouncementContent, so changing that model affects both
     * calls.
     */
    @FormUrlEncoded
    @POST("getLastUnreadAnnoucement.htm")
    g_2<AnnouncementInfo> getLastUnreadAnnouncement(
            @Field(value = "reqData", encoded = true) String requestParams
    );

}
