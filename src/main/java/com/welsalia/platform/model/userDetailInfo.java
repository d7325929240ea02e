/*
 * Extends BaseResponse with one user record. The JSON key userDetail maps into info, which stays
 * null until it is set.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class userDetailInfo extends BaseResponse {

    /**
     * The key userDetail differs from the field name info. Renaming the field leaves the key
     * unchanged.
     */
    @SerializedName("userDetail")
    private UserManageInfo info;

    public UserManageInfo getInfo() {
        return info;
    }

    public void setInfo(UserManageInfo info) {
        this.info = info;
    }
}
