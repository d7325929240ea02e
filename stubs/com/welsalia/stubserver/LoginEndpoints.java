/*
 * Stand-in for the merchant server's login area (the real server can't be had here): log in with
 * merchant number and password, quick login with mobile / e-mail, log out, the client version
 * check, the business configuration asked for on the way in, and the SMS codes with the checks
 * that use them. Answers are computed from StubState.
 */
package com.welsalia.stubserver;

import java.util.Map;

public class LoginEndpoints {

    static final String SMS_REFUND_VERIFY = "refundVerify";
    static final String SMS_CHANGE_PASSWORD = "changePassword";
    static final String SMS_MOBILE = "mobile:";

    public static void register(final StubServer server) {
        final StubState state = server.state();

        server.route("login.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (!call.has("merchantId")) {
                    call.fail("B00006");
                    return;
                }
                if (!call.has("userId")) {
                    call.fail("B00005");
                    return;
                }
                StubState.Merchant m = state.merchants.get(call.param("merchantId"));
                if (m == null) {
                    call.fail(StubCall.USER_NULL);
                    return;
                }
                StubState.User u = state.findUser(m.merchantId, call.param("userId"));
                if (u == null) {
                    call.fail("B00003");
                    return;
                }
                logIn(state, call, u);
            }
        });

        server.route("quickLogin.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                StubState.User u = state.findByAccount(call.param("account"));
                if (u == null) {
                    call.fail(StubCall.QUICK_LOGIN_USER_NULL);
                    return;
                }
                logIn(state, call, u);
            }
        });

        server.route("logout.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsSession(call)) {
                    return;
                }
                state.closeSession(call.session);
                call.ok();
            }
        });

        server.route("clientVersionCheck.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                String current = call.param("versionNo");
                String latest = state.latestVersion;
                if (latest != null && compareVersions(latest, current) > 0) {
                    call.ok().put("isLastest", "0")
                            .put("isUpdate", state.forceUpdate ? "1" : "0")
                            .put("versionNo", latest)
                            .put("versionDesc", state.latestVersionDesc)
                            .put("fileUrl", state.latestFileUrl);
                } else {
                    call.ok().put("isLastest", "1").put("isUpdate", "0").put("versionNo", current);
                }
            }
        });

        server.route("getBizConfig.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsSession(call)) {
                    return;
                }
                StubState.Merchant m = call.user().merchant;
                // the request names its merchant (AuthParamsMap / UserParamsMap): it must be the session's
                if (call.has("merchantId") && !m.merchantId.equals(call.param("merchantId"))) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                java.util.List<Map<String, String>> currencies = new java.util.ArrayList<Map<String, String>>();
                for (Map.Entry<String, String> e : m.currencies.entrySet()) {
                    Map<String, String> c = new java.util.LinkedHashMap<String, String>();
                    c.put("en", e.getKey());
                    c.put("cn", e.getValue());
                    currencies.add(c);
                }
                boolean open = "1".equals(m.merchantType);
                String flag = open ? "1" : "0";
                // the exchange rate of the currency asked for (CollectState)
                CollectState.Rate rate = state.collect.rate(m.merchantId,
                        m.currencies.containsKey(call.param("currencyCode")) ? call.param("currencyCode") : "CNY");
                call.ok().put("territoryMark", m.territoryMark)
                        .put("wechatPay", flag).put("alpayPay", flag).put("ddbillPay", flag)
                        .put("upopPay", flag).put("creditPay", flag)
                        .put("wechatScanPay", flag).put("alipayScanPay", flag).put("upopScanPay", flag)
                        .put("wechatCollectionPay", m.wechatCollectionPay)
                        .put("systemRate", rate.systemRate).put("merchantRate", rate.merchantRate)
                        .put("rateType", rate.rateType)
                        .put("token", state.randomText(32))
                        .put("currencyCode", currencies);
            }
        });

        // the SMS code for turning the refund SMS check on or off (SecurityVerificationController)
        server.route("sendverifyOrderRefundSmsCode.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsSession(call)) {
                    return;
                }
                sendSms(state, call, call.user().mobile, SMS_REFUND_VERIFY);
            }
        });

        server.route("applyOpenOrderRefundSMSVerify.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                if (!"0".equals(u.position)) {
                    call.fail(StubCall.NOT_ADMINISTRATOR);
                    return;
                }
                if (!state.checkSmsCode(u, SMS_REFUND_VERIFY, call.param("smsCode"))) {
                    call.fail(StubCall.SMS_CODE_WRONG);
                    return;
                }
                u.verifyOrderRefund = "1".equals(call.param("refundSmsVerify")) ? "1" : "0";
                call.ok();
            }
        });

        // an SMS code to a mobile number that the request names
        server.route("getMobileVerifyCode.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsSession(call)) {
                    return;
                }
                String mobile = call.has("mobile") ? call.param("mobile") : call.user().mobile;
                sendSms(state, call, mobile, SMS_MOBILE + mobile);
            }
        });

        // the first login's password change (ChangePasswordController)
        server.route("getModUserPwdCode.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsSession(call)) {
                    return;
                }
                sendSms(state, call, call.user().mobile, SMS_CHANGE_PASSWORD);
            }
        });

        server.route("userModPwd.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                String oldPwd = call.param("oldPwd");
                String newPwd = call.param("newPwd");
                if (oldPwd == null || newPwd == null || oldPwd.length() == 0 || newPwd.length() == 0) {
                    call.fail("B000022");
                } else if (!state.checkSmsCode(u, SMS_CHANGE_PASSWORD, call.param("verifyCode"))) {
                    call.fail("B000054");
                } else if (!u.password.equals(oldPwd) && !state.passwordMatches(u, oldPwd)) {
                    call.fail(StubCall.OLD_PASSWORD_WRONG);
                } else if (newPwd.equals(u.password)) {
                    call.fail("B000056");
                } else if (newPwd.equalsIgnoreCase(u.userId)) {
                    call.fail("B000059");
                } else if (newPwd.length() < 6 || !newPwd.matches(".*[A-Za-z].*") || !newPwd.matches(".*[0-9].*")) {
                    call.fail("B000057");
                } else {
                    u.password = newPwd;
                    u.firstLogin = false;
                    call.ok();
                }
            }
        });
    }

    static void logIn(StubState state, StubCall call, StubState.User u) {
        if (!UsersEndpoints.STATUS_NORMAL.equals(u.status)) {
            // a user that the manager disabled
            call.fail("B000074");
            return;
        }
        if (u.pwdErrorNum >= StubState.MAX_PWD_ERRORS) {
            call.fail(StubCall.ACCOUNT_LOCKED);
            return;
        }
        if (!state.passwordMatches(u, call.param("password"))) {
            synchronized (state) {
                u.pwdErrorNum++;
            }
            if (u.pwdErrorNum >= StubState.MAX_PWD_ERRORS) {
                call.fail(StubCall.ACCOUNT_LOCKED);
            } else {
                call.fail(StubCall.PASSWORD_ERROR).put("pwdErrorNum", String.valueOf(u.pwdErrorNum));
            }
            return;
        }
        StubState.Session s = state.openSession(u, call.remoteIp);
        StubState.Merchant m = u.merchant;
        call.ok().put("merchantId", m.merchantId)
                .put("userId", u.userId)
                .put("merchantName", m.merchantName)
                .put("merchantType", m.merchantType)
                .put("position", u.position)
                .put("authCode", s.authCode)
                .put("dkey", s.dkey)
                .put("mobile", u.mobile)
                .put("email", u.email)
                .put("status", u.status)
                .put("wechatCollectionPay", m.wechatCollectionPay)
                .put("verifyOrderRefund", u.verifyOrderRefund)
                .put("createTime", u.createTime)
                .put("loginTime", u.loginTime)
                .put("loginIp", u.loginIp)
                .put("loginCount", String.valueOf(u.loginCount))
                .put("pwdErrorNum", "0");
        if (u.firstLogin) {
            call.put("modifyPwd", "1");
        }
    }

    /** Fails the call with "session over" when it came without a live session. */
    static boolean needsSession(StubCall call) {
        if (call.session == null) {
            call.fail(StubCall.SESSION_OVER);
            return true;
        }
        return false;
    }

    static void sendSms(StubState state, StubCall call, String mobile, String purpose) {
        if (mobile == null || mobile.length() == 0) {
            call.fail(StubCall.NO_MOBILE);
            return;
        }
        String code = state.newSmsCode(call.user(), purpose);
        boolean english = "en".equals(call.param("local"));
        // This stub sends no SMS: it only prints the code to standard output, while the merchant
        // server it imitates sends the code to that mobile number.
        System.out.println("[stub-server] SMS to " + mobile + ": "
                + (english ? "your verification code is " : "您的验证码是 ") + code);
        call.ok();
    }

    /** Compares dotted version numbers ("3.2.10" > "3.2.7"); a missing one counts as oldest. */
    static int compareVersions(String a, String b) {
        if (b == null || b.length() == 0) {
            return a == null ? 0 : 1;
        }
        if (a == null) {
            return -1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }
}
