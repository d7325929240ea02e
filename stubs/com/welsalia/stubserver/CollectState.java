/*
 * Stand-in for the merchant server's collection data (the real server can't be had here): the
 * exchange rates of each merchant's currencies (the system's and the merchant's own), the pay
 * codes that the server made for orders (shown as QR codes, paid by the payer's wallet until they
 * run out), the merchants' fixed receive codes, and the pay results waiting for the app's push
 * socket. The orders themselves live in Orders.
 */
package com.welsalia.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CollectState {

    public static final String RATE_SYSTEM = "0";
    public static final String RATE_MERCHANT = "1";

    /** What a currency is worth in CNY, the system rates; a currency not here counts 1. */
    static final Map<String, String> SYSTEM_RATES = new LinkedHashMap<String, String>();

    static {
        SYSTEM_RATES.put("CNY", "1.0000");
        SYSTEM_RATES.put("USD", "6.8831");
        SYSTEM_RATES.put("EUR", "7.8012");
        SYSTEM_RATES.put("HKD", "0.8792");
        SYSTEM_RATES.put("JPY", "0.0622");
    }

    public static class Rate {
        public String currency;
        public String systemRate;
        public String merchantRate;
        /** "0": the system rate applies, "1": the merchant's own */
        public String rateType = RATE_SYSTEM;

        public String current() {
            return RATE_MERCHANT.equals(rateType) ? merchantRate : systemRate;
        }
    }

    /** A code that the server made for one order; the payer's wallet pays it until it expires. */
    public static class PayCode {
        public String token;
        public String text;
        public String merchantId;
        public String merchantOrderId;
        public long created;
        public long expires;
    }

    /** A pay result that waits for the app to open the push socket of its order. */
    static class PendingPush {
        String path;
        String message;
        long until;
    }

    /** How long a code stays payable: the timeout that the app asks for on the push socket. */
    public volatile long codeTimeoutMillis = 900000L;

    /** merchantId -> currency -> rate */
    private final Map<String, Map<String, Rate>> rates = new ConcurrentHashMap<String, Map<String, Rate>>();
    /** token -> code, oldest first */
    private final Map<String, PayCode> codes = new LinkedHashMap<String, PayCode>();
    /** merchantId -> token of the merchant's fixed receive code */
    private final Map<String, String> receiveCodes = new ConcurrentHashMap<String, String>();
    private final List<PendingPush> pending = new ArrayList<PendingPush>();

    public synchronized Rate rate(String merchantId, String currency) {
        Map<String, Rate> m = rates.get(merchantId);
        if (m == null) {
            m = new LinkedHashMap<String, Rate>();
            rates.put(merchantId, m);
        }
        Rate r = m.get(currency);
        if (r == null) {
            r = new Rate();
            r.currency = currency;
            r.systemRate = SYSTEM_RATES.containsKey(currency) ? SYSTEM_RATES.get(currency) : "1.0000";
            r.merchantRate = r.systemRate;
            m.put(currency, r);
        }
        return r;
    }

    /** The rate of a currency for the merchant: its system rate, or the merchant's own. */
    public synchronized void setRate(String merchantId, String currency, String rateType, BigDecimal merchantRate) {
        Rate r = rate(merchantId, currency);
        r.rateType = rateType;
        if (merchantRate != null) {
            r.merchantRate = merchantRate.toPlainString();
        }
    }

    public synchronized PayCode addCode(String token, String text, String merchantId, String merchantOrderId) {
        PayCode c = new PayCode();
        c.token = token;
        c.text = text;
        c.merchantId = merchantId;
        c.merchantOrderId = merchantOrderId;
        c.created = System.currentTimeMillis();
        c.expires = c.created + codeTimeoutMillis;
        codes.put(token, c);
        return c;
    }

    public synchronized PayCode code(String token) {
        return token == null ? null : codes.get(token);
    }

    public synchronized PayCode codeOfOrder(String merchantOrderId) {
        for (PayCode c : codes.values()) {
            if (c.merchantOrderId.equals(merchantOrderId)) {
                return c;
            }
        }
        return null;
    }

    /** The codes made so far, newest first. */
    public synchronized List<PayCode> codes() {
        List<PayCode> l = new ArrayList<PayCode>(codes.values());
        java.util.Collections.reverse(l);
        return l;
    }

    public synchronized String receiveCode(String merchantId, String newToken) {
        String t = receiveCodes.get(merchantId);
        if (t == null) {
            t = newToken;
            receiveCodes.put(merchantId, t);
        }
        return t;
    }

    public synchronized String merchantOfReceiveCode(String token) {
        for (Map.Entry<String, String> e : receiveCodes.entrySet()) {
            if (e.getValue().equals(token)) {
                return e.getKey();
            }
        }
        return null;
    }

    synchronized void addPending(String path, String message, long until) {
        PendingPush p = new PendingPush();
        p.path = path;
        p.message = message;
        p.until = until;
        pending.add(p);
    }

    /** Takes out the waiting results whose socket is open now (by path) and drops the outdated. */
    synchronized List<PendingPush> takePending(java.util.Collection<String> openPaths) {
        List<PendingPush> due = new ArrayList<PendingPush>();
        long now = System.currentTimeMillis();
        for (Iterator<PendingPush> it = pending.iterator(); it.hasNext(); ) {
            PendingPush p = it.next();
            if (openPaths.contains(p.path)) {
                due.add(p);
                it.remove();
            } else if (now > p.until) {
                it.remove();
            }
        }
        return due;
    }
}
