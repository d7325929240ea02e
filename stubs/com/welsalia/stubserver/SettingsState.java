/*
 * Stand-in for the merchant server's settings data (the real server can't be had here): each
 * user's push settings, the notes of each client version, the share content, and the files and
 * web pages that the stand-in serves as they are (SettingsEndpoints).
 */
package com.welsalia.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsState {

    /** One user's push settings, the fields of the app's PushSet. */
    public static class PushSetting {
        /** "0" off, "1" on the hour, "2" every hour */
        public String pushType = "2";
        public String announcementPush = "1";
        public String noticePush = "1";
        public String transactionCompletePush = "1";
        public String transactionCompleteSoundPush = "1";
        public String pushStartTime = "9:30";
        public String pushEndTime = "22:00";
    }

    /** "merchantId|userId" -> push settings */
    private final Map<String, PushSetting> push = new ConcurrentHashMap<String, PushSetting>();
    /** client version -> its notes (HTML) */
    public final Map<String, String> versionNotes = new ConcurrentHashMap<String, String>();
    /** language ("zh" / "en") -> title, content */
    public final Map<String, String[]> shareText = new ConcurrentHashMap<String, String[]>();
    /** files served under download/: name -> bytes */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** pages served under web/: name -> HTML */
    public final Map<String, String> pages = new ConcurrentHashMap<String, String>();

    public SettingsState() {
        versionNotes.put("3.2.7", "<h3>3.2.7</h3><ul><li>Refunds can ask for an SMS code</li>"
                + "<li>Quiet hours for push messages</li><li>Spoken amounts on payment</li></ul>");
        shareText.put("zh", new String[]{"Northwind 商户收款", "收款、对账、退款，一个应用就够了。"});
        shareText.put("en", new String[]{"Northwind Merchant", "Take payments, follow settlements and refund orders in one app."});
        pages.put("share.html", page("Northwind Merchant", "Get the merchant app: take payments, follow settlements and refund orders."));
        pages.put("activity.html", page("Merchant offers", "Lower rates this season for card and QR payments."));
        pages.put("help.html", page("Help", "Questions about payments and settlements: call 555-0100."));
    }

    public PushSetting push(StubState.User u) {
        String key = u.merchant.merchantId + "|" + u.userId;
        PushSetting p = push.get(key);
        if (p == null) {
            p = new PushSetting();
            push.put(key, p);
        }
        return p;
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }
}
