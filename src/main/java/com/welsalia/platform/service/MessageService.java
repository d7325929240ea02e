/*
 * Declares Retrofit endpoints for messages, announcements and notifications: lists, single-item
 * content, mark-all-read and the last unread announcement. Each method posts one pre-encoded
 * reqData form field and emits the converted response through an RxJava Observable.
 * ServiceFactory.getMessageService supplies the proxy and caches it on first use.
 */
package com.welsalia.platform.service;

import rx.Observable;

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

    @FormUrlEncoded
    @POST("msgList.htm")
    Observable<MessageListInfo> getMessageList(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("announcement.htm")
    Observable<AnnounceListInfo> getAnnouncementList(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Shares the AnnouncementInfo model with getLastUnreadAnnouncement, so both
     * single-announcement responses are parsed the same way.
     */
    @FormUrlEncoded
    @POST("announcementContent.htm")
    Observable<AnnouncementInfo> getAnnouncementContent(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("readAllAnnouncement.htm")
    Observable<BaseResponse> markAllAnnouncementsRead(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    /**
     * Notifications follow the same three-call shape as announcements above: a list call, a
     * content call, and a mark-all-read call returning BaseResponse.
     */
    @FormUrlEncoded
    @POST("notification.htm")
    Observable<NoticeListInfo> getNoticeList(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("notificationContent.htm")
    Observable<NoticeInfo> getNoticeContent(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("readAllNotification.htm")
    Observable<BaseResponse> markAllNoticesRead(
            @Field(value = "reqData", encoded = true) String requestParams
    );

    @FormUrlEncoded
    @POST("getLastUnreadAnnoucement.htm")
    Observable<AnnouncementInfo> getLastUnreadAnnouncement(
            @Field(value = "reqData", encoded = true) String requestParams
    );

}
