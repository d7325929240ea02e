/*
 * Robolectric tests that drive the app from a fresh start through the manager's login into the
 * settings screens, the update check, logging out and an ended session. Views are acted on through
 * AppDriver, and results are checked against the StubServer's state, the latest toast or dialog,
 * and the intents the activity started. Each test logs in through logIn, and most then call
 * openSettings, which waits for SetNewController. Because the app's requests finish in the
 * background, changes are confirmed by polling with AppDriver.idleUntil, bounded by WAIT. Tests
 * that change the offered version clear it again in a finally block.
 */
package com.welsalia.platform;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.controllers.ChangePasswordController;
import com.welsalia.platform.controllers.LanguageController;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.MyFocusController;
import com.welsalia.platform.controllers.MySharedController;
import com.welsalia.platform.controllers.PersonalInfoController;
import com.welsalia.platform.controllers.Push_timeController;
import com.welsalia.platform.controllers.SafeManageController;
import com.welsalia.platform.controllers.SecurityVerificationController;
import com.welsalia.platform.controllers.SetNewController;
import com.welsalia.platform.controllers.UnlockGesturePasswordContrller;
import com.welsalia.platform.controllers.VersionDesController;
import com.welsalia.platform.util.DateTimePickerDialog;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.view.LockPatternView;
import com.welsalia.stubserver.SettingsEndpoints;
import com.welsalia.stubserver.SettingsState;
import com.welsalia.stubserver.StubServer;
import com.welsalia.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings tab and the screens under it, the update, log out and the session timeout, driven
 * from the start as the manager.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** long enough for a loaded machine */
    private static final long WAIT = 40000;

    /**
     * Every settings row is opened in turn, shown, shot and left with back, starting from the
     * settings screen each time.
     */
    @Test
    public void settingsTabOpensEachScreen() throws Exception {
        MainActivity activity = start(false);
        openSettings(activity);
        shot(activity, "settings");
        // Each row pairs the id of the row to tap with the controller that tap must put on top, so
        // checking another screen only needs another row here.
        Object[][] entries = {
                {R.id.push_time, Push_timeController.class},
                {R.id.safe_gesturepwd, SafeManageController.class},
                {R.id.update_password, ChangePasswordController.class},
                {R.id.set_language, LanguageController.class},
                {R.id.about_version_des, VersionDesController.class},
                {R.id.I_want_to_share, MySharedController.class},
                {R.id.Focus_on_ddbill, MyFocusController.class},
        };
        for (Object[] entry : entries) {
            AppDriver.tap(activity, (Integer) entry[0]);
            // The table is Object[][], so the class has lost its generic type and must be cast
            // back.
            @SuppressWarnings("unchecked")
            Class<? extends Controller> screen = (Class<? extends Controller>) entry[1];
            assertTrue(screen.getSimpleName(), AppDriver.waitForTop(activity, screen, WAIT));
            AppDriver.idle(500);
            shot(activity, screen.getSimpleName());
            // Back has to bring SetNewController on top again before the next row is tapped, or
            // the next tap would look for its id on the wrong screen.
            activity.onBackPressed();
            assertTrue(AppDriver.waitForTop(activity, SetNewController.class, WAIT));
        }
    }

    @Test
    public void pushSettingIsKeptAcrossARestart() throws Exception {
        StubServer server = AppDriver.server();
        // The manager's push setting as the server holds it; the later polls read its fields again
        // and wait for them to change.
        StubState.User manager = server.state().findUser(StubState.MERCHANT_NO, StubState.MANAGER);
        final SettingsState.PushSetting push = server.state().settings.push(manager);
        // The ActivityController is kept so that restart can end and recreate this same activity
        // later.
        ActivityController<MainActivity> app = AppDriver.start();
        MainActivity activity = logIn(app.get(), false);
        openSettings(activity);
        final String before = push.transactionCompletePush;
        final String pushType = push.pushType;
        // switchIcon maps "1" to switch_on and any other value to switch_off, so the icon must
        // already match the server's flag before any tap.
        assertEquals(switchIcon(before), iconOf(activity, R.id.check_push));

        // Tapping the push row must change the server's transactionCompletePush; the poll waits
        // until it differs from the value read above.
        AppDriver.tap(activity, R.id.push_way);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(push.transactionCompletePush);
            }
        }, WAIT));
        // the switch saves the push mode that the screen loaded
        assertEquals(pushType, push.pushType);

        AppDriver.tap(activity, R.id.push_time);
        assertTrue(AppDriver.waitForTop(activity, Push_timeController.class, WAIT));
        // Hour 8 and minute 15 are expected back as "08:15", with two-digit fields.
        pickTime(activity, R.id.push_startTime, 8, 15);
        pickTime(activity, R.id.push_endTime, 21, 45);
        // The times are sent to the server when this screen is left with back, which is why the
        // poll waits only after it.
        activity.onBackPressed();
        assertTrue(AppDriver.waitForTop(activity, SetNewController.class, WAIT));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "08:15".equals(push.pushStartTime) && "21:45".equals(push.pushEndTime);
            }
        }, WAIT));

        // After the restart the screen loads its values again, so these checks show what the
        // server kept.
        activity = restart(app);
        openSettings(activity);
        assertEquals(switchIcon(push.transactionCompletePush), iconOf(activity, R.id.check_push));
        assertEquals("08:15", text(activity, R.id.start));
        assertEquals("21:45", text(activity, R.id.end));
        shot(activity, "push-after-restart");
    }

    @Test
    public void anEndTimeBeforeTheStartIsRefused() throws Exception {
        StubServer server = AppDriver.server();
        SettingsState.PushSetting push = server.state().settings.push(
                server.state().findUser(StubState.MERCHANT_NO, StubState.MANAGER));
        MainActivity activity = start(false);
        openSettings(activity);
        String start = push.pushStartTime;
        String end = push.pushEndTime;
        AppDriver.tap(activity, R.id.push_time);
        assertTrue(AppDriver.waitForTop(activity, Push_timeController.class, WAIT));
        pickTime(activity, R.id.push_startTime, 22, 30);
        pickTime(activity, R.id.push_endTime, 7, 0);
        // Cleared just before back so that the latest toast can only come from leaving the screen.
        ShadowToast.reset();
        activity.onBackPressed();
        // A fixed wait, because the expected result is that nothing changes and there is no event
        // to poll for.
        AppDriver.idle(1000);
        assertTrue(AppDriver.top(activity) instanceof Push_timeController);
        assertEquals(activity.getString(R.string.transaction_code_date_error), ShadowToast.getTextOfLatestToast());
        assertEquals(start, push.pushStartTime);
        assertEquals(end, push.pushEndTime);
    }

    @Test
    public void refundSmsCheckIsSwitchedWithAnSmsCode() throws Exception {
        StubServer server = AppDriver.server();
        StubState.User manager = server.state().findUser(StubState.MERCHANT_NO, StubState.MANAGER);
        // The flag is set to "0" before the app starts, so the settings screen opens with the
        // switch off.
        manager.verifyOrderRefund = "0";
        MainActivity activity = start(false);
        openSettings(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.return_pay_ms_liny).getVisibility());
        assertEquals(R.drawable.switch_off, iconOf(activity, R.id.return_pay_ms_check));
        final StubState state = server.state();
        // on, then off again in the same visit
        for (String flag : new String[]{"1", "0"}) {
            AppDriver.tap(activity, R.id.return_pay_ms_check);
            assertTrue(AppDriver.waitForTop(activity, SecurityVerificationController.class, WAIT));
            // The last code before the request is kept so the poll waits for a newly sent code,
            // not one from an earlier pass; both may be null at first.
            final String before = state.lastSmsCode(StubState.MERCHANT_NO, StubState.MANAGER, "refundVerify");
            AppDriver.tap(activity, R.id.return_pay_getmsg_tv);
            assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    String code = state.lastSmsCode(StubState.MERCHANT_NO, StubState.MANAGER, "refundVerify");
                    return code != null && !code.equals(before);
                }
            }, WAIT));
            String code = state.lastSmsCode(StubState.MERCHANT_NO, StubState.MANAGER, "refundVerify");
            // The code typed is the one the server recorded as sent, so the verification must
            // accept it.
            AppDriver.type(activity, R.id.vali_msgcode_edt, code);
            AppDriver.tap(activity, R.id.return_pay_btn);
            assertTrue(AppDriver.waitForTop(activity, SetNewController.class, WAIT));
            AppDriver.idle(500);
            assertEquals(flag, manager.verifyOrderRefund);
            assertEquals(switchIcon(flag), iconOf(activity, R.id.return_pay_ms_check));
        }
    }

    @Test
    public void languageChangeShowsAtOnceAndAfterARestart() throws Exception {
        ActivityController<MainActivity> app = AppDriver.start();
        MainActivity activity = logIn(app.get(), false);
        // The tab shows English before any change.
        assertEquals("More", text(activity, R.id.tv_main_tab_more));
        openSettings(activity);
        AppDriver.tap(activity, R.id.set_language);
        assertTrue(AppDriver.waitForTop(activity, LanguageController.class, WAIT));
        AppDriver.tap(activity, R.id.language_cn);
        assertTrue(AppDriver.waitForTop(activity, MainController.class, WAIT));
        AppDriver.idle(1000);
        // chinese reads the string under a Simplified Chinese configuration, so the expected text
        // comes from the app's own resources.
        String more = chinese(activity, R.string.More);
        assertEquals(more, text(activity, R.id.tv_main_tab_more));
        shot(activity, "language-zh");

        // The label must still be Chinese after a restart, so the choice is kept and not only
        // applied in memory.
        activity = restart(app);
        assertEquals(more, text(activity, R.id.tv_main_tab_more));
        openSettings(activity);
        assertEquals(chinese(activity, R.string.language_ch), text(activity, R.id.language_type));
    }

    @Test
    public void personalInfoShowsTheLoggedInUser() throws Exception {
        StubState.User manager = AppDriver.server().state().findUser(StubState.MERCHANT_NO, StubState.MANAGER);
        MainActivity activity = start(false);
        AppDriver.tap(activity, R.id.iv_index_user_ic);
        assertTrue(AppDriver.waitForTop(activity, PersonalInfoController.class, WAIT));
        final MainActivity a = activity;
        // The user's details arrive in the background, so the test polls until the user name shows
        // before checking the other fields.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubState.MANAGER.equals(text(a, R.id.txt_userName));
            }
        }, WAIT));
        assertEquals(activity.getString(R.string.administrator), text(activity, R.id.txt_position));
        // loginCount is a number on the server and shown as its decimal text.
        assertEquals(String.valueOf(manager.loginCount), text(activity, R.id.txt_loginCount));
        assertEquals(manager.createTime, text(activity, R.id.txt_createTime));
        shot(activity, "personal-info");
    }

    @Test
    public void versionNotesShowTheStandInsNotes() throws Exception {
        MainActivity activity = start(false);
        openSettings(activity);
        AppDriver.tap(activity, R.id.about_version_des);
        assertTrue(AppDriver.waitForTop(activity, VersionDesController.class, WAIT));
        // ShadowWebView records the last loadDataWithBaseURL call; it stays null until the notes
        // have been loaded.
        final ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv_version_des));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadDataWithBaseURL() != null;
            }
        }, WAIT));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("3.2.7"));
        assertTrue(BaseApp.getInstance().isEncryptionEnabled());
    }

    @Test
    public void updateDownloadsTheFileAndAsksForTheInstall() throws Exception {
        StubServer server = AppDriver.server();
        MainActivity activity = start(false);
        openSettings(activity);
        // offerUpdate returns the URL of the file the server offers; its last path segment names
        // the bytes kept in settings.files.
        String url = SettingsEndpoints.offerUpdate(server, "3.3.0", "Faster refunds", false);
        try {
            AppDriver.tap(activity, R.id.about_check_txt);
            final MaterialDialog offer = AppDriver.latestDialog(MaterialDialog.class, WAIT);
            assertTrue(offer.getContentView().getText().toString().contains("3.3.0"));
            shot(offer, "update-offer");
            offer.getActionButton(DialogAction.POSITIVE).performClick();
            final MainActivity a = activity;
            // A one-element array lets the anonymous Callable hand the found intent out, since it
            // may only use final locals.
            final Intent[] install = new Intent[1];
            assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // installAsked drains the started activities, so the intent is kept here when
                    // found, as a later call would not see it again.
                    install[0] = installAsked(a);
                    return install[0] != null;
                }
            }, WAIT));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(install[0].getData().getPath());
            // For a URL ending in "/download/app.apk" the key is "app.apk"; the served bytes must
            // equal, byte for byte, the file the install intent points to.
            byte[] served = server.state().settings.files.get(url.substring(url.lastIndexOf('/') + 1));
            assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
        } finally {
            // Clears the offer so later tests find no update, even when an assertion above failed.
            server.state().offerVersion(null, null, null, false);
        }
    }

    @Test
    public void updateCheckSaysWhenThereIsNothingNewer() throws Exception {
        StubServer server = AppDriver.server();
        // With no version offered, the check must report that the app is up to date.
        server.state().offerVersion(null, null, null, false);
        MainActivity activity = start(false);
        openSettings(activity);
        // Cleared so that only a toast caused by the check can match.
        ShadowToast.reset();
        AppDriver.tap(activity, R.id.about_check_txt);
        final String latest = activity.getString(R.string.cls_update_latest);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latest.equals(ShadowToast.getTextOfLatestToast());
            }
        }, WAIT));
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        StubServer server = AppDriver.server();
        MainActivity activity = start(false);
        openSettings(activity);
        // The offered download is expected to fail; the test waits for the download error toast.
        server.state().offerVersion("3.4.0", "", server.baseUrl() + "download/missing.apk", false);
        try {
            AppDriver.tap(activity, R.id.about_check_txt);
            AppDriver.latestDialog(MaterialDialog.class, WAIT).getActionButton(DialogAction.POSITIVE).performClick();
            // Reset after the download is started so that earlier toasts cannot satisfy the poll.
            ShadowToast.reset();
            final MainActivity a = activity;
            assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return a.getString(R.string.file_download_error).equals(ShadowToast.getTextOfLatestToast());
                }
            }, WAIT));
            // After the failed download no ACTION_VIEW intent may have been started.
            assertEquals(null, installAsked(activity));
        } finally {
            server.state().offerVersion(null, null, null, false);
        }
    }

    @Test
    public void shareSendsTheStandInsContent() throws Exception {
        StubServer server = AppDriver.server();
        // Granted before the app starts, so the app finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        MainActivity activity = start(false);
        openSettings(activity);
        AppDriver.tap(activity, R.id.I_want_to_share);
        assertTrue(AppDriver.waitForTop(activity, MySharedController.class, WAIT));
        AppDriver.idle(1500);
        AppDriver.tap(activity, R.id.tv_myshared);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lineralayout_shared).getVisibility());
        shot(activity, "share-sheet");
        ShadowToast.reset();
        // Under Robolectric this tap is expected to end in the NonInstallWeChat toast.
        AppDriver.tap(activity, R.id.linearlayout_wechar);
        assertEquals(activity.getString(R.string.NonInstallWeChat), ShadowToast.getTextOfLatestToast());

        AppDriver.tap(activity, R.id.linearlayout_message);
        Intent sms = null;
        // Drains every activity the app started and keeps the last one carrying an sms_body extra;
        // any others are dropped.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.hasExtra("sms_body")) {
                sms = next;
            }
        }
        assertNotNull(sms);
        String body = sms.getStringExtra("sms_body");
        String page = SettingsEndpoints.pageUrl(server, "share.html");
        // The body must begin with the first English share text and end with the shared page's
        // URL; the body is the failure message so a mismatch shows it.
        assertTrue(body, body.startsWith(server.state().settings.shareText.get("en")[0]) && body.endsWith(page));
        // the shared link is a page that the stand-in serves
        okhttp3.Response response = BaseApp.getInstance().getHttpClient()
                .newCall(new okhttp3.Request.Builder().url(page).build()).execute();
        try {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("<html>"));
        } finally {
            // The response is closed even when an assertion fails, so its connection is released.
            response.close();
        }
    }

    @Test
    public void logOutReturnsToLoginWithTheAccountStillOffered() throws Exception {
        StubServer server = AppDriver.server();
        MainActivity activity = start(false);
        // Exactly one server session for the manager after the login.
        assertEquals(1, sessionsOf(server, StubState.MANAGER));
        AppDriver.tap(activity, R.id.tv_main_tab_more);
        AppDriver.tap(activity, R.id.btn_seting_exit);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        shot(exit, "exit-dialog");
        // app_sure confirms the exit dialog.
        exit.findViewById(R.id.app_sure).performClick();
        assertTrue(AppDriver.waitForTop(activity, LoginController.class, WAIT));
        AppDriver.idle(500);
        // Logging out must have ended the manager's session on the server.
        assertEquals(0, sessionsOf(server, StubState.MANAGER));
        // The merchant number is shown masked through ParamUtils.maskMerchantNo, the user name is
        // filled in and the password is left empty.
        assertEquals(ParamUtils.maskMerchantNo(StubState.MERCHANT_NO), text(activity, R.id.edt_login_merchant_no));
        assertEquals(StubState.MANAGER, text(activity, R.id.edt_login_user_name));
        assertEquals("", text(activity, R.id.edt_login_pwd));
        shot(activity, "after-logout");
        // the offered account takes the password alone
        AppDriver.type(activity, R.id.edt_login_pwd, StubState.MANAGER_PASSWORD);
        AppDriver.tap(activity, R.id.btn_login_login);
        assertTrue(AppDriver.waitForTop(activity, MainController.class, WAIT));
        assertEquals(1, sessionsOf(server, StubState.MANAGER));
    }

    @Test
    public void aReplyThatTheSessionIsOverLeadsToTheLogin() throws Exception {
        StubServer server = AppDriver.server();
        MainActivity activity = start(false);
        // The manager's sessions are ended on the server without the app knowing, so the next
        // request from the settings entry gets a reply that the session is over and must lead to
        // the login screen.
        for (StubState.Session s : server.state().allSessions()) {
            if (StubState.MANAGER.equals(s.user.userId)) {
                server.state().closeSession(s);
            }
        }
        AppDriver.tap(activity, R.id.tv_main_tab_more);
        AppDriver.tap(activity, R.id.set);
        assertTrue(AppDriver.waitForTop(activity, LoginController.class, WAIT));
    }

    // ---- helpers ----

    /** The install screen asked for, among the activities the app started. */
    private static Intent installAsked(MainActivity activity) {
        // getNextStartedActivity removes each intent it returns, so intents passed over here are
        // gone; the first ACTION_VIEW intent is returned, or null once the queue is empty.
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static MainActivity start(boolean gesture) {
        // A new activity from AppDriver.start, logged in as the manager.
        return logIn(AppDriver.start().get(), gesture);
    }

    /** Logs in as the manager on the login screen, drawing a new gesture or skipping it. */
    private static MainActivity logIn(final MainActivity activity, boolean gesture) {
        // The failure message names the controller on top, to show where the app stopped instead
        // of the login.
        assertTrue("on top: " + AppDriver.top(activity), AppDriver.waitForTop(activity, LoginController.class, WAIT));
        AppDriver.submitLogin(activity, StubState.MERCHANT_NO, StubState.MANAGER, StubState.MANAGER_PASSWORD, true, WAIT);
        if (gesture) {
            AppDriver.drawNewGesture(activity);
        } else {
            AppDriver.skipNewGesture(activity);
        }
        // After the gesture step the main screen must be on top; the fixed wait lets its first
        // loads finish.
        assertTrue(AppDriver.waitForTop(activity, MainController.class, WAIT));
        AppDriver.idle(1000);
        return activity;
    }

    /** The settings tab ("More") and its settings entry, with the push settings loaded. */
    private static void openSettings(final MainActivity activity) {
        AppDriver.tap(activity, R.id.tv_main_tab_more);
        AppDriver.tap(activity, R.id.set);
        assertTrue(AppDriver.waitForTop(activity, SetNewController.class, WAIT));
        // The fixed wait gives the settings screen time to load the push settings before tests
        // read them.
        AppDriver.idle(1500);
    }

    /** Ends the activity as the app is closed, and starts it again from the launcher. */
    private static MainActivity restart(ActivityController<MainActivity> app) throws Exception {
        final MainActivity activity = AppDriver.restart(app).get();
        // After a restart the app may land on the main screen, the login or the gesture unlock;
        // the poll's result is not asserted because the branches below handle each case and the
        // final assertion checks the outcome.
        AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Controller top = AppDriver.top(activity);
                return top instanceof MainController || top instanceof LoginController
                        || top instanceof UnlockGesturePasswordContrller;
            }
        }, WAIT);
        if (AppDriver.top(activity) instanceof LoginController) {
            logIn(activity, false);
        } else if (AppDriver.top(activity) instanceof UnlockGesturePasswordContrller) {
            // The unlock screen takes the pattern in AppDriver.GESTURE.
            AppDriver.drawPattern(activity, LockPatternView.class, AppDriver.GESTURE);
        }
        assertTrue(AppDriver.waitForTop(activity, MainController.class, WAIT));
        AppDriver.idle(1000);
        return activity;
    }

    /** Opens the time picker of a row and sets the hour and minute on its wheels. */
    private static void pickTime(MainActivity activity, int row, int hour, int minute) throws Exception {
        AppDriver.tap(activity, row);
        DateTimePickerDialog dialog = AppDriver.latestDialog(DateTimePickerDialog.class, WAIT);
        // Wheels are collected in depth-first order; the second is set to the hour and the third
        // to the minute, and the first is left as it is.
        NumberPicker[] wheels = new NumberPicker[3];
        // The one-element array is the running count shared across the recursion in collect.
        collect(dialog.getWindow().getDecorView(), wheels, new int[1]);
        turn(wheels[1], hour);
        turn(wheels[2], minute);
        // The positive button applies the chosen values and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(200);
    }

    /** A wheel turned by hand: its value and the change that it reports. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        int old = wheel.getValue();
        // setValue alone does not report the change to the picker's listener, so the dialog would
        // not see the new value.
        wheel.setValue(value);
        // notifyChange is private in NumberPicker and is reached by reflection; it reports the old
        // and new values as a scroll by hand would.
        Method notify = NumberPicker.class.getDeclaredMethod("notifyChange", int.class, int.class);
        notify.setAccessible(true);
        notify.invoke(wheel, old, value);
    }

    /**
     * Depth-first search that fills out with NumberPickers in layout order, up to out.length; it
     * does not look inside a picker, and extra pickers are ignored.
     */
    private static void collect(View v, NumberPicker[] out, int[] n) {
        if (v instanceof NumberPicker) {
            if (n[0] < out.length) {
                out[n[0]++] = (NumberPicker) v;
            }
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, n);
            }
        }
    }

    /**
     * Counts the server's open sessions whose user id matches, for example 1 after a login and 0
     * after logging out.
     */
    private static int sessionsOf(StubServer server, String userId) {
        int n = 0;
        for (StubState.Session s : server.state().allSessions()) {
            if (userId.equals(s.user.userId)) {
                n++;
            }
        }
        return n;
    }

    private static int switchIcon(String value) {
        // Any value other than "1", null included, maps to the off icon.
        return "1".equals(value) ? R.drawable.switch_on : R.drawable.switch_off;
    }

    private static int iconOf(MainActivity activity, int id) {
        ImageView v = activity.findViewById(id);
        // Robolectric's shadow gives the resource id the drawable was created from, which is
        // compared with R.drawable ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(MainActivity activity, int id) {
        View v = activity.findViewById(id);
        // Gives null when the view is not on screen; any view found is assumed to be a TextView.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static String chinese(MainActivity activity, int id) {
        // The configuration is copied so that changing its locale leaves the activity's own
        // resources as they are.
        android.content.res.Configuration c = new android.content.res.Configuration(activity.getResources().getConfiguration());
        c.setLocale(java.util.Locale.SIMPLIFIED_CHINESE);
        return activity.createConfigurationContext(c).getString(id);
    }

    private static void shot(MainActivity activity, String name) throws Exception {
        // Screenshots are written under target/settings, named after the step.
        AppDriver.screenshot(activity, new File("target/settings/" + name + ".png"));
    }

    /** A dialog's own window, drawn as a person sees it. */
    private static void shot(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero width or height, as a window
        // not yet laid out would give.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        // A gray fill keeps the dialog's transparent parts visible in the picture.
        bitmap.eraseColor(0xFF808080);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/settings/" + name + ".png");
        // The folder is made first, as FileOutputStream does not create missing directories.
        png.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(png);
        try {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even if compress throws.
            out.close();
        }
    }
}
