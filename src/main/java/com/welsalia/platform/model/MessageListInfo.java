/*
 * Server response listing per-category unread message counts as a list of MessageInfo entries.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

/**
 * Description: 各类消息的未读条数
 */
public class MessageListInfo extends BaseResponse {

    private List<MessageInfo> list;

    public List<MessageInfo> getList() {
        return list;
    }
}
