/*
 * Fills a raw map with the encrypted merchant id and current user id, taken from BaseApp when the
 * map is built.
 */
package com.welsalia.platform.base;

import com.welsalia.conductor.base.controllers.base.BaseApp;

import java.util.HashMap;

public class UserParamsMap extends HashMap {

    public UserParamsMap() {
        super();
        put("merchantId", BaseApp.getInstance().getEncryptedMerchantId());
        put("userId", BaseApp.getInstance().getCurrentUserId());
    }
}
