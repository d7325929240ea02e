/*
 * Holds the permission string the app uses for receiving JPush messages, in a nested class.
 */
package com.welsalia.platform;

/**
 * 应用的权限列表
 */
public final class PermissionConstants {
    /**
     * jpush收到通知的权限
     */
    public static final class PushPermission {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.welsalia.platform.permission.JPUSH_MESSAGE";
    }
}
