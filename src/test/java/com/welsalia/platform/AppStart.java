package com.welsalia.platform;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.view.LockPatternView;
import com.welsalia.stubserver.StubPay;
import com.welsalia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): launches BaseApp and MainActivity as the manifest declares them,
 * against the stand-in server, lets the program take its own route from the splash, logs in on
 * the login screen when -Dstart.merchant, -Dstart.user and -Dstart.password are given, then saves
 * a PNG of the screen reached (target/start/screen.png) and prints the controller on top.
 * -Dstart.steps then acts on the screens as a person and the phone would, steps split by ';'
 * (ID is a view id's name; the README lists the steps).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** the app as it runs now; a restart step starts it anew */
    private ActivityController<MainActivity> app;
    /** the intent for another app that a shot printed last */
    private Intent shownStarted;

    @Test
    public void start() throws Exception {
        app = AppDriver.start();
        final MainActivity activity = app.get();
        String merchant = System.getProperty("start.merchant");
        if (merchant != null && AppDriver.top(activity) instanceof LoginController) {
            AppDriver.type(activity, R.id.edt_login_merchant_no, merchant);
            AppDriver.type(activity, R.id.edt_login_user_name, System.getProperty("start.user", ""));
            AppDriver.type(activity, R.id.edt_login_pwd, System.getProperty("start.password", ""));
            final Controller login = AppDriver.top(activity);
            AppDriver.click(activity, R.id.btn_login_login);
            AppDriver.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Controller top = AppDriver.top(activity);
                    return top != login && top.getView() != null;
                }
            }, 15000);
        }
        AppDriver.idle(1500);
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step(step.trim());
        }
        File png = AppDriver.screenshot(app.get(), new File("target/start/screen.png"));
        System.out.println("Controller on top: " + AppDriver.top(app.get()).getClass().getName());
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    /**
     * What a PNG of the window doesn't hold: the text of the dialogs and pop-ups shown, the address
     * of a web page shown, what the app started for another app since the shot before (its action,
     * data or type, and the size of a file that it points at), and the toast shown last.
     */
    private String shown(MainActivity activity) {
        String text = "";
        for (View window : AppDriver.windowRoots()) {
            if (window != activity.getWindow().getDecorView() && window.isShown()) {
                text += ", window: " + AppDriver.texts(window);
            }
            WebView web = (WebView) AppDriver.find(window, WebView.class);
            String url = web == null || !web.isShown() ? null : shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.startsWith("javascript:")) {
                text += ", web page: " + url;
            }
        }
        List<Intent> started = AppDriver.startedActivities();
        for (int i = started.size() - 1; i >= 0; i--) {
            Intent intent = started.get(i);
            if (intent.getComponent() == null && !AppDriver.PERMISSIONS_ASKED.equals(intent.getAction())) {
                if (intent != shownStarted) {
                    shownStarted = intent;
                    File file = intent.getData() != null && "file".equals(intent.getData().getScheme()) ? new File(intent.getData().getPath()) : null;
                    text += ", started: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                            + (intent.getType() != null ? " " + intent.getType() : "")
                            + (file != null ? " (" + (file.isFile() ? file.length() + " bytes" : "no file") + ")" : "");
                }
                break;
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            text += ", toast: " + (toast.getView() != null ? AppDriver.texts(toast.getView()) : ShadowToast.getTextOfLatestToast());
        }
        return text;
    }

    private void step(String step) throws Exception {
        MainActivity activity = app.get();
        String arg = step.indexOf(':') < 0 ? "" : step.substring(step.indexOf(':') + 1);
        String[] parts = arg.split("=", 2);
        if (step.startsWith("tap:")) {
            int id = activity.getResources().getIdentifier(arg, "id", activity.getPackageName());
            MenuItem item = id == 0 ? null : activity.toolbar.getMenu().findItem(id);
            View v = item == null || !item.isVisible() ? AppDriver.view(activity, arg) : item.getActionView();
            if (v == null) {
                activity.toolbar.getMenu().performIdentifierAction(id, 0);
            } else if (v.isShown() && v.isEnabled() && v.isClickable()) {
                // a touch also gives focus to a field that takes it
                if (v.isFocusableInTouchMode()) {
                    v.requestFocus();
                }
                v.performClick();
            } else {
                System.out.println("Step " + step + ": not shown, not enabled or not clickable");
            }
        } else if (step.startsWith("row:")) {
            String[] row = parts[1].split("/", 2);
            ViewGroup list = (ViewGroup) AppDriver.view(activity, parts[0]);
            View target = AppDriver.row(list, Integer.parseInt(row[0]));
            if (row.length > 1) {
                target = target.findViewById(activity.getResources().getIdentifier(row[1], "id", activity.getPackageName()));
            }
            AppDriver.fingerTap(list, target);
        } else if (step.startsWith("pick:")) {
            if (!AppDriver.pick(arg)) {
                throw new IllegalArgumentException("Nothing on screen shows " + arg);
            }
        } else if (step.startsWith("type:")) {
            ((EditText) AppDriver.view(activity, parts[0])).setText(parts[1]);
        } else if (step.startsWith("sms:")) {
            // the person reads the SMS that the stand-in sent to the phone of the user logged in
            StubServer server = AppDriver.server();
            if (server == null) {
                throw new IllegalArgumentException("sms: reads the stand-in of this run; with start.server, type the printed code");
            }
            ((EditText) AppDriver.view(activity, arg)).setText(server.state().newestSmsCode(BaseApp.getInstance().getCurrentUserId()));
        } else if (step.startsWith("scan:")) {
            // scan:@PATH points the camera at the QR code of the stand-in's page PATH
            AppDriver.scan(activity, !arg.startsWith("@") ? arg : StubPay.readQrCode(
                    System.getProperty("welsalia.baseUrl"), System.getProperty("welsalia.cert"), arg.substring(1)));
        } else if (step.startsWith("push:")) {
            AppDriver.push("opened".equals(parts[0]) ? JPushInterface.ACTION_NOTIFICATION_OPENED
                    : JPushInterface.ACTION_MESSAGE_RECEIVED, parts[1]);
        } else if (step.startsWith("gesture:")) {
            AppDriver.drawPattern(activity, LockPatternView.class, arg);
        } else if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("allow")) {
            if (!AppDriver.allow(activity, null)) {
                System.out.println("Step allow: the app asked for no permission");
            }
        } else if (step.startsWith("away:")) {
            AppDriver.away(activity, Long.parseLong(arg));
        } else if (step.equals("restart")) {
            app = AppDriver.restart(app);
        } else if (step.startsWith("wait:")) {
            AppDriver.idle(Long.parseLong(arg));
        } else if (step.startsWith("shot:")) {
            AppDriver.screenshot(activity, new File("target/start/" + arg + ".png"));
            System.out.println("Step " + arg + ": " + AppDriver.top(activity).getClass().getName() + shown(activity));
        } else if (!step.isEmpty()) {
            throw new IllegalArgumentException("Unknown step " + step);
        }
        AppDriver.idle(1000);
    }
}
