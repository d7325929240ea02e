/*
 * Two static date helpers: month names in Chinese or English from the JDK's locale data, and
 * formatting a millisecond timestamp with a caller-supplied pattern.
 */
package com.welsalia.platform.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 月份名称, month 为 1-12
     */
    public static String getMonthName(int month, boolean isChinese) {
        Locale locale = isChinese ? new Locale("zh") : new Locale("en");
        String[] months = new DateFormatSymbols(locale).getMonths();
        // month - 1 maps 1..12 to indexes 0..11; a month of 0 throws.
        return months[month - 1];
    }

    /**
     * 按给定格式格式化毫秒时间戳
     */
    public static String formatTime(long timeStamp, SimpleDateFormat format) {
        return format.format(new Date(timeStamp));
    }
}
