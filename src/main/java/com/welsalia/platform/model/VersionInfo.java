/*
 * Extends BaseResponse with the description of an app version, its update flags, a file location,
 * size and md5Va, and the version number. Every value is held as a String. Nothing here parses the
 * flags or the size or checks the hash, so callers must interpret the text themselves.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Description: 更新版本对应的数据模型
 */
public class VersionInfo extends BaseResponse {
    private static final long serialVersionUID = 1L;

    private String versionDesc;
    /**
     * These two flags are strings, not booleans, so a value such as "1", "true" or null is passed
     * to callers unchanged.
     */
    private String isLastest;
    private String isUpdate;
    private String fileUrl;
    /**
     * The size is text, so callers must parse it before doing any arithmetic, and a null or
     * non-numeric value reaches them as it is.
     */
    private String fileSize;
    private String md5Va;
    private String versionNo;

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getIsLastest() {
        return isLastest;
    }

    public void setIsLastest(String isLastest) {
        this.isLastest = isLastest;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5Va() {
        return md5Va;
    }

    public void setMd5Va(String md5Va) {
        this.md5Va = md5Va;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
