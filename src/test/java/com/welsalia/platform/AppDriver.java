package com.welsalia.platform;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.welsalia.conductor.base.controllers.base.ActivityTracker;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.controllers.CreateGesturePasswordContrller;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.SplashController;
import com.welsalia.platform.util.AppState;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.PopupManager;
import com.welsalia.platform.util.UserInfoManager;
import com.welsalia.platform.view.LockPatternView;
import com.welsalia.stubserver.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app in Robolectric as a person would (tests run with @RunWith(AppTestRunner.class),
 * which starts the stand-in server before the application): the stand-in server, the launch from the
 * manifest's activity, waiting on the main looper while the network threads work, taps, typing,
 * picking, a PNG of the screen, and what the phone does: its camera, its push service and the
 * services that the app starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The stand-in server that the app talks to (started by AppTestRunner). */
    public static StubServer server() {
        return AppTestRunner.server();
    }

    /**
     * Starts BaseApp and MainActivity as the manifest declares them and waits until the splash
     * has led on. The device's media player plays each clip for a second, and a shown
     * SurfaceView gets its surface, as on a phone.
     */
    public static MainActivity launch() {
        return start().get();
    }

    /** As launch(), with the activity's controller, for tests that pause, stop or restart it. */
    public static ActivityController<MainActivity> start() {
        // A new process starts with no last click, no activity counted, no toast, no open
        // database and no service running, and its message tab still to show the newest unread
        // announcement once; Robolectric keeps statics from the test before while its clock restarts.
        ReflectionHelpers.setStaticField(CommUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(AppState.class, "announcementPending", true);
        services.clear();
        startedActivities.clear();
        ActivityTracker.getInstance().reset();
        ReflectionHelpers.setStaticField(PopupManager.class, "toast", null);
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                giveSurfaces(activity.getWindow().getDecorView());
                Controller top = top(activity);
                return top != null && !(top instanceof SplashController) && top.getView() != null;
            }
        }, 30000);
        return controller;
    }

    private static void giveSurfaces(View root) {
        if (root instanceof SurfaceView && root.isShown()) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root).getFakeSurfaceHolder();
            if (!holder.getCallbacks().isEmpty() && !created.contains(holder)) {
                created.add(holder);
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    private static final Set<SurfaceHolder> created = Collections.newSetFromMap(new WeakHashMap<SurfaceHolder, Boolean>());

    /** Runs the main looper for the given time, letting background threads answer meanwhile. */
    public static void idle(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
            sleep(10);
        } while (System.nanoTime() < end);
    }

    /** Idles until the condition holds or the (real) time runs out; returns the last result. */
    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.nanoTime() > end) {
                return false;
            }
            sleep(10);
        }
    }

    public static Controller top(MainActivity activity) {
        Router router = activity.getRouter();
        int size = router.getBackstack().size();
        return size == 0 ? null : router.getBackstack().get(size - 1).controller();
    }

    public static <T extends Controller> boolean waitForTop(final MainActivity activity, final Class<T> type, long timeoutMillis) {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Controller c = top(activity);
                return type.isInstance(c) && c.getView() != null;
            }
        }, timeoutMillis);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** The gesture that the tests draw on a new device: an L from the top left. */
    public static final String GESTURE = "01258";

    /** A person's taps are more than the app's fast-click guard (CommUtils.isFastDoubleClick) apart. */
    public static void pastFastClick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    /** A tap as a person makes it: not within the app's double-tap guard of the one before. */
    public static void tap(Activity activity, int id) {
        pastFastClick();
        click(activity, id);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A view by id in the controller on top, or else anywhere in the activity. */
    public static View viewIn(MainActivity activity, int id) {
        Controller top = top(activity);
        View v = top == null || top.getView() == null ? null : top.getView().findViewById(id);
        return v != null ? v : activity.findViewById(id);
    }

    public static String textIn(MainActivity activity, int id) {
        return ((TextView) viewIn(activity, id)).getText().toString();
    }

    /** Whether the view or one inside it is a TextView with exactly the text. */
    public static boolean containsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The condition that textIn(activity, id) shows the text. */
    public static Callable<Boolean> textIs(final MainActivity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(textIn(activity, id));
            }
        };
    }

    /** The latest dialog, once one of the type is showing; fails if none shows within the time. */
    public static <T extends Dialog> T latestDialog(final Class<T> type, long timeoutMillis) {
        boolean shown = idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        }, timeoutMillis);
        if (!shown) {
            throw new AssertionError("no " + type.getSimpleName() + " shown; latest: " + ShadowDialog.getLatestDialog());
        }
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Types merchant, user and password into the login screen's form, ticks "remember" where
     * asked, taps login and waits until a controller other than the login screen is on top.
     */
    public static void submitLogin(final MainActivity activity, String merchant, String user, String password,
                                   boolean remember, long timeoutMillis) {
        type(activity, R.id.edt_login_merchant_no, merchant);
        type(activity, R.id.edt_login_user_name, user);
        type(activity, R.id.edt_login_pwd, password);
        if (remember) {
            ((CheckBox) activity.findViewById(R.id.cb_login_history)).setChecked(true);
        }
        tap(activity, R.id.btn_login_login);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Controller top = top(activity);
                return !(top instanceof LoginController) && top.getView() != null;
            }
        }, timeoutMillis);
    }

    /** Where the app asks a new device for a gesture, draws GESTURE twice; returns whether it asked. */
    public static boolean drawNewGesture(MainActivity activity) {
        if (!(top(activity) instanceof CreateGesturePasswordContrller)) {
            return false;
        }
        drawPattern(activity, LockPatternView.class, GESTURE);
        idle(1500);
        drawPattern(activity, LockPatternView.class, GESTURE);
        return true;
    }

    /** Where the app asks a new device for a gesture, skips it and confirms; returns whether it asked. */
    public static boolean skipNewGesture(MainActivity activity) {
        if (!(top(activity) instanceof CreateGesturePasswordContrller)) {
            return false;
        }
        tap(activity, R.id.gesturepwd_skip_reset);
        latestDialog(MaterialDialog.class, 15000).getActionButton(DialogAction.NEGATIVE).performClick();
        return true;
    }

    /**
     * Logs in on the login screen with "remember" ticked and, on a new device, draws the gesture
     * twice; returns, with whether a gesture was asked, once the controller after it is on top.
     */
    public static boolean logIn(final MainActivity activity, String merchant, String user, String password) {
        submitLogin(activity, merchant, user, password, true, 40000);
        boolean asked = drawNewGesture(activity);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Controller top = top(activity);
                return !(top instanceof CreateGesturePasswordContrller) && top.getView() != null;
            }
        }, 40000);
        return asked;
    }

    /** Logs in on the login screen and, where the app asks a new device for a gesture, skips it. */
    public static void logInSkippingGesture(MainActivity activity, String merchant, String user, String password) {
        submitLogin(activity, merchant, user, password, false, 15000);
        skipNewGesture(activity);
    }

    /** A view by its id's resource name, in the activity or else in the topmost dialog shown that has it. */
    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        List<View> roots = windowRoots();
        for (int i = roots.size() - 1; v == null && id != 0 && i >= 0; i--) {
            v = roots.get(i).isShown() ? roots.get(i).findViewById(id) : null;
        }
        if (v == null) {
            throw new IllegalArgumentException("No view " + idName + " on screen");
        }
        return v;
    }

    /** Draws a gesture over the first view of the given type, cells given as digits row*3+column. */
    public static void drawPattern(Activity activity, Class<? extends View> type, String cells) {
        View pad = find(activity.getWindow().getDecorView(), type);
        float cw = pad.getWidth() / 3f;
        float ch = pad.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            float x = (cell % 3 + 0.5f) * cw;
            float y = (cell / 3 + 0.5f) * ch;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == cells.length() - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(300);
    }

    /** The first shown view of the type in root. */
    public static View find(View root, Class<? extends View> type) {
        if (type.isInstance(root) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return png;
    }

    /** Views removed while they animated are gone by a phone's next frame. */
    private static void endAnimations(View root) {
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                endAnimations(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Services that the app started run as the device runs them: created and started, destroyed when stopped. */
    @SuppressWarnings("unchecked")
    private static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent started; (started = app.getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = services.get(started.getComponent().getClassName());
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(started.getComponent().getClassName()), started).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(started.getComponent().getClassName(), service);
            }
            service.withIntent(started).startCommand(0, 1);
        }
        for (Intent stopped; (stopped = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * The app sent to the background (the home key), the device's clock the time later, and the
     * app brought back. Android's clock moves on; the wall clock is the host's, which a run can't
     * move, so the app's stamp of leaving is moved back instead. Returns that stamp (0: none).
     */
    public static long away(Activity activity, long millis) {
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(activity);
        app.callActivityOnStop(activity);
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        long left = PrefsHelper.getLong("backrun");
        if (left != 0) {
            PrefsHelper.put("backrun", left - millis);
        }
        app.callActivityOnRestart(activity);
        app.callActivityOnStart(activity);
        app.callActivityOnResume(activity);
        return left;
    }

    /**
     * The app closed and started again from the launcher on the same device's data: a new process
     * starts in the system's language, and BaseApp sets the chosen one again.
     */
    public static ActivityController<MainActivity> restart(ActivityController<MainActivity> app) throws Exception {
        app.pause().stop().destroy();
        BaseApp base = BaseApp.getInstance();
        android.content.res.Configuration c = base.getResources().getConfiguration();
        c.locale = android.content.res.Resources.getSystem().getConfiguration().locale;
        base.getResources().updateConfiguration(c, base.getResources().getDisplayMetrics());
        Method initLanguage = BaseApp.class.getDeclaredMethod("initLanguage");
        initLanguage.setAccessible(true);
        initLanguage.invoke(base);
        return start();
    }

    /**
     * A finger's tap on a view inside the parent (a list, a pager), as the parent's touch handling
     * sees it; a whole row of a list is touched near its start, off the links in its middle.
     */
    public static void fingerTap(ViewGroup parent, View target) {
        int[] at = new int[2];
        int[] in = new int[2];
        parent.getLocationInWindow(in);
        target.getLocationInWindow(at);
        float x = at[0] - in[0] + (target.getParent() == parent ? Math.min(40f, target.getWidth() / 4f) : target.getWidth() / 2f);
        float y = at[1] - in[1] + target.getHeight() / 2f;
        pastFastClick();
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** The row at the adapter's position of a list, scrolled into sight, or the child at it of another group. */
    public static View row(ViewGroup list, int position) {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            idle(300);
            return ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
        }
        if (list instanceof AdapterView) {
            ((AdapterView<?>) list).setSelection(position);
            idle(300);
            position -= ((AdapterView<?>) list).getFirstVisiblePosition();
        }
        return list.getChildAt(position);
    }

    /** The roots of the windows on screen (the activity's, dialogs, pop-ups), the one on top last. */
    @SuppressWarnings("unchecked")
    public static List<View> windowRoots() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<View>((List<View>) views.get(global));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps what shows exactly the text in the topmost window that shows it: an entry of a pop-up
     * menu, list dialog, picker or list, or a button; returns whether one did.
     */
    public static boolean pick(String text) {
        List<View> roots = windowRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown() && pickIn(roots.get(i), text)) {
                idle(300);
                return true;
            }
        }
        return false;
    }

    private static boolean pickIn(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof AdapterView) {
            // a person scrolls the list to the entry
            AdapterView<?> list = (AdapterView<?>) v;
            for (int position = 0; position < list.getCount(); position++) {
                if (containsText(list.getAdapter().getView(position, null, list), text)) {
                    View entry = row(list, position);
                    pastFastClick();
                    list.performItemClick(entry, position, list.getItemIdAtPosition(position));
                    return true;
                }
            }
        }
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (containsText(list.getChildAt(i), text)) {
                    fingerTap(list, list.getChildAt(i));
                    return true;
                }
            }
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.isClickable()) {
                    if (c.isEnabled()) {
                        pastFastClick();
                        c.performClick();
                    }
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (pickIn(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts that a view shows, in order, split by " | ". */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String text = texts(((ViewGroup) v).getChildAt(i));
                if (!text.trim().isEmpty()) {
                    all.append(all.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return all.toString();
    }

    /**
     * The camera of the scanner that the app opened reads the text: the camera permission that
     * the app asks for is granted as the user grants it, and the decoder hands the text on.
     */
    public static void scan(Activity activity, String text) {
        allow(activity, Manifest.permission.CAMERA);
        Intent scanner = null;
        for (Intent started : startedActivities()) {
            if (started.getComponent() != null && CaptureActivity.class.getName().equals(started.getComponent().getClassName())) {
                scanner = started;
            }
        }
        if (scanner == null) {
            throw new IllegalStateException("The scanner is not open");
        }
        startedActivities.remove(scanner);
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup();
        idle(300);
        capture.get().callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        if (capture.get().isFinishing()) {
            capture.pause().stop().destroy();
        }
        idle(300);
    }

    /** The activities that the app started, oldest first, taken from the system's log until a step answers them. */
    private static final List<Intent> startedActivities = new ArrayList<>();

    public static List<Intent> startedActivities() {
        // Robolectric gives the newest first
        List<Intent> newer = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            newer.add(0, next);
        }
        startedActivities.addAll(newer);
        return startedActivities;
    }

    /**
     * The user allows what the app last asked for (of the permission given, or any when null),
     * and the app gets the system's answer where it asked; returns whether the app asked.
     */
    public static boolean allow(Activity activity, String permission) {
        Intent asked = null;
        for (Intent started : startedActivities()) {
            if (PERMISSIONS_ASKED.equals(started.getAction()) && (permission == null
                    || Arrays.asList(started.getStringArrayExtra(PERMISSIONS_ASKED_NAMES)).contains(permission))) {
                asked = started;
            }
        }
        if (asked == null) {
            return false;
        }
        startedActivities.remove(asked);
        String[] names = asked.getStringArrayExtra(PERMISSIONS_ASKED_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSIONS_ASKED_NAMES, names).putExtra(PERMISSIONS_GIVEN, new int[names.length]));
        idle(300);
        return true;
    }

    /** The system's request for permissions that the user answers (PackageManager's). */
    public static final String PERMISSIONS_ASKED = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_ASKED_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSIONS_GIVEN = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** Waits for a toast (plain or with its own view) that shows the text; fails with those seen. */
    public static void waitForToast(final String text) {
        boolean shown = idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (ShadowToast.showedToast(text)) {
                    return true;
                }
                for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                    if (toast.getView() != null && containsText(toast.getView(), text)) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        StringBuilder seen = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            seen.append(" | ").append(toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()));
        }
        if (!shown) {
            throw new AssertionError("no toast \"" + text + "\", seen:" + seen);
        }
    }

    /** The broadcast that the push service sends to the app's receiver (AppReceiver). */
    public static void push(String action, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(intent);
        idle(100);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
