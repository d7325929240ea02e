/*
 * Stand-in for the merchant server (the real one can't be had here): one request to the stand-in
 * server, with its decoded parameters and session, and the reply that the endpoint builds. The
 * reply's status goes out as responseStatus, which BaseSubscriber and ResultCode read.
 */
package com.welsalia.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class StubCall {

    public static final String SUCCESS = "0";
    /** parameters missing or malformed */
    public static final String PARAM_ERROR = "PAMERR";
    /** wrong password */
    public static final String PASSWORD_ERROR = "B00002";
    /** account locked after too many wrong passwords */
    public static final String ACCOUNT_LOCKED = "B000053";
    /** user or merchant unknown */
    public static final String USER_NULL = "B000010";
    /** the old password given for a change is wrong */
    public static final String OLD_PASSWORD_WRONG = "B000058";
    /** the SMS code is wrong */
    public static final String SMS_CODE_WRONG = "B000048";
    /** quick login account (mobile / e-mail) unknown */
    public static final String QUICK_LOGIN_USER_NULL = "B000087";
    /** the user has no mobile number for the SMS */
    public static final String NO_MOBILE = "B000064";
    /** only a manager may do this */
    public static final String NOT_ADMINISTRATOR = "B000047";
    /** session over: the app goes back to its login screen */
    public static final String SESSION_OVER = "B99997";
    public static final String SERVER_ERROR = "D00003";

    public final String path;
    /** the form fields, URL-decoded */
    public final Map<String, String> form;
    /** the request's own parameters, decrypted */
    public final Map<String, String> params;
    /** the session the request came with (its dkey encrypts the reply), or null before login */
    public final StubState.Session session;
    /** true when the request named a session that the server doesn't know */
    public final boolean staleSession;
    public final String remoteIp;

    private final Map<String, Object> reply = new LinkedHashMap<String, Object>();
    private String status = SUCCESS;

    public StubCall(String path, Map<String, String> form, Map<String, String> params,
                    StubState.Session session, boolean staleSession, String remoteIp) {
        this.path = path;
        this.form = form;
        this.params = params;
        this.session = session;
        this.staleSession = staleSession;
        this.remoteIp = remoteIp;
    }

    public String param(String name) {
        String v = params.get(name);
        if (v == null) {
            v = form.get(name);
        }
        return v == null ? null : v.trim();
    }

    public boolean has(String name) {
        String v = param(name);
        return v != null && v.length() > 0;
    }

    /**
     * The page that a list asks for: {startNumber (from 1), pageNumber (its size)}, each
     * defaulting when absent; null, with the call refused, where one is not a positive number.
     */
    public int[] page(int defaultSize) {
        try {
            int page = has("startNumber") ? Integer.parseInt(param("startNumber")) : 1;
            int size = has("pageNumber") ? Integer.parseInt(param("pageNumber")) : defaultSize;
            if (page >= 1 && size >= 1) {
                return new int[]{page, size};
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        fail(PARAM_ERROR);
        return null;
    }

    public StubState.User user() {
        return session == null ? null : session.user;
    }

    /** Ends the call with success, the reply fields put so far go with it. */
    public StubCall ok() {
        status = SUCCESS;
        return this;
    }

    public StubCall put(String name, Object value) {
        if (value != null) {
            reply.put(name, value);
        }
        return this;
    }

    public StubCall fail(String code) {
        status = code;
        return this;
    }

    public String status() {
        return status;
    }

    public boolean failed() {
        return !SUCCESS.equals(status);
    }

    /** The reply object, responseStatus first. */
    public Map<String, Object> reply() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("responseStatus", status);
        m.putAll(reply);
        return m;
    }
}
