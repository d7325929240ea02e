/*
 * Drives the app end to end under Robolectric with native graphics. It launches the app, logs in
 * as the online merchant and finds the single ad in the home screen's carousel. It then taps that
 * ad, checks the URL the web page loaded and goes back. setUp clears static state through
 * reflection before each test. The test runs its steps in order, each step waiting on AppDriver
 * before the next, and saves two screenshots under target/web.
 */
package com.welsalia.platform;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.welsalia.conductor.base.controllers.base.ActivityTracker;
import com.welsalia.platform.base.BaseWebController;
import com.welsalia.platform.base.BaseWebView;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.UserInfoManager;
import com.welsalia.stubserver.SettingsEndpoints;
import com.welsalia.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages that the home screen opens: an online merchant's ad leads to the stand-in's page. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest {

    /**
     * One limit shared by every waitForTop and idleUntil call below; a wait that returns false
     * fails its assertTrue.
     */
    private static final long WAIT = 40000;

    @Before
    public void setUp() throws Exception {
        // lastClickTime is a private static field, so it is written through reflection with a null
        // target; setting 0 keeps a click time from an earlier test in the same JVM from carrying
        // over.
        Field lastClick = CommUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The tracker is a singleton, so it is reset for the same reason: this test starts without
        // what earlier tests recorded.
        ActivityTracker.getInstance().reset();
        // Nulling the static instance field drops the UserInfoManager singleton that an earlier
        // test left behind, together with whatever user it held.
        Field users = UserInfoManager.class.getDeclaredField("instance");
        users.setAccessible(true);
        users.set(null, null);
    }

    @Test
    public void adOnTheHomeScreenOpensItsPage() throws Exception {
        final MainActivity a = AppDriver.launch();
        assertTrue(AppDriver.waitForTop(a, LoginController.class, WAIT));
        // a new device: the app asks for a gesture, drawn twice
        assertTrue(AppDriver.logIn(a, StubState.ONLINE_MERCHANT_NO, StubState.ONLINE_MANAGER, StubState.ONLINE_MANAGER_PASSWORD));
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));

        // the online merchant's home screen shows the ad carousel in place of the QR entry
        final ViewPager ads = a.findViewById(R.id.viewPager);
        // The carousel must have an adapter holding exactly one page, the single ad; checking
        // getAdapter() for null first keeps the condition from throwing before the adapter is set.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.getAdapter() != null && ads.getAdapter().getCount() == 1;
            }
        }, WAIT));
        assertTrue(ads.isShown());
        // Both checks together: the carousel is shown and the QR entry is GONE, so it takes no
        // space in the layout.
        assertEquals(View.GONE, a.findViewById(R.id.lly_index_erwm).getVisibility());
        AppDriver.idle(1000);
        AppDriver.screenshot(a, new File("target/web/home-ad.png"));

        AppDriver.pastFastClick();
        // The ViewPager's first child is the one ad page; the tap must bring a BaseWebController
        // to the top.
        ads.getChildAt(0).performClick();
        assertTrue(AppDriver.waitForTop(a, BaseWebController.class, WAIT));
        // The WebView inside the top controller's BaseWebView is read through Robolectric's
        // shadow, which records the last URL given to loadUrl, so the check needs no real page
        // load.
        BaseWebView page = AppDriver.top(a).getView().findViewById(R.id.webview);
        WebView web = page.getWebView();
        assertEquals(SettingsEndpoints.pageUrl(AppDriver.server(), "activity.html"), shadowOf(web).getLastLoadedUrl());
        AppDriver.idle(500);
        AppDriver.screenshot(a, new File("target/web/ad-page.png"));

        // Back must return to MainController, which shows that the web page was pushed on top of
        // the home screen rather than replacing it.
        a.onBackPressed();
        assertTrue(AppDriver.waitForTop(a, MainController.class, WAIT));
    }
}
