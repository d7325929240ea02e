/*
 * Static helpers shared across screens: key and certificate lookups, a check that finishes an
 * activity when the app is debuggable or a debugger is attached, device and screen queries, a
 * persisted client id, amount and date formatting, chart-series helpers and logging. The one piece
 * of mutable state is lastClickTime, which isFastDoubleClick shares between every caller. The
 * chart helpers are meant to be chained: getTrimSize counts trailing non-positive points, and then
 * trimValues and trimLabels cut that same count from parallel arrays. log prints only in debug
 * builds, while logError and logException always print.
 */
package com.welsalia.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.welsalia.conductor.base.controllers.base.ActivityTracker;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.greendao.UserInfoDao;
import com.welsalia.platform.AppBuildConfig;
import com.welsalia.platform.model.UserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 公共工具类
 */
public class CommUtils {

    /**
     * The default log tag, used by log, logError and by the helpers here that call logException.
     */
    private static final String TAG = "northwind";

    /**
     * 本地存储加解密用的3DES密钥(24位)
     */
    private static final String STORAGE_KEY = "nW7pQ2rT9xKv4LsE8hYc3ZaB";

    /**
     * 两次点击的最小间隔
     */
    private static final long CLICK_INTERVAL = 800;
    /**
     * Static and shared by all callers, so a tap on one button followed within 800 ms by a tap on
     * another also counts as a double click.
     */
    private static long lastClickTime;

    // ---------------- 密钥 ----------------

    /**
     * App自己存储数据(商户号、authCode、dkey等)的3DES密钥
     */
    public static String getEncryptKey() {
        // The only access to STORAGE_KEY among these helpers.
        return STORAGE_KEY;
    }

    /**
     * 服务端证书(PEM)，由 welsalia.cert 设置给出
     */
    public static String getCertK() {
        // Reads a JVM system property and falls back to an empty string when it is unset.
        return System.getProperty("welsalia.cert", "");
    }

    /**
     * 服务端RSA公钥(X.509 DER 的 Base64)，由 welsalia.rsaPublicKey 设置给出
     */
    public static String getJsonK() {
        // Same lookup pattern as getCertK, with its own property name.
        return System.getProperty("welsalia.rsaPublicKey", "");
    }

    // ---------------- 发布版检查 ----------------

    /**
     * 发布版运行时的检查：安装包不可调试、未挂调试器。不满足时结束当前界面。
     */
    public static void runReleaseChecks(Activity activity) {
        // A null activity is skipped rather than treated as a failed check.
        if (activity == null) {
            return;
        }
        // FLAG_DEBUGGABLE is a bit in ApplicationInfo.flags, so it is tested with a mask.
        boolean debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Counts both an attached debugger and a process paused waiting for one.
        boolean debuggerAttached = Debug.isDebuggerConnected() || Debug.waitingForDebugger();
        if (debuggable || debuggerAttached) {
            // Uses logError rather than log, so the reason is printed even in non-debug builds.
            logError("release checks failed: debuggable=" + debuggable + " debugger=" + debuggerAttached);
            activity.finish();
        }
    }

    // ---------------- 设备 ----------------

