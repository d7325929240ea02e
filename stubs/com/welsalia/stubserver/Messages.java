/*
 * Stand-in for the merchant server's message store (the real server can't be had here): the
 * announcements (msgType "1", sent to every merchant) and the notices (msgType "2", sent to one
 * merchant), newest first, with what each user has read. Held by StubState as `state.messages`.
 */
package com.welsalia.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Messages {

    public static final String ANNOUNCEMENT = "1";
    public static final String NOTICE = "2";

    public static class Message {
        public String id;
        public String type;
        /** null: every merchant */
        public String merchantId;
        public String title;
        public String detail;
        public long created;

        public String date() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(created));
        }
    }

    private final List<Message> messages = new ArrayList<Message>();
    /** "merchantId|userId" -> ids read */
    private final Map<String, Set<String>> read = new ConcurrentHashMap<String, Set<String>>();
    private int nextId = 1000;

    public static Messages seeded(String merchantId) {
        Messages m = new Messages();
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        String[] announcements = {
                "Service upgrade on Saturday night",
                "New settlement schedule",
                "Holiday opening hours",
                "Card payments: new limits",
                "Updated terms of service",
                "Security reminder: keep your password safe",
                "QR code collection now available",
                "Faster refunds",
                "New report downloads",
                "Mobile app 3.2 released",
                "Spring promotion for merchants",
                "Welcome to the merchant service"};
        for (int i = announcements.length - 1; i >= 0; i--) {
            Message msg = m.add(ANNOUNCEMENT, null, announcements[i],
                    html(announcements[i] + ".", "Please read the details in the merchant portal."),
                    now - (i + 1) * day);
            // the oldest ones were read by the manager already
            if (i >= 8) {
                m.markRead(merchantId, StubState.MANAGER, msg.id);
            }
        }
        String[] notices = {
                "Settlement of yesterday's takings paid",
                "Your receive code was printed",
                "Refund request accepted",
                "Bank account verified",
                "Merchant account opened"};
        for (int i = notices.length - 1; i >= 0; i--) {
            Message msg = m.add(NOTICE, merchantId, notices[i],
                    html(notices[i] + ".", "Merchant " + merchantId + "."),
                    now - (i + 1) * day + 3600000L);
            if (i >= 3) {
                m.markRead(merchantId, StubState.MANAGER, msg.id);
            }
        }
        return m;
    }

    /** A body as the server's editor writes it: each paragraph on a new line (CRLF). */
    public static String html(String... paragraphs) {
        StringBuilder sb = new StringBuilder();
        for (String p : paragraphs) {
            sb.append("\r\n<p>").append(p).append("</p>");
        }
        return sb.toString();
    }

    public synchronized Message add(String type, String merchantId, String title, String detail, long created) {
        Message msg = new Message();
        msg.id = (ANNOUNCEMENT.equals(type) ? "A" : "N") + (nextId++);
        msg.type = type;
        msg.merchantId = merchantId;
        msg.title = title;
        msg.detail = detail;
        msg.created = created;
        int i = 0;
        while (i < messages.size() && messages.get(i).created >= created) {
            i++;
        }
        messages.add(i, msg);
        return msg;
    }

    /** The type's messages that the merchant gets, newest first; only the unread ones if asked. */
    public synchronized List<Message> list(String type, String merchantId, String userId, boolean onlyUnread) {
        List<Message> out = new ArrayList<Message>();
        for (Message msg : messages) {
            if (msg.type.equals(type) && (msg.merchantId == null || msg.merchantId.equals(merchantId))
                    && !(onlyUnread && isRead(merchantId, userId, msg.id))) {
                out.add(msg);
            }
        }
        return out;
    }

    public synchronized Message find(String type, String merchantId, String id) {
        for (Message msg : list(type, merchantId, null, false)) {
            if (msg.id.equals(id)) {
                return msg;
            }
        }
        return null;
    }

    public boolean isRead(String merchantId, String userId, String id) {
        Set<String> ids = read.get(merchantId + "|" + userId);
        return ids != null && ids.contains(id);
    }

    public synchronized void markRead(String merchantId, String userId, String id) {
        Set<String> ids = read.get(merchantId + "|" + userId);
        if (ids == null) {
            ids = new HashSet<String>();
            read.put(merchantId + "|" + userId, ids);
        }
        ids.add(id);
    }

    public synchronized int markAllRead(String type, String merchantId, String userId) {
        List<Message> unread = list(type, merchantId, userId, true);
        for (Message msg : unread) {
            markRead(merchantId, userId, msg.id);
        }
        return unread.size();
    }

    public synchronized int unread(String type, String merchantId, String userId) {
        return list(type, merchantId, userId, true).size();
    }
}
