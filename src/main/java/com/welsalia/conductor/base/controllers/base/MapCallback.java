/*
 * Callback that delivers a result to its caller as one untyped Map.
 */
package com.welsalia.conductor.base.controllers.base;

import java.util.Map;

/**
 * 回调封装类
 */

public interface MapCallback {
    void onResult(Map map);
}
