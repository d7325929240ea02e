/*
 * Drives the app from launch and manager login through the home screen's transaction list, its
 * filter, the home screen's today and dispute entries, order details and refunds, checking each
 * against the orders in StubState. Tests create paid orders with paidOrder before logging in, so
 * the new order is the list's newest row. They reach screens through openList, openDetailOfNewest
 * and openRefund, and wait for loads with AppDriver.idleUntil. Refund and detail tests change the
 * manager's verifyOrderRefund or the merchant's merchantType in StubState and put the old value
 * back in a finally block. Toasts, dialogs and popups are read through Robolectric shadows, and
 * screenshots go under target/transactions.
 */
package com.welsalia.platform;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.welsalia.platform.controllers.ConditionOrderController;
import com.welsalia.platform.controllers.FilterController;
import com.welsalia.platform.controllers.FilterItemController;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.OfflineOrderDetailController;
import com.welsalia.platform.controllers.OrderDetailController;
import com.welsalia.platform.controllers.RefundController;
import com.welsalia.platform.controllers.TransactionController;
import com.welsalia.stubserver.Orders;
import com.welsalia.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transactions, order details and refunds, driven from the start as the manager: the list on the
 * home screen's transaction tab, its filter, the home screen's dispute list, an order's detail
 * (online and offline by merchant type) and refunds with their SMS code.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionsTest {

    private static final File OUT = new File("target/transactions");

    @Test
    public void listShowsOrdersNewestFirstRefreshesAndResendsNotice() throws Exception {
        // Created before login, so it is the newest order when the list first loads and sits in
        // row 0.
        Orders.Order older = paidOrder("12.34");
        MainActivity a = logInAsManager();
        TransactionController list = openList(a);
        RecyclerView rv = list.getView().findViewById(R.id.rv_transaction_List);
        assertTrue(waitForRows(rv));
        AppDriver.screenshot(a, new File(OUT, "list.png"));

        List<Orders.Order> expected = inDefaultRange(orders().list(StubState.MERCHANT_NO));
        // The list shows at most one page of 20 of the orders in the default range.
        assertEquals(Math.min(20, expected.size()), rv.getAdapter().getItemCount());
        assertTrue(text(row(rv, 0), R.id.tvmoney).endsWith("12.34"));
        // Time texts must not increase down the list. Comparing them as strings holds only if the
        // text sorts the same way as the times it shows.
        for (int i = 1; i < rv.getAdapter().getItemCount() && row(rv, i) != null; i++) {
            assertTrue(text(row(rv, i - 1), R.id.tvtime).compareTo(text(row(rv, i), R.id.tvtime)) >= 0);
        }

        // pulled to refresh: an order made since then comes in on top
        paidOrder("45.60");
        ((SwipeRefreshLayout) list.getView().findViewById(R.id.swipeLayout_transaction_List)).setRefreshing(true);
        // The layout is marked as refreshing and onRefresh is called directly, as a pull would.
        list.onRefresh();
        // The 45.60 order, made after the first load, must come in at row 0, which pushes 12.34
        // down to row 1.
        assertTrue(AppDriver.idleUntil(() -> text(row(rv, 0), R.id.tvmoney).endsWith("45.60"), 10000));

        // resend the notice of the order below it
        assertTrue(text(row(rv, 1), R.id.tvmoney).endsWith("12.34"));
        AppDriver.fingerTap(rv, row(rv, 1).findViewById(R.id.ivnotice));
        // The tap on row 1's notice icon must bring the older order's notice count to exactly 1.
        assertTrue(AppDriver.idleUntil(() -> older.notices == 1, 10000));
        assertEquals(a.getString(R.string.trade_noticeSuccess), toastText());

        // one tap on the newest order's refund link opens the refund screen and nothing over it
        AppDriver.fingerTap(rv, row(rv, 0).findViewById(R.id.ivrefund));
        // waitForTop checks that RefundController itself is on top, so no second screen was opened
        // over it.
        assertTrue("on top: " + AppDriver.top(a), AppDriver.waitForTop(a, RefundController.class, 5000));
    }

    @Test
    public void filterNarrowsTheList() throws Exception {
        MainActivity a = logInAsManager();
        TransactionController list = openList(a);
        RecyclerView rv = list.getView().findViewById(R.id.rv_transaction_List);
        assertTrue(waitForRows(rv));

        // The filter entry is clicked through its action view.
        a.toolbar.getMenu().findItem(R.id.filter_item).getActionView().performClick();
        assertTrue(AppDriver.waitForTop(a, FilterController.class, 5000));
        // quick range "the last three months", pay state "refunded"
        pick(a, R.id.lly_filter_quickdate, a.getString(R.string.trade_filter_threeMouth));
        pick(a, R.id.lly_filter_paystate, a.getString(R.string.trade_filter_refunded));
        AppDriver.screenshot(a, new File(OUT, "filter.png"));
        a.toolbar.getMenu().findItem(R.id.save_filter_item).getActionView().performClick();
        assertTrue(AppDriver.waitForTop(a, MainController.class, 5000));

        // Expected rows are the refunded orders in the default range, which inDefaultRange also
        // treats as the three-month quick range.
        final List<Orders.Order> expected = new ArrayList<Orders.Order>();
        for (Orders.Order o : inDefaultRange(orders().list(StubState.MERCHANT_NO))) {
            if (Orders.PAY_REFUNDED.equals(o.paymentStatus)) {
                expected.add(o);
            }
        }
        // At least one refunded order is needed, or an empty list would pass.
        assertTrue(expected.size() > 0);
        assertTrue(AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == expected.size(), 10000));
        AppDriver.screenshot(a, new File(OUT, "filtered.png"));
        // row(rv, i) must be laid out for every expected order, so all of them have to fit on
        // screen.
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(a.getString(R.string.trade_filter_refunded), text(row(rv, i), R.id.tvstate));
        }
    }

    @Test
    public void homeEntriesListTodaysTakingsAndDisputedOrders() throws Exception {
        MainActivity a = logInAsManager();
        MainController main = (MainController) AppDriver.top(a);

        // today's takings: the paid orders of the day
        int paidToday = 0;
        // Today's orders count unless they are unpaid, failed or revoked.
        for (Orders.Order o : orders().between(StubState.MERCHANT_NO, Orders.startOfToday(), Long.MAX_VALUE)) {
            paidToday += Orders.PAY_UNPAID.equals(o.paymentStatus) || Orders.PAY_FAIL.equals(o.paymentStatus)
                    || Orders.PAY_REVOKED.equals(o.paymentStatus) ? 0 : 1;
        }
        assertTrue(AppDriver.idleUntil(() -> main.getView().findViewById(R.id.lly_index_currday).isShown(), 10000));
        main.getView().findViewById(R.id.lly_index_currday).performClick();
        assertTrue(AppDriver.waitForTop(a, ConditionOrderController.class, 5000));
        // rowsOf returns the count after waiting, so a mismatch reports the actual count.
        assertEquals(paidToday, rowsOf(AppDriver.top(a), paidToday));
        AppDriver.screenshot(a, new File(OUT, "today.png"));
        a.onBackPressed();
        assertTrue(AppDriver.waitForTop(a, MainController.class, 5000));
        AppDriver.idle(1000);

        // the red warning shows while there are frozen or disputed orders
        int disputed = 0;
        // Disputed orders are counted in the default range; the red warning is expected only
        // because at least one exists.
        for (Orders.Order o : inDefaultRange(orders().list(StubState.MERCHANT_NO))) {
            disputed += o.disputed() ? 1 : 0;
        }
        assertTrue(disputed > 0);
        final View warn = main.getView().findViewById(R.id.iv_warn_red);
        assertTrue(AppDriver.idleUntil(() -> warn.isShown(), 10000));
        warn.performClick();
        assertTrue(AppDriver.waitForTop(a, ConditionOrderController.class, 5000));
        assertEquals(disputed, rowsOf(AppDriver.top(a), disputed));
        AppDriver.screenshot(a, new File(OUT, "disputes.png"));
    }

    /** the rows a list screen shows once it holds the expected number (or its last count) */
    private static int rowsOf(Controller screen, final int expected) {
        final RecyclerView rv = screen.getView().findViewById(R.id.rv_transaction_List);
        // Waits for the expected count, idles 500 more, and returns whatever count the list has,
        // even if the wait ran out.
        AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == expected, 10000);
        AppDriver.idle(500);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void orderDetailOpensOnlineOrOfflineByMerchantType() throws Exception {
        Orders.Order order = paidOrder("77.70");
        StubState.Merchant m = state().merchants.get(StubState.MERCHANT_NO);
        String type = m.merchantType;
        // Merchant type "0" is set for the first login so that the row opens
        // OrderDetailController. The finally block restores the old type even when an assertion
        // fails.
        m.merchantType = "0";
        try {
            MainActivity a = logInAsManager();
            RecyclerView rv = openList(a).getView().findViewById(R.id.rv_transaction_List);
            assertTrue(waitForRows(rv));
            AppDriver.fingerTap(rv, row(rv, 0));
            assertTrue(AppDriver.waitForTop(a, OrderDetailController.class, 5000));
            final View detail = AppDriver.top(a).getView();
            assertTrue(AppDriver.idleUntil(() -> order.orderId.equals(text(detail, R.id.txt_orderId)), 10000));
            assertEquals(order.merchantOrderId, text(detail, R.id.txt_merchantId));
            assertTrue(text(detail, R.id.txt_orderAmount).contains("77.70"));
            assertEquals(a.getString(R.string.trade_filter_paySuccess), text(detail, R.id.txt_paymentState));
            // The rate field must show the merchant's rate string unchanged.
            assertEquals(m.merchantRate, text(detail, R.id.txt_rate));
            // The notify text depends on whether the order has any notices.
            assertEquals(a.getString(order.notices > 0 ? R.string.trade_Receive : R.string.trade_noReceive),
                    text(detail, R.id.txt_receiveNotify));
            AppDriver.screenshot(a, new File(OUT, "detail-online.png"));
        } finally {
            m.merchantType = type;
        }
        // the demo merchant's own type ("1") opens the offline detail
        MainActivity a = logInAsManager();
        // After a second login with the type restored, the same newest order must open the offline
        // detail.
        RecyclerView rv = openList(a).getView().findViewById(R.id.rv_transaction_List);
        assertTrue(waitForRows(rv));
        AppDriver.fingerTap(rv, row(rv, 0));
        assertTrue(AppDriver.waitForTop(a, OfflineOrderDetailController.class, 5000));
        final View detail = AppDriver.top(a).getView();
        assertTrue(AppDriver.idleUntil(() -> order.orderId.equals(text(detail, R.id.txt_orderId)), 10000));
        AppDriver.screenshot(a, new File(OUT, "detail-offline.png"));
    }

    @Test
    public void partialRefundShowsInDetailAndMoreThanLeftIsRefused() throws Exception {
        Orders.Order order = paidOrder("100.00");
        StubState.User manager = state().findUser(StubState.MERCHANT_NO, StubState.MANAGER);
        String verify = manager.verifyOrderRefund;
        // With "1", the refund form goes through the SMS code step. The old value is put back in
        // finally.
        manager.verifyOrderRefund = "1";
        try {
            MainActivity a = logInAsManager();
            View detail = openDetailOfNewest(a, order);

            openRefund(a);
            assertEquals("¥", text(AppDriver.top(a).getView(), R.id.currencySign));
            AppDriver.type(a, R.id.amountEdit, "30.00");
            AppDriver.type(a, R.id.resultEdit, "customer returned part");
            AppDriver.click(a, R.id.return_pay_getmsg);
            // smsCode stays null until a code has been requested, so this waits for the request to
            // land.
            assertTrue(AppDriver.idleUntil(() -> smsCode() != null, 10000));
            AppDriver.type(a, R.id.return_pay_msgcode_edt, smsCode());
            AppDriver.screenshot(a, new File(OUT, "refund.png"));
            AppDriver.click(a, R.id.sureBtn);
            assertTrue(AppDriver.waitForTop(a, OfflineOrderDetailController.class, 10000));
            // compareTo ignores scale, so 30.00 equals 30 here.
            assertEquals(0, new BigDecimal("30.00").compareTo(order.refunded));
            assertEquals(Orders.PAY_REFUND_APPLIED, order.paymentStatus);

            // the detail, loaded again, shows the refund
            final View again = AppDriver.top(a).getView();
            assertTrue(AppDriver.idleUntil(() -> text(again, R.id.txt_refundAmount).contains("30.00"), 10000));
            assertEquals(a.getString(R.string.trade_filter_applyRefund), text(again, R.id.txt_paymentState));
            AppDriver.screenshot(a, new File(OUT, "detail-after-refund.png"));

            // 70.00 is left: 70.01 is refused
            openRefund(a);
            // 100.00 − 30.00 leaves 70.00, so 70.01 is one cent over. It must be refused with the
            // RefundAmountMax dialog, with refunded left at 30.00 and the form still open.
            AppDriver.type(a, R.id.amountEdit, "70.01");
            AppDriver.type(a, R.id.resultEdit, "too much");
            AppDriver.type(a, R.id.return_pay_msgcode_edt, "000000");
            AppDriver.click(a, R.id.sureBtn);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(a.getString(R.string.RefundAmountMax), dialog.getContentView().getText().toString());
            AppDriver.screenshot(a, new File(OUT, "refund-above-left.png"));
            assertEquals(0, new BigDecimal("30.00").compareTo(order.refunded));
            assertTrue(AppDriver.top(a) instanceof RefundController);

            // back in the list, the order shows its refund
            dialog.dismiss();
            // After dismissing, back twice goes from the refund form to the offline detail and
            // then to the home screen.
            a.onBackPressed();
            assertTrue(AppDriver.waitForTop(a, OfflineOrderDetailController.class, 5000));
            a.onBackPressed();
            assertTrue(AppDriver.waitForTop(a, MainController.class, 5000));
            final RecyclerView rv = openList(a).getView().findViewById(R.id.rv_transaction_List);
            // The list row keeps the original 100.00 and shows the refund-applied state.
            assertTrue(text(row(rv, 0), R.id.tvmoney).endsWith("100.00"));
            assertEquals(a.getString(R.string.trade_filter_applyRefund), text(row(rv, 0), R.id.tvstate));
            AppDriver.screenshot(a, new File(OUT, "list-after-refund.png"));
        } finally {
            manager.verifyOrderRefund = verify;
        }
    }

    @Test
    public void wrongSmsCodeIsRefusedByTheServer() throws Exception {
        Orders.Order order = paidOrder("50.00");
        StubState.User manager = state().findUser(StubState.MERCHANT_NO, StubState.MANAGER);
        String verify = manager.verifyOrderRefund;
        manager.verifyOrderRefund = "1";
        try {
            MainActivity a = logInAsManager();
            openDetailOfNewest(a, order);
            openRefund(a);
            AppDriver.type(a, R.id.amountEdit, "10.00");
            AppDriver.type(a, R.id.resultEdit, "wrong code");
            AppDriver.click(a, R.id.return_pay_getmsg);
            assertTrue(AppDriver.idleUntil(() -> smsCode() != null, 10000));
            // Picks a six-digit code that differs from the real one: 222222 if the real one is
            // 111111, otherwise 111111.
            String wrong = smsCode().equals("111111") ? "222222" : "111111";
            AppDriver.type(a, R.id.return_pay_msgcode_edt, wrong);
            AppDriver.click(a, R.id.sureBtn);
            // The refusal must come as an error_code toast, with the form still on top and nothing
            // refunded.
            assertTrue(AppDriver.idleUntil(() -> a.getString(R.string.error_code).equals(toastText()), 10000));
            assertTrue(AppDriver.top(a) instanceof RefundController);
            assertEquals(0, BigDecimal.ZERO.compareTo(order.refunded));
        } finally {
            manager.verifyOrderRefund = verify;
        }
    }

    @Test
    public void emptyRefundAmountIsRefused() throws Exception {
        Orders.Order order = paidOrder("20.00");
        StubState.User manager = state().findUser(StubState.MERCHANT_NO, StubState.MANAGER);
        String verify = manager.verifyOrderRefund;
        // With "0" there is no SMS step, and the assertion below checks that the code row is
        // hidden.
        manager.verifyOrderRefund = "0";
        try {
            MainActivity a = logInAsManager();
            openDetailOfNewest(a, order);
            openRefund(a);
            // no SMS code asked for while the manager's refunds need none
            assertEquals(View.GONE, a.findViewById(R.id.return_pay_ms_rel).getVisibility());
            AppDriver.type(a, R.id.amountEdit, "");
            AppDriver.type(a, R.id.resultEdit, "nothing");
            AppDriver.click(a, R.id.sureBtn);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // An empty amount must be refused with the RefundAmountles dialog, and nothing is
            // refunded.
            assertEquals(a.getString(R.string.RefundAmountles), dialog.getContentView().getText().toString());
            assertEquals(0, BigDecimal.ZERO.compareTo(order.refunded));
        } finally {
            manager.verifyOrderRefund = verify;
        }
    }

    // ---- helpers ----

    private static StubState state() {
        return AppTestRunner.server().state();
    }

    private static Orders orders() {
        return state().orders;
    }

    private static Orders.Order paidOrder(String amount) {
        // Creates a WX_PAY order in CNY for the manager and marks it paid.
        Orders.Order o = orders().create(StubState.MERCHANT_NO, StubState.MANAGER, new BigDecimal(amount), "CNY",
                Orders.WX_PAY, true);
        orders().markPaid(o);
        return o;
    }

    private static String smsCode() {
        // Returns the last orderRefund code sent to the manager, or null before one has been
        // requested, which the waits above rely on.
        return state().lastSmsCode(StubState.MERCHANT_NO, StubState.MANAGER, "orderRefund");
    }

    /** the list's default range (and the quick range of three months): from the day after today three months back */
    private static List<Orders.Order> inDefaultRange(List<Orders.Order> all) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Orders.startOfToday());
        c.add(Calendar.MONTH, -3);
        // The cutoff is the start of today moved back three months and then forward one day. From
        // the 15th, for example, it is the 16th three months earlier. Orders at or after the
        // cutoff pass, in their input order.
        c.add(Calendar.DAY_OF_YEAR, 1);
        List<Orders.Order> l = new ArrayList<Orders.Order>();
        for (Orders.Order o : all) {
            if (o.created >= c.getTimeInMillis()) {
                l.add(o);
            }
        }
        return l;
    }

    private static MainActivity logInAsManager() {
        MainActivity a = AppDriver.launch();
        // The login wait allows up to 30000 because the splash comes first.
        assertTrue(AppDriver.waitForTop(a, LoginController.class, 30000));
        AppDriver.logInSkippingGesture(a, StubState.MERCHANT_NO, StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(a, MainController.class, 15000));
        return a;
    }

    /** the home screen's transaction tab */
    private static TransactionController openList(MainActivity a) {
        MainController main = (MainController) AppDriver.top(a);
        AppDriver.click(a, R.id.tv_main_tab_transaction);
        AppDriver.idle(500);
        // The tab's page lives in a child router of MainController; the router whose root is a
        // TransactionController is the one returned.
        for (Router r : main.getChildRouters()) {
            if (r.hasRootController() && r.getBackstack().get(0).controller() instanceof TransactionController) {
                return (TransactionController) r.getBackstack().get(0).controller();
            }
        }
        throw new AssertionError("no transaction page");
    }

    private static View openDetailOfNewest(MainActivity a, final Orders.Order order) {
        final RecyclerView rv = openList(a).getView().findViewById(R.id.rv_transaction_List);
        // Row 0 must show this order's amount in toPlainString form, such as 100.00, before the
        // tap, so data left over from before the order was made is not used.
        assertTrue(AppDriver.idleUntil(() -> row(rv, 0) != null
                && text(row(rv, 0), R.id.tvmoney).endsWith(order.amount.toPlainString()), 10000));
        AppDriver.fingerTap(rv, row(rv, 0));
        // The merchant's own type opens the offline detail here.
        assertTrue(AppDriver.waitForTop(a, OfflineOrderDetailController.class, 5000));
        final View detail = AppDriver.top(a).getView();
        assertTrue(AppDriver.idleUntil(() -> order.orderId.equals(text(detail, R.id.txt_orderId)), 10000));
        return detail;
    }

    /** the detail's menu, then its refund entry */
    private static void openRefund(MainActivity a) {
        AppDriver.idle(300);
        a.toolbar.getMenu().findItem(R.id.submenu_more).getActionView().performClick();
        AppDriver.idle(300);
        // The more menu is a popup. Robolectric's application shadow supplies the latest popup,
        // and its ListView is found by find's depth-first search.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView menu = find(popup.getContentView(), ListView.class);
        assertNotNull(menu);
        AppDriver.idle(300);
        // Position 1 of that menu is the refund entry.
        menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
        assertTrue(AppDriver.waitForTop(a, RefundController.class, 5000));
        final View refund = AppDriver.top(a).getView();
        // the refundable amount has come from the server
        assertTrue(AppDriver.idleUntil(() -> !text(refund, R.id.currencySign).isEmpty(), 10000));
    }

    /** opens a filter row's choices and taps the one with the given name */
    private static void pick(MainActivity a, int rowId, String name) {
        AppDriver.click(a, rowId);
        assertTrue(AppDriver.waitForTop(a, FilterItemController.class, 5000));
        final RecyclerView choices = AppDriver.top(a).getView().findViewById(R.id.rl_filteritem_list);
        AppDriver.idle(300);
        // Each position is scrolled into view before its row is read, because row returns null for
        // positions that are not laid out.
        for (int i = 0; i < choices.getAdapter().getItemCount(); i++) {
            choices.scrollToPosition(i);
            AppDriver.idle(100);
            View row = row(choices, i);
            if (row != null && name.equals(text(row, R.id.tv_filteritem_name))) {
                AppDriver.fingerTap(choices, row);
                assertTrue(AppDriver.waitForTop(a, FilterController.class, 5000));
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    private static boolean waitForRows(final RecyclerView rv) {
        // True once the adapter exists, holds at least one item, and has row 0 laid out.
        return AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                && row(rv, 0) != null, 10000);
    }

    private static View row(RecyclerView rv, int position) {
        // Null for any position that is not currently laid out.
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View root, int id) {
        // Throws if no view with that id lies under root; the cast fails if the view is not a
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        // For a toast with a custom view, the text of the first TextView inside it is returned.
        // Otherwise the toast's own text is used, and null means no toast was shown.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView tv = find(toast.getView(), TextView.class);
            if (tv != null) {
                return tv.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth first, checking a view before its children; returns the first match or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
