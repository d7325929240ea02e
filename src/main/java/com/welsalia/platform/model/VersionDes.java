/*
 * Extends BaseResponse with a single text field, versionDesc. No parsing or validation happens
 * here.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Description: 更新提示文字
 */
public class VersionDes extends BaseResponse {
    private String versionDesc;

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }
}
