/*
 * Holds one announcement as returned by the server: its id, title, date text and detail, plus a
 * read flag. Everything is read-only except the read flag, which has a setter so the client can
 * mark an announcement read locally.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Description: 公告
 */
public class AnnouncementInfo extends BaseResponse {

    private String announcementId;//公告id
    private String announcementTitle;//公告标题
    private String announcementDate;//公告时间
    private String announcementDetail;//公告内容
    /**
     * Only the value "1" is documented as meaning read; other values are compared as plain
     * strings.
     */
    private String readFlag;//已读标志 1已读

    public String getAnnouncementId() {
        return announcementId;
    }

    public String getAnnouncementTitle() {
        return announcementTitle;
    }

    public String getAnnouncementDate() {
        return announcementDate;
    }

    public String getAnnouncementDetail() {
        return announcementDetail;
    }

    public String getReadFlag() {
        return readFlag;
    }

    /**
     * Changes only the local copy; nothing here reports the change back to the server.
     */
    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }
}
