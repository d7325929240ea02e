/*
 * Stand-in for the merchant server's transaction area (the real server can't be had here): the
 * transaction list and its filter, the dispute list, an order's detail, resending an order's
 * notice, and refunds with their SMS code. Answers are computed from the orders in
 * StubState.orders (see Orders) and the request's own fields.
 */
package com.welsalia.stubserver;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransactionEndpoints {

    static final String SMS_ORDER_REFUND = "orderRefund";
    /** the notice could not be sent (the app's B000026) */
    static final String NOTICE_FAIL = "B000026";

    private static final long DAY = 24 * 3600 * 1000L;

    public static void register(final StubServer server) {
        final StubState state = server.state();

        // the transaction list (TransactionController, TransactionFragment, ConditionOrderController)
        server.route("transactionFilterV1.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                List<Orders.Order> found = new ArrayList<Orders.Order>();
                long[] range = range(call);
                // queryType "1" / "2": the home screen's takings of the day / month, paid orders only
                boolean takings = "1".equals(call.param("queryType")) || "2".equals(call.param("queryType"));
                for (Orders.Order o : state.orders.list(merchantId(call))) {
                    if (inRange(o, range) && matches(call, o) && (!takings || paid(o))) {
                        found.add(o);
                    }
                }
                synchronized (state.orders) {
                    page(call, found);
                }
            }
        });

        // the disputed orders (frozen or under complaint): the home screen's warning entry
        server.route("arguementFilterV1.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                List<Orders.Order> found = new ArrayList<Orders.Order>();
                long[] range = range(call);
                for (Orders.Order o : state.orders.list(merchantId(call))) {
                    if (o.disputed() && inRange(o, range) && matches(call, o)) {
                        found.add(o);
                    }
                }
                synchronized (state.orders) {
                    page(call, found);
                }
            }
        });

        // one order's detail (OrderDetailController, OfflineOrderDetailController)
        server.route("orderSearch.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                Orders.Order o = state.orders.find(merchantId(call), call.param("orderId"));
                if (o == null) {
                    call.fail(Orders.ERR_NO_ORDER);
                    return;
                }
                synchronized (state.orders) {
                    detail(call, o, call.user().merchant);
                }
            }
        });

        server.route("resendNotice.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                Orders.Order o = state.orders.find(merchantId(call), call.param("orderId"));
                if (o == null) {
                    call.fail(Orders.ERR_NO_ORDER);
                    return;
                }
                if (!paid(o)) {
                    call.fail(NOTICE_FAIL);
                    return;
                }
                synchronized (state.orders) {
                    o.notices++;
                }
                call.ok();
            }
        });

        // what a refund may take (RefundController)
        server.route("applyRefundOrderInfo.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                Orders.Order o = state.orders.find(merchantId(call), call.param("orderId"));
                if (o == null) {
                    call.fail(Orders.ERR_NO_ORDER);
                    return;
                }
                synchronized (state.orders) {
                    if (!o.refundable()) {
                        call.fail(Orders.ERR_NOT_REFUNDABLE);
                        return;
                    }
                    call.put("currencySign", currencySign(o.currency))
                            .put("orderMoney", o.left().toPlainString())
                            .put("orderStatus", o.orderStatus)
                            .ok();
                }
            }
        });

        server.route("sendOrderRefundSmsCode.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                if (state.orders.find(merchantId(call), call.param("orderId")) == null) {
                    call.fail(Orders.ERR_NO_ORDER);
                    return;
                }
                LoginEndpoints.sendSms(state, call, call.user().mobile, SMS_ORDER_REFUND);
            }
        });

        server.route("applyRefund.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                if (!call.has("orderId") || !call.has("reason")) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                if (state.orders.find(merchantId(call), call.param("orderId")) == null) {
                    call.fail(Orders.ERR_NO_ORDER);
                    return;
                }
                BigDecimal amount;
                try {
                    amount = call.has("amount") ? new BigDecimal(call.param("amount").replace(",", "")) : null;
                } catch (NumberFormatException e) {
                    call.fail(Orders.ERR_AMOUNT_FORMAT);
                    return;
                }
                if ("1".equals(u.verifyOrderRefund)
                        && !state.checkSmsCode(u, SMS_ORDER_REFUND, call.param("smsCode"))) {
                    call.fail(StubCall.SMS_CODE_WRONG);
                    return;
                }
                try {
                    Orders.Refund r = state.orders.refund(merchantId(call), call.param("orderId"), amount, u.userId);
                    r.reason = call.param("reason");
                    call.put("refundId", r.refundId).ok();
                } catch (Orders.RefundRefused e) {
                    call.fail(e.code);
                }
            }
        });
    }

    static String merchantId(StubCall call) {
        return call.user().merchant.merchantId;
    }

    /** money has come in for the order (paid, maybe refunded since) */
    static boolean paid(Orders.Order o) {
        return Orders.PAY_SUCCESS.equals(o.paymentStatus) || Orders.PAY_REFUND_APPLIED.equals(o.paymentStatus)
                || Orders.PAY_REFUNDING.equals(o.paymentStatus) || Orders.PAY_REFUNDED.equals(o.paymentStatus);
    }

    /** the status filters: an empty or missing value is no restriction */
    private static boolean matches(StubCall call, Orders.Order o) {
        return same(call.param("paymentStatus"), o.paymentStatus)
                && same(call.param("settleStatus"), o.settleStatus)
                && same(call.param("orderStatus"), o.orderStatus);
    }

    private static boolean same(String wanted, String value) {
        return wanted == null || wanted.length() == 0 || wanted.equals(value);
    }

    private static boolean inRange(Orders.Order o, long[] range) {
        return o.created >= range[0] && o.created < range[1];
    }

    /**
     * [from, to) in millis: the quick range the app names by quickTime ("0" today ... "10" the
     * last three months, "-1" none), otherwise startTime..endTime.
     */
    static long[] range(StubCall call) {
        long today = Orders.startOfToday();
        long tomorrow = plusDays(today, 1);
        String quick = call.param("quickTime");
        int q = -1;
        try {
            q = quick == null || quick.length() == 0 ? -1 : Integer.parseInt(quick);
        } catch (NumberFormatException ignored) {
            // not a quick range
        }
        long week = Orders.startOfWeek();
        long month = Orders.startOfMonth();
        switch (q) {
            case 0:
                return new long[]{today, tomorrow};
            case 1:
                return new long[]{plusDays(today, -1), today};
            case 2:
                return new long[]{plusDays(today, -1), tomorrow};
            case 3:
                return new long[]{week, tomorrow};
            case 4:
                return new long[]{plusDays(week, -7), week};
            case 5:
                return new long[]{plusDays(today, -6), tomorrow};
            case 6:
                return new long[]{month, tomorrow};
            case 7:
                return new long[]{plusMonths(month, -1), month};
            case 8:
            case 9:
            case 10:
                return new long[]{plusDays(plusMonths(today, -(q - 7)), 1), tomorrow};
            default:
                break;
        }
        long from = parse(call.param("startTime"), Long.MIN_VALUE);
        long to = parse(call.param("endTime"), Long.MAX_VALUE - 1000);
        return new long[]{from, to == Long.MAX_VALUE - 1000 ? Long.MAX_VALUE : to + 1000};
    }

    private static long plusDays(long millis, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private static long plusMonths(long millis, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    private static long parse(String time, long otherwise) {
        if (time == null || time.length() == 0) {
            return otherwise;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }

    /** One page: startNumber is the page (from 1), pageNumber the page size. */
    private static void page(StubCall call, List<Orders.Order> found) {
        int[] pageAndSize = call.page(20);
        if (pageAndSize == null) {
            return;
        }
        int page = pageAndSize[0];
        int size = pageAndSize[1];
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        int first = (page - 1) * size;
        for (int i = first; i < found.size() && i < first + size; i++) {
            rows.add(row(found.get(i)));
        }
        call.put("count", String.valueOf(found.size())).put("tradeList", rows).ok();
    }

    /** a TradeOrder */
    static Map<String, Object> row(Orders.Order o) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("orderId", o.orderId);
        m.put("merchantOrderId", o.merchantOrderId);
        m.put("orderAmount", o.amount.toPlainString());
        m.put("orderDate", Orders.time(o.created));
        m.put("paymentStatus", o.paymentStatus);
        m.put("orderStatus", o.orderStatus);
        m.put("displayRefund", o.refundable() ? "1" : "0");
        m.put("displayResend", paid(o) ? "1" : "0");
        return m;
    }

    /** an OrderDetailInfo */
    private static void detail(StubCall call, Orders.Order o, StubState.Merchant m) {
        BigDecimal rate = new BigDecimal(m.merchantRate);
        BigDecimal charges = paid(o) ? o.amount.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP)
                : BigDecimal.ZERO.setScale(2);
        call.put("orderId", o.orderId)
                .put("merchantOrderId", o.merchantOrderId)
                .put("merchantId", o.merchantId)
                .put("accountCurrency", o.currency)
                .put("payBank", o.payBank)
                .put("payChannelID", String.valueOf(o.payType))
                .put("orderAmount", o.amount.toPlainString())
                .put("txMoney", o.amount.toPlainString())
                .put("charges", charges.toPlainString())
                .put("refundAmount", o.refunded.toPlainString())
                .put("deposit", "0.00")
                .put("orderDate", Orders.time(o.created))
                .put("payDate", Orders.time(o.paid))
                .put("paymentTime", Orders.time(o.paid))
                .put("settleDate", "1".equals(o.settleStatus) ? Orders.time(o.paid + DAY) : "")
                .put("returnDate", "")
                .put("paymentStatus", o.paymentStatus)
                .put("paymentState", o.paymentStatus)
                .put("orderStatus", o.orderStatus)
                .put("tradeState", o.orderStatus)
                .put("settleStatus", o.settleStatus)
                .put("complainFreeze", o.disputed() ? "1" : "0")
                .put("receiveNotify", o.notices > 0 ? "1" : "0")
                .put("posBuyRate", m.merchantRate)
                .put("userId", o.userId)
                .put("posCode", o.online ? null : o.posCode)
                .put("goodsName", o.goodsName)
                .put("goodsCount", "1")
                .put("displayRefund", o.refundable() ? 1 : 0)
                .put("displayResend", paid(o) ? 1 : 0)
                .ok();
    }

    static String currencySign(String currency) {
        if ("USD".equals(currency)) {
            return "$";
        }
        if ("EUR".equals(currency)) {
            return "€";
        }
        if ("HKD".equals(currency)) {
            return "HK$";
        }
        return "¥";
    }
}
