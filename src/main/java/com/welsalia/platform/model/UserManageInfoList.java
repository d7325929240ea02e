/*
 * Extends BaseResponse with a list of UserManageInfo records, held in userList. The list stays
 * null until it is set.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

/**
 * Description: 用户列表对应的model
 */
public class UserManageInfoList extends BaseResponse {

    List<UserManageInfo> userList;

    public List<UserManageInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserManageInfo> userList) {
        this.userList = userList;
    }
}
