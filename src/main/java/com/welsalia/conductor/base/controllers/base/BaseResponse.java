/*
 * Base type for server replies: it holds only a status string, which BaseSubscriber.handleResponse
 * treats as success when it equals "0".
 */
package com.welsalia.conductor.base.controllers.base;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    String responseStatus;

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }
}
