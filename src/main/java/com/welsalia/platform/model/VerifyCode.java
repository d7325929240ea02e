/*
 * Response type for the SMS verification-code request that adds no fields of its own beyond
 * BaseResponse.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Description: 发送短信验证码的返回
 */
public class VerifyCode extends BaseResponse {
    private static final long serialVersionUID = 1L;
}
