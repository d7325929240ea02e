/*
 * Tests the message features against the stub server's Messages store: unread counts on the
 * message tab, announcement and notice lists with their detail pages, read-all and unread-only
 * menu actions, and push intents. A test seeds messages in the stub, logs in as the manager with
 * the gesture skipped, navigates through the controllers, and compares what the screens show with
 * the stub's read state. setUp records every MediaPlayer created during a test, so the payment
 * push test can compare the sound resources played against the spoken amount. Helpers poll with
 * AppDriver.idleUntil for up to ten seconds instead of asserting at once, since screens fill from
 * server answers.
 */
package com.welsalia.platform;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.controllers.AnnounceController;
import com.welsalia.platform.controllers.AnnounceDetailController;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.NoticeController;
import com.welsalia.platform.controllers.NoticeDetailController;
import com.welsalia.platform.controllers.OfflineOrderDetailController;
import com.welsalia.platform.voice.AmountAudioPlayer;
import com.welsalia.stubserver.Messages;
import com.welsalia.stubserver.Orders;
import com.welsalia.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    private static final String M = StubState.MERCHANT_NO;
    private static final String U = StubState.MANAGER;

    /**
     * The stub server's message store, shared by the app's requests and these assertions.
     */
    private Messages messages;
    /**
     * Shadows of every MediaPlayer created during the test, in creation order, filled by the
     * listener set in setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        messages = AppDriver.server().state().messages;
        // Each new MediaPlayer's shadow is added to players, so the order of sounds played can be
        // read back.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    @Test
    public void messageTabShowsUnreadCounts() throws Exception {
        messages.add(Messages.ANNOUNCEMENT, null, "Tab test announcement", Messages.html("a"), System.currentTimeMillis());
        messages.add(Messages.NOTICE, M, "Tab test notice", Messages.html("n"), System.currentTimeMillis());
        // Unread counts taken before login. The start's announcement dialog reads one
        // announcement, hence the -1 in the checks below.
        final int announcements = messages.unread(Messages.ANNOUNCEMENT, M, U);
        final int notices = messages.unread(Messages.NOTICE, M, U);

        final MainActivity activity = loggedIn(AppDriver.launch());
        // the first message tab of the process shows the newest unread announcement, read now
        assertTrue(AppDriver.idleUntil(() -> AppDriver.containsText(AppDriver.view(activity, "dialog_tv_announce_title"),
                "Tab test announcement"), 10000));
        AppDriver.view(activity, "lin_announe_close").performClick();
        AppDriver.click(activity, R.id.tv_main_tab_message);

        assertTrue(showsCount(activity, R.id.tv_announce_msgcount, announcements - 1));
        assertTrue(showsCount(activity, R.id.tv_notice_msgcount, notices));
        // The main tab's badge is the sum of the announcement and notice counts.
        assertTrue(showsCount(activity, R.id.tv_main_msgcount, announcements - 1 + notices));
        AppDriver.screenshot(activity, new File("target/messages/tab.png"));
    }

    @Test
    public void announcementOpensAndReadAllClearsTheCount() throws Exception {
        Messages.Message fresh = messages.add(Messages.ANNOUNCEMENT, null, "Maintenance tonight",
                Messages.html("The service pauses from 01:00 to 02:00."), System.currentTimeMillis() - 60000);
        // the newest one is read in the start's announcement dialog
        final Messages.Message first = messages.add(Messages.ANNOUNCEMENT, null, "Shown at the start",
                Messages.html("first"), System.currentTimeMillis());
        MainActivity activity = loggedIn(AppDriver.launch());
        // Waits until the start's dialog has marked the newest announcement read on the server.
        assertTrue(AppDriver.idleUntil(() -> messages.isRead(M, U, first.id), 10000));
        // Counted after that read, so before already excludes the dialog's announcement.
        int before = messages.unread(Messages.ANNOUNCEMENT, M, U);
        // the dialog holds the screen until it is closed, and closing it counts the messages again
        AppDriver.view(activity, "lin_announe_close").performClick();
        AppDriver.click(activity, R.id.tv_main_tab_message);
        assertTrue(showsCount(activity, R.id.tv_announce_msgcount, before));

        tap(activity, R.id.ll_message_announce);
        assertTrue(AppDriver.waitForTop(activity, AnnounceController.class, 10000));
        RecyclerView list = activity.findViewById(R.id.rv_announce_List);
        assertTrue(rowShown(list, fresh.title));
        AppDriver.screenshot(activity, new File("target/messages/announcements.png"));
        // Row 1 is fresh, one minute older than the dialog's announcement at row 0.
        AppDriver.fingerTap(list, AppDriver.row(list, 1));
        assertTrue(AppDriver.waitForTop(activity, AnnounceDetailController.class, 10000));
        assertTrue(textShown(activity, R.id.tv_announce_title, fresh.title));
        assertTrue(bodyShown(activity, R.id.wv_detail, "The service pauses from 01:00 to 02:00."));
        AppDriver.screenshot(activity, new File("target/messages/announcement.png"));
        // Opening the detail page marks the announcement read on the server.
        assertTrue(messages.isRead(M, U, fresh.id));

        // Two backs: the first leaves the detail page, the second the list.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(AppDriver.waitForTop(activity, MainController.class, 10000));
        // Back on the tab, the badge has dropped by one for the announcement just opened.
        assertTrue(showsCount(activity, R.id.tv_announce_msgcount, before - 1));

        tap(activity, R.id.ll_message_announce);
        assertTrue(AppDriver.waitForTop(activity, AnnounceController.class, 10000));
        AppDriver.screenshot(activity, new File("target/messages/announcements-read.png"));
        // Menu row 0 marks all announcements read, and the wait below checks the server's unread
        // count.
        menuItem(activity, "morePopupWindow", 0);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.unread(Messages.ANNOUNCEMENT, M, U) == 0;
            }
        }, 10000));
        activity.onBackPressed();
        assertTrue(AppDriver.waitForTop(activity, MainController.class, 10000));
        // A count of 0 means the badge is hidden, which is what showsCount checks when count <= 0.
        assertTrue(showsCount(activity, R.id.tv_announce_msgcount, 0));
    }

    @Test
    public void noticeOpensAndReadAllClearsTheCount() throws Exception {
        Messages.Message fresh = messages.add(Messages.NOTICE, M, "Settlement of 1,280.00 paid",
                Messages.html("Paid to the account ending 1234."), System.currentTimeMillis());
        int before = messages.unread(Messages.NOTICE, M, U);
        MainActivity activity = loggedIn(AppDriver.launch());
        AppDriver.click(activity, R.id.tv_main_tab_message);
        assertTrue(showsCount(activity, R.id.tv_notice_msgcount, before));

        tap(activity, R.id.ll_message_notice);
        assertTrue(AppDriver.waitForTop(activity, NoticeController.class, 10000));
        RecyclerView list = activity.findViewById(R.id.rv_notice_List);
        assertTrue(rowShown(list, fresh.title));
        // Row 0 is fresh, the notice just added with the current time.
        AppDriver.fingerTap(list, AppDriver.row(list, 0));
        assertTrue(AppDriver.waitForTop(activity, NoticeDetailController.class, 10000));
        assertTrue(textShown(activity, R.id.tv_notice_title, fresh.title));
        assertTrue(bodyShown(activity, R.id.webview_notice_detail, "Paid to the account ending 1234."));
        AppDriver.screenshot(activity, new File("target/messages/notice.png"));
        assertTrue(messages.isRead(M, U, fresh.id));

        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(AppDriver.waitForTop(activity, MainController.class, 10000));
        assertTrue(showsCount(activity, R.id.tv_notice_msgcount, before - 1));

        tap(activity, R.id.ll_message_notice);
        assertTrue(AppDriver.waitForTop(activity, NoticeController.class, 10000));
        menuItem(activity, "morePopup", 0);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.unread(Messages.NOTICE, M, U) == 0;
            }
        }, 10000));
        activity.onBackPressed();
        assertTrue(AppDriver.waitForTop(activity, MainController.class, 10000));
        assertTrue(showsCount(activity, R.id.tv_notice_msgcount, 0));
    }

    @Test
    public void unreadFilterListsOnlyUnreadAnnouncements() throws Exception {
        // Everything is marked read first, so the announcement added next is the only unread one.
        messages.markAllRead(Messages.ANNOUNCEMENT, M, U);
        MainActivity activity = loggedIn(AppDriver.launch());
        // Added after login, so the list fetched on opening shows it among the read ones.
        Messages.Message fresh = messages.add(Messages.ANNOUNCEMENT, null, "Only this one is new",
                Messages.html("new"), System.currentTimeMillis() - 60000);
        AppDriver.click(activity, R.id.tv_main_tab_message);
        tap(activity, R.id.ll_message_announce);
        assertTrue(AppDriver.waitForTop(activity, AnnounceController.class, 10000));
        final RecyclerView list = activity.findViewById(R.id.rv_announce_List);
        assertTrue(rowShown(list, fresh.title));
        // More than one row before filtering, so the drop to one row below comes from the filter.
        assertTrue(list.getAdapter().getItemCount() > 1);

        // Menu row 1 switches the list to unread announcements only.
        menuItem(activity, "morePopupWindow", 1);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        }, 10000));
        View row = list.getChildAt(0);
        assertEquals(fresh.title, ((TextView) row.findViewById(R.id.tv_notice_name)).getText().toString());
        // The unread row shows its read-flag icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_main_readFlag).getVisibility());
    }

    @Test
    public void openedPushesOpenTheAnnouncementAndTheOrder() throws Exception {
        Messages.Message news = messages.add(Messages.ANNOUNCEMENT, null, "Opened from a push",
                Messages.html("pushed"), System.currentTimeMillis() - 60000);
        MainActivity activity = loggedIn(AppDriver.launch());
        // type "0": an announcement by its id
        AppDriver.push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"id\":\"" + news.id + "\",\"type\":\"0\"}");
        assertTrue(AppDriver.waitForTop(activity, AnnounceDetailController.class, 10000));
        assertTrue(textShown(activity, R.id.tv_announce_title, news.title));
        // type "1": a transaction by its order number, in the offline merchant's detail
        Orders.Order order = AppDriver.server().state().orders.list(M).get(0);
        AppDriver.push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"id\":\"" + order.orderId + "\",\"type\":\"1\"}");
        assertTrue(AppDriver.waitForTop(activity, OfflineOrderDetailController.class, 10000));
        assertTrue(textShown(activity, R.id.txt_orderId, order.orderId));
    }

    @Test
    public void paymentPushSpeaksTheAmount() throws Exception {
        loggedIn(AppDriver.launch());
        players.clear();
        // Received-message push for a payment of 12.34. The empty id leaves only the amount to
        // speak.
        AppDriver.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"id\":\"\",\"type\":\"1\",\"orderMoney\":\"12.34\"}");
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seven sounds make up the spoken 12.34. The wait ends when all were created and
                // the shared player reports nothing playing.
                return players.size() == 7
                        && !AmountAudioPlayer.getInstance(RuntimeEnvironment.getApplication()).getPlaying();
            }
        }, 15000));
        List<Integer> played = new ArrayList<Integer>();
        for (ShadowMediaPlayer p : players) {
            played.add(p.getSourceResId());
        }
        // 支付收款 拾 贰 点 叁 肆 元
        assertEquals(Arrays.asList(R.raw.zhifushoukuang, R.raw.shi, R.raw.s2, R.raw.dot, R.raw.s3, R.raw.s4,
                R.raw.yuan), played);
    }

    @Test
    public void paymentPushIsSilentWhenLoggedOut() throws Exception {
        MainActivity activity = AppDriver.launch();
        // No login here; the app stays on the login screen when the push arrives.
        assertTrue(AppDriver.waitForTop(activity, LoginController.class, 30000));
        players.clear();
        AppDriver.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"id\":\"\",\"type\":\"1\",\"orderMoney\":\"12.34\"}");
        AppDriver.idle(2000);
        // No MediaPlayer was created, so nothing was spoken while logged out.
        assertTrue(players.isEmpty());
    }

    @Test
    public void openedNoticePushShowsTheNoticeThroughTheLogin() throws Exception {
        // The ActivityController is kept so the activity can be paused, stopped and later given
        // the push's intent.
        ActivityController<MainActivity> app = AppDriver.start();
        MainActivity activity = loggedIn(app.get());
        Messages.Message notice = messages.add(Messages.NOTICE, M, "Refund of order 42 done",
                Messages.html("done"), System.currentTimeMillis());

        // the app goes to the background and stays there for two days: the session is over
        app.pause().stop();
        // Moves the stored backrun time two days into the past, so the app sees the session as
        // expired when it returns.
        PrefsHelper.put("backrun", PrefsHelper.getLong("backrun") - 2 * 24 * 3600 * 1000L);
        // Drains the activities already started, so the next one read below comes from the push.
        while (shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities started before
        }
        AppDriver.push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"id\":\"" + notice.id + "\",\"type\":\"2\"}");
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The push's intent is delivered to the same activity, which restarts and resumes, as when
        // the notification is opened.
        app.newIntent(started).restart().resume();

        assertTrue(AppDriver.waitForTop(activity, LoginController.class, 10000));
        AppDriver.screenshot(activity, new File("target/messages/push-login.png"));
        // The notice list opens only after this login, carrying the push's target through the
        // login screen.
        logIn(activity);
        assertTrue(AppDriver.waitForTop(activity, NoticeController.class, 15000));
        assertTrue(rowShown((RecyclerView) activity.findViewById(R.id.rv_notice_List), notice.title));
        AppDriver.screenshot(activity, new File("target/messages/notice-push.png"));
    }

    // ---- helpers

    /** From the start, logged in as the manager on the login screen, gesture skipped. */
    private static MainActivity loggedIn(MainActivity activity) {
        // Fails with the top controller's name if the login screen does not appear within 30
        // seconds.
        assertTrue("on top: " + AppDriver.top(activity), AppDriver.waitForTop(activity, LoginController.class, 30000));
        logIn(activity);
        assertTrue("on top: " + AppDriver.top(activity), AppDriver.waitForTop(activity, MainController.class, 15000));
        AppDriver.idle(500);
        return activity;
    }

    private static void logIn(MainActivity activity) {
        // Types the manager's merchant, user and password, logs in and skips the gesture screen in
        // AppDriver.
        AppDriver.logInSkippingGesture(activity, M, U, StubState.MANAGER_PASSWORD);
    }

    private static boolean showsCount(final MainActivity activity, final int id, final int count) {
        return AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView v = activity.findViewById(id);
                // For count <= 0 the badge must be hidden. Otherwise it must be shown with exactly
                // the count as text, for example "3".
                return count <= 0 ? !v.isShown()
                        : v.isShown() && String.valueOf(count).equals(v.getText().toString());
            }
        }, 10000);
    }

    private static boolean textShown(final MainActivity activity, final int id, final String text) {
        return AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the whole text of the TextView, not a part of it.
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        }, 10000);
    }

    private static boolean bodyShown(final MainActivity activity, final int id, final String text) {
        return AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WebView web = activity.findViewById(id);
                // Reads the HTML last given to loadDataWithBaseURL on the shadow WebView and looks
                // for the text in it.
                return shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text);
            }
        }, 10000);
    }

    private static boolean rowShown(final RecyclerView list, final String title) {
        return AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks only the rows attached to the RecyclerView, so the title must be in a
                // laid-out row.
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.tv_notice_name);
                    // Rows without a tv_notice_name view are skipped.
                    if (name != null && title.equals(name.getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
    }

    /** A tap on a view guarded against double taps, a moment after the last one. */
    private static void tap(MainActivity activity, int id) {
        AppDriver.idle(900);
        AppDriver.click(activity, id);
    }

    /** Opens the toolbar's "more" menu of the list on top and picks the row at the position. */
    private static void menuItem(MainActivity activity, String popupField, int position) throws Exception {
        // Opens the "more" item's action view on the toolbar, which shows the top controller's
        // popup.
        activity.toolbar.getMenu().findItem(R.id.submenu_more).getActionView().performClick();
        AppDriver.idle(300);
        Controller top = AppDriver.top(activity);
        // The popup is read from the top controller's private field with the given name by
        // reflection. A missing field throws NoSuchFieldException.
        Field f = top.getClass().getDeclaredField(popupField);
        f.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) f.get(top);
        // The popup must exist and be showing before a row can be picked.
        assertFalse(popup == null || !popup.isShowing());
        // Picks the row at the position as if it were tapped, then idles so the request it starts
        // can run.
        popup.performItemClick(position);
        AppDriver.idle(300);
    }
}
