/*
 * Process-wide static flags read and written from many screens: debug mode, whether the login
 * session is valid, foreground and stopped state, whether the login or gesture-lock screen is
 * showing, chart display state and whether announcements still need refreshing. The boolean fields
 * without an initializer start as false; sessionValid and announcementPending start as true.
 */
package com.welsalia.platform.util;

import com.welsalia.platform.AppBuildConfig;

/**
 * 全局运行状态
 */
public class AppState {

    /**
     * 是否调试版，跟随 AppBuildConfig.DEBUG
     */
    public static final boolean isDebug = AppBuildConfig.DEBUG;

    /**
     * 登录会话是否有效，超时后置为 false
     */
    public static boolean sessionValid = true;

    /**
     * Both lifecycle flags default to false until some code assigns them.
     */
    public static boolean appInForeground;
    public static boolean appStopped;

    /**
     * 登录界面 / 手势解锁界面是否正在显示
     */
    public static boolean loginShowing;
    /**
     * Paired with loginShowing, so a caller can check whether either the login screen or the
     * gesture-lock screen is already up before opening another one.
     */
    public static boolean lockShowing;

    /**
     * 首页折线图是否已显示过
     */
    public static boolean chartReady;
    /**
     * Defaults to false, so chart animation stays off unless something enables it.
     */
    public static boolean chartAnimationEnabled;

    /**
     * 有未刷新的公告(启动后首次打开消息页时取最新未读公告)
     */
    public static boolean announcementPending = true;
}
