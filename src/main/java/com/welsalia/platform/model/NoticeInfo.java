/*
 * Holds one notice from the server: its id, title, date text, HTML body and read flag. Only the
 * read flag can be changed, so the client can mark a notice read locally.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * 通知
 */
public class NoticeInfo extends BaseResponse {

    private String noticeId;        //通知编号
    private String noticeTitle;     //标题
    private String noticeDate;      //时间
    /**
     * The body is HTML markup, so it has to be rendered (for example in a WebView or as parsed
     * HTML) rather than shown as plain text.
     */
    private String noticeDetail;    //内容(html)
    private String readFlag;        //已读标识 1-已读

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public String getNoticeDetail() {
        return noticeDetail;
    }

    public String getReadFlag() {
        return readFlag;
    }

    /**
     * Updates only this object; it does not report the read state to the server.
     */
    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }
}
