/*
 * Stand-in for the merchant server's order store (the real server can't be had here): the
 * merchants' orders (transactions) and the refunds accepted on them, in memory, thread-safe.
 * Held by StubState as `state.orders`, seeded at server start with orders of StubState.MERCHANT_NO
 * spread over today, this week, this month and before, in several pay types and states; StubState
 * seeds the online merchant's own few with seed(...).
 *
 * API (plain and stable, used by the transaction, home, settlement/statistics and collection areas):
 *   Order add(Order o)                       stores a new order (a collection creates one); fills
 *                                            orderId / merchantOrderId / created when missing
 *   Order create(merchantId, userId, amount, currency, payType, online)
 *                                            makes and adds an unpaid order (paymentStatus "0")
 *   Order find(merchantId, orderId)          by platform order id or merchant order id, null if none
 *   List<Order> list(merchantId)             the merchant's orders, newest first (a new list of the
 *                                            stored orders)
 *   List<Order> between(merchantId, from, to) orders created in [from, to) (millis), newest first
 *   void markPaid(Order o) / markFailed(Order o)  a payment's outcome
 *   Refund refund(merchantId, orderId, amount, userId)
 *                                            refunds part or all of what is left; throws
 *                                            RefundRefused (code = the app's ResultCode: B000014 no
 *                                            order, B000029 amount <= 0, B000030 not paid / nothing
 *                                            left, B000031 paid > 60 days ago, B000032 above what
 *                                            is left, B000033 disputed order not refunded in full)
 *   Orders.startOfToday() / startOfWeek() / startOfMonth()  period starts (millis, server time)
 *
 * Order fields (public; changed only under the Orders instance's lock):
 *   orderId, merchantOrderId, merchantId, userId, amount (BigDecimal, 2 places), currency ("CNY"...),
 *   payType (TradeDeal pay style: 1 WX_PAY, 2 ZHB_PAY, 3 ALIPAY, 4 WXSCAN, 5 ALISCAN,
 *   7 CREDITCARD, 8 UNIONPAY, 9 UNIONSCAN), payBank (channel name shown), paymentStatus
 *   (PAY_* codes the app shows: "0" unpaid, "2" paid, "3" failed, "4" refund applied, "5" refunding,
 *   "6" refunded, "7" revoked), orderStatus ("0" normal, "1" frozen, "2" complaint...),
 *   settleStatus ("0" not settled, "1" settled), refunded (BigDecimal), online (true: online
 *   order, false: offline / POS), created / paid (millis), posCode, goodsName (the app's name of
 *   the collection kind), notices (payment notices resent), refunds.
 *   Order.left() is what is still refundable; refundable() (paid and something left);
 *   disputed() (frozen or under complaint).
 */
