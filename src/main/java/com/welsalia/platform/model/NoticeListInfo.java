/*
 * Server response carrying a page of NoticeInfo entries as a list.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

public class NoticeListInfo extends BaseResponse {

    private List<NoticeInfo> list;

    public List<NoticeInfo> getList() {
        return list;
    }
}
