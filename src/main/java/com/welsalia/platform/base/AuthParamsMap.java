/*
 * Fills a string map with the encrypted auth code, the encrypted merchant id and the current user
 * id, read from the BaseApp singleton when the map is built.
 */
package com.welsalia.platform.base;

import com.welsalia.conductor.base.controllers.base.BaseApp;

import java.util.HashMap;

public class AuthParamsMap extends HashMap<String, String> {

    public AuthParamsMap() {
        super();
        // Values are copied once here, so a map built before login or a user switch keeps the old
        // values until a new map is created.
        put("authCode", BaseApp.getInstance().getEncryptedAuthCode());
        put("merchantId", BaseApp.getInstance().getEncryptedMerchantId());
        put("userId", BaseApp.getInstance().getCurrentUserId());
    }
}
