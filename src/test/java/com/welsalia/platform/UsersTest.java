/*
 * Drives the merchant app end to end under Robolectric against a stub server, with every test
 * starting from launch and logging in as the manager through startAsManager. The tests act only
 * through AppDriver clicks, typing and the dialog and toast shadows. Each then checks which
 * Conductor controller is on top and what the shared StubState now holds, such as a user's
 * password, position or status, or a scan-login code's state. SMS codes are not fixed values:
 * waitForSms polls StubState for them. Every startAsManager logs in with the fixed manager
 * password, so the test that changes it restores it in a finally block.
 */
package com.welsalia.platform;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.platform.controllers.AddUserController;
import com.welsalia.platform.controllers.AddUserResultController;
import com.welsalia.platform.controllers.ChangePasswordController;
import com.welsalia.platform.controllers.CreateGesturePasswordContrller;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.SafeManageController;
import com.welsalia.platform.controllers.ScanLoginController;
import com.welsalia.platform.controllers.SetNewController;
import com.welsalia.platform.controllers.UnlockGesturePasswordContrller;
import com.welsalia.platform.controllers.UserDetailController;
import com.welsalia.platform.controllers.UserManagementController;
import com.welsalia.stubserver.ScanLogins;
import com.welsalia.stubserver.StubPay;
import com.welsalia.stubserver.StubServer;
import com.welsalia.stubserver.StubState;
import com.welsalia.stubserver.UsersEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Security and the merchant's users, driven from the start as the manager: the gesture switch
 * behind the login password, the login password change, the users (list, add, detail, disable)
 * and the scan login from the home scan button.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsersTest {

    /**
     * Folder for the PNG screenshots of this class, relative to the working directory; shotDialog
     * creates it with mkdirs when missing.
     */
    private static final File SHOTS = new File("target/users-test");

    /**
     * The switch is tried twice. A wrong password must leave SafeManageController on top and show
     * the password-error toast. The manager password must lead on to drawing a new gesture.
     * Backing out of that screen must leave the switch image at switch_off.
     */
    @Test
    public void gestureSwitchAsksForTheLoginPassword() throws Exception {
        MainActivity activity = startAsManager();
        openSettings(activity);
        clickIn(activity, R.id.safe_gesturepwd);
        assertTrue(AppDriver.waitForTop(activity, SafeManageController.class, 10000));

        // a wrong password: the stand-in refuses it and the switch stays where it was
        clickIn(activity, R.id.lly_safemanage_gesturepwd);
        // enterDialogPassword resets toasts before it clicks, so this wait can only be met by the
        // toast from this attempt.
        enterDialogPassword("Wrong123");
        AppDriver.waitForToast(activity.getString(R.string.MERCAHNT_PASSWORD_ERROR));
        assertTrue(AppDriver.top(activity) instanceof SafeManageController);

        // the right one: the gesture is off, so the app goes on to draw a new one
        clickIn(activity, R.id.lly_safemanage_gesturepwd);
        // Taken while the dialog just opened by the click is the latest one and still empty;
        // shotDialog always draws the latest dialog.
        shotDialog(new File(SHOTS, "safe-password-dialog.png"));
        enterDialogPassword(StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(activity, CreateGesturePasswordContrller.class, 10000));

        // back before drawing: the security screen again, its switch still off
        activity.onBackPressed();
        assertTrue(AppDriver.waitForTop(activity, SafeManageController.class, 10000));
        android.widget.ImageView gestureSwitch = (android.widget.ImageView) AppDriver.viewIn(activity, R.id.iv_safemanage_gesturepwd);
        // The switch state is compared by the resource the drawable was created from, as the
        // Robolectric shadow records it.
        assertEquals(R.drawable.switch_off, shadowOf(gestureSwitch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changedPasswordHoldsAtTheNextLogin() throws Exception {
        // The live state of the shared stub server, read to check the manager's stored password
        // and to fetch the SMS code the app asked for.
        StubState state = AppDriver.server().state();
        // A fresh password per run: the number is 100 to 999, e.g. Math.random() of 0.5 gives 100
        // + 450, so Changed550.
        String newPassword = "Changed" + (100 + (int) (Math.random() * 900));
        try {
            MainActivity activity = startAsManager();
            openSettings(activity);
            clickIn(activity, R.id.update_password);
            assertTrue(AppDriver.waitForTop(activity, ChangePasswordController.class, 10000));

            typeIn(activity, R.id.oldPwd, StubState.MANAGER_PASSWORD);
            clickIn(activity, R.id.btn_verifyCode);
            // The code only exists in StubState once the verify-code request has reached the
            // server, so it is polled under the key changePassword rather than read at once.
            final String code = waitForSms(state, StubState.MANAGER, "changePassword");
            typeIn(activity, R.id.verifyCode, code);

            // too short for the app's rule: refused on the screen, nothing sent
            typeIn(activity, R.id.newPwd, "Ab1");
            clickIn(activity, R.id.sure_change);
            // The short password is checked both ways: the error text appears on screen and the
            // stored password is still the original.
            assertEquals(activity.getString(R.string.Please_New_password), AppDriver.textIn(activity, R.id.error_reminder));
            assertEquals(StubState.MANAGER_PASSWORD, manager(state).password);

            typeIn(activity, R.id.newPwd, newPassword);
            AppDriver.screenshot(activity, new File(SHOTS, "change-password.png"));
            clickIn(activity, R.id.sure_change);
            // the app logs out after the change
            assertTrue(AppDriver.waitForTop(activity, LoginController.class, 15000));
            // The stub must now hold the new password.
            assertEquals(newPassword, manager(state).password);

            // The old password must now be refused with the login error toast while login stays on
            // top.
            logIn(activity, StubState.MERCHANT_NO, StubState.MANAGER, StubState.MANAGER_PASSWORD);
            AppDriver.waitForToast(activity.getString(R.string.login_pwd_error_des1));
            assertTrue(AppDriver.top(activity) instanceof LoginController);

            logIn(activity, StubState.MERCHANT_NO, StubState.MANAGER, newPassword);
            final MainActivity app = activity;
            // After logging in with the new password, the app may first ask for a new gesture or
            // go straight to the main screen; either counts as success.
            assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Controller top = AppDriver.top(app);
                    return top instanceof CreateGesturePasswordContrller || top instanceof MainController;
                }
            }, 15000));
        } finally {
            // Runs even when an assertion above failed. It puts back the manager password, clears
            // the error counter and saves the state, so later tests that log in with
            // MANAGER_PASSWORD still get in.
            manager(state).password = StubState.MANAGER_PASSWORD;
            manager(state).pwdErrorNum = 0;
            state.save();
        }
    }

    @Test
    public void usersListComesFromTheStandIn() throws Exception {
        MainActivity activity = startAsManager();
        openUsers(activity);
        StubState state = AppDriver.server().state();
        // The list is found once in the view of the controller on top; it fills only after the
        // users request returns, hence the poll below.
        final RecyclerView list = (RecyclerView) AppDriver.top(activity).getView().findViewById(R.id.rv_user_List);
        final int count = state.merchants.get(StubState.MERCHANT_NO).users.size();
        // Waits until the adapter holds exactly as many items as the stub merchant has users and
        // at least one row is laid out, because rowOf only searches laid-out rows.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            }
        }, 10000));
        AppDriver.screenshot(activity, new File(SHOTS, "users.png"));
        assertNotNull(rowOf(list, StubState.MANAGER));
        assertNotNull(rowOf(list, StubState.CASHIER));
    }

    @Test
    public void addedUserIsListedAndLogsIn() throws Exception {
        StubState state = AppDriver.server().state();
        // The name gets a number from 1000 to 9999. The phone is 139 plus 10000000 to 99999998, so
        // always eleven digits in all.
        String name = "clerk" + (1000 + (int) (Math.random() * 9000));
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        MainActivity activity = startAsManager();
        openUsers(activity);
        openAddUser(activity);

        fillNewUser(activity, state, name, phone);
        AppDriver.screenshot(activity, new File(SHOTS, "add-user.png"));
        clickIn(activity, R.id.btn_users_sure);
        assertTrue(AppDriver.waitForTop(activity, AddUserResultController.class, 10000));
        // Success is checked on the result screen and then directly in StubState. The user must
        // exist under the merchant with position 2, the value this test expects for the role
        // chosen in fillNewUser.
        assertEquals(activity.getString(R.string.add_user_success), AppDriver.textIn(activity, R.id.tv_succeed));
        AppDriver.screenshot(activity, new File(SHOTS, "add-user-result.png"));
        StubState.User added = state.findUser(StubState.MERCHANT_NO, name);
        assertNotNull(added);
        assertEquals("2", added.position);

        // back to the list, which the stand-in now gives with the new user
        clickIn(activity, R.id.back_users_management);
        assertTrue(AppDriver.waitForTop(activity, UserManagementController.class, 10000));
        final RecyclerView list = (RecyclerView) AppDriver.top(activity).getView().findViewById(R.id.rv_user_List);
        // A final copy of the name, so the anonymous Callable can read it.
        final String listed = name;
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, listed) != null;
            }
        }, 10000));

        // the new user logs in with the password that came by SMS and has to change it first
        logOut(activity);
        // The password is read from the stub's record of the new user. Login must then land on
        // ChangePasswordController, not the main screen.
        logIn(activity, StubState.MERCHANT_NO, name, added.password);
        assertTrue(AppDriver.waitForTop(activity, ChangePasswordController.class, 15000));
    }

    @Test
    public void takenUserNameIsRefused() throws Exception {
        StubState state = AppDriver.server().state();
        String name = "clerk" + (1000 + (int) (Math.random() * 9000));
        // The name is put straight into StubState with position 3 before the form is sent, so the
        // add request meets an existing name. The final check that the position is still 3 shows
        // the request did not overwrite that user.
        state.addUser(state.merchants.get(StubState.MERCHANT_NO), name, "Clerk1234", "3", null, null);
        MainActivity activity = startAsManager();
        openUsers(activity);
        openAddUser(activity);

        fillNewUser(activity, state, name, "139" + (10000000 + (int) (Math.random() * 89999999)));
        clickIn(activity, R.id.btn_users_sure);
        AppDriver.waitForToast(activity.getString(R.string.exist_username));
        assertTrue(AppDriver.top(activity) instanceof AddUserController);
        assertEquals("3", state.findUser(StubState.MERCHANT_NO, name).position);
    }

    @Test
    public void disabledUserIsShownSoAndRefusedAtLogin() throws Exception {
        StubState state = AppDriver.server().state();
        String name = "clerk" + (1000 + (int) (Math.random() * 9000));
        // The returned User is kept so its status can be read after the stop action.
        StubState.User clerk = state.addUser(state.merchants.get(StubState.MERCHANT_NO), name, "Clerk1234", "3", null, null);
        MainActivity activity = startAsManager();
        openUsers(activity);
        final RecyclerView list = (RecyclerView) AppDriver.top(activity).getView().findViewById(R.id.rv_user_List);
        final String listed = name;
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, listed) != null;
            }
        }, 10000));
        // Taps the name text inside the clerk's row; the detail screen must then show that account
        // name.
        AppDriver.fingerTap(list, rowOf(list, name).findViewById(R.id.tv_userName));
        assertTrue(AppDriver.waitForTop(activity, UserDetailController.class, 10000));
        assertEquals(name, AppDriver.textIn(activity, R.id.tv_user_account));

        // the toolbar's more menu: stop the user
        AppDriver.pastFastClick();
        // The more item is an action view, so it is clicked directly; the popup entry is then
        // picked by its label.
        activity.toolbar.getMenu().findItem(R.id.submenu_more).getActionView().performClick();
        AppDriver.idle(300);
        assertTrue(AppDriver.pick(activity.getString(R.string.stop_user)));
        // A fixed wait rather than a poll. After it, the stub must hold status 9 for the clerk and
        // the screen must show the stopped text.
        AppDriver.idle(1500);
        assertEquals("9", clerk.status);
        assertEquals(activity.getString(R.string.user_info_stop), AppDriver.textIn(activity, R.id.tv_account_state));
        AppDriver.screenshot(activity, new File(SHOTS, "user-disabled.png"));

        logOut(activity);
        // The clerk's own password is used, so the expected toast is the disabled-account one and
        // not a wrong-password one.
        logIn(activity, StubState.MERCHANT_NO, name, "Clerk1234");
        AppDriver.waitForToast(activity.getString(R.string.ACCOUNT_EXCEPTION_DISABLE));
        assertTrue(AppDriver.top(activity) instanceof LoginController);
    }

    @Test
    public void scannedLoginCodeIsConfirmed() throws Exception {
        StubState state = AppDriver.server().state();
        MainActivity activity = startAsManager();
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted on the shadow application before the scan button is
        // pressed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // a code that no login page showed: refused, the screen offers to scan again
        clickIn(activity, R.id.btn_index_scan);
        // A URL the stub never issued as a login code.
        AppDriver.scan(activity, "https://example.invalid/not-a-login-code");
        assertTrue(AppDriver.waitForTop(activity, ScanLoginController.class, 10000));
        // Waits for the hint to show the B999111 string; the button must then offer a rescan.
        assertTrue(AppDriver.idleUntil(AppDriver.textIs(activity, R.id.scan_login_hint_tv, activity.getString(R.string.B999111)), 10000));
        assertEquals(activity.getString(R.string.scan_login_res_scan), AppDriver.textIn(activity, R.id.scan_login_btn));
        AppDriver.screenshot(activity, new File(SHOTS, "scan-not-a-login-code.png"));

        // scan again, this time the code of a login page
        StubServer server = AppDriver.server();
        // The uuid is read from the stub server's login-page QR endpoint, the way a login page
        // would get it, so that state.scanLogins can look it up below.
        String uuid = StubPay.readQrCode(server.baseUrl(), server.certPem(), UsersEndpoints.LOGIN_PAGE_CODE);
        clickIn(activity, R.id.scan_login_btn);
        AppDriver.scan(activity, uuid);
        final ScanLogins.Code code = state.scanLogins.find(uuid);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first scan only moves the code to SCANNED; the confirm screen follows.
                return ScanLogins.SCANNED.equals(code.state);
            }
        }, 10000));
        // A short idle lets the confirm screen settle before the screenshot and the title check.
        AppDriver.idle(500);
        AppDriver.screenshot(activity, new File(SHOTS, "scan-login.png"));
        assertEquals(activity.getString(R.string.scan_login_confirm), activity.toolbar.getTitle().toString());

        // The second click on the same button confirms. The code must then be CONFIRMED, tied to
        // the manager, and the app back on the main screen.
        clickIn(activity, R.id.scan_login_btn);
        AppDriver.waitForToast(activity.getString(R.string.scan_login_suc));
        assertEquals(ScanLogins.CONFIRMED, code.state);
        assertEquals(StubState.MANAGER, code.user.userId);
        assertTrue(AppDriver.waitForTop(activity, MainController.class, 10000));
    }

    // ---- helpers ----

    private static StubState.User manager(StubState state) {
        // Looked up on each call, so callers get the User record currently in StubState.
        return state.findUser(StubState.MERCHANT_NO, StubState.MANAGER);
    }

    /**
     * From the start: past the splash to the login screen (logging out first where the app is
     * still logged in from before), the manager's login, a new gesture skipped where one is asked.
     */
    private static MainActivity startAsManager() throws Exception {
        final MainActivity activity = AppDriver.launch();
        // The app can come up on the gesture unlock, where the other-login link leads to login; on
        // the main screen, which is logged out; or on login itself.
        if (AppDriver.top(activity) instanceof UnlockGesturePasswordContrller) {
            clickIn(activity, R.id.gesturepwd_others_login);
        } else if (AppDriver.top(activity) instanceof MainController) {
            logOut(activity);
        }
        assertTrue("on top: " + AppDriver.top(activity), AppDriver.waitForTop(activity, LoginController.class, 10000));
        // Clears toasts from before, so later waitForToast calls in the test only see new ones.
        ShadowToast.reset();
        AppDriver.logInSkippingGesture(activity, StubState.MERCHANT_NO, StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue("on top: " + AppDriver.top(activity), AppDriver.waitForTop(activity, MainController.class, 10000));
        AppDriver.idle(1000);
        return activity;
    }

    private static void logIn(MainActivity activity, String merchant, String user, String password) {
        // Toasts are reset first so a toast from an earlier attempt cannot satisfy the caller's
        // wait. Beyond a short idle, no outcome is awaited; callers decide which screen or toast
        // to expect.
        ShadowToast.reset();
        AppDriver.type(activity, R.id.edt_login_merchant_no, merchant);
        AppDriver.type(activity, R.id.edt_login_user_name, user);
        AppDriver.type(activity, R.id.edt_login_pwd, password);
        AppDriver.pastFastClick();
        AppDriver.click(activity, R.id.btn_login_login);
        AppDriver.idle(500);
    }

    private static void logOut(MainActivity activity) {
        // Pops controllers until the main screen is on top, because the exit button sits under its
        // more tab.
        while (!(AppDriver.top(activity) instanceof MainController)) {
            activity.getRouter().popCurrentController();
            AppDriver.idle(300);
        }
        clickIn(activity, R.id.tv_main_tab_more);
        clickIn(activity, R.id.btn_seting_exit);
        // The exit confirmation is the latest dialog; its sure button completes the logout.
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.app_sure).performClick();
        assertTrue(AppDriver.waitForTop(activity, LoginController.class, 15000));
    }

    private static void openSettings(MainActivity activity) {
        clickIn(activity, R.id.tv_main_tab_more);
        clickIn(activity, R.id.set);
        assertTrue(AppDriver.waitForTop(activity, SetNewController.class, 10000));
    }

    private static void openUsers(MainActivity activity) {
        clickIn(activity, R.id.tv_main_tab_more);
        clickIn(activity, R.id.rl_user_management);
        assertTrue(AppDriver.waitForTop(activity, UserManagementController.class, 10000));
        AppDriver.idle(500);
    }

    private static void openAddUser(MainActivity activity) {
        AppDriver.pastFastClick();
        // Add user is an action view on the toolbar menu, clicked directly as in the stop-user
        // flow.
        activity.toolbar.getMenu().findItem(R.id.add_user_item).getActionView().performClick();
        assertTrue(AppDriver.waitForTop(activity, AddUserController.class, 10000));
    }

    /** The add-user form: name, phone with its SMS code from the stand-in, e-mail, role finance. */
    private static void fillNewUser(MainActivity activity, StubState state, String name, String phone) throws Exception {
        typeIn(activity, R.id.edt_add_user_name, name);
        typeIn(activity, R.id.edt_add_user_phone, phone);
        clickIn(activity, R.id.btn_verification_code);
        // The first character of the area-code label is dropped. The rest is joined to the phone
        // to form the key the manager's SMS is stored under, mobile: followed by area then phone.
        String area = AppDriver.textIn(activity, R.id.tv_phone_area_code).substring(1);
        typeIn(activity, R.id.et_users_code, waitForSms(state, StubState.MANAGER, "mobile:" + area + phone));
        typeIn(activity, R.id.edt_add_user_email, name + "@shop.example");
        clickIn(activity, R.id.ll_select_role);
        // Opens the role picker and chooses the finance role.
        clickIn(activity, R.id.ll_treasurer_role);
    }

    private static String waitForSms(final StubState state, final String user, final String purpose) {
        // A one-element array carries the code out of the Callable, which can only capture final
        // locals. Each poll overwrites it with the latest code for the merchant, user and purpose.
        // The assert fails if none appears within the 10000 timeout.
        final String[] code = new String[1];
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                code[0] = state.lastSmsCode(StubState.MERCHANT_NO, user, purpose);
                return code[0] != null;
            }
        }, 10000));
        return code[0];
    }

    private static void clickIn(MainActivity activity, int id) {
        View v = AppDriver.viewIn(activity, id);
        // Fails with the view's resource name when the id is not on screen, rather than with a
        // NullPointerException on the click.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        AppDriver.pastFastClick();
        v.performClick();
        AppDriver.idle(300);
    }

    /**
     * Sets the text directly, without key events; the cast fails if the id is not an EditText.
     */
    private static void typeIn(MainActivity activity, int id, String text) {
        ((EditText) AppDriver.viewIn(activity, id)).setText(text);
    }

    /** Draws the dialog on top (its own window) into a PNG. */
    private static void shotDialog(File png) throws Exception {
        // The dialog draws in its own window, so its decor view is used. Sizes are clamped to at
        // least 1 because Bitmap.createBitmap rejects zero, which a view that was never laid out
        // can report.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        png.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(png);
        try {
            // Quality 100 is ignored for PNG, which is lossless; the stream is closed even if
            // compress throws.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    private static void enterDialogPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the latest one and still showing; its field and button ids are those
        // of the password dialog.
        assertTrue(dialog.isShowing());
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.edt_login_pwd_dialog2)).setText(password);
        AppDriver.pastFastClick();
        dialog.findViewById(R.id.btn_validate_ok2).performClick();
        AppDriver.idle(300);
    }

    /** The row of the users list that shows the given user id. */
    private static View rowOf(RecyclerView list, String userId) {
        // Only rows currently attached as children are searched, so a user outside the laid-out
        // rows gives null; callers poll until the row appears.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_userName);
            if (name != null && userId.equals(name.getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