package com.welsalia.stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class Orders {

    public static final String PAY_UNPAID = "0";
    public static final String PAY_SUCCESS = "2";
    public static final String PAY_FAIL = "3";
    public static final String PAY_REFUND_APPLIED = "4";
    public static final String PAY_REFUNDING = "5";
    public static final String PAY_REFUNDED = "6";
    public static final String PAY_REVOKED = "7";

    public static final String ORDER_NORMAL = "0";
    public static final String ORDER_FROZEN = "1";
    public static final String ORDER_COMPLAINT = "2";

    public static final int WX_PAY = 1;
    public static final int ZHB_PAY = 2;
    public static final int ALIPAY = 3;
    public static final int WXSCAN = 4;
    public static final int ALISCAN = 5;
    public static final int CREDITCARD = 7;
    public static final int UNIONPAY = 8;
    public static final int UNIONSCAN = 9;

    /** the order is unknown (the app's B000014) */
    public static final String ERR_NO_ORDER = "B000014";
    /** the amount is empty, zero or negative */
    public static final String ERR_AMOUNT_NOT_POSITIVE = "B000029";
    /** the order is not paid / has nothing left to refund */
    public static final String ERR_NOT_REFUNDABLE = "B000030";
    /** paid more than 60 days ago */
    public static final String ERR_TOO_OLD = "B000031";
    /** the amount is above what is left */
    public static final String ERR_ABOVE_LEFT = "B000032";
    /** a frozen / disputed order is refunded only in full */
    public static final String ERR_FROZEN_PART = "B000033";
    /** the amount has more than 2 decimals */
    public static final String ERR_AMOUNT_FORMAT = "B000027";

    public static final long REFUND_DAYS = 60;

    public static class Refund {
        public String refundId;
        public String orderId;
        public BigDecimal amount;
        public String userId;
        public long time;
        public String reason;
    }

    public static class Order {
        public String orderId;
        public String merchantOrderId;
        public String merchantId;
        public String userId;
        public BigDecimal amount;
        public String currency = "CNY";
        public int payType;
        public String payBank;
        public String paymentStatus = PAY_UNPAID;
        public String orderStatus = ORDER_NORMAL;
        public String settleStatus = "0";
        public BigDecimal refunded = BigDecimal.ZERO.setScale(2);
        public boolean online = true;
        public long created;
        public long paid;
        public String posCode;
        public String goodsName;
        /** how often the payment notice was (re)sent */
        public int notices;
        public final List<Refund> refunds = new ArrayList<Refund>();

        public BigDecimal left() {
            return amount.subtract(refunded);
        }

        /** paid (or partly refunded) and something left */
        public boolean refundable() {
            return (PAY_SUCCESS.equals(paymentStatus) || PAY_REFUND_APPLIED.equals(paymentStatus))
                    && left().signum() > 0;
        }

        /** frozen or under complaint: only a refund of all that is left */
        public boolean disputed() {
            return ORDER_FROZEN.equals(orderStatus) || ORDER_COMPLAINT.equals(orderStatus);
        }
    }

    public static class RefundRefused extends Exception {
        public final String code;

        public RefundRefused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final List<Order> orders = new ArrayList<Order>();
    private final AtomicLong sequence = new AtomicLong(1000);

    public Orders() {
    }

    /** The store with the demo merchant's orders. */
    public static Orders seeded(String merchantId, String userId) {
        Orders s = new Orders();
        long now = System.currentTimeMillis();
        long today = startOfToday();
        long hour = 3600 * 1000L;
        long day = 24 * hour;
        // today
        s.seed(merchantId, userId, "128.00", WX_PAY, PAY_SUCCESS, true, Math.max(today, now - hour / 2));
        s.seed(merchantId, userId, "56.50", ALIPAY, PAY_SUCCESS, true, Math.max(today, now - 2 * hour));
        s.seed(merchantId, userId, "300.00", UNIONPAY, PAY_SUCCESS, false, Math.max(today, now - 3 * hour));
        s.seed(merchantId, userId, "19.90", WXSCAN, PAY_UNPAID, true, Math.max(today, now - 4 * hour));
        // this week / this month / before
        Order o = s.seed(merchantId, userId, "200.00", ALISCAN, PAY_SUCCESS, true, now - day - 5 * hour);
        o.refunded = new BigDecimal("50.00");
        o.paymentStatus = PAY_REFUND_APPLIED;
        s.seed(merchantId, userId, "75.00", CREDITCARD, PAY_REFUNDED, true, now - 2 * day).refunded = new BigDecimal("75.00");
        s.seed(merchantId, userId, "42.00", UNIONSCAN, PAY_FAIL, false, now - 3 * day);
        s.seed(merchantId, userId, "960.00", WX_PAY, PAY_SUCCESS, true, now - 6 * day).settleStatus = "1";
        s.seed(merchantId, userId, "420.00", ALIPAY, PAY_SUCCESS, true, now - 4 * day - 2 * hour).orderStatus = ORDER_COMPLAINT;
        s.seed(merchantId, userId, "66.00", WXSCAN, PAY_SUCCESS, false, now - 9 * day).orderStatus = ORDER_FROZEN;
        s.seed(merchantId, userId, "88.80", ALIPAY, PAY_SUCCESS, false, now - 12 * day).settleStatus = "1";
        s.seed(merchantId, userId, "1500.00", UNIONPAY, PAY_SUCCESS, true, now - 20 * day).settleStatus = "1";
        s.seed(merchantId, userId, "33.00", WXSCAN, PAY_REVOKED, true, now - 27 * day);
        s.seed(merchantId, userId, "250.00", CREDITCARD, PAY_SUCCESS, true, now - 45 * day).settleStatus = "1";
        return s;
    }

    Order seed(String merchantId, String userId, String amount, int payType, String paymentStatus,
               boolean online, long created) {
        Order o = new Order();
        o.merchantId = merchantId;
        o.userId = userId;
        o.amount = new BigDecimal(amount).setScale(2);
        o.payType = payType;
        o.paymentStatus = paymentStatus;
        o.online = online;
        o.created = created;
        if (!PAY_UNPAID.equals(paymentStatus) && !PAY_FAIL.equals(paymentStatus)) {
            o.paid = created + 20 * 1000L;
        }
        if (!online) {
            o.posCode = "POS0001";
        }
        return add(o);
    }

    public synchronized Order add(Order o) {
        if (o.created == 0) {
            o.created = System.currentTimeMillis();
        }
        long n = sequence.incrementAndGet();
        if (o.orderId == null) {
            o.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.created)) + n;
        }
        if (o.merchantOrderId == null) {
            o.merchantOrderId = "M" + new SimpleDateFormat("yyyyMMdd").format(new Date(o.created)) + n;
        }
        if (o.amount != null) {
            o.amount = o.amount.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        if (o.payBank == null) {
            o.payBank = payBankName(o.payType);
        }
        if (o.goodsName == null) {
            o.goodsName = goodsName(o.payType);
        }
        orders.add(o);
        return o;
    }

    public Order create(String merchantId, String userId, BigDecimal amount, String currency, int payType,
                        boolean online) {
        Order o = new Order();
        o.merchantId = merchantId;
        o.userId = userId;
        o.amount = amount;
        if (currency != null) {
            o.currency = currency;
        }
        o.payType = payType;
        o.online = online;
        return add(o);
    }

    public synchronized Order find(String merchantId, String orderId) {
        if (orderId == null) {
            return null;
        }
        for (Order o : orders) {
            if (o.merchantId.equals(merchantId)
                    && (orderId.equals(o.orderId) || orderId.equals(o.merchantOrderId))) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<Order> list(String merchantId) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.merchantId.equals(merchantId)) {
                l.add(o);
            }
        }
        Collections.sort(l, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return a.created == b.created ? 0 : (a.created < b.created ? 1 : -1);
            }
        });
        return l;
    }

    public List<Order> between(String merchantId, long from, long to) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : list(merchantId)) {
            if (o.created >= from && o.created < to) {
                l.add(o);
            }
        }
        return l;
    }

    public synchronized void markPaid(Order o) {
        o.paymentStatus = PAY_SUCCESS;
        o.paid = System.currentTimeMillis();
    }

    public synchronized void markFailed(Order o) {
        o.paymentStatus = PAY_FAIL;
    }

    public synchronized Refund refund(String merchantId, String orderId, BigDecimal amount, String userId)
            throws RefundRefused {
        Order o = find(merchantId, orderId);
        if (o == null) {
            throw new RefundRefused(ERR_NO_ORDER, "order not found");
        }
        if (!o.refundable()) {
            throw new RefundRefused(ERR_NOT_REFUNDABLE, "order can't be refunded");
        }
        if (o.paid > 0 && System.currentTimeMillis() - o.paid > REFUND_DAYS * 24 * 3600 * 1000L) {
            throw new RefundRefused(ERR_TOO_OLD, "paid more than " + REFUND_DAYS + " days ago");
        }
        if (amount == null || amount.signum() <= 0) {
            throw new RefundRefused(ERR_AMOUNT_NOT_POSITIVE, "refund amount is empty or not positive");
        }
        if (amount.stripTrailingZeros().scale() > 2) {
            throw new RefundRefused(ERR_AMOUNT_FORMAT, "refund amount has more than 2 decimals");
        }
        if (amount.compareTo(o.left()) > 0) {
            throw new RefundRefused(ERR_ABOVE_LEFT, "refund amount above what is left");
        }
        if (o.disputed() && amount.compareTo(o.left()) != 0) {
            throw new RefundRefused(ERR_FROZEN_PART, "a disputed order is refunded in full");
        }
        Refund r = new Refund();
        r.refundId = "R" + sequence.incrementAndGet();
        r.orderId = o.orderId;
        r.amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
        r.userId = userId;
        r.time = System.currentTimeMillis();
        o.refunds.add(r);
        o.refunded = o.refunded.add(r.amount);
        o.paymentStatus = o.left().signum() > 0 ? PAY_REFUND_APPLIED : PAY_REFUNDED;
        return r;
    }

    /** yyyy-MM-dd HH:mm:ss, as the app shows times */
    public static String time(long millis) {
        return millis == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Monday of this week */
    public static long startOfWeek() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfToday());
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    public static long startOfMonth() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfToday());
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** the collection's name as the app's order detail knows it (its GOODS_TAG_ values) */
    static String goodsName(int payType) {
        switch (payType) {
            case WX_PAY:
                return "微信收款";
            case ZHB_PAY:
                return "智汇宝收款";
            case ALIPAY:
                return "支付宝收款";
            case WXSCAN:
                return "微信扫码";
            case ALISCAN:
                return "支付宝扫码";
            case UNIONPAY:
                return "银联收款";
            case UNIONSCAN:
                return "银联扫码";
            default:
                return "二维码收款";
        }
    }

    static String payBankName(int payType) {
        switch (payType) {
            case WX_PAY:
            case WXSCAN:
                return "W wallet";
            case ZHB_PAY:
            case ALIPAY:
            case ALISCAN:
                return "Z wallet";
            case CREDITCARD:
                return "Credit_Card_PAY";
            case UNIONPAY:
            case UNIONSCAN:
                return "Bank card";
            default:
                return "";
        }
    }
}