    public static boolean isTablet(Context context) {
        // The screen-size bits are ordered, so the >= test counts both large and xlarge screens as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Applies the display density, then truncates toward zero: at density 1.5, 3 dp gives 4.5
        // and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 像素值转成sp，供 setTextSize 使用
     */
    public static float pxToSp(Context context, float px) {
        // Divides by scaledDensity, which includes the user's font scale: 36 px at scaledDensity 3
        // gives 12.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 状态栏是否透明(或全屏)，内容是否铺到状态栏下
     */
    public static boolean isStatusBarTranslucent(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        // Either flag counts, since both let content extend under the status bar.
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * 是否需要监听锁屏广播(手机上锁屏即视为进入后台)
     */
    public static boolean shouldListenScreenOff(Context context) {
        // True on phones and false on anything isTablet counts as a tablet.
        return !isTablet(context);
    }

    /**
     * 本机的客户端标识，首次使用时生成并保存
     */
    public static String getClientId(Context context) {
        String clientId = PrefsHelper.getString("clientId");
        // On first use, or whenever the stored value is empty, a new id is generated and saved, so
        // later calls return the same value.
        if (ParamUtils.isEmpty(clientId)) {
            // A random UUID without hyphens, which is 32 hex characters.
            clientId = UUID.randomUUID().toString().replace("-", "");
            PrefsHelper.put("clientId", clientId);
        }
        return clientId;
    }

    /**
     * 推送别名，与登录时上送的 clientId 相同，服务端据此推送
     */
    public static String getPushAlias(Context context) {
        // Returns exactly the client id, so the push alias and the id sent at login always match.
        return getClientId(context);
    }

    public static String getVersionName() {
        return AppBuildConfig.VERSION_NAME;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // A null package name means this app's own package.
            String name = packageName == null ? context.getPackageName() : packageName;
            return context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package is logged and reported as null rather than thrown.
            logException(TAG, e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the application instance, so this can be called from code
        // without a Context.
        Context ctx = context != null ? context : BaseApp.getInstance();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Requires an active network that is actually connected, not just one that is connecting.
        return info != null && info.isConnected();
    }

    public static boolean isAppForeground() {
        return ActivityTracker.isAnyActivityResumed();
    }

    public static boolean isActivityActive(Activity activity) {
        // Does not check whether the activity has already been destroyed.
        return activity != null && !activity.isFinishing();
    }

    /**
     * 当前界面语言是否中文
     */
    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language is compared, so zh in any region or script counts as Chinese.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    public static boolean isChineseLocale() {
        return isChineseLocale(BaseApp.getInstance());
    }

    /**
     * 闪屏图片地址：服务器上按宽度和序号取图
     */
    public static String getSplashImageUrl(Context context, int width, int index) {
        // Retrofit requires its base URL to end with a slash, so plain concatenation works: width
        // 1080 and index 2 give the base URL followed by splash/1080_2.png.
        return BaseApp.getInstance().getRetrofit().baseUrl().toString()
                + "splash/" + width + "_" + index + ".png";
    }

    /**
     * 当前商户、用户的手势开关(0 未设置)
     */
    public static int getGestureSwitch(String merchantId, String userId) {
        // The merchant id is compared with the stored column, which the UserInfo model documents
        // as the encrypted merchant number, so callers must pass it in that stored form.
        List<UserInfo> list = UserInfoManager.getInstance().getUserInfoDao().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(merchantId), UserInfoDao.Properties.UserId.eq(userId))
                .list();
        // Uses the first matching row. No match or a null switch value both give 0.
        if (list != null && list.size() > 0 && list.get(0).getGestureSwitch() != null) {
            // Integer.parseInt throws NumberFormatException if the stored value is not numeric.
            return Integer.parseInt(list.get(0).getGestureSwitch());
        }
        return 0;
    }

    // ---------------- 界面 ----------------

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap does not update lastClickTime, so the window is measured from the last
        // accepted tap. With a tap accepted at 1000 ms, a tap at 1500 is rejected and one at 1900
        // is accepted (900 ≥ 800).
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(View view) {
        // Uses the view's window token, so the view must be attached to a window for the call to
        // take effect.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 输入框只接受界面上的键盘输入，不弹系统软键盘
     */
    public static void disableSoftInput(Activity activity, EditText editText) {
        // Also keeps the soft keyboard hidden when the window first gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the field still takes focus, shows a cursor and accepts text, just
            // without opening the system keyboard.
            editText.setShowSoftInputOnFocus(false);
        } else {
            // Before API 21 the fallback is TYPE_NULL, which replaces the field's input type.
            editText.setInputType(android.text.InputType.TYPE_NULL);
        }
    }

    /**
     * 手机上输入框的提示文字用较小字号
     */
    public static boolean shouldShowHint(Context context) {
        // Like shouldListenScreenOff, this is simply the inverse of isTablet.
        return !isTablet(context);
    }

    public static void setHint(EditText editText, String hint, int sizeSp) {
        SpannableString ss = new SpannableString(hint);
        // The true flag makes AbsoluteSizeSpan treat the size as dip, so it is scaled by density.
        // The span covers the whole hint.
        ss.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(ss);
    }

    // ---------------- 格式 ----------------

    /**
     * 金额格式化为千分位两位小数，如 1234.5 -> 1,234.50
     */
    public static String formatAmount(String amount) {
        // The literal string "null", as some responses send it, is treated like a missing value.
        if (amount == null || amount.trim().length() == 0 || "null".equals(amount)) {
            return "0.00";
        }
        try {
            // Rounds half up before formatting, so "1234.565" becomes 1234.57. DecimalFormat does
            // no second rounding, because the value already has exactly two decimals.
            BigDecimal value = new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
            // The formatter uses the default locale's symbols, so the separators shown depend on
            // the device language.
            return new DecimalFormat("#,##0.00").format(value);
        } catch (NumberFormatException e) {
            // Text that is not a number is returned unchanged, for example "abc" stays "abc".
            return amount;
        }
    }

    public static String formatPercent(double percent) {
        // Always shows two decimals and never groups digits: 12.3 gives "12.30" and 1234.5 gives
        // "1234.50".
        return new DecimalFormat("0.00").format(percent);
    }

    public static double roundAmount(double amount) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 is taken as exactly 2.675 and
        // rounds half up to 2.68, instead of the binary value slightly below it.
        return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double add(double v1, double v2) {
        // Adding the decimal text forms avoids binary error: 0.1 + 0.2 gives 0.3 rather than
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 日期格式 yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe, so a
        // shared instance would break under concurrent use.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String formatDate(long time) {
        return formatDate(new Date(time));
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss
     */
    public static Date parseDateTime(String text) {
        try {
            // Unparseable text is logged and returned as null, so callers must check for null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            logException(TAG, e);
            return null;
        }
    }

    /**
     * 解析 HH:mm
     */
    public static Date parseTime(String text) {
        try {
            // The returned Date carries only a time of day; the date fields default to January 1,
            // 1970 in the default time zone.
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            logException(TAG, e);
            return null;
        }
    }

    /**
     * 折线图x轴默认标签：最近9天的日期(MM-dd)，由远到近
     */
    public static String[] getRecentTimeLabels() {
        String[] labels = new String[9];
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Moves back eight days first, so labels[0] is eight days ago and labels[8] is today.
        // Calendar handles month and year boundaries.
        calendar.add(Calendar.DAY_OF_YEAR, -(labels.length - 1));
        for (int i = 0; i < labels.length; i++) {
            labels[i] = sdf.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return labels;
    }

    // ---------------- 图表数据 ----------------

    public static int indexOfMax(double[] values) {
        // Ties keep the earliest index because the comparison is strict. An empty array still
        // returns 0.
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[index]) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 颜色从最大项的位置开始依次取
     */
    public static String[] pickColors(String[] colors, int start) {
        // Null or empty input is returned as is.
        if (colors == null || colors.length == 0) {
            return colors;
        }
        String[] picked = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Rotates the palette left by start: colors A, B, C with start 1 give B, C, A. start
            // must not be negative, or the modulo yields a negative index.
            picked[i] = colors[(i + start) % colors.length];
        }
        return picked;
    }

    /**
     * 末尾为0的项数
     */
    public static int getTrimSize(double[] values) {
        int count = 0;
        // Counts values from the end while they are zero or negative: 3, 0, 5, 0, 0 gives 2, and
        // an array with no positive value gives its full length.
        for (int i = values.length - 1; i >= 0 && values[i] <= 0; i--) {
            count++;
        }
        return count;
    }

    public static double[] trimValues(double[] values, int trimSize) {
        // Used with getTrimSize: 3, 0, 5, 0, 0 trimmed by 2 leaves 3, 0, 5.
        return Arrays.copyOf(values, values.length - trimSize);
    }

    public static String[] trimLabels(String[] labels, int trimSize) {
        // labels must be as long as the values they pair with, so that both arrays are cut at the
        // same point.
        return Arrays.copyOf(labels, labels.length - trimSize);
    }

    // ---------------- 日志 ----------------

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        // Debug output is suppressed entirely in non-debug builds.
        if (AppState.isDebug) {
            // String.valueOf turns a null message into the text null instead of handing Log a
            // null.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logError(String message) {
        // Unlike log, this prints in every build.
        Log.e(TAG, String.valueOf(message));
    }

    public static void logException(String tag, Throwable e) {
        // Passing the throwable makes Log include its stack trace; a null exception message is
        // logged as the text null.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
