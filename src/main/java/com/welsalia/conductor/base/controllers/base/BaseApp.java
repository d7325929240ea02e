/*
 * Application subclass that sets up process-wide state on creation: the OkHttp client and shared
 * Retrofit used for API calls, the UI language, the logger, a crash handler outside debug builds,
 * and the ActivityTracker. In onCreate the static instance is assigned first, because initLanguage
 * reaches setLanguage through getInstance(). Other code reads session values such as the merchant
 * id, user id, decrypted keys and login flags through getters that load them from PrefsHelper.
 * Most of these getters cache the value in a public field, where it stays until the field is set
 * back to null. JsonResponseBodyConverter consults getDKey and isEncryptionEnabled on every
 * response.
 */
package com.welsalia.conductor.base.controllers.base;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import com.bluelinelabs.conductor.rxlifecycle.RxController;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.util.AppState;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.HttpsUtils;
import com.welsalia.platform.util.ParamUtils;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class BaseApp extends Application {

    /**
     * Stored under the "restartapp" preference whenever the configuration changes.
     */
    public static final int RESTART_CODE = 147;

    public Activity currentActivity;


    /**
     * Static, so the Retrofit built by any BaseApp object is shared; each initHttpClient call
     * replaces it.
     */
    private static Retrofit retrofit;
   private OkHttpClient httpClient;

    public String merchantId;
    public String encryptedMerchantId;
    public String encryptedAuthCode;
    public String userId;
    public String dKey;

    private final String clientSysNameHeader = "client-sysName";           //请求头key
    private RxController rxController;

    public String pendingValue;
    /**
     * Boxed so that null means not loaded yet; isInLogin fills inLogin from preferences on first
     * use.
     */
    public Boolean inLogin, loginTypeFlag;
    /**
     * Read by JsonResponseBodyConverter; when false, responses are parsed without any decryption.
     */
    private boolean encryptionEnabled = true;


    public static BaseApp instance;
    private ActivityTracker activityTracker;

    public BaseApp() {
        super();
    }

    /**
     * Returns the object assigned in onCreate; before that it creates a plain BaseApp with no base
     * context attached, whose resource calls would fail.
     */
    public static BaseApp getInstance() {
        if (instance == null) {
            instance = new BaseApp();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initLanguage so its getInstance().setLanguage calls reach this
        // configured object rather than creating a new one.
        instance = this;
        initHttpClient();

        initLanguage();

        configureLogger();
        if (AppState.isDebug) {
            StrictMode.enableDefaults();
        }
        initCrashHandler();

        // Registering here makes the tracker count every activity started after application
        // creation.
        activityTracker = ActivityTracker.getInstance();
        registerActivityLifecycleCallbacks(activityTracker);
    }

    /**
     * Both branches tag logs "northwind" and show two method lines; the release branch also sets
     * LogLevel.NONE so nothing is printed.
     */
    private void configureLogger() {
        if (AppState.isDebug) {
            Logger.init("northwind")
                    .methodCount(2)
                    .hideThreadInfo()
                    .methodOffset(2);
        } else {
            Logger.init("northwind")
                    .methodCount(2)
                    .hideThreadInfo()
                    .logLevel(LogLevel.NONE)
                    .methodOffset(2);
        }
    }

    /**
     * The "default" preference picks where the language comes from: "0" follows the system locale,
     * "1" uses the saved "language" preference.
     */
    private void initLanguage() {
        String defaultFlag = PrefsHelper.getString("default");
        // A missing or unrecognised flag is reset to "0", and "language" is seeded from the system
        // locale: zh if the system language is Chinese, otherwise en.
        if ("".equals(defaultFlag) || !"0".equals(defaultFlag) && !"1".equals(defaultFlag)) {
            PrefsHelper.put("default", "0");
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("zh")) {
                PrefsHelper.put("language", "zh");
            } else {
                PrefsHelper.put("language", "en");
            }
        }
        // Tests the value read before the reset, so on first launch ("") the else branch runs and
        // applyDefaultLanguage applies the language just seeded; on a Chinese system the result is
        // zh either way.
        if (defaultFlag.equals("0")) {//0为绑定系统语言
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("zh")) {
                getInstance().setLanguage("zh");
            } else {
                getInstance().setLanguage("en");
            }
        } else {
            applyDefaultLanguage();
        }
    }

    /**
     * Reads the locale from the app's own configuration, which setLanguage overrides, not from the
     * system.
     */
    public boolean isChinese() {
        String lang = getResources().getConfiguration().locale.getLanguage();
        if (lang.endsWith("defaultZh") || lang.equals("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public void setLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Only "zh" and "defaultZh" give Simplified Chinese; every other value, including an empty
        // one, gives English.
        if (language.equals("zh") || language.equals("defaultZh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }
        // Writes the locale into the application's Resources in place, so later string lookups
        // through them use it.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Rebuilds both the OkHttpClient and the shared Retrofit on each call; Retrofit takes its base
     * URL from the welsalia.baseUrl system property when it is set, converts bodies with
     * JsonConverterFactory and returns RxJava calls.
     */
    private void initHttpClient() {
        // Each message is checked against AppState.isDebug, though only the debug client adds this
        // interceptor.
        HttpLoggingInterceptor.Logger loggerInterceptor = new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (AppState.isDebug) {
                    Logger.t("HttpLogging").d((Object) message);
                }
            }
        };
        final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(loggerInterceptor);
        // BASIC logs request and response lines only, not headers or bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        Map<String, String> defalutMap = new HashMap<>();//请求头部参数集合
        defalutMap.put("Accept", "text/xml,text/javascript,text/html,application/xhtml+xml,application/xml");
        defalutMap.put(clientSysNameHeader, "android");
        defalutMap.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        defalutMap.put("User-Agent", "NorthwindPlatformAndroidSDK");
        defalutMap.put("Accept-Encoding", "gzip");
        defalutMap.put("client-sysVersion", Build.VERSION.RELEASE);

        // Builds the header interceptor from the map above; both clients below add it.
        HeaderInterceptor hearsHttpHeadersUpdate = new HeaderInterceptor.Builder().addHeaders(defalutMap).build();


/*okhttp*/
        if (AppState.isDebug) {

            // Debug client uses platform-default TLS with no connection-spec restriction, adds
            // HTTP logging, and has 60 s read and connect timeouts.
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .addInterceptor(hearsHttpHeadersUpdate)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();

        } else {

            // Release client uses TLS through a socket factory built from the certificate text
            // CommUtils.getCertK returns, is limited to buildConnectionSpec, retries failed
            // connections, and has no logging interceptor.
            httpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(HttpsUtils.getSslSocketFactory(new Buffer()
                            .writeUtf8(CommUtils.getCertK())
                            .inputStream(), null, null))
                    .connectionSpecs(Collections.singletonList(buildConnectionSpec()))
                    .retryOnConnectionFailure(true)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .addInterceptor(hearsHttpHeadersUpdate)
                    .build();
        }

/*retrofit*/
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("welsalia.baseUrl", "https://merchantmobile.northwind.example/"))
                .client(httpClient)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }


    /**
     * Narrows the MODERN_TLS spec to TLS 1.2 and five AES-GCM cipher suites for release
     * connections.
     */
    private static ConnectionSpec buildConnectionSpec() {
        return new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(new TlsVersion[]{TlsVersion.TLS_1_2})
                .cipherSuites(new CipherSuite[]{
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256})
                .build();
    }

    /**
     * Building on demand also replaces httpClient, since initHttpClient always creates both.
     */
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            initHttpClient();
        }
        return retrofit;
    }

    private void initCrashHandler() {
        if (!AppState.isDebug) {
            CrashHandler.getInstance().init(getApplicationContext());
        }
    }

    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            initHttpClient();
        }
        return httpClient;
    }

    /**
     * Reads preferences on every call and overwrites the public field, unlike the cached getters
     * below.
     */
    public String getMerchantId() {
        merchantId = PrefsHelper.getString("merchantId");
        return merchantId;
    }

    /**
     * Loaded once and kept until the field is set back to null.
     */
    public String getCurrentUserId() {
        if (userId == null) {
            userId = PrefsHelper.getString("userId");
        }
        return userId;
    }

    /**
     * Runs the stored merchant id through decrypt3DesWithLogin with CommUtils' key only once;
     * later changes to the merchantId preference are not seen until the field is cleared.
     */
    public String getEncryptedMerchantId() {
        if (encryptedMerchantId == null) {
            encryptedMerchantId = CryptoUtils.decrypt3DesWithLogin(getInstance().getMerchantId(), CommUtils.getEncryptKey());
        }
        return encryptedMerchantId;
    }

    /**
     * Uses the same caching as getEncryptedMerchantId, applied to the "authCode" preference.
     */
    public String getEncryptedAuthCode() {
        if (encryptedAuthCode == null) {
            encryptedAuthCode = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("authCode"), CommUtils.getEncryptKey());
        }
        return encryptedAuthCode;
    }

    /**
     * An empty stored key returns null without caching, so the preference is checked again on the
     * next call; JsonResponseBodyConverter then treats the response as having no merchant key.
     */
    public String getDKey() {
        if (dKey == null) {
            String dkey = PrefsHelper.getString("dkey");
            if (ParamUtils.isEmpty(dkey)) {
                return null;
            }
            dKey = CryptoUtils.decrypt3DesWithLogin(dkey, CommUtils.getEncryptKey());
        }
        return dKey;
    }

    public RxController getRxController() {
        return rxController;
    }

    public void setRxController(RxController rxController) {
        this.rxController = rxController;
    }

    /**
     * The Boolean is cached after the first read, and the return unboxes it.
     */
    public boolean isInLogin() {
        if (inLogin == null) {
            inLogin = PrefsHelper.getBoolean("isInLogin");
        }
        return inLogin;
    }

    /**
     * Reads the "login_type" preference on every call; only the value 1 gives true.
     */
    public boolean isLoginTypeOne() {
        return PrefsHelper.getInt("login_type") == 1;
    }

    /**
     * Reapplies the same language rule as initLanguage after the system configuration changes,
     * then records RESTART_CODE under "restartapp".
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PrefsHelper.getString("default").equals("0")) {//0为绑定系统语言
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("zh")) {
                getInstance().setLanguage("zh");
            } else {
                getInstance().setLanguage("en");
            }
        } else {
            applyDefaultLanguage();
        }
        PrefsHelper.put("restartapp", RESTART_CODE);
    }

    private void applyDefaultLanguage() {
        setLanguage(PrefsHelper.getString("language"));
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }
}
