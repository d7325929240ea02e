/*
 * Stand-in for the merchant server's message area (the real server can't be had here): the unread
 * counts per message type, the announcement and notice lists in pages (optionally only the unread
 * ones), one message's content (which marks it read), "read all", and the newest unread
 * announcement that the app shows as a dialog. Answers are computed from StubState.messages and the
 * user of the request's session.
 */
package com.welsalia.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageEndpoints {

    /** no such message (ResultCode.SYSNOTICE_NULL) */
    static final String NO_MESSAGE = "B000025";

    public static void register(final StubServer server) {
        final Messages messages = server.state().messages;

        server.route("msgList.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (String type : new String[]{Messages.ANNOUNCEMENT, Messages.NOTICE}) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("msgType", type);
                    m.put("unreadMsgNo", messages.unread(type, u.merchant.merchantId, u.userId));
                    list.add(m);
                }
                call.ok().put("list", list);
            }
        });

        server.route("announcement.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                page(messages, call, Messages.ANNOUNCEMENT);
            }
        });

        server.route("notification.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                page(messages, call, Messages.NOTICE);
            }
        });

        server.route("announcementContent.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                content(messages, call, Messages.ANNOUNCEMENT, call.param("announcementId"));
            }
        });

        server.route("notificationContent.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                content(messages, call, Messages.NOTICE, call.param("noticeId"));
            }
        });

        server.route("readAllAnnouncement.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                messages.markAllRead(Messages.ANNOUNCEMENT, u.merchant.merchantId, u.userId);
                call.ok();
            }
        });

        server.route("readAllNotification.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                messages.markAllRead(Messages.NOTICE, u.merchant.merchantId, u.userId);
                call.ok();
            }
        });

        // the newest unread announcement, shown once as a dialog: showing it reads it
        server.route("getLastUnreadAnnoucement.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                List<Messages.Message> unread = messages.list(Messages.ANNOUNCEMENT, u.merchant.merchantId, u.userId, true);
                if (unread.isEmpty()) {
                    call.fail(NO_MESSAGE);
                    return;
                }
                Messages.Message msg = unread.get(0);
                messages.markRead(u.merchant.merchantId, u.userId, msg.id);
                putMessage(call.ok(), msg, "1", true);
            }
        });
    }

    /** startNumber is the 1-based page, pageNumber the page size; isRead "0" asks for the unread only. */
    static void page(Messages messages, StubCall call, String type) {
        if (LoginEndpoints.needsSession(call)) {
            return;
        }
        int[] pageAndSize = call.page(10);
        if (pageAndSize == null) {
            return;
        }
        int page = pageAndSize[0];
        int size = pageAndSize[1];
        StubState.User u = call.user();
        String merchantId = u.merchant.merchantId;
        List<Messages.Message> all = messages.list(type, merchantId, u.userId, "0".equals(call.param("isRead")));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            Messages.Message msg = all.get(i);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            putFields(m, msg, messages.isRead(merchantId, u.userId, msg.id) ? "1" : "0", false);
            list.add(m);
        }
        call.ok().put("list", list);
    }

    static void content(Messages messages, StubCall call, String type, String id) {
        if (LoginEndpoints.needsSession(call)) {
            return;
        }
        StubState.User u = call.user();
        Messages.Message msg = messages.find(type, u.merchant.merchantId, id);
        if (msg == null) {
            call.fail(NO_MESSAGE);
            return;
        }
        messages.markRead(u.merchant.merchantId, u.userId, msg.id);
        putMessage(call.ok(), msg, "1", true);
    }

    private static void putMessage(StubCall call, Messages.Message msg, String readFlag, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        putFields(m, msg, readFlag, detail);
        for (Map.Entry<String, Object> e : m.entrySet()) {
            call.put(e.getKey(), e.getValue());
        }
    }

    /** The model's field names: announcementId/Title/Date/Detail or noticeId/Title/Date/Detail. */
    private static void putFields(Map<String, Object> m, Messages.Message msg, String readFlag, boolean detail) {
        String prefix = Messages.ANNOUNCEMENT.equals(msg.type) ? "announcement" : "notice";
        m.put(prefix + "Id", msg.id);
        m.put(prefix + "Title", msg.title);
        m.put(prefix + "Date", msg.date());
        if (detail) {
            m.put(prefix + "Detail", msg.detail);
        }
        m.put("readFlag", readFlag);
    }
}
