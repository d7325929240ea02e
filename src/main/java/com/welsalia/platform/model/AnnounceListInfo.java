/*
 * Wraps a list of AnnouncementInfo entries in a BaseResponse subclass; getList returns the held
 * reference, which is null until setList runs.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

public class AnnounceListInfo extends BaseResponse {

    private List<AnnouncementInfo> list;

    public List<AnnouncementInfo> getList() {
        return list;
    }

    public void setList(List<AnnouncementInfo> list) {
        this.list = list;
    }
}
