// Stand-in for Baidu mobile statistics' SendStrategyEnum (SDK not served).
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
