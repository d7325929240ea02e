/*
 * Content to share: a title, a description, an image address and a target link, all read-only
 * strings taken from the server response.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * 分享内容
 */
public class SharedContent extends BaseResponse {

    private String title;           //标题
    private String content;         //描述
    private String imgUrl;          //图片地址
    private String redirectUrl;     //跳转链接

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
