/*
 * Holds a merchant's push notification settings as seven String fields on a BaseResponse subclass,
 * each with a plain getter and setter. The per-kind push settings and the start and end times are
 * all kept as raw text. Nothing here parses them, checks that the start precedes the end, or ties
 * the sound setting to transactionCompletePush.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

public class PushSet extends BaseResponse {

    private String pushType;
    private String announcementPush;
    private String noticePush;
    private String transactionCompletePush;
    /**
     * pushStartTime and pushEndTime are independent Strings in whatever format they were set, so
     * an end before the start, or a window crossing midnight, is stored without any check.
     */
    private String pushStartTime;
    private String pushEndTime;
    private String transactionCompleteSoundPush;

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getAnnouncementPush() {
        return announcementPush;
    }

    public void setAnnouncementPush(String announcementPush) {
        this.announcementPush = announcementPush;
    }

    public String getNoticePush() {
        return noticePush;
    }

    public void setNoticePush(String noticePush) {
        this.noticePush = noticePush;
    }

    public String getTransactionCompletePush() {
        return transactionCompletePush;
    }

    public void setTransactionCompletePush(String transactionCompletePush) {
        this.transactionCompletePush = transactionCompletePush;
    }

    public String getPushStartTime() {
        return pushStartTime;
    }

    public void setPushStartTime(String pushStartTime) {
        this.pushStartTime = pushStartTime;
    }

    public String getPushEndTime() {
        return pushEndTime;
    }

    public void setPushEndTime(String pushEndTime) {
        this.pushEndTime = pushEndTime;
    }

    public String getTransactionCompleteSoundPush() {
        return transactionCompleteSoundPush;
    }

    public void setTransactionCompleteSoundPush(String transactionCompleteSoundPush) {
        this.transactionCompleteSoundPush = transactionCompleteSoundPush;
    }
}
