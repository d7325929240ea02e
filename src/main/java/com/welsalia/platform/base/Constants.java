/*
 * Shared string keys, intent action text, type codes and request codes, all plain literals. Each
 * key's meaning depends on the code that reads it.
 */
package com.welsalia.platform.base;

public class Constants {
    public static final String D_KEY = "dkey";
    public static final String POSITION = "position";
    public static final String USER_ID = "userId";
    /**
     * The two request codes differ, so a result callback can tell which request it is answering.
     */
    public static final int REQUEST_CODE_FIRST = 234;
    public static final int REQUEST_CODE_SECOND = 456;
    /**
     * Type codes are compared as strings, so "00" and "0" are different values.
     */
    public final static String TYPE_CODE_11 = "11";
    public final static String TYPE_CODE_10 = "10";
    public final static String TYPE_CODE_00 = "00";
    public static final String QUICK_ACCOUNT = "quickAccount";
    public static final String TERRITORY_MARK = "territoryMark";
    public static final String COUNT_TIME = "countTime";
    public static final String HAS_PASSWORD_PAY = "hasPassWordPay";
    public static final String POSITION_TYPE = "positionType";
    public static final String USER_INFO = "userInfo";
    public static final String RESUME_INDEX = "resumeIndex";
    public static final String IS_ACTIVE = "isActive";
    public static final String CLOSE_GESTURE = "closeGesture";
    /**
     * Unlike the other keys, this has a dotted, action-style name.
     */
    public static final String TIMER_ACTION = "com.welsalia.timer";
    public static final String LAST_TIME = "lastTime";
    public static final String CHECK = "CHECK";
    public static final String IS_NEED_GESTURE = "isNeedGesture";
    public static final String WECHAT_COLLECTION_PAY = "wechatCollectionPay";
    public static final String SCREEN_OFF_TIME = "SCREEN_OFFTIME";
    public static final String MERCHANT_TYPE = "merchantType";
    public static final String BACKRUN = "BACKRUN";
    public static final String IS_IN_LOGIN = "isInLogin";


}
