/*
 * Drives the app's login flows end to end against the stub server. These cover merchant login by
 * password, quick login by mobile number, gesture creation and unlock, remembered accounts, the
 * country picker, SMS verification and the update offer. Each test launches a MainActivity through
 * AppDriver and fills the login screen through submit. It then waits until a given controller is
 * on top of the router and checks views, toasts, preferences and the StubState users, which tests
 * also preset. nextStart ends the activity through its pause, stop and destroy callbacks and
 * launches a new one, so stored preferences and user data carry over into the second run.
 */
package com.welsalia.platform;

import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.widget.LoginAutoComplete;
import com.welsalia.platform.controllers.AddUserController;
import com.welsalia.platform.controllers.CountryController;
import com.welsalia.platform.controllers.CreateGesturePasswordContrller;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.QcodeGetMoneyController;
import com.welsalia.platform.controllers.QuickLoginController;
import com.welsalia.platform.controllers.SecurityVerificationController;
import com.welsalia.platform.controllers.SetNewController;
import com.welsalia.platform.controllers.UnlockGesturePasswordContrller;
import com.welsalia.platform.controllers.UserManagementController;
import com.welsalia.platform.country.IndexedCountry;
import com.welsalia.platform.country.SideBar;
import com.welsalia.platform.model.UserInfo;
import com.welsalia.platform.util.UserInfoManager;
import com.welsalia.platform.view.LockPatternView;
import com.welsalia.stubserver.StubState;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Merchant number used by every login in this class.
     */
    private static final String M = StubState.MERCHANT_NO;
    /**
     * Upper bound in milliseconds for each wait on a screen or a server answer; 15000 is fifteen
     * seconds.
     */
    private static final long WAIT = 15000;
    /**
     * Screenshot folder, relative to the working directory of the test run.
     */
    private static final File OUT = new File("target/login");

    @Test
    public void managerLogsInMakesAGestureAndLandsOnMain() throws Exception {
        MainActivity a = AppDriver.launch();
        assertTrue(AppDriver.top(a) instanceof LoginController);
        shot(a, "login");
        // A first manager login goes to gesture creation rather than straight to the main screen.
        submit(a, M, StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(a, CreateGesturePasswordContrller.class, WAIT));
        shot(a, "gesture-create");
        // The pattern is drawn twice, once to set it and once to confirm it, before the app moves
        // on.
        AppDriver.drawPattern(a, LockPatternView.class, AppDriver.GESTURE);
        AppDriver.drawPattern(a, LockPatternView.class, AppDriver.GESTURE);
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));
        assertEquals("Main", topTag(a));
        // A backstack of one means the main screen replaced the whole stack, so no login screen is
        // left beneath it.
        assertEquals(1, a.getRouter().getBackstack().size());
        // "1" is the current user's gesture switch value once a gesture has been saved.
        assertEquals("1", UserInfoManager.getInstance().getCurrentUser().getGestureSwitch());
        shot(a, "main");
    }

    @Test
    public void cashierLogsInToTheCollectionScreen() throws Exception {
        MainActivity a = AppDriver.launch();
        submit(a, M, StubState.CASHIER, StubState.CASHIER_PASSWORD);
        skipGesture(a);
        assertTrue(AppDriver.waitForTop(a, QcodeGetMoneyController.class, WAIT));
        assertEquals("GetMoney", topTag(a));
        // The cashier login stores positionType 1 in the preferences, and the collection screen is
        // where it lands.
        assertEquals(1, PrefsHelper.getInt("positionType"));
        shot(a, "cashier");
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        StubState.User cashier = AppDriver.server().state().findUser(M, StubState.CASHIER);
        // The miss counter is zeroed first, so the check after one miss can expect exactly 1.
        cashier.pwdErrorNum = 0;
        MainActivity a = AppDriver.launch();
        submit(a, M, StubState.CASHIER, "Wrong999");
        assertTrue(AppDriver.top(a) instanceof LoginController);
        assertEquals(a.getString(R.string.MERCAHNT_PASSWORD_ERROR), toastText());
        assertEquals(1, cashier.pwdErrorNum);
        // The password field is emptied after a refused login while the other two fields keep
        // their text.
        assertEquals("", AppDriver.text(a, R.id.edt_login_pwd));
        shot(a, "wrong-password");
        // the right one then goes in and the server forgets the miss
        submit(a, M, StubState.CASHIER, StubState.CASHIER_PASSWORD);
        assertTrue(AppDriver.waitForTop(a, CreateGesturePasswordContrller.class, WAIT));
        // The server resets the counter to zero on a correct login.
        assertEquals(0, cashier.pwdErrorNum);
    }

    @Test
    public void sixWrongPasswordsLockTheAccount() throws Exception {
        StubState.User cashier = AppDriver.server().state().findUser(M, StubState.CASHIER);
        // Starts from zero misses, so the loop below reaches exactly MAX_PWD_ERRORS.
        cashier.pwdErrorNum = 0;
        try {
            MainActivity a = AppDriver.launch();
            for (int i = 0; i < StubState.MAX_PWD_ERRORS; i++) {
                submit(a, M, StubState.CASHIER, "Wrong999");
                // i == 2 is the third wrong submit of the loop.
                if (i == 2) {
                    // from the third miss on, the toast counts the tries left
                    assertEquals(a.getString(R.string.login_pwd_error_des1) + a.getString(R.string.login_pwd_error_des2)
                            + 3 + a.getString(R.string.login_pwd_error_des3), toastText());
                }
            }
            // After MAX_PWD_ERRORS misses, the toast switches to the locked-account message.
            assertEquals(a.getString(R.string.B000053), toastText());
            // Even the right password is refused now and brings back the same locked message.
            submit(a, M, StubState.CASHIER, StubState.CASHIER_PASSWORD);
            assertTrue(AppDriver.top(a) instanceof LoginController);
            assertEquals(a.getString(R.string.B000053), toastText());
        } finally {
            // In finally, so the lock is lifted in the stub state even when an assertion above
            // fails.
            cashier.pwdErrorNum = 0;
        }
    }

    @Test
    public void emptyFieldShowsTheAppsOwnPrompt() throws Exception {
        MainActivity a = AppDriver.launch();
        // Login count read before both attempts, to show below that neither reached the server.
        int logins = AppDriver.server().state().findUser(M, StubState.MANAGER).loginCount;
        submit(a, "", StubState.MANAGER, StubState.MANAGER_PASSWORD);
        // The toast joins the merchant field's hint and the empty-field text with one space.
        assertEquals(a.getString(R.string.login_hint_merchant_no) + " " + a.getString(R.string.no_null), toastText());
        shot(a, "empty-merchant");
        // Three spaces count as an empty password.
        submit(a, M, StubState.MANAGER, "   ");
        assertEquals(a.getString(R.string.login_code_pwd_null), toastText());
        assertTrue(AppDriver.top(a) instanceof LoginController);
        assertEquals(logins, AppDriver.server().state().findUser(M, StubState.MANAGER).loginCount);
    }

    @Test
    public void rememberedAccountIsOfferedAtTheNextStart() throws Exception {
        MainActivity a = AppDriver.launch();
        ((CheckBox) a.findViewById(R.id.cb_login_history)).setChecked(true);
        submit(a, M, StubState.MANAGER, StubState.MANAGER_PASSWORD);
        skipGesture(a);
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));

        // Same app data, new activity: the login screen is filled from what the checked box kept.
        a = nextStart(a);
        assertTrue(AppDriver.top(a) instanceof LoginController);
        // The kept merchant number comes back masked in the field.
        assertEquals("8000****0123", AppDriver.text(a, R.id.edt_login_merchant_no));
        assertEquals(StubState.MANAGER, AppDriver.text(a, R.id.edt_login_user_name));
        assertTrue(((CheckBox) a.findViewById(R.id.cb_login_history)).isChecked());
        // the merchant list offers the number kept on the device
        AppDriver.click(a, R.id.iv_login_merchant_more);
        LoginAutoComplete merchants = a.findViewById(R.id.edt_login_merchant_no);
        assertTrue(merchants.isPopupShowing());
        // Exactly one merchant is kept on the device, and its id is the unmasked number.
        assertEquals(1, merchants.getAdapter().getCount());
        assertEquals(M, ((UserInfo) merchants.getAdapter().getItem(0)).getMerchantId());
        shot(a, "remembered");
        // The drop-down is closed before typing, so it does not cover the password field.
        merchants.dismissDropDown();
        // only the password is typed
        AppDriver.type(a, R.id.edt_login_pwd, StubState.MANAGER_PASSWORD);
        AppDriver.click(a, R.id.btn_login_login);
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));
    }

    @Test
    public void anAccountNotRememberedIsNotOffered() throws Exception {
        MainActivity a = AppDriver.launch();
        ((CheckBox) a.findViewById(R.id.cb_login_history)).setChecked(false);
        submit(a, M, StubState.MANAGER, StubState.MANAGER_PASSWORD);
        skipGesture(a);
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));
        a = nextStart(a);
        assertTrue(AppDriver.top(a) instanceof LoginController);
        assertEquals("", AppDriver.text(a, R.id.edt_login_merchant_no));
        assertEquals("", AppDriver.text(a, R.id.edt_login_user_name));
        // With nothing kept, the button that opens the merchant list is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_login_merchant_more).getVisibility());
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void countryPickerSetsTheAreaCode() throws Exception {
        MainActivity a = logInAsManager();
        tapIn(a, R.id.tv_main_tab_more);
        tapIn(a, R.id.rl_user_management);
        assertTrue(AppDriver.waitForTop(a, UserManagementController.class, WAIT));
        // The add-user entry is a toolbar menu item with an action view, so its view is clicked
        // directly.
        a.toolbar.getMenu().findItem(R.id.add_user_item).getActionView().performClick();
        assertTrue(AppDriver.waitForTop(a, AddUserController.class, WAIT));
        // Default area code under the zh-rCN locale.
        assertEquals("+86", AppDriver.textIn(a, R.id.tv_phone_area_code));
        tapIn(a, R.id.ll_select_country_area);
        assertTrue(AppDriver.waitForTop(a, CountryController.class, WAIT));
        final ListView list = (ListView) AppDriver.viewIn(a, R.id.country_lv_list);
        assertTrue(list.getAdapter().getCount() > 10);
        // sorted by the pinyin of the Chinese names: 阿... (A) before 中国... (Z)
        IndexedCountry first = (IndexedCountry) list.getAdapter().getItem(0);
        IndexedCountry last = (IndexedCountry) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("A", first.letter);
        assertEquals("Z", last.letter);
        shot(a, "country");
        // the side bar's letter jumps to that letter's first row
        SideBar bar = (SideBar) AppDriver.viewIn(a, R.id.country_sidebar);
        // Linear scan for the first row whose index letter is R; the side bar should scroll the
        // list to this row.
        int firstR = 0;
        while (!"R".equals(((IndexedCountry) list.getAdapter().getItem(firstR)).letter)) {
            firstR++;
        }
        touchLetter(bar, "R");
        AppDriver.idle(200);
        // After the touch the list's first visible row is the first R row.
        assertEquals(firstR, list.getFirstVisiblePosition());
        // searching by pinyin finds 日本 and picking it sets the area code
        ((EditText) AppDriver.viewIn(a, R.id.country_et_search)).setText("riben");
        AppDriver.idle(200);
        // Typing the pinyin filters the adapter down to a single row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("日本", ((IndexedCountry) list.getAdapter().getItem(0)).name);
        // A row view built by the adapter is passed to performItemClick, which fires the list's
        // item click listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(AppDriver.waitForTop(a, AddUserController.class, WAIT));
        assertEquals("+81", AppDriver.textIn(a, R.id.tv_phone_area_code));
        assertEquals("日本", AppDriver.textIn(a, R.id.tv_country_name));
        // the SMS code (getMobileVerifyCode.htm) goes to the number with the picked area code
        ((EditText) AppDriver.viewIn(a, R.id.edt_add_user_phone)).setText("9012345678");
        tapIn(a, R.id.btn_verification_code);
        final StubState state = AppDriver.server().state();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stub keys the code by the area code joined to the number without a plus: 81
                // and 9012345678 give mobile:819012345678.
                return state.lastSmsCode(M, StubState.MANAGER, "mobile:819012345678") != null;
            }
        }, WAIT));
        shot(a, "country-picked");
    }

    @Test
    public void quickLoginWithTheMobileNumber() throws Exception {
        StubState.User manager = AppDriver.server().state().findUser(M, StubState.MANAGER);
        MainActivity a = AppDriver.launch();
        AppDriver.click(a, R.id.go_quick_login);
        assertTrue(AppDriver.waitForTop(a, QuickLoginController.class, WAIT));
        shot(a, "quick-login");
        ((CheckBox) a.findViewById(R.id.cb_login_history)).setChecked(true);
        // The login field takes the manager's mobile number instead of a user name.
        AppDriver.type(a, R.id.edt_login_user_name, manager.mobile);
        AppDriver.type(a, R.id.edt_login_pwd, StubState.MANAGER_PASSWORD);
        AppDriver.click(a, R.id.btn_login_login);
        skipGesture(a);
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));
        // login_type 1 is stored after a quick login and decides which login screen the next start
        // opens.
        assertEquals(1, PrefsHelper.getInt("login_type"));

        // the next start comes back to the quick login with the number offered, masked
        a = nextStart(a);
        assertTrue(AppDriver.top(a) instanceof QuickLoginController);
        // The view's tag holds the full number while its text is masked with asterisks.
        assertEquals(manager.mobile, a.findViewById(R.id.edt_login_user_name).getTag());
        assertTrue(AppDriver.text(a, R.id.edt_login_user_name).contains("*"));
    }

    @Test
    public void quickLoginRefusesWhatIsNeitherMobileNorEmail() throws Exception {
        MainActivity a = AppDriver.launch();
        AppDriver.click(a, R.id.go_quick_login);
        assertTrue(AppDriver.waitForTop(a, QuickLoginController.class, WAIT));
        // A plain user name is neither a mobile number nor an email, so the quick login stops on
        // the client with its own toast.
        AppDriver.type(a, R.id.edt_login_user_name, "manager");
        AppDriver.type(a, R.id.edt_login_pwd, StubState.MANAGER_PASSWORD);
        AppDriver.click(a, R.id.btn_login_login);
        assertEquals(a.getString(R.string.quickLogin_check_error), toastText());
        assertTrue(AppDriver.top(a) instanceof QuickLoginController);
    }

    @Test
    public void smsVerificationRefusesAWrongCodeAndTakesTheRightOne() throws Exception {
        final StubState state = AppDriver.server().state();
        StubState.User manager = state.findUser(M, StubState.MANAGER);
        // The refund-verification flag is preset to off, so the check below sees it switch to "1"
        // only after a correct code.
        manager.verifyOrderRefund = "0";
        MainActivity a = logInAsManager();
        tapIn(a, R.id.tv_main_tab_more);
        tapIn(a, R.id.set);
        assertTrue(AppDriver.waitForTop(a, SetNewController.class, WAIT));
        AppDriver.idle(1000);
        tapIn(a, R.id.return_pay_ms_check);
        assertTrue(AppDriver.waitForTop(a, SecurityVerificationController.class, WAIT));
        // The manager's mobile number is shown masked in groups on the verification screen.
        assertEquals("138 **** 0001", AppDriver.textIn(a, R.id.return_pay_mobile));
        tapIn(a, R.id.return_pay_getmsg_tv);
        // Waits until the stub has issued a code for refundVerify, the stub's key for this
        // verification.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.lastSmsCode(M, StubState.MANAGER, "refundVerify") != null;
            }
        }, WAIT));
        // The get-code button stays disabled after a code has been sent.
        assertFalse(AppDriver.viewIn(a, R.id.return_pay_getmsg_tv).isEnabled());
        String code = state.lastSmsCode(M, StubState.MANAGER, "refundVerify");
        // Picks a six-digit code that differs from the issued one, whatever the stub sent.
        String wrong = code.equals("123456") ? "654321" : "123456";
        ((EditText) AppDriver.viewIn(a, R.id.vali_msgcode_edt)).setText(wrong);
        tapIn(a, R.id.return_pay_btn);
        AppDriver.idle(1500);
        assertTrue(AppDriver.top(a) instanceof SecurityVerificationController);
        assertEquals(a.getString(R.string.error_code), toastText());
        // A wrong code leaves the server flag untouched and keeps the verification screen on top.
        assertEquals("0", manager.verifyOrderRefund);
        shot(a, "sms-wrong");
        ((EditText) AppDriver.viewIn(a, R.id.vali_msgcode_edt)).setText(code);
        tapIn(a, R.id.return_pay_btn);
        assertTrue(AppDriver.waitForTop(a, SetNewController.class, WAIT));
        assertEquals("1", manager.verifyOrderRefund);
        // Set back to off so the stub user does not keep the switched-on flag.
        manager.verifyOrderRefund = "0";
    }

    @Test
    public void gestureIsAskedAtTheNextStartAndAWrongOneRefused() throws Exception {
        MainActivity a = logInWithGesture(StubState.MANAGER, StubState.MANAGER_PASSWORD, MainController.class);
        a = nextStart(a);
        assertTrue(AppDriver.waitForTop(a, UnlockGesturePasswordContrller.class, WAIT));
        assertEquals(StubState.MANAGER, AppDriver.textIn(a, R.id.gesturepwd_unlock_text));
        shot(a, "gesture-unlock");
        // A pattern other than the one saved at login, so the unlock counts a miss.
        AppDriver.drawPattern(a, LockPatternView.class, "0367");
        assertTrue(AppDriver.top(a) instanceof UnlockGesturePasswordContrller);
        // After one miss the text reports 4 tries left.
        assertEquals(a.getString(R.string.lockscreen_pwd_wrong) + " 4 " + a.getString(R.string.lockscreen_number),
                AppDriver.textIn(a, R.id.gesturepwd_unlock_text));
        shot(a, "gesture-wrong");
        // Waits longer than two seconds before the next draw, so the wrong-pattern display has
        // passed.
        AppDriver.idle(2100);
        AppDriver.drawPattern(a, LockPatternView.class, AppDriver.GESTURE);
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));
        assertEquals("Main", topTag(a));
    }

    @Test
    public void cashiersGestureUnlocksToTheCollectionScreen() throws Exception {
        MainActivity a = logInWithGesture(StubState.CASHIER, StubState.CASHIER_PASSWORD, QcodeGetMoneyController.class);
        a = nextStart(a);
        assertTrue(AppDriver.waitForTop(a, UnlockGesturePasswordContrller.class, WAIT));
        AppDriver.drawPattern(a, LockPatternView.class, AppDriver.GESTURE);
        assertTrue(AppDriver.waitForTop(a, QcodeGetMoneyController.class, WAIT));
        assertEquals("GetMoney", topTag(a));
        // isInLogin is true in the preferences once the gesture unlocks the cashier.
        assertTrue(PrefsHelper.getBoolean("isInLogin"));
    }

    @Test
    public void fiveWrongGesturesLeadToTheLoginAndDropTheGesture() throws Exception {
        MainActivity a = logInWithGesture(StubState.MANAGER, StubState.MANAGER_PASSWORD, MainController.class);
        a = nextStart(a);
        assertTrue(AppDriver.waitForTop(a, UnlockGesturePasswordContrller.class, WAIT));
        // Five wrong patterns in a row, each followed by the same pause as in the single-miss
        // test.
        for (int i = 0; i < 5; i++) {
            AppDriver.drawPattern(a, LockPatternView.class, "0367");
            AppDriver.idle(2100);
        }
        assertTrue(AppDriver.waitForTop(a, LoginController.class, WAIT));
        assertEquals(a.getString(R.string.lockscreen_need_aginlogin), toastText());
        // The fifth miss turns the gesture off for the current user ("0") and brings back the
        // login screen.
        assertEquals("0", UserInfoManager.getInstance().getCurrentUser().getGestureSwitch());
    }

    @Test
    public void gestureIsAskedAfterTooLongInTheBackground() throws Exception {
        MainActivity a = logInWithGesture(StubState.MANAGER, StubState.MANAGER_PASSWORD, MainController.class);
        // four minutes away: nothing is asked
        away(a, 4);
        AppDriver.idle(500);
        assertTrue(AppDriver.top(a) instanceof MainController);
        // six minutes away: the gesture is asked
        away(a, 6);
        assertTrue(AppDriver.waitForTop(a, UnlockGesturePasswordContrller.class, WAIT));
        shot(a, "gesture-background");
        AppDriver.drawPattern(a, LockPatternView.class, AppDriver.GESTURE);
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));
    }

    @Test
    public void versionCheckOffersANewerVersion() throws Exception {
        StubState state = AppDriver.server().state();
        MainActivity a = AppDriver.launch();
        AppDriver.idle(1000);
        // On the first launch no version is offered, so no MaterialDialog is showing.
        assertNull(shownDialog());
        a = nextStartWith(a, state);
        try {
            MaterialDialog dialog = (MaterialDialog) shownDialog();
            assertNotNull(dialog);
            assertEquals(a.getString(R.string.cls_update_title), dialog.getTitleView().getText().toString());
            // The content opens with the offered version, a newline and the release notes given to
            // offerVersion.
            assertTrue(dialog.getContentView().getText().toString().startsWith("99.1.0\nFaster login"));
            shot(dialog, "update");
            // The negative button closes the dialog without taking the update.
            dialog.getActionButton(DialogAction.NEGATIVE).performClick();
            AppDriver.idle(300);
            assertFalse(dialog.isShowing());
        } finally {
            // In finally, so later launches in this process get no version offer.
            state.offerVersion(null, null, null, false);
        }
    }

    // ---- helpers ----

    private static MainActivity nextStartWith(MainActivity a, StubState state) {
        // The stub is told to offer a newer version before the activity is restarted, so the new
        // launch's version check finds it.
        state.offerVersion("99.1.0", "Faster login", "https://example.invalid/app.apk", false);
        MainActivity next = nextStart(a);
        // Gives the version request time to answer and the dialog time to show.
        AppDriver.idle(1000);
        return next;
    }

    /** The app sent to the background for some minutes, then brought back. */
    private static void away(MainActivity a, int minutes) {
        // Minutes become milliseconds in long arithmetic: 6 gives 360000. The test fails unless
        // AppDriver.away returns a positive value.
        assertTrue(AppDriver.away(a, minutes * 60 * 1000L) > 0);
    }

    private static Dialog shownDialog() {
        // Only the latest dialog is looked at. It is returned only if it is showing and is a
        // MaterialDialog, otherwise null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d instanceof MaterialDialog ? d : null;
    }

    /** The app closed and started again from the launcher, with the same app data. */
    private static MainActivity nextStart(MainActivity a) {
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // finish comes first, then pause, stop and destroy are driven by hand, so the activity
        // goes through a full close before the next launch.
        a.finish();
        app.callActivityOnPause(a);
        app.callActivityOnStop(a);
        app.callActivityOnDestroy(a);
        // Lets anything posted during the teardown run before the new launch.
        AppDriver.idle(300);
        return AppDriver.launch();
    }

    private static MainActivity logInAsManager() {
        MainActivity a = AppDriver.launch();
        submit(a, M, StubState.MANAGER, StubState.MANAGER_PASSWORD);
        // The gesture is skipped so the manager lands on the main screen without a pattern.
        skipGesture(a);
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));
        // Extra idle time so the main screen's own loading settles before the caller taps its
        // tabs.
        AppDriver.idle(1000);
        return a;
    }

    private static MainActivity logInWithGesture(String user, String password, Class<? extends Controller> landing) {
        MainActivity a = AppDriver.launch();
        submit(a, M, user, password);
        assertTrue(AppDriver.waitForTop(a, CreateGesturePasswordContrller.class, WAIT));
        // Drawn twice to set and confirm the pattern. The landing controller then depends on the
        // user's role.
        AppDriver.drawPattern(a, LockPatternView.class, AppDriver.GESTURE);
        AppDriver.drawPattern(a, LockPatternView.class, AppDriver.GESTURE);
        assertTrue(AppDriver.waitForTop(a, landing, WAIT));
        AppDriver.idle(1000);
        return a;
    }

    private static void skipGesture(MainActivity a) {
        // Skips only if the create-gesture screen appears within WAIT; otherwise nothing is
        // tapped.
        if (AppDriver.waitForTop(a, CreateGesturePasswordContrller.class, WAIT)) {
            tapIn(a, R.id.gesturepwd_skip_reset);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // The skip button opens a confirmation dialog, and its negative button is the one
            // pressed here.
            dialog.getActionButton(DialogAction.NEGATIVE).performClick();
            AppDriver.idle(300);
        }
    }

    /** Types the three fields and taps the login button, then waits for the answer. */
    private static void submit(final MainActivity a, String merchant, String user, String password) {
        // Clears earlier toasts so the wait below reacts only to a toast from this submit.
        ShadowToast.reset();
        AppDriver.type(a, R.id.edt_login_merchant_no, merchant);
        AppDriver.type(a, R.id.edt_login_user_name, user);
        AppDriver.type(a, R.id.edt_login_pwd, password);
        // Remembers the controller on top before the click, so a new one can be told apart from
        // it.
        final Controller login = AppDriver.top(a);
        AppDriver.pastFastClick();
        AppDriver.click(a, R.id.btn_login_login);
        AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Controller top = AppDriver.top(a);
                // Stops waiting when a different controller is on top with its view built, or when
                // any toast appeared.
                return (top != login && top.getView() != null) || ShadowToast.shownToastCount() > 0;
            }
        }, WAIT);
        // A short extra idle, so the new screen or toast has settled before the caller checks it.
        AppDriver.idle(300);
    }

    /** The text of the latest toast, whether a plain one or one with the app's own layout. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View v = toast.getView();
        if (v != null) {
            // A toast with a custom layout keeps its text in one of these two ids, tried in order.
            // The first TextView found wins.
            for (int id : new int[]{R.id.toastText, R.id.toast_tv}) {
                TextView tv = v.findViewById(id);
                if (tv != null) {
                    return tv.getText().toString();
                }
            }
        }
        // Plain toasts have no such view, so their text comes from the shadow.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String topTag(MainActivity a) {
        java.util.List<RouterTransaction> stack = a.getRouter().getBackstack();
        // The last backstack entry is the top controller. An empty backstack would throw here.
        return stack.get(stack.size() - 1).tag();
    }

    private static void tapIn(MainActivity a, int id) {
        AppDriver.pastFastClick();
        View v = AppDriver.viewIn(a, id);
        // Fails with the view's resource name when the id is not found among the shown views.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        // Lets the click's result run before the next step.
        AppDriver.idle(300);
    }

    /** A finger on the side bar at the row of the given letter. */
    private static void touchLetter(SideBar bar, String letter) {
        // Index of the letter in SideBar.letters. Each letter gets an equal slice of the bar's
        // height.
        int index = java.util.Arrays.asList(SideBar.letters).indexOf(letter);
        // Aims at the middle of that slice, for example index 2 of 4 letters on a 400 px bar gives
        // y = 2.5 * 400 / 4 = 250.
        float y = (index + 0.5f) * bar.getHeight() / SideBar.letters.length;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up event at the same point, 10 ms apart, at the horizontal centre of the
        // bar.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
    }

    private static void shot(MainActivity a, String name) throws Exception {
        AppDriver.idle(300);
        // The activity's window is rendered to OUT/name.png after a short idle.
        AppDriver.screenshot(a, new File(OUT, name + ".png"));
    }

    /** A dialog's own window, which the activity's PNG doesn't hold. */
    private static void shot(Dialog dialog, String name) throws Exception {
        AppDriver.idle(300);
        // The dialog is drawn from its own decor view at its laid-out size into an ARGB_8888
        // bitmap.
        View root = dialog.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The folder is created if needed before the file stream opens.
        OUT.mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(new File(OUT, name + ".png"));
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
