/*
 * Stand-in for the merchant server's settlement and report data (the real server can't be had
 * here): the merchant's settlements and the statistics / summary sums, all computed from the
 * orders in Orders, so that a new or refunded order shows in them at once.
 *
 * A settlement is one day's paid orders (before today) paid out to the merchant's bank account:
 * transferStatus "1" (success) when all that day's orders are settled, else "0" (applied).
 */
package com.welsalia.stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Settlements {

    public static final String STATUS_APPLIED = "0";
    public static final String STATUS_SUCCESS = "1";
    public static final String TYPE_WITHDRAW = "0";

    /** the merchant's receiving account */
    public static final String RECEIVE_BANK = "Northwind Commercial Bank";
    public static final String RECEIVE_ACCOUNT = "6222020200112233";
    /** the platform's paying account */
    public static final String PAY_ACCOUNT_NAME = "Payment Platform Settlement";
    public static final String PAY_BANK = "Central Clearing Bank";
    public static final String PAY_ACCOUNT = "1100099887766";

    private static final long HOUR = 3600 * 1000L;

    public static class Settlement {
        public String id;
        public String merchantTransferNo;
        public String transferType = TYPE_WITHDRAW;
        public String transferStatus;
        public BigDecimal transferMoney = BigDecimal.ZERO.setScale(2);
        public BigDecimal charges;
        public BigDecimal actualTransferMoney;
        public long day;
        public long applyDate;
        public long dealDate;
        public final List<Orders.Order> orders = new ArrayList<Orders.Order>();
    }

    /** paid orders, also those refunded later */
    public static boolean paid(Orders.Order o) {
        return Orders.PAY_SUCCESS.equals(o.paymentStatus) || Orders.PAY_REFUND_APPLIED.equals(o.paymentStatus)
                || Orders.PAY_REFUNDING.equals(o.paymentStatus) || Orders.PAY_REFUNDED.equals(o.paymentStatus);
    }

    /** The merchant's settlements, newest first. */
    public static List<Settlement> list(StubState.Merchant m, Orders orders) {
        long today = Orders.startOfToday();
        long now = System.currentTimeMillis();
        Map<Long, Settlement> byDay = new LinkedHashMap<Long, Settlement>();
        // orders come newest first, so the days do too
        for (Orders.Order o : orders.list(m.merchantId)) {
            if (o.created >= today || !paid(o) || o.left().signum() <= 0) {
                continue;
            }
            long day = dayOf(o.created);
            Settlement s = byDay.get(day);
            if (s == null) {
                s = new Settlement();
                s.day = day;
                s.id = "S" + new SimpleDateFormat("yyyyMMdd").format(new Date(day));
                s.merchantTransferNo = "T" + m.merchantId + new SimpleDateFormat("yyMMdd").format(new Date(day));
                s.transferStatus = STATUS_SUCCESS;
                long next = addDays(day, 1);
                s.applyDate = Math.min(now, next + HOUR / 2);
                byDay.put(day, s);
            }
            s.orders.add(o);
            s.transferMoney = s.transferMoney.add(o.left());
            if (!"1".equals(o.settleStatus)) {
                s.transferStatus = STATUS_APPLIED;
            }
        }
        BigDecimal rate = new BigDecimal(m.merchantRate);
        List<Settlement> l = new ArrayList<Settlement>(byDay.values());
        for (Settlement s : l) {
            s.charges = s.transferMoney.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
            s.actualTransferMoney = s.transferMoney.subtract(s.charges);
            s.dealDate = STATUS_SUCCESS.equals(s.transferStatus) ? Math.min(now, s.applyDate + 9 * HOUR) : 0;
        }
        return l;
    }

    public static Settlement find(StubState.Merchant m, Orders orders, String id) {
        for (Settlement s : list(m, orders)) {
            if (s.id.equalsIgnoreCase(id)) {
                return s;
            }
        }
        return null;
    }

    /**
     * [from, to) in millis for the app's quick time codes: 0 today, 1 yesterday, 2 the day before,
     * 3 this week, 4 last week, 5 the last 7 days, 6 this month, 7 last month, 8/9/10 the last
     * one/two/three months. Null for an unknown code.
     */
    public static long[] quickTimeRange(int code) {
        long today = Orders.startOfToday();
        long tomorrow = addDays(today, 1);
        switch (code) {
            case 0:
                return new long[]{today, tomorrow};
            case 1:
                return new long[]{addDays(today, -1), today};
            case 2:
                return new long[]{addDays(today, -2), addDays(today, -1)};
            case 3:
                return new long[]{Orders.startOfWeek(), tomorrow};
            case 4:
                return new long[]{addDays(Orders.startOfWeek(), -7), Orders.startOfWeek()};
            case 5:
                return new long[]{addDays(today, -6), tomorrow};
            case 6:
                return new long[]{Orders.startOfMonth(), tomorrow};
            case 7:
                return new long[]{addMonths(Orders.startOfMonth(), -1), Orders.startOfMonth()};
            case 8:
            case 9:
            case 10:
                return new long[]{addMonths(today, 7 - code), tomorrow};
            default:
                return null;
        }
    }

    /** the statistics code of a pay type, as the app names its rows (StatisticsEntity.updateName) */
    public static String statisticsCode(int payType) {
        switch (payType) {
            case Orders.WX_PAY:
                return "1";
            case Orders.WXSCAN:
                return "2";
            case Orders.ALIPAY:
                return "3";
            case Orders.ALISCAN:
                return "4";
            case Orders.ZHB_PAY:
                return "5";
            case Orders.CREDITCARD:
                return "7";
            case Orders.UNIONPAY:
                return "12";
            case Orders.UNIONSCAN:
                return "13";
            default:
                return String.valueOf(payType);
        }
    }

    public static String nameCn(int payType) {
        switch (payType) {
            case Orders.WX_PAY:
                return "微信支付";
            case Orders.WXSCAN:
                return "微信扫码";
            case Orders.ALIPAY:
                return "支付宝支付";
            case Orders.ALISCAN:
                return "支付宝扫码";
            case Orders.ZHB_PAY:
                return "智汇宝收款";
            case Orders.CREDITCARD:
                return "国际卡支付";
            case Orders.UNIONPAY:
                return "银联支付";
            case Orders.UNIONSCAN:
                return "银联扫码支付";
            default:
                return String.valueOf(payType);
        }
    }

    public static String nameEn(int payType) {
        switch (payType) {
            case Orders.WX_PAY:
                return "WECHAT PAY";
            case Orders.WXSCAN:
                return "WXSCAN PAY";
            case Orders.ALIPAY:
                return "ALIPAY";
            case Orders.ALISCAN:
                return "ALIPAY SCAN";
            case Orders.ZHB_PAY:
                return "DDBILL PAY";
            case Orders.CREDITCARD:
                return "CREDIT CARD";
            case Orders.UNIONPAY:
                return "UNIONPAY";
            case Orders.UNIONSCAN:
                return "UNIONPAY SCAN";
            default:
                return String.valueOf(payType);
        }
    }

    public static long dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long addDays(long millis, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    public static long addMonths(long millis, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }
}
