/*
 * Stand-in for the merchant server's data (the real server can't be had here): the in-memory state
 * that the stand-in server (StubServer) computes its answers from. Later areas add their own data
 * (orders, settlements, messages...) beside the login data here.
 */
package com.welsalia.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubState {

    public static final String MERCHANT_NO = "800010000123";
    public static final String MANAGER = "manager";
    public static final String MANAGER_PASSWORD = "Manager123";
    public static final String CASHIER = "cashier";
    public static final String CASHIER_PASSWORD = "Cashier123";
    /** an online merchant (merchantType "0"), whose home screen shows the ads */
    public static final String ONLINE_MERCHANT_NO = "800020000456";
    public static final String ONLINE_MANAGER = "manager";
    public static final String ONLINE_MANAGER_PASSWORD = "Online123";
    /** a merchant of territory "1", whose collection screen offers credit card payment */
    public static final String CARD_MERCHANT_NO = "800030000789";
    public static final String CARD_CASHIER = "cashier";
    public static final String CARD_CASHIER_PASSWORD = "Card1234";

    /** Login failures after which an account is locked (the app counts down from 6). */
    public static final int MAX_PWD_ERRORS = 6;

    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    public static class Merchant {
        public String merchantId;
        public String merchantName;
        public String merchantType;
        public String territoryMark = "0";
        public String wechatCollectionPay = "1";
        public String systemRate = "0.006";
        public String merchantRate = "0.006";
        public String rateType = "0";
        /** currency code -> name, the first one is the default */
        public final Map<String, String> currencies = new LinkedHashMap<String, String>();
        public final Map<String, User> users = new LinkedHashMap<String, User>();
        /** the home screen's ads: {image, page} served under web/ (workSpace.htm) */
        public final List<String[]> ads = new ArrayList<String[]>();
    }

    public static class User {
        public Merchant merchant;
        public String userId;
        public String password;
        public String position;
        public String mobile;
        public String email;
        public String status = "1";
        /** true until the user changed the first password */
        public boolean firstLogin;
        /** "1" when a refund needs an SMS code */
        public String verifyOrderRefund = "0";
        public int pwdErrorNum;
        public int loginCount;
        public String createTime;
        public String loginTime;
        public String loginIp;
    }

    public static class Session {
        public User user;
        public String authCode;
        public String dkey;
        public long created = System.currentTimeMillis();
    }

    public static class SmsCode {
        public String code;
        public String purpose;
        public long expires;
    }

    private final SecureRandom random = new SecureRandom();
    public final Map<String, Merchant> merchants = new LinkedHashMap<String, Merchant>();
    /** the merchants' orders and refunds (see Orders) */
    public final Orders orders = Orders.seeded(MERCHANT_NO, MANAGER);
    /** push settings, version notes, share content, served files and pages (see SettingsEndpoints) */
    public final SettingsState settings = new SettingsState();
    /** the announcements and notices with what each user has read (see Messages) */
    public final Messages messages = Messages.seeded(MERCHANT_NO);
    /** authCode -> session */
    public final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    /** "merchantId|userId|purpose" -> last code sent */
    private final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<String, SmsCode>();

    /** newest client version, null when the app's own version is the newest */
    public volatile String latestVersion;
    public volatile boolean forceUpdate;
    public volatile String latestVersionDesc = "";
    public volatile String latestFileUrl = "";
    /** the QR login codes that the web login page showed (UsersEndpoints) */
    public final ScanLogins scanLogins = new ScanLogins();
    /** the exchange rates, pay codes and waiting pay results of the collection area (see CollectEndpoints) */
    public final CollectState collect = new CollectState();

    public StubState() {
        Merchant m = addMerchant(MERCHANT_NO, "Northwind Demo Store", "1");
        m.currencies.put("USD", "美元");
        addUser(m, MANAGER, MANAGER_PASSWORD, "0", "13800000001", "manager@demo.example");
        addUser(m, CASHIER, CASHIER_PASSWORD, "3", "13800000002", "cashier@demo.example");
        Merchant online = addMerchant(ONLINE_MERCHANT_NO, "Northwind Online Store", "0");
        online.wechatCollectionPay = "0";
        online.ads.add(new String[]{"share.png", "activity.html"});
        addUser(online, ONLINE_MANAGER, ONLINE_MANAGER_PASSWORD, "0", "13800000011", "manager@online.example");
        long now = System.currentTimeMillis();
        orders.seed(ONLINE_MERCHANT_NO, ONLINE_MANAGER, "45.60", Orders.WX_PAY, Orders.PAY_SUCCESS, true, Math.max(Orders.startOfToday(), now - 3600 * 1000L));
        orders.seed(ONLINE_MERCHANT_NO, ONLINE_MANAGER, "120.00", Orders.ALIPAY, Orders.PAY_REFUND_APPLIED, true, now - 30 * 3600 * 1000L).refunded = new BigDecimal("30.00");
        orders.seed(ONLINE_MERCHANT_NO, ONLINE_MANAGER, "18.00", Orders.ALIPAY, Orders.PAY_SUCCESS, true, now - 3 * 24 * 3600 * 1000L);
        Merchant card = addMerchant(CARD_MERCHANT_NO, "Northwind Card Store", "1");
        card.territoryMark = "1";
        addUser(card, CARD_CASHIER, CARD_CASHIER_PASSWORD, "3", "13800000021", "cashier@card.example");
    }

    /** A merchant that takes CNY, its default currency. */
    private Merchant addMerchant(String merchantId, String merchantName, String merchantType) {
        Merchant m = new Merchant();
        m.merchantId = merchantId;
        m.merchantName = merchantName;
        m.merchantType = merchantType;
        m.currencies.put("CNY", "人民币");
        merchants.put(merchantId, m);
        return m;
    }

    /** Makes clientVersionCheck.htm offer a newer version (null: none, the default). */
    public void offerVersion(String versionNo, String desc, String fileUrl, boolean force) {
        latestVersionDesc = desc == null ? "" : desc;
        latestFileUrl = fileUrl == null ? "" : fileUrl;
        forceUpdate = force;
        latestVersion = versionNo;
    }

    public synchronized User addUser(Merchant m, String userId, String password, String position,
                                     String mobile, String email) {
        User u = new User();
        u.merchant = m;
        u.userId = userId;
        u.password = password;
        u.position = position;
        u.mobile = mobile;
        u.email = email;
        u.createTime = now();
        m.users.put(userId, u);
        return u;
    }

    public synchronized User findUser(String merchantId, String userId) {
        Merchant m = merchantId == null ? null : merchants.get(merchantId);
        return m == null || userId == null ? null : m.users.get(userId);
    }

    /** Quick login account: a mobile number or an e-mail address, across all merchants. */
    public synchronized User findByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (Merchant m : merchants.values()) {
            for (User u : m.users.values()) {
                if (account.equals(u.mobile) || account.equalsIgnoreCase(u.email)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The app sends the md5 of the password. */
    public boolean passwordMatches(User u, String passwordMd5) {
        return passwordMd5 != null && StubCodec.md5(u.password).equalsIgnoreCase(passwordMd5);
    }

    public Session openSession(User u, String ip) {
        synchronized (this) {
            u.pwdErrorNum = 0;
            u.loginCount++;
            u.loginTime = now();
            u.loginIp = ip;
        }
        // one session per user: a new login ends the one before
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue().user == u) {
                sessions.remove(e.getKey());
            }
        }
        Session s = new Session();
        s.user = u;
        s.authCode = randomText(32);
        s.dkey = randomText(24);
        sessions.put(s.authCode, s);
        return s;
    }

    public Session findSession(String authCode) {
        return authCode == null ? null : sessions.get(authCode);
    }

    public List<Session> allSessions() {
        return new ArrayList<Session>(sessions.values());
    }

    public void closeSession(Session s) {
        if (s != null) {
            sessions.remove(s.authCode);
        }
    }

    public String newSmsCode(User u, String purpose) {
        SmsCode c = new SmsCode();
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.purpose = purpose;
        c.expires = System.currentTimeMillis() + 5 * 60 * 1000L;
        smsCodes.put(smsKey(u, purpose), c);
        return c.code;
    }

    /** A code is good once, for its purpose, within its time. */
    public boolean checkSmsCode(User u, String purpose, String code) {
        SmsCode c = smsCodes.get(smsKey(u, purpose));
        if (c == null || code == null || System.currentTimeMillis() > c.expires || !c.code.equals(code.trim())) {
            return false;
        }
        smsCodes.remove(smsKey(u, purpose));
        return true;
    }

    /** The last code made for a user and purpose (for tests that read what the SMS said). */
    public String lastSmsCode(String merchantId, String userId, String purpose) {
        SmsCode c = smsCodes.get(merchantId + "|" + userId + "|" + purpose);
        return c == null ? null : c.code;
    }

    /** The newest code texted for a user of that name, whatever its purpose: what the phone shows last. */
    public String newestSmsCode(String userId) {
        SmsCode newest = null;
        for (Map.Entry<String, SmsCode> e : smsCodes.entrySet()) {
            if (e.getKey().split("\\|")[1].equals(userId) && (newest == null || e.getValue().expires > newest.expires)) {
                newest = e.getValue();
            }
        }
        return newest == null ? null : newest.code;
    }

    private static String smsKey(User u, String purpose) {
        return u.merchant.merchantId + "|" + u.userId + "|" + purpose;
    }

    // ---- kept in a file of the server's folder, so that a session outlives a restart of the server
    // (the app keeps its dkey and gesture across starts) ----

    private static class Saved {
        List<SavedUser> users = new ArrayList<SavedUser>();
        List<SavedSession> sessions = new ArrayList<SavedSession>();
    }

    private static class SavedUser {
        String merchantId, userId, password, verifyOrderRefund, loginTime, loginIp;
        boolean firstLogin;
        int pwdErrorNum, loginCount;
    }

    private static class SavedSession {
        String merchantId, userId, authCode, dkey;
        long created;
    }

    private File file;

    /** Reads the state saved in file (when there is one) and saves there from now on. */
    public synchronized void keepIn(File file) throws IOException {
        this.file = file;
        if (!file.isFile()) {
            return;
        }
        Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8");
        Saved saved;
        try {
            saved = new Gson().fromJson(r, Saved.class);
        } finally {
            r.close();
        }
        if (saved == null) {
            return;
        }
        for (SavedUser su : saved.users) {
            User u = findUser(su.merchantId, su.userId);
            if (u == null) {
                continue;
            }
            u.password = su.password;
            u.verifyOrderRefund = su.verifyOrderRefund;
            u.firstLogin = su.firstLogin;
            u.pwdErrorNum = su.pwdErrorNum;
            u.loginCount = su.loginCount;
            u.loginTime = su.loginTime;
            u.loginIp = su.loginIp;
        }
        for (SavedSession ss : saved.sessions) {
            User u = findUser(ss.merchantId, ss.userId);
            if (u == null) {
                continue;
            }
            Session s = new Session();
            s.user = u;
            s.authCode = ss.authCode;
            s.dkey = ss.dkey;
            s.created = ss.created;
            sessions.put(s.authCode, s);
        }
    }

    public synchronized void save() {
        if (file == null) {
            return;
        }
        Saved saved = new Saved();
        for (Merchant m : merchants.values()) {
            for (User u : m.users.values()) {
                SavedUser su = new SavedUser();
                su.merchantId = m.merchantId;
                su.userId = u.userId;
                su.password = u.password;
                su.verifyOrderRefund = u.verifyOrderRefund;
                su.firstLogin = u.firstLogin;
                su.pwdErrorNum = u.pwdErrorNum;
                su.loginCount = u.loginCount;
                su.loginTime = u.loginTime;
                su.loginIp = u.loginIp;
                saved.users.add(su);
            }
        }
        for (Session s : sessions.values()) {
            SavedSession ss = new SavedSession();
            ss.merchantId = s.user.merchant.merchantId;
            ss.userId = s.user.userId;
            ss.authCode = s.authCode;
            ss.dkey = s.dkey;
            ss.created = s.created;
            saved.sessions.add(ss);
        }
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                new Gson().toJson(saved, w);
            } finally {
                w.close();
            }
        } catch (IOException e) {
            System.out.println("[stub-server] can't save the state: " + e);
        }
    }

    public String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
