/*
 * Stand-in for the merchant server's home area (the real server can't be had here): the workspace
 * figures (today's and this month's takings, frozen and complained orders, unread messages), the
 * trade chart of the last 9 days, weeks and months by pay type, and the balance. All computed
 * from the merchant's orders (Orders) and messages (Messages), so they change when those do.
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

public class HomeEndpoints {

    /** slots of each chart line (TransactionGraphs: 9 days, 9 weeks, 9 months) */
    static final int SLOTS = 9;

    public static void register(final StubServer server) {
        final StubState state = server.state();

        server.route("workSpace.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                String merchantId = u.merchant.merchantId;
                List<Orders.Order> orders = state.orders.list(merchantId);
                long today = Orders.startOfToday();
                long tomorrow = Settlements.addDays(today, 1);
                long month = Orders.startOfMonth();
                long lastMonth = Settlements.addMonths(month, -1);
                Sum day = new Sum();
                Sum curMonth = new Sum();
                Sum prevMonth = new Sum();
                Sum frozen = new Sum();
                Sum complained = new Sum();
                Sum refundAsked = new Sum();
                for (Orders.Order o : orders) {
                    if (Settlements.paid(o)) {
                        if (o.created >= today && o.created < tomorrow) {
                            day.add(o.amount);
                        }
                        if (o.created >= month && o.created < tomorrow) {
                            curMonth.add(o.amount);
                        }
                        if (o.created >= lastMonth && o.created < month) {
                            prevMonth.add(o.amount);
                        }
                    }
                    if (Orders.ORDER_FROZEN.equals(o.orderStatus)) {
                        frozen.add(o.amount);
                    } else if (Orders.ORDER_COMPLAINT.equals(o.orderStatus)) {
                        complained.add(o.amount);
                    }
                    if (Orders.PAY_REFUND_APPLIED.equals(o.paymentStatus) || Orders.PAY_REFUNDING.equals(o.paymentStatus)) {
                        refundAsked.add(o.refunded);
                    }
                }
                int unreadAnnouncements = state.messages.unread(Messages.ANNOUNCEMENT, merchantId, u.userId);
                int unreadNotices = state.messages.unread(Messages.NOTICE, merchantId, u.userId);
                call.ok().put("curDayOrderNum", day.count())
                        .put("curDayOrderAmount", day.amount())
                        .put("curMonthOrderNum", curMonth.count())
                        .put("curMonthOrderAmount", curMonth.amount())
                        .put("lastMonthOrderNum", prevMonth.count())
                        .put("lastMonthOrderAmount", prevMonth.amount())
                        .put("frozenOrderNum", frozen.count())
                        .put("frozenOrderAmount", frozen.amount())
                        .put("complaintedOrderNum", complained.count())
                        .put("complaintedOrderAmount", complained.amount())
                        .put("requestRefundNum", refundAsked.count())
                        .put("requestRefundAmount", refundAsked.amount())
                        .put("unreadAnnouceNum", String.valueOf(unreadAnnouncements))
                        .put("unreadNoticenum", String.valueOf(unreadNotices))
                        .put("unreadInfoNum", String.valueOf(unreadAnnouncements + unreadNotices));
                List<Messages.Message> unread = state.messages.list(Messages.ANNOUNCEMENT, merchantId, u.userId, true);
                if (!unread.isEmpty()) {
                    call.put("announcementId", unread.get(0).id).put("announcementDetail", unread.get(0).detail);
                }
                // an online merchant's home screen shows its ads, each opening its page
                if ("0".equals(u.merchant.merchantType)) {
                    List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
                    for (String[] ad : u.merchant.ads) {
                        Map<String, String> a = new LinkedHashMap<String, String>();
                        a.put("imgUrl", SettingsEndpoints.pageUrl(server, ad[0]));
                        a.put("linkUrl", SettingsEndpoints.pageUrl(server, ad[1]));
                        ads.add(a);
                    }
                    call.put("adcn", ads).put("aden", ads);
                }
            }
        });

        server.route("transactionGraphs.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                String merchantId = call.user().merchant.merchantId;
                List<Orders.Order> orders = state.orders.list(merchantId);
                call.ok().put("recentTime1", graph(orders, Calendar.DAY_OF_MONTH))
                        .put("recentTime2", graph(orders, Calendar.WEEK_OF_YEAR))
                        .put("recentTime3", graph(orders, Calendar.MONTH));
            }
        });

        server.route("queryBalance.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                long today = Orders.startOfToday();
                BigDecimal available = BigDecimal.ZERO.setScale(2);
                BigDecimal unsettled = BigDecimal.ZERO.setScale(2);
                BigDecimal frozen = BigDecimal.ZERO.setScale(2);
                for (Orders.Order o : state.orders.list(call.user().merchant.merchantId)) {
                    if (!Settlements.paid(o) || o.left().signum() <= 0) {
                        continue;
                    }
                    if (Orders.ORDER_FROZEN.equals(o.orderStatus)) {
                        frozen = frozen.add(o.left());
                    } else if (!"1".equals(o.settleStatus)) {
                        unsettled = unsettled.add(o.left());
                        // a day's takings can be drawn from the next day on (T+1)
                        if (o.created < today) {
                            available = available.add(o.left());
                        }
                    }
                }
                call.ok().put("availableAmount", available.toPlainString())
                        .put("unSettledAmount", unsettled.toPlainString())
                        .put("frozenAmount", frozen.toPlainString());
            }
        });
    }

    /**
     * One line per pay type that took money in the last 9 periods (unit: day, week or month),
     * each with 9 slots, oldest first, labelled by the period's start.
     */
    static List<Map<String, Object>> graph(List<Orders.Order> orders, int unit) {
        long[] starts = new long[SLOTS + 1];
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(unit == Calendar.DAY_OF_MONTH ? Orders.startOfToday()
                : unit == Calendar.WEEK_OF_YEAR ? Orders.startOfWeek() : Orders.startOfMonth());
        c.add(unit, 1);
        starts[SLOTS] = c.getTimeInMillis();
        for (int i = SLOTS - 1; i >= 0; i--) {
            c.add(unit, -1);
            starts[i] = c.getTimeInMillis();
        }
        SimpleDateFormat label = new SimpleDateFormat(unit == Calendar.MONTH ? "yyyy-MM" : "MM-dd");
        Map<Integer, BigDecimal[]> byPayType = new LinkedHashMap<Integer, BigDecimal[]>();
        // orders come newest first; the lines keep that order of first appearance
        for (Orders.Order o : orders) {
            if (!Settlements.paid(o) || o.created < starts[0] || o.created >= starts[SLOTS]) {
                continue;
            }
            BigDecimal[] slots = byPayType.get(o.payType);
            if (slots == null) {
                slots = new BigDecimal[SLOTS];
                for (int i = 0; i < SLOTS; i++) {
                    slots[i] = BigDecimal.ZERO.setScale(2);
                }
                byPayType.put(o.payType, slots);
            }
            int i = SLOTS - 1;
            while (o.created < starts[i]) {
                i--;
            }
            slots[i] = slots[i].add(o.amount);
        }
        List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
        for (Map.Entry<Integer, BigDecimal[]> e : byPayType.entrySet()) {
            List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < SLOTS; i++) {
                Map<String, Object> p = new LinkedHashMap<String, Object>();
                p.put("transactionAmount", e.getValue()[i].doubleValue());
                p.put("label", label.format(new Date(starts[i])));
                points.add(p);
            }
            Map<String, Object> line = new LinkedHashMap<String, Object>();
            line.put("bizType", Settlements.statisticsCode(e.getKey()));
            line.put("cn", Settlements.nameCn(e.getKey()));
            line.put("en", Settlements.nameEn(e.getKey()));
            line.put("list", points);
            lines.add(line);
        }
        return lines;
    }

    /** a count and an amount, as the app shows them */
    static class Sum {
        private int count;
        private BigDecimal amount = BigDecimal.ZERO.setScale(2);

        void add(BigDecimal value) {
            count++;
            amount = amount.add(value);
        }

        String count() {
            return String.valueOf(count);
        }

        String amount() {
            return amount.toPlainString();
        }
    }
}
