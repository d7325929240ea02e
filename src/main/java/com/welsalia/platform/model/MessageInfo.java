/*
 * Holds a push message type and an unread count on a BaseResponse subclass; unreadMsgNo is an int,
 * so it reads 0 until set.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Merchant Push Message
 *
 */

public class MessageInfo extends BaseResponse {

    private String msgType;
    private int unreadMsgNo;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getUnreadMsgNo() {
        return unreadMsgNo;
    }

    public void setUnreadMsgNo(int unreadMsgNo) {
        this.unreadMsgNo = unreadMsgNo;
    }

}
