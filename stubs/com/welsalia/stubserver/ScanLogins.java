/*
 * Stand-in for the merchant server's QR login codes (the real server can't be had here): the web
 * login page shows a code (a uuid) that the app scans (saveScanResult.htm) and then confirms
 * (saveScanLoginResult.htm). Each code is kept here with what became of it.
 */
package com.welsalia.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ScanLogins {

    /** A code is good for this long after the page showed it. */
    public static final long CODE_LIFETIME = 3 * 60 * 1000L;

    public static final String SHOWN = "shown";
    public static final String SCANNED = "scanned";
    public static final String CONFIRMED = "confirmed";

    public static class Code {
        public String uuid;
        public long created;
        public String state = SHOWN;
        /** the user who scanned it, then the one who confirmed it */
        public StubState.User user;
        public String scanTime;
        public String confirmTime;
    }

    private final Map<String, Code> codes = new LinkedHashMap<String, Code>();

    /** What the web login page does: makes a new code to show as a QR code. */
    public synchronized String newCode() {
        Code c = new Code();
        c.uuid = UUID.randomUUID().toString().replace("-", "");
        c.created = System.currentTimeMillis();
        codes.put(c.uuid, c);
        return c.uuid;
    }

    public synchronized Code find(String uuid) {
        return uuid == null ? null : codes.get(uuid);
    }

    /** A code that the page made, not yet confirmed and still within its time. */
    synchronized Code live(String uuid) {
        Code c = find(uuid);
        if (c == null || CONFIRMED.equals(c.state)
                || System.currentTimeMillis() - c.created > CODE_LIFETIME) {
            return null;
        }
        return c;
    }
}
