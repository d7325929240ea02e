/*
 * Stand-in for the merchant server's security and user-management area (the real server can't be
 * had here): the login password check before the gesture switch, the merchant's users (list,
 * name check, adding one, detail, enabling / disabling / deleting) and the QR scan login. The
 * users are StubState's, so what is done here holds at the next login. The password change
 * (getModUserPwdCode.htm, userModPwd.htm) is answered by LoginEndpoints.
 */
package com.welsalia.stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class UsersEndpoints {

    /** the user is unknown */
    static final String USER_UNKNOWN = "B000010";
    /** the user name is taken */
    static final String NAME_TAKEN = "B000045";
    /** the e-mail address belongs to another user */
    static final String EMAIL_TAKEN = "B000088";
    /** not for an administrator who is using the app (the manager himself) */
    static final String ACTIVE_ADMINISTRATOR = "B000061";
    /** administrators can't be deleted */
    static final String ADMIN_NO_DELETE = "B000062";
    /** the scanned code is no (longer a) login code */
    static final String SCAN_CODE_INVALID = "B999111";
    /** the confirmation names another merchant or user than the one logged in */
    static final String SCAN_USER_MISMATCH = "B999112";

    /** the merchant's web login page's QR code: a new login code each time the page shows it */
    public static final String LOGIN_PAGE_CODE = "login/qrcode.png";

    /** user status: "1" normal, "9" stopped (disabled) */
    static final String STATUS_NORMAL = "1";
    static final String STATUS_STOPPED = "9";

    /** position in the login reply ("0".."3") and the role names of the user management */
    private static final String[] ROLES = {"administrator", "leader", "finance", "business"};

    public static void register(final StubServer server) {
        final StubState state = server.state();

        // the login password asked for before the gesture password is turned on, off or changed
        server.route("checkLoginPwd.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                if (!state.passwordMatches(call.user(), call.param("password"))) {
                    call.fail(StubCall.PASSWORD_ERROR);
                    return;
                }
                call.ok();
            }
        });

        server.route("queryMerOwnUsers.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsManager(call)) {
                    return;
                }
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                synchronized (state) {
                    for (StubState.User u : call.user().merchant.users.values()) {
                        list.add(describe(state, u));
                    }
                }
                call.ok().put("userList", list);
            }
        });

        server.route("checkMerName.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsManager(call)) {
                    return;
                }
                String name = call.param("createUserId");
                if (name == null || name.length() == 0) {
                    call.fail(StubCall.PARAM_ERROR);
                } else if (state.findUser(call.user().merchant.merchantId, name) != null) {
                    call.fail(NAME_TAKEN);
                } else {
                    call.ok();
                }
            }
        });

        server.route("merAddUser.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsManager(call)) {
                    return;
                }
                StubState.User manager = call.user();
                String name = call.param("createUserId");
                String mobile = call.param("mobile");
                String email = call.param("email");
                String position = positionCode(call.param("position"));
                if (name == null || name.length() == 0 || mobile == null || mobile.length() == 0
                        || position == null) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                synchronized (state) {
                    if (manager.merchant.users.containsKey(name)) {
                        call.fail(NAME_TAKEN);
                        return;
                    }
                    if (email != null && email.length() > 0 && state.findByAccount(email) != null) {
                        call.fail(EMAIL_TAKEN);
                        return;
                    }
                }
                if (!state.checkSmsCode(manager, LoginEndpoints.SMS_MOBILE + mobile, call.param("verifyCode"))) {
                    call.fail(StubCall.SMS_CODE_WRONG);
                    return;
                }
                // a first password for the new user, sent by SMS; the first login asks to change it
                String password = state.randomText(6) + (10 + java.util.concurrent.ThreadLocalRandom.current().nextInt(90));
                StubState.User u = state.addUser(manager.merchant, name, password, position, mobile, email);
                u.firstLogin = true;
                boolean english = "en".equals(call.param("local"));
                System.out.println("[stub-server] SMS to " + mobile + ": " + (english
                        ? "merchant " + manager.merchant.merchantId + ", user " + name + ", your password is " + password
                        : "商户号 " + manager.merchant.merchantId + "，用户名 " + name + "，您的登录密码是 " + password));
                call.ok();
            }
        });

        server.route("queryMerUserDetail.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsManager(call)) {
                    return;
                }
                StubState.User u = state.findUser(call.user().merchant.merchantId, call.param("queryUserId"));
                if (u == null) {
                    call.fail(USER_UNKNOWN);
                    return;
                }
                call.ok().put("userDetail", describe(state, u));
            }
        });

        // operate: "1" enable, "2" disable, "3" delete
        server.route("changeMerUserStatus.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsManager(call)) {
                    return;
                }
                StubState.User manager = call.user();
                StubState.User u = state.findUser(manager.merchant.merchantId, call.param("queryUserId"));
                String operate = call.param("operate");
                if (u == null) {
                    call.fail(USER_UNKNOWN);
                    return;
                }
                if (u == manager) {
                    call.fail(ACTIVE_ADMINISTRATOR);
                    return;
                }
                if ("1".equals(operate)) {
                    u.status = STATUS_NORMAL;
                    u.pwdErrorNum = 0;
                } else if ("2".equals(operate)) {
                    u.status = STATUS_STOPPED;
                    endSessions(state, u);
                } else if ("3".equals(operate)) {
                    if ("0".equals(u.position)) {
                        call.fail(ADMIN_NO_DELETE);
                        return;
                    }
                    synchronized (state) {
                        manager.merchant.users.remove(u.userId);
                    }
                    endSessions(state, u);
                } else {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                call.ok();
            }
        });

        server.routeRaw(LOGIN_PAGE_CODE, new RawEndpoint() {
            @Override
            public MockResponse handle(String path, RecordedRequest request) {
                String uuid = state.scanLogins.newCode();
                System.out.println("[stub-server] the login page shows the code " + uuid);
                try {
                    BitMatrix code = new QRCodeWriter().encode(uuid, BarcodeFormat.QR_CODE, 300, 300);
                    BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
                    for (int y = 0; y < code.getHeight(); y++) {
                        for (int x = 0; x < code.getWidth(); x++) {
                            image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
                        }
                    }
                    return SettleEndpoints.png(image);
                } catch (WriterException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });

        // the app scanned a code: it has to be one that the login page showed, still in time
        server.route("saveScanResult.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                synchronized (state.scanLogins) {
                    ScanLogins.Code c = state.scanLogins.live(call.param("uuid"));
                    if (c == null) {
                        call.fail(SCAN_CODE_INVALID);
                        return;
                    }
                    c.state = ScanLogins.SCANNED;
                    c.user = call.user();
                    c.scanTime = StubState.now();
                }
                call.ok();
            }
        });

        // the user confirmed the login on the page whose code was scanned
        server.route("saveScanLoginResult.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                if (!u.merchant.merchantId.equals(call.param("merchantId")) || !u.userId.equals(call.param("userId"))) {
                    call.fail(SCAN_USER_MISMATCH);
                    return;
                }
                synchronized (state.scanLogins) {
                    ScanLogins.Code c = state.scanLogins.live(call.param("uuid"));
                    if (c == null || c.user != u) {
                        call.fail(SCAN_CODE_INVALID);
                        return;
                    }
                    c.state = ScanLogins.CONFIRMED;
                    c.confirmTime = StubState.now();
                }
                call.ok();
            }
        });
    }

    /** Only a manager (position "0") manages the merchant's users. */
    static boolean needsManager(StubCall call) {
        if (LoginEndpoints.needsSession(call)) {
            return true;
        }
        if (!"0".equals(call.user().position)) {
            call.fail(StubCall.NOT_ADMINISTRATOR);
            return true;
        }
        return false;
    }

    /** One user as UserManageInfo reads it (times in milliseconds). */
    static Map<String, String> describe(StubState state, StubState.User u) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("id", u.userId);
        m.put("name", u.userId);
        int p = u.position == null ? -1 : "0123".indexOf(u.position);
        m.put("position", p >= 0 && u.position.length() == 1 ? ROLES[p] : u.position);
        m.put("isOnline", isOnline(state, u) ? "1" : "0");
        m.put("status", u.status);
        m.put("createTime", millis(u.createTime));
        m.put("loginCount", String.valueOf(u.loginCount));
        m.put("lastLoginDate", millis(u.loginTime));
        return m;
    }

    /** The login position of a role name, null for an unknown one. */
    static String positionCode(String role) {
        for (int i = 0; i < ROLES.length; i++) {
            if (ROLES[i].equals(role)) {
                return String.valueOf(i);
            }
        }
        return null;
    }

    static boolean isOnline(StubState state, StubState.User u) {
        for (StubState.Session s : state.allSessions()) {
            if (s.user == u) {
                return true;
            }
        }
        return false;
    }

    static void endSessions(StubState state, StubState.User u) {
        for (StubState.Session s : state.allSessions()) {
            if (s.user == u) {
                state.closeSession(s);
            }
        }
    }

    private static String millis(String time) {
        if (time == null) {
            return null;
        }
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
        } catch (ParseException e) {
            return null;
        }
    }
}
