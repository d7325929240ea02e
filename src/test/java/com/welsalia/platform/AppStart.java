package com.welsalia.platform;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The program's start (README): launches BaseApp and MainActivity as the manifest declares them,
 * against the stand-in server, lets the program take its own route from the splash, logs in on
 * the login screen when -Dstart.merchant, -Dstart.user and -Dstart.password are given, then saves
 * a PNG of the screen reached (target/start/screen.png) and prints the controller on top.
 * -Dstart.steps then acts on the screens as a person would, steps split by ';':
 * tap:ID, type:ID=TEXT, gesture:DIGITS (cells row*3+column), back, wait:MS, shot:NAME
 * (a PNG target/start/NAME.png and the controller on top), where ID is a view id's name.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final MainActivity activity = AppDriver.launch();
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
            step(activity, step.trim());
        }
        File png = AppDriver.screenshot(activity, new File("target/start/screen.png"));
        System.out.println("Controller on top: " + AppDriver.top(activity).getClass().getName());
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    /** The text of the toast shown last, which a PNG of the window doesn't hold. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toastText);
        return ", toast: " + (text != null ? text.getText() : ShadowToast.getTextOfLatestToast());
    }

    private static void step(MainActivity activity, String step) throws Exception {
        String arg = step.indexOf(':') < 0 ? "" : step.substring(step.indexOf(':') + 1);
        if (step.startsWith("tap:")) {
            AppDriver.view(activity, arg).performClick();
        } else if (step.startsWith("type:")) {
            String[] parts = arg.split("=", 2);
            ((EditText) AppDriver.view(activity, parts[0])).setText(parts[1]);
        } else if (step.startsWith("gesture:")) {
            AppDriver.drawPattern(activity, LockPatternView.class, arg);
        } else if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("wait:")) {
            AppDriver.idle(Long.parseLong(arg));
        } else if (step.startsWith("shot:")) {
            AppDriver.screenshot(activity, new File("target/start/" + arg + ".png"));
            System.out.println("Step " + arg + ": " + AppDriver.top(activity).getClass().getName() + toast());
        } else if (!step.isEmpty()) {
            throw new IllegalArgumentException("Unknown step " + step);
        }
        AppDriver.idle(1000);
    }
}
