/*
 * Stand-in for the merchant server's settlement and report area (the real server can't be had
 * here): the settlement list with its filter and paging, one settlement's detail with the bank's
 * transfer receipt as a picture once paid out, the statistics of a period (by pay type, by user or
 * by terminal) and the monthly summary by pay type. Answers are computed from the orders (see
 * Orders, Settlements).
 */
package com.welsalia.stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class SettleEndpoints {

    /** query parameters empty or wrong */
    static final String QUERY_PARAM_NULL = "B000019";
    /** settlement / query condition missing */
    static final String QUERY_CONDITION_NULL = "B000014";
    /** the settlement is unknown */
    static final String QUERY_FAILED = "B000018";

    /** statistics type: this user's orders by pay type */
    static final String BY_PAY_TYPE = "4";
    /** statistics type: all users' orders by user */
    static final String BY_USER = "2";
    /** statistics type: all orders by terminal */
    static final String BY_TERMINAL = "3";

    /** the bank's transfer receipt of a settlement: voucher/<id>.png */
    static final String VOUCHER = "voucher/";
    /** the receiving bank's logo */
    static final String BANK_LOGO = "bank/logo.png";

    public static void register(final StubServer server) {
        final StubState state = server.state();

        server.route("settlementList.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                int[] pageAndSize = call.page(20);
                if (pageAndSize == null) {
                    return;
                }
                int page = pageAndSize[0];
                int size = pageAndSize[1];
                long[] range = null;
                String quick = call.param("applyDate");
                if (quick != null && quick.length() > 0 && !"-1".equals(quick)) {
                    try {
                        range = Settlements.quickTimeRange(Integer.parseInt(quick));
                    } catch (NumberFormatException e) {
                        range = null;
                    }
                    if (range == null) {
                        call.fail(StubCall.PARAM_ERROR);
                        return;
                    }
                }
                String status = call.param("transferStatus");
                String type = call.param("transferType");
                String id = call.param("id");
                String transferNo = call.param("merchantTransferNo");
                StubState.Merchant m = call.user().merchant;
                List<Settlements.Settlement> matching = new ArrayList<Settlements.Settlement>();
                for (Settlements.Settlement s : Settlements.list(m, state.orders)) {
                    if (range != null && (s.applyDate < range[0] || s.applyDate >= range[1])) {
                        continue;
                    }
                    if (call.has("transferStatus") && !status.equals(s.transferStatus)) {
                        continue;
                    }
                    if (call.has("transferType") && !type.equals(s.transferType)) {
                        continue;
                    }
                    if (call.has("id") && !id.equalsIgnoreCase(s.id)) {
                        continue;
                    }
                    if (call.has("merchantTransferNo") && !transferNo.equalsIgnoreCase(s.merchantTransferNo)) {
                        continue;
                    }
                    matching.add(s);
                }
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                long from = (long) (page - 1) * size;
                for (int i = (int) Math.min(from, matching.size()); i < matching.size() && rows.size() < size; i++) {
                    Settlements.Settlement s = matching.get(i);
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("id", s.id);
                    row.put("receiveBankName", Settlements.RECEIVE_BANK);
                    row.put("transferStatus", s.transferStatus);
                    row.put("transferMoney", s.transferMoney.toPlainString());
                    row.put("applyDate", Orders.time(s.applyDate));
                    row.put("bankLogoUrl", server.baseUrl() + BANK_LOGO);
                    rows.add(row);
                }
                call.ok().put("count", String.valueOf(matching.size())).put("settleList", rows);
            }
        });

        server.route("settlementDetail.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                if (!call.has("id")) {
                    call.fail(QUERY_CONDITION_NULL);
                    return;
                }
                StubState.Merchant m = call.user().merchant;
                Settlements.Settlement s = Settlements.find(m, state.orders, call.param("id"));
                if (s == null) {
                    call.fail(QUERY_FAILED);
                    return;
                }
                call.ok().put("id", s.id)
                        .put("merchantTransferNo", s.merchantTransferNo)
                        .put("applyDate", Orders.time(s.applyDate))
                        .put("transferMoney", s.transferMoney.toPlainString())
                        .put("charges", s.charges.toPlainString())
                        .put("exchangeRate", "1.0000")
                        .put("exCurrencyCode", m.currencies.keySet().iterator().next())
                        .put("actualTransferMoney", s.actualTransferMoney.toPlainString())
                        .put("territoryFlag", m.territoryMark)
                        .put("receiveAccountName", m.merchantName)
                        .put("receiveBankName", Settlements.RECEIVE_BANK)
                        .put("receiveAccount", Settlements.RECEIVE_ACCOUNT)
                        .put("payAccountName", Settlements.PAY_ACCOUNT_NAME)
                        .put("payBankName", Settlements.PAY_BANK)
                        .put("payAccount", Settlements.PAY_ACCOUNT)
                        .put("transferStatus", s.transferStatus)
                        .put("dealDate", Orders.time(s.dealDate))
                        .put("failedReason", "")
                        .put("voucherPic", vouchers(server, s));
            }
        });

        server.routeRaw(VOUCHER, new RawEndpoint() {
            @Override
            public MockResponse handle(String path, RecordedRequest request) {
                String id = path.substring(VOUCHER.length()).replace(".png", "");
                for (StubState.Merchant m : state.merchants.values()) {
                    Settlements.Settlement s = Settlements.find(m, state.orders, id);
                    if (s != null && Settlements.STATUS_SUCCESS.equals(s.transferStatus)) {
                        return png(receipt(m, s));
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });

        server.routeRaw(BANK_LOGO, new RawEndpoint() {
            @Override
            public MockResponse handle(String path, RecordedRequest request) {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(new Color(0x1565C0));
                g.fillOval(0, 0, 96, 96);
                g.setColor(Color.WHITE);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 44));
                g.drawString("N", 34, 64);
                g.dispose();
                return png(image);
            }
        });

        server.route("getOffLineReceiveSumV1.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                String type = call.param("type");
                if (!call.has("startTime") || !call.has("endTime") || type == null) {
                    call.fail(QUERY_PARAM_NULL);
                    return;
                }
                long from;
                long to;
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    f.setLenient(false);
                    from = f.parse(call.param("startTime")).getTime();
                    // the end second is included
                    to = f.parse(call.param("endTime")).getTime() + 1000L;
                } catch (ParseException e) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                if (to <= from) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                if (!BY_PAY_TYPE.equals(type) && !BY_USER.equals(type) && !BY_TERMINAL.equals(type)) {
                    call.fail(QUERY_PARAM_NULL);
                    return;
                }
                StubState.User u = call.user();
                BigDecimal totalAmount = BigDecimal.ZERO.setScale(2);
                int totalCount = 0;
                Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
                Map<String, BigDecimal> amounts = new LinkedHashMap<String, BigDecimal>();
                Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (Orders.Order o : state.orders.between(u.merchant.merchantId, from, to)) {
                    if (!Settlements.paid(o)) {
                        continue;
                    }
                    String key;
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    if (BY_PAY_TYPE.equals(type)) {
                        if (!u.userId.equals(o.userId)) {
                            continue;
                        }
                        key = Settlements.statisticsCode(o.payType);
                        row.put("name", key);
                        row.put("en", Settlements.nameEn(o.payType));
                        row.put("bizType", key);
                    } else if (BY_USER.equals(type)) {
                        key = o.userId;
                        row.put("name", o.userId);
                    } else if (o.posCode != null) {
                        key = "pos:" + o.posCode;
                        row.put("name", o.posCode);
                        row.put("isMobile", "0");
                    } else {
                        key = "mobile:" + o.userId;
                        row.put("name", o.userId);
                        row.put("isMobile", "1");
                    }
                    if (!rows.containsKey(key)) {
                        row.put("beginDate", call.param("startTime"));
                        row.put("endDate", call.param("endTime"));
                        rows.put(key, row);
                        amounts.put(key, BigDecimal.ZERO.setScale(2));
                        counts.put(key, 0);
                    }
                    amounts.put(key, amounts.get(key).add(o.amount));
                    counts.put(key, counts.get(key) + 1);
                    totalAmount = totalAmount.add(o.amount);
                    totalCount++;
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, Map<String, Object>> e : rows.entrySet()) {
                    e.getValue().put("txAmount", amounts.get(e.getKey()).toPlainString());
                    e.getValue().put("txCount", counts.get(e.getKey()));
                    list.add(e.getValue());
                }
                call.ok().put("totalAmount", totalAmount.toPlainString())
                        .put("totalCount", String.valueOf(totalCount))
                        .put("posSumList", list);
            }
        });

        server.route("summaryGraphs.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.Merchant m = call.user().merchant;
                long month = Orders.startOfMonth();
                call.ok().put("curmonth", monthSums(state, m, month))
                        .put("lastmonth", monthSums(state, m, Settlements.addMonths(month, -1)))
                        .put("lastlastmonth", monthSums(state, m, Settlements.addMonths(month, -2)));
            }
        });
    }

    /** The receipt's picture once the settlement is paid out; none before. */
    static List<String> vouchers(StubServer server, Settlements.Settlement s) {
        List<String> l = new ArrayList<String>();
        if (Settlements.STATUS_SUCCESS.equals(s.transferStatus)) {
            l.add(server.baseUrl() + VOUCHER + s.id + ".png");
        }
        return l;
    }

    /** The bank's transfer receipt of a settlement, drawn as a picture. */
    static BufferedImage receipt(StubState.Merchant m, Settlements.Settlement s) {
        BufferedImage image = new BufferedImage(600, 440, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 440);
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 600, 64);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString("Transfer receipt", 24, 44);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 22));
        String[] lines = {
                "Paid by: " + Settlements.PAY_BANK,
                "Transfer No.: " + s.merchantTransferNo,
                "Settlement: " + s.id,
                "Payee: " + m.merchantName,
                "Bank: " + Settlements.RECEIVE_BANK,
                "Account: " + Settlements.RECEIVE_ACCOUNT,
                "Amount: " + s.actualTransferMoney.toPlainString(),
                "Date: " + Orders.time(s.dealDate)};
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 24, 104 + i * 40);
        }
        g.dispose();
        return image;
    }

    static MockResponse png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(out.toByteArray()));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    /**
     * One row per pay type with paid orders in the month starting at monthStart: the amount paid,
     * the service fee at the merchant's rate, the reserve (what is paid, not refunded and not yet
     * settled) and the amount refunded.
     */
    static List<Map<String, Object>> monthSums(StubState state, StubState.Merchant m, long monthStart) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monthStart);
        String monthNo = String.valueOf(c.get(Calendar.MONTH) + 1);
        BigDecimal rate = new BigDecimal(m.merchantRate);
        Map<Integer, BigDecimal[]> byType = new TreeMap<Integer, BigDecimal[]>();
        for (Orders.Order o : state.orders.between(m.merchantId, monthStart, Settlements.addMonths(monthStart, 1))) {
            if (!Settlements.paid(o)) {
                continue;
            }
            BigDecimal[] sums = byType.get(o.payType);
            if (sums == null) {
                sums = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
                byType.put(o.payType, sums);
            }
            sums[0] = sums[0].add(o.amount);
            sums[1] = sums[1].add(o.amount.multiply(rate));
            if (!"1".equals(o.settleStatus)) {
                sums[2] = sums[2].add(o.left());
            }
            sums[3] = sums[3].add(o.refunded);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map.Entry<Integer, BigDecimal[]> e : byType.entrySet()) {
            BigDecimal[] sums = e.getValue();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("bizType", Settlements.statisticsCode(e.getKey()));
            row.put("cn", Settlements.nameCn(e.getKey()));
            row.put("en", Settlements.nameEn(e.getKey()));
            row.put("month", monthNo);
            row.put("transactionAmount", sums[0].setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            row.put("serviceFee", sums[1].setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            row.put("reserve", sums[2].setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            row.put("refundAmount", sums[3].setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            rows.add(row);
        }
        return rows;
    }
}
