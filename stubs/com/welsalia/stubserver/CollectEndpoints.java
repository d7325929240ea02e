/*
 * Stand-in for the merchant server's collection area (the real server can't be had here): the
 * exchange rates of the amount keypad, the QR code made for an order, charging a payer's code that
 * the app scanned, the merchant's fixed receive code and the credit card payment. Each order that a
 * collection makes goes into Orders. When an order gets paid, the pay result is pushed on the app's
 * push socket of that order (order/md5(merchantId#merchantOrderId)); the payer's side is the
 * wallet path (wallet/pay, see StubPay), answered as it is.
 */
package com.welsalia.stubserver;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class CollectEndpoints {

    static final String WALLET = "wallet/";

    /** the pay type is not open for the merchant */
    static final String NOT_OPEN = "B000028";
    static final String AMOUNT_FORMAT = "B000027";
    static final String AMOUNT_NOT_POSITIVE = "B000079";
    /** the rate sent differs from the server's rate of the currency */
    static final String RATE_NOT_MATCH = "B000036";
    /** the rate type sent differs from the server's */
    static final String RATE_TYPE_NOT_MATCH = "B000037";
    static final String RATE_TOO_LARGE = "B000044";
    /** the payer's code was not accepted */
    static final String PAYER_CODE_REFUSED = "B000034";
    /** the payer's wallet asks the payer to confirm; the result comes on the push socket */
    static final String WAITING_PAYER = "B000035";
    /** the card issuer checks the payment; the result comes on the push socket */
    static final String CARD_PROCESSING = "B000078";
    static final String CARD_TYPE_NOT_SUPPORTED = "B000093";
    static final String CARD_NOT_FOUND = "B000094";

    /** Above this amount (CNY) the payer's wallet asks the payer to confirm a scanned payment. */
    static final BigDecimal CONFIRM_ABOVE = new BigDecimal("1000.00");
    static final BigDecimal MAX_RATE = new BigDecimal("999999.99");

    private static final Gson GSON = new Gson();

    public static void register(final StubServer server) {
        final StubState state = server.state();
        final CollectState collect = state.collect;

        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-push");
                t.setDaemon(true);
                return t;
            }
        });
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(server);
                    expire(server);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 200, 200, TimeUnit.MILLISECONDS);

        server.route("getRateV1.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.Merchant m = call.user().merchant;
                String currency = call.param("currencyCode");
                if (currency == null || !m.currencies.containsKey(currency)) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                putRate(call.ok(), collect.rate(m.merchantId, currency));
            }
        });

        server.route("setRateV1.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                if (!"0".equals(u.position)) {
                    call.fail(StubCall.NOT_ADMINISTRATOR);
                    return;
                }
                String currency = call.param("currencyCode");
                String rateType = call.param("rateType");
                if (currency == null || !u.merchant.currencies.containsKey(currency)
                        || !(CollectState.RATE_SYSTEM.equals(rateType) || CollectState.RATE_MERCHANT.equals(rateType))) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                BigDecimal rate = null;
                if (CollectState.RATE_MERCHANT.equals(rateType)) {
                    rate = decimal(call.param("rate"));
                    if (rate == null || rate.signum() <= 0) {
                        call.fail(StubCall.PARAM_ERROR);
                        return;
                    }
                    if (rate.compareTo(MAX_RATE) >= 0) {
                        call.fail(RATE_TOO_LARGE);
                        return;
                    }
                }
                collect.setRate(u.merchant.merchantId, currency, rateType, rate);
                putRate(call.ok(), collect.rate(u.merchant.merchantId, currency));
            }
        });

        // a code for the payer to scan: the QR code of the app's collection screen, or the link of
        // the WeChat collection (pay types 6 and 7)
        server.route("generateQRCode.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                StubState.Merchant m = u.merchant;
                int payType = integer(call.param("payType"));
                boolean collection = payType == 6 || payType == 7;
                boolean open = collection ? "1".equals(m.wechatCollectionPay)
                        : "1".equals(m.merchantType) && (payType == 1 || payType == 2 || payType == 3 || payType == 5);
                if (!open) {
                    call.fail(NOT_OPEN);
                    return;
                }
                CollectState.Rate rate = checkRate(call, collect, m);
                if (rate == null) {
                    return;
                }
                BigDecimal paid = convert(call, m, rate);
                if (paid == null) {
                    return;
                }
                Orders.Order o = state.orders.create(m.merchantId, u.userId, paid, "CNY", orderPayType(payType), true);
                if (call.has("remark")) {
                    o.goodsName = call.param("remark");
                }
                String token = state.randomText(24);
                CollectState.PayCode code = collect.addCode(token, server.baseUrl() + WALLET + "qr/" + token,
                        m.merchantId, o.merchantOrderId);
                System.out.println("[stub-server] code " + code.text + " for order " + o.merchantOrderId + " of " + paid);
                call.ok().put("qrCode", code.text)
                        .put("merchantOrderId", o.merchantOrderId)
                        .put("orderDate", Orders.time(o.created))
                        .put("payAmount", paid.toPlainString())
                        .put("rateType", rate.rateType)
                        .put("rate", rate.current());
            }
        });

        // charges the payer's code that the app scanned
        server.route("scanPay.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                StubState.Merchant m = u.merchant;
                int payType = integer(call.param("payType"));
                if (!"1".equals(m.merchantType) || !(payType == 1 || payType == 3 || payType == 5)) {
                    call.fail(NOT_OPEN);
                    return;
                }
                String payerCode = call.param("qrCode");
                if (payerCode == null || !payerCode.matches("\\d{18}")) {
                    call.fail(PAYER_CODE_REFUSED);
                    return;
                }
                CollectState.Rate rate = checkRate(call, collect, m);
                if (rate == null) {
                    return;
                }
                BigDecimal paid = convert(call, m, rate);
                if (paid == null) {
                    return;
                }
                Orders.Order o = state.orders.create(m.merchantId, u.userId, paid, "CNY", scanOrderPayType(payType), true);
                if (call.has("remark")) {
                    o.goodsName = call.param("remark");
                }
                call.put("merchantOrderId", o.merchantOrderId)
                        .put("orderDate", Orders.time(o.created))
                        .put("payAmount", paid.toPlainString())
                        .put("rate", rate.current())
                        .put("rateType", rate.rateType);
                if (paid.compareTo(CONFIRM_ABOVE) > 0) {
                    // the payer confirms in the wallet (StubPay with the order number)
                    String token = state.randomText(24);
                    collect.addCode(token, o.merchantOrderId, m.merchantId, o.merchantOrderId);
                    System.out.println("[stub-server] order " + o.merchantOrderId + " waits for the payer to confirm " + paid);
                    call.fail(WAITING_PAYER);
                    return;
                }
                state.orders.markPaid(o);
                call.ok();
            }
        });

        server.route("merQRCode.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.Merchant m = call.user().merchant;
                String token = collect.receiveCode(m.merchantId, state.randomText(20));
                call.ok().put("qrCodeUrl", server.baseUrl() + WALLET + "m/" + token)
                        .put("merchantName", m.merchantName);
            }
        });

        server.route("creditCardPrePay.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                StubState.Merchant m = u.merchant;
                if (!"1".equals(m.merchantType) || !"1".equals(m.territoryMark)) {
                    call.fail(NOT_OPEN);
                    return;
                }
                String cardType = call.param("cardType");
                if (!"visa".equals(cardType) && !"master".equals(cardType) && !"jcb".equals(cardType)) {
                    call.fail(CARD_TYPE_NOT_SUPPORTED);
                    return;
                }
                String currency = call.param("currencyCode");
                if (currency == null || !m.currencies.containsKey(currency)) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                BigDecimal amount = decimal(call.param("payAmount"));
                if (amount == null) {
                    call.fail(AMOUNT_FORMAT);
                    return;
                }
                if (amount.setScale(2, BigDecimal.ROUND_HALF_UP).signum() <= 0) {
                    call.fail(AMOUNT_NOT_POSITIVE);
                    return;
                }
                Orders.Order o = state.orders.create(m.merchantId, u.userId, amount, currency, Orders.CREDITCARD, true);
                if (call.has("remark")) {
                    o.goodsName = call.param("remark");
                }
                call.ok().put("merchantOrderId", o.merchantOrderId)
                        .put("merchantName", m.merchantName)
                        .put("currencyCode", currency)
                        .put("payAmount", o.amount.toPlainString())
                        .put("cardType", cardType);
            }
        });

        // the card form: refused by its fields, or handed to the issuer, whose answer comes on the
        // push socket of the order
        server.route("creditCardPay.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.Merchant m = call.user().merchant;
                Orders.Order o = state.orders.find(m.merchantId, call.param("merchantOrderId"));
                if (o == null || o.payType != Orders.CREDITCARD || !Orders.PAY_UNPAID.equals(o.paymentStatus)) {
                    call.fail(Orders.ERR_NO_ORDER);
                    return;
                }
                BigDecimal amount = decimal(call.param("payAmount"));
                if (amount == null || amount.compareTo(o.amount) != 0) {
                    call.fail(AMOUNT_FORMAT);
                    return;
                }
                if (!call.has("firstName") || !call.has("lastName") || !call.has("country")
                        || !call.has("address") || !call.has("certifiedEmail")) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                String number = call.param("cardNumber");
                if (number == null || !number.matches("\\d{13,19}") || !luhn(number)
                        || !validExpiry(call.param("expiryMonth"), call.param("expiryYear"))
                        || call.param("securityCode") == null || !call.param("securityCode").matches("\\d{3}")) {
                    call.fail(CARD_NOT_FOUND);
                    return;
                }
                if (!brand(number).equals(call.param("cardType"))) {
                    call.fail(CARD_TYPE_NOT_SUPPORTED);
                    return;
                }
                state.orders.markPaid(o);
                call.put("welsaliaOrderId", o.orderId)
                        .put("merchantOrderId", o.merchantOrderId)
                        .put("payAmount", o.amount.toPlainString())
                        .put("bankSeqNo", "B" + o.orderId)
                        .put("welsaliaTime", Orders.time(o.paid))
                        .fail(CARD_PROCESSING);
                // the card form's socket is named by the merchant id that the form sent
                String merchantKey = call.has("merchantId") ? call.param("merchantId") : o.merchantId;
                push(server, o, merchantKey, System.currentTimeMillis() + 120000L);
            }
        });

        // the payer's wallet: what a code shows (GET) and paying it (POST wallet/pay)
        server.routeRaw(WALLET, new RawEndpoint() {
            @Override
            public MockResponse handle(String path, RecordedRequest request) {
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                int status;
                try {
                    Map<String, String> form = StubCodec.parseForm(request.getBody().clone().readUtf8());
                    if ("POST".equals(request.getMethod()) && path.equals(WALLET + "pay")) {
                        status = pay(server, form.get("code"), form.get("amount"), reply);
                    } else {
                        status = show(server, server.baseUrl() + path, reply);
                    }
                } catch (Exception e) {
                    status = 400;
                    reply.put("status", "refused");
                    reply.put("reason", String.valueOf(e.getMessage()));
                }
                System.out.println("[stub-server] " + path + " -> " + reply);
                return new MockResponse().setResponseCode(status)
                        .setHeader("Content-Type", "application/json;charset=UTF-8")
                        .setBody(GSON.toJson(reply));
            }
        });
    }

    /**
     * Pays a code as the payer's wallet does: the text of a shown QR code, the order number of a
     * payment that waits for the payer, the merchant's fixed receive code with an amount, or
     * nothing for the newest code still open. Returns the HTTP status.
     */
    static int pay(StubServer server, String code, String amountText, Map<String, Object> reply) {
        StubState state = server.state();
        CollectState collect = state.collect;
        code = code == null ? "" : code.trim();
        if (code.contains("/" + WALLET + "m/")) {
            String merchantId = collect.merchantOfReceiveCode(code.substring(code.lastIndexOf('/') + 1));
            StubState.Merchant m = merchantId == null ? null : state.merchants.get(merchantId);
            BigDecimal amount = decimal(amountText);
            if (m == null) {
                return refuse(reply, 404, "unknown code");
            }
            if (amount == null || amount.setScale(2, BigDecimal.ROUND_HALF_UP).signum() <= 0) {
                return refuse(reply, 400, "the amount is missing or not above 0");
            }
            String userId = m.users.isEmpty() ? null : m.users.keySet().iterator().next();
            Orders.Order o = state.orders.create(m.merchantId, userId, amount, "CNY", Orders.WX_PAY, true);
            state.orders.markPaid(o);
            return paid(reply, m, o);
        }
        CollectState.PayCode c = null;
        if (code.length() == 0) {
            for (CollectState.PayCode each : collect.codes()) {
                Orders.Order o = state.orders.find(each.merchantId, each.merchantOrderId);
                if (o != null && Orders.PAY_UNPAID.equals(o.paymentStatus) && System.currentTimeMillis() <= each.expires) {
                    c = each;
                    break;
                }
            }
        } else if (code.contains("/" + WALLET + "qr/")) {
            c = collect.code(code.substring(code.lastIndexOf('/') + 1));
        } else {
            c = collect.codeOfOrder(code);
        }
        if (c == null) {
            return refuse(reply, 404, code.length() == 0 ? "no open code" : "unknown code");
        }
        Orders.Order o = state.orders.find(c.merchantId, c.merchantOrderId);
        synchronized (state.orders) {
            if (System.currentTimeMillis() > c.expires) {
                return refuse(reply, 410, "the code has expired");
            }
            if (o == null || !Orders.PAY_UNPAID.equals(o.paymentStatus)) {
                return refuse(reply, 409, "the order is not open for payment");
            }
            state.orders.markPaid(o);
        }
        push(server, o, o.merchantId, c.expires);
        return paid(reply, state.merchants.get(c.merchantId), o);
    }

    private static int show(StubServer server, String url, Map<String, Object> reply) {
        StubState state = server.state();
        String token = url.substring(url.lastIndexOf('/') + 1);
        if (url.contains("/" + WALLET + "m/")) {
            StubState.Merchant m = state.merchants.get(String.valueOf(state.collect.merchantOfReceiveCode(token)));
            if (m == null) {
                return refuse(reply, 404, "unknown code");
            }
            reply.put("merchantName", m.merchantName);
            return 200;
        }
        CollectState.PayCode c = state.collect.code(token);
        Orders.Order o = c == null ? null : state.orders.find(c.merchantId, c.merchantOrderId);
        if (o == null) {
            return refuse(reply, 404, "unknown code");
        }
        reply.put("merchantName", state.merchants.get(c.merchantId).merchantName);
        reply.put("merchantOrderId", o.merchantOrderId);
        reply.put("payAmount", o.amount.toPlainString());
        reply.put("paymentStatus", o.paymentStatus);
        return 200;
    }

    private static int paid(Map<String, Object> reply, StubState.Merchant m, Orders.Order o) {
        reply.put("status", "paid");
        reply.put("merchantName", m.merchantName);
        reply.put("merchantOrderId", o.merchantOrderId);
        reply.put("payAmount", o.amount.toPlainString());
        reply.put("payTime", Orders.time(o.paid));
        return 200;
    }

    private static int refuse(Map<String, Object> reply, int status, String reason) {
        reply.put("status", "refused");
        reply.put("reason", reason);
        return status;
    }

    /** The push socket path that the app opens for an order. */
    static String socketPath(String merchantId, String merchantOrderId) {
        return "order/" + StubCodec.md5(merchantId + "#" + merchantOrderId);
    }

    /**
     * Sends the pay result of a paid order on its push socket, once the app has it open; the socket
     * is named by md5(merchantKey#merchantOrderId).
     */
    static void push(StubServer server, Orders.Order o, String merchantKey, long until) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("merchantOrderId", o.merchantOrderId);
        m.put("orderId", o.orderId);
        m.put("payAmount", o.amount.toPlainString());
        m.put("currencyCode", o.currency);
        m.put("paymentStatus", o.paymentStatus);
        m.put("payTime", Orders.time(o.paid));
        server.state().collect.addPending(socketPath(merchantKey, o.merchantOrderId), GSON.toJson(m), until);
        deliver(server);
    }

    static void deliver(StubServer server) {
        Map<WebSocket, String> open = server.openSockets();
        List<CollectState.PendingPush> due = server.state().collect.takePending(open.values());
        for (CollectState.PendingPush p : due) {
            for (Map.Entry<WebSocket, String> e : open.entrySet()) {
                if (e.getValue().equals(p.path)) {
                    e.getKey().send(p.message);
                    e.getKey().close(1000, "paid");
                    System.out.println("[stub-server] pushed " + p.message);
                }
            }
        }
    }

    /** An unpaid code past its time fails, and its push socket is closed. */
    static void expire(StubServer server) {
        StubState state = server.state();
        long now = System.currentTimeMillis();
        for (CollectState.PayCode c : state.collect.codes()) {
            if (now <= c.expires) {
                continue;
            }
            Orders.Order o = state.orders.find(c.merchantId, c.merchantOrderId);
            if (o != null && Orders.PAY_UNPAID.equals(o.paymentStatus)) {
                state.orders.markFailed(o);
                String path = socketPath(c.merchantId, c.merchantOrderId);
                for (Map.Entry<WebSocket, String> e : server.openSockets().entrySet()) {
                    if (e.getValue().equals(path)) {
                        e.getKey().close(1000, "timeout");
                    }
                }
                System.out.println("[stub-server] code of order " + o.merchantOrderId + " expired unpaid");
            }
        }
    }

    private static void putRate(StubCall call, CollectState.Rate r) {
        call.put("systemRate", r.systemRate).put("merchantRate", r.merchantRate).put("rateType", r.rateType);
    }

    /**
     * The rate of the request's currency; the rate type and rate that the app sent must be the
     * server's (a merchant of territory "1" collects in CNY at 1). Null when refused.
     */
    private static CollectState.Rate checkRate(StubCall call, CollectState collect, StubState.Merchant m) {
        String currency = call.param("currencyCode");
        if (currency == null || !m.currencies.containsKey(currency)) {
            call.fail(StubCall.PARAM_ERROR);
            return null;
        }
        CollectState.Rate r = collect.rate(m.merchantId, currency);
        if ("1".equals(m.territoryMark)) {
            return r;
        }
        if (call.has("rateType") && !call.param("rateType").equals(r.rateType)) {
            call.put("rate", r.current()).put("rateType", r.rateType).fail(RATE_TYPE_NOT_MATCH);
            return null;
        }
        BigDecimal sent = decimal(call.param("payRate"));
        if (sent != null && sent.compareTo(new BigDecimal(r.current())) != 0) {
            call.put("rate", r.current()).put("rateType", r.rateType).fail(RATE_NOT_MATCH);
            return null;
        }
        return r;
    }

    /** The amount in CNY (2 places), or null when refused. */
    private static BigDecimal convert(StubCall call, StubState.Merchant m, CollectState.Rate r) {
        BigDecimal amount = decimal(call.param("payAmount"));
        if (amount == null) {
            call.fail(AMOUNT_FORMAT);
            return null;
        }
        BigDecimal rate = "1".equals(m.territoryMark) ? BigDecimal.ONE : new BigDecimal(r.current());
        BigDecimal paid = amount.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (paid.signum() <= 0) {
            call.fail(AMOUNT_NOT_POSITIVE);
            return null;
        }
        return paid;
    }

    /** The app's pay type of a shown code as the order's pay type (see Orders). */
    static int orderPayType(int payType) {
        switch (payType) {
            case 2:
                return Orders.ZHB_PAY;
            case 3:
                return Orders.ALIPAY;
            case 5:
                return Orders.UNIONPAY;
            default:
                return Orders.WX_PAY;
        }
    }

    static int scanOrderPayType(int payType) {
        switch (payType) {
            case 3:
                return Orders.ALISCAN;
            case 5:
                return Orders.UNIONSCAN;
            default:
                return Orders.WXSCAN;
        }
    }

    /** visa 4..., master 51-55 / 2221-2720, jcb 3528-3589, else "" */
    static String brand(String number) {
        if (number.startsWith("4")) {
            return "visa";
        }
        int two = Integer.parseInt(number.substring(0, 2));
        int four = Integer.parseInt(number.substring(0, 4));
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "master";
        }
        if (four >= 3528 && four <= 3589) {
            return "jcb";
        }
        return "";
    }

    static boolean luhn(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** month "01".."12", year two digits; the card is good through the end of that month */
    static boolean validExpiry(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{2}")) {
            return false;
        }
        int mm = Integer.parseInt(month);
        int yy = 2000 + Integer.parseInt(year);
        if (mm < 1 || mm > 12) {
            return false;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int current = now.get(java.util.Calendar.YEAR) * 12 + now.get(java.util.Calendar.MONTH) + 1;
        return yy * 12 + mm >= current;
    }

    static BigDecimal decimal(String s) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int integer(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
