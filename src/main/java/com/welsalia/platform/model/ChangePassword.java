/*
 * Response type for the password-change call that adds no fields of its own beyond BaseResponse.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

/**
 * Description: 修改密码的返回
 */
public class ChangePassword extends BaseResponse {
    private static final long serialVersionUID = 1L;
}
