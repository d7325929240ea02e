/*
 * Checks that a fresh launch ends on the login screen, with the login button shown and the login
 * controller alone on the router's back stack.
 */
package com.welsalia.platform;

import com.welsalia.platform.controllers.LoginController;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallLeadsFromSplashToLogin() {
        MainActivity activity = AppDriver.launch();
        assertTrue(AppDriver.top(activity) instanceof LoginController);
        assertTrue(activity.findViewById(R.id.btn_login_login).isShown());
        assertEquals(1, activity.getRouter().getBackstack().size());
    }
}
