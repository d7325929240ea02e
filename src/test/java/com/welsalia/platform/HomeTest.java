/*
 * Robolectric tests that drive the app from the login screen into the home, balance, trade-chart,
 * more and order-search screens, checking that shown figures match orders placed in the stub
 * server's shared state. Each test seeds paid orders through paidOrder, logs in with logIn, then
 * waits for the expected controller with AppDriver.waitForTop. Because screen data arrives
 * asynchronously, values are polled with AppDriver.idleUntil rather than read at once. Expected
 * totals are summed from the same order store the stub server answers from, so seeding must happen
 * before the screen showing them loads or reloads. Screenshots are written as PNG files under OUT.
 */
package com.welsalia.platform;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalia.flyco.tablayout.SegmentTabLayout;
import com.welsalia.platform.chart.AreaChartView;
import com.welsalia.platform.controllers.BalanceController;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.MoreController;
import com.welsalia.platform.controllers.OfflineOrderDetailController;
import com.welsalia.platform.controllers.QcodeGetMoneyController;
import com.welsalia.platform.controllers.TradeChartController;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.stubserver.Orders;
import com.welsalia.stubserver.Settlements;
import com.welsalia.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * Merchant number shared by the login, every seeded order and the order queries, so they all
     * hit one merchant's data.
     */
    private static final String M = StubState.MERCHANT_NO;
    /**
     * Directory for the PNG screenshots written by shot.
     */
    private static final File OUT = new File("target/home");

    /** The fast-click guard keeps its last time across tests, while the clock starts anew. */
    @Test
    public void homeShowsTodaysTakingsAndChartFromTheOrders() throws Exception {
        // Seeds a paid order now so today's total is never zero, then sums every paid order of the
        // merchant since midnight, including ones already in the stub state.
        paidOrder("12.34", Orders.WX_PAY, System.currentTimeMillis());
        BigDecimal today = BigDecimal.ZERO;
        int count = 0;
        // Long.MAX_VALUE as the upper bound keeps orders stamped later than the query start, such
        // as the one just seeded.
        for (Orders.Order o : orders().between(M, Orders.startOfToday(), Long.MAX_VALUE)) {
            if (paid(o)) {
                today = today.add(o.amount);
                count++;
            }
        }
        // Built the way the home label shows it: "¥ " plus CommUtils.formatAmount of the plain
        // decimal string, so with only the seeded order it is "¥ " + formatAmount("12.34").
        final String amount = "¥ " + CommUtils.formatAmount(today.toPlainString());

        final MainActivity a = logIn(StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(a, MainController.class, 15000));
        final TextView dayAmount = a.findViewById(R.id.tv_index_currday_amount);
        assertTrue(AppDriver.idleUntil(() -> amount.equals(dayAmount.getText().toString()), 10000));
        // The count label is the paid-order count, a space and the frament_bi string.
        assertEquals(count + " " + a.getString(R.string.frament_bi),
                ((TextView) a.findViewById(R.id.tv_index_currday_count)).getText().toString());

        // the line sums all pay types per day, today last
        final AreaChartView chart = a.findViewById(R.id.paymentLine);
        // The chart's series is filled only after the server reply, so it is null until then.
        assertTrue(AppDriver.idleUntil(() -> chart.getDataSeries2() != null, 10000));
        // Nine points, one per day; with today last, index 8 must equal the summed takings within
        // 0.001.
        assertEquals(9, chart.getDataSeries2().size());
        assertEquals(today.doubleValue(), chart.getDataSeries2().get(8), 0.001);
        assertEquals(9, chart.getmLabels().size());
        AppDriver.idle(1500);
        shot(a, "home");

        // the scan button opens the scanner for a login code
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission is granted just above, so the click is expected to start the scanner
        // activity at once.
        AppDriver.click(a, R.id.btn_index_scan);
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getStringExtra("tag"));
    }

    @Test
    public void tabBarSwitchesTabsAndTheSettingsRowShowsTheTransactions() throws Exception {
        MainActivity a = logIn(StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(a, MainController.class, 15000));
        // The controller is kept to reach its view pager vp2, whose current item tells which tab
        // is showing.
        MainController main = (MainController) AppDriver.top(a);

        tapTab(a, R.id.tv_main_tab_message);
        assertEquals(1, main.vp2.getCurrentItem());
        assertEquals(a.getString(R.string.cls_main_tab_message), a.toolbar.getTitle().toString());
        shot(a, "tab-messages");

        tapTab(a, R.id.tv_main_tab_transaction);
        assertEquals(2, main.vp2.getCurrentItem());
        // Only the transactions tab puts the filter item in the toolbar menu; the more tab checks
        // it is gone again.
        assertTrue(a.toolbar.getMenu().findItem(R.id.filter_item) != null);
        // The list is found within page 2 itself, and the wait covers its data arriving from the
        // server.
        final RecyclerView list = pageView(main, 2).findViewById(R.id.rv_transaction_List);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000));
        shot(a, "tab-transactions");

        tapTab(a, R.id.tv_main_tab_more);
        assertEquals(3, main.vp2.getCurrentItem());
        assertEquals(null, a.toolbar.getMenu().findItem(R.id.filter_item));
        shot(a, "tab-more");
        // the settings tab's "transaction management" row goes to the transactions tab
        pageView(main, 3).findViewById(R.id.transaction_management).performClick();
        AppDriver.idle(300);
        assertEquals(2, main.vp2.getCurrentItem());

        tapTab(a, R.id.tv_main_tab_index);
        assertEquals(0, main.vp2.getCurrentItem());
        // The home tab runs without a visible toolbar.
        assertFalse(a.toolbar.isShown());
    }

    @Test
    public void balanceOpensWithItsAmountsAndFollowsTheOrders() throws Exception {
        MainActivity a = logIn(StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(a, MainController.class, 15000));
        final TextView unsettledOnHome = a.findViewById(R.id.tv_index_nosettled_amount);
        // Waits until the home has its unsettled amount, so the later comparison with the balance
        // screen reads a loaded value.
        assertTrue(AppDriver.idleUntil(() -> unsettledOnHome.getText().toString().startsWith("¥ "), 10000));

        a.findViewById(R.id.lly_index_balance).performClick();
        assertTrue(AppDriver.waitForTop(a, BalanceController.class, 5000));
        final View balance = AppDriver.top(a).getView();
        // The frozen field shows "--" until the reply arrives; once it changes, the three amounts
        // are read as decimal numbers.
        assertTrue(AppDriver.idleUntil(() -> !"--".equals(text(balance, R.id.balanceFreeze)), 10000));
        BigDecimal available = new BigDecimal(text(balance, R.id.tv_balance_withdraw));
        BigDecimal unsettled = new BigDecimal(text(balance, R.id.balanceNoSettlement));
        BigDecimal frozen = new BigDecimal(text(balance, R.id.balanceFreeze));
        // The home shows the same unsettled amount as the balance screen, with the "¥ " prefix.
        assertEquals("¥ " + unsettled.toPlainString(), unsettledOnHome.getText().toString());
        shot(a, "balance");

        // yesterday's takings can be drawn, today's not yet; a frozen order is held back
        paidOrder("10.00", Orders.ALIPAY, Orders.startOfToday() - 3600 * 1000L);
        paidOrder("2.50", Orders.ALIPAY, System.currentTimeMillis());
        // paidOrder returns the stored order, so changing its status here changes what the stub
        // server reports.
        paidOrder("5.00", Orders.UNIONPAY, System.currentTimeMillis()).orderStatus = Orders.ORDER_FROZEN;
        a.onBackPressed();
        assertTrue(AppDriver.waitForTop(a, MainController.class, 5000));
        // the home's figures follow at once
        final String unsettledNow = "¥ " + unsettled.add(new BigDecimal("12.50")).toPlainString();
        // Going back to the home must refresh the unsettled figure without reopening the app.
        assertTrue(AppDriver.idleUntil(() -> unsettledNow.equals(text(a.findViewById(android.R.id.content), R.id.tv_index_nosettled_amount)), 10000));
        AppDriver.idle(500);
        a.findViewById(R.id.lly_index_balance).performClick();
        assertTrue(AppDriver.waitForTop(a, BalanceController.class, 5000));
        final View again = AppDriver.top(a).getView();
        final String expected = available.add(new BigDecimal("10.00")).toPlainString();
        assertTrue(AppDriver.idleUntil(() -> expected.equals(text(again, R.id.tv_balance_withdraw)), 10000));
        assertEquals(unsettled.add(new BigDecimal("12.50")).toPlainString(), text(again, R.id.balanceNoSettlement));
        assertEquals(frozen.add(new BigDecimal("5.00")).toPlainString(), text(again, R.id.balanceFreeze));
    }

    @Test
    public void tradeChartDrawsEachPayTypeByDaysWeeksAndMonths() throws Exception {
        paidOrder("7.77", Orders.UNIONSCAN, System.currentTimeMillis());
        BigDecimal unionScanToday = BigDecimal.ZERO;
        for (Orders.Order o : orders().between(M, Orders.startOfToday(), Long.MAX_VALUE)) {
            if (paid(o) && o.payType == Orders.UNIONSCAN) {
                unionScanToday = unionScanToday.add(o.amount);
            }
        }
        MainActivity a = logIn(StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(a, MainController.class, 15000));
        MainController main = (MainController) AppDriver.top(a);
        tapTab(a, R.id.tv_main_tab_more);
        pageView(main, 3).findViewById(R.id.transaction_figure).performClick();
        assertTrue(AppDriver.waitForTop(a, TradeChartController.class, 5000));
        final View screen = AppDriver.top(a).getView();
        final ViewPager pages = screen.findViewById(R.id.viewpagers);
        // The pager's adapter is set later, and the first page must already hold charts before any
        // check.
        assertTrue(AppDriver.idleUntil(() -> pages.getAdapter() != null && charts(pages.getChildAt(0)).size() > 0, 10000));
        AppDriver.idle(1500);
        shot(a, "trade-chart");

        // one chart a pay type; this pay type's 9th day is today's takings
        boolean found = false;
        for (AreaChartView chart : charts(screen)) {
            List<Double> data = chart.getDataSeries2();
            // Any chart may match, so the flag is or-ed over all of them: nine days, the last
            // equal to today's union-scan sum, and the trimmed axis name equal to
            // Settlements.nameEn for that pay type.
            found |= data.size() == 9 && Math.abs(data.get(8) - unionScanToday.doubleValue()) < 0.001
                    && chart.getAxisName().trim().equals(Settlements.nameEn(Orders.UNIONSCAN));
        }
        assertTrue(found);

        SegmentTabLayout tabs = screen.findViewById(R.id.tl_1);
        // Segment index 2 is the third segment, and the pager must follow to item 2, the months
        // page.
        clickTab(tabs, 2);
        AppDriver.idle(500);
        assertEquals(2, pages.getCurrentItem());
        shot(a, "trade-chart-months");
    }

    @Test
    public void cashierOpensMoreFromTheCollectionMenu() throws Exception {
        MainActivity a = logIn(StubState.CASHIER, StubState.CASHIER_PASSWORD);
        // A cashier lands on the collection screen rather than the main tabs.
        assertTrue(AppDriver.waitForTop(a, QcodeGetMoneyController.class, 15000));
        AppDriver.idle(500);
        // The toolbar menu action is run directly instead of tapping a view.
        a.toolbar.getMenu().performIdentifierAction(R.id.more_item, 0);
        assertTrue(AppDriver.waitForTop(a, MoreController.class, 5000));
        AppDriver.idle(500);
        View more = AppDriver.top(a).getView();
        assertEquals(a.getString(R.string.More), a.toolbar.getTitle().toString());
        assertTrue(more.findViewById(R.id.transaction_management).isShown());
        assertTrue(more.findViewById(R.id.balance_enquiry).isShown());
        shot(a, "cashier-more");

        more.findViewById(R.id.balance_enquiry).performClick();
        assertTrue(AppDriver.waitForTop(a, BalanceController.class, 5000));
        // Each back press pops one screen: balance back to more, then more back to collection.
        a.onBackPressed();
        assertTrue(AppDriver.waitForTop(a, MoreController.class, 5000));
        a.onBackPressed();
        assertTrue(AppDriver.waitForTop(a, QcodeGetMoneyController.class, 5000));
    }

    @Test
    public void searchRefusesEmptyAndIllegalOrderNumbersAndOpensAKnownOne() throws Exception {
        // Seeded before login so the search for its id finds a stored order.
        Orders.Order order = paidOrder("3.21", Orders.ALIPAY, System.currentTimeMillis());
        MainActivity a = logIn(StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(a, MainController.class, 15000));
        final TextView dayAmount = a.findViewById(R.id.tv_index_currday_amount);
        // the workspace reply empties the search field, so wait for it first
        assertTrue(AppDriver.idleUntil(() -> dayAmount.getText().toString().startsWith("¥ "), 10000));

        // An empty number gives the orderNo_no_null toast; one with an illegal character such as
        // '#' gives orderNo_no_LawlessStr, and neither leaves the home.
        search(a, "");
        assertEquals(a.getString(R.string.orderNo_no_null), ShadowToast.getTextOfLatestToast());
        search(a, "2024#01");
        assertEquals(a.getString(R.string.orderNo_no_LawlessStr), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.top(a) instanceof MainController);

        // the merchant is an offline one (merchantType "1")
        search(a, order.orderId);
        assertTrue(AppDriver.waitForTop(a, OfflineOrderDetailController.class, 5000));
    }

    private static void search(MainActivity a, String orderId) {
        // Clearing toasts first makes the latest toast belong to this search only.
        ShadowToast.reset();
        AppDriver.idle(900);
        AppDriver.type(a, R.id.edt_index_search, orderId);
        AppDriver.click(a, R.id.btn_index_search);
    }

    private static Orders orders() {
        return AppDriver.server().state().orders;
    }

    /**
     * Builds an offline order for the manager, stores it, then marks it paid in the store; it is
     * returned so callers can read its id or change its status.
     */
    private static Orders.Order paidOrder(String amount, int payType, long created) {
        Orders.Order o = new Orders.Order();
        o.merchantId = M;
        o.userId = StubState.MANAGER;
        o.amount = new BigDecimal(amount);
        o.payType = payType;
        o.online = false;
        o.created = created;
        orders().add(o);
        orders().markPaid(o);
        return o;
    }

    /**
     * Refund-applied, refunding and refunded orders still count as paid, matching what the tests
     * expect the app to total.
     */
    private static boolean paid(Orders.Order o) {
        return Orders.PAY_SUCCESS.equals(o.paymentStatus) || Orders.PAY_REFUND_APPLIED.equals(o.paymentStatus)
                || Orders.PAY_REFUNDING.equals(o.paymentStatus) || Orders.PAY_REFUNDED.equals(o.paymentStatus);
    }

    /**
     * Launches the app, waits up to 30 s for the login screen and logs in past the gesture step;
     * callers then wait for their own first screen.
     */
    private static MainActivity logIn(String user, String password) {
        MainActivity a = AppDriver.launch();
        assertTrue(AppDriver.waitForTop(a, LoginController.class, 30000));
        AppDriver.logInSkippingGesture(a, M, user, password);
        return a;
    }

    private static void tapTab(MainActivity a, int id) {
        AppDriver.click(a, id);
        AppDriver.idle(500);
    }

    /**
     * A ViewPager's children are not in page order, so a page is found by its left edge: page p
     * sits at p times the pager width, so with width 1080 page 2 starts at 2160. A page not
     * attached as a child ends in the exception.
     */
    private static View pageView(MainController main, int position) {
        ViewPager pager = main.vp2;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == position * pager.getWidth()) {
                return page;
            }
        }
        throw new IllegalStateException("no page " + position);
    }

    private static void clickTab(SegmentTabLayout tabs, int index) {
        View strip = tabs;
        // Descends through wrappers that have one child each until it reaches the group holding
        // the segments, then clicks the segment at index.
        while (strip instanceof ViewGroup && ((ViewGroup) strip).getChildCount() == 1) {
            strip = ((ViewGroup) strip).getChildAt(0);
        }
        ((ViewGroup) strip).getChildAt(index).performClick();
    }

    /**
     * Depth-first search that collects every AreaChartView under root in layout order; root itself
     * counts if it is one.
     */
    private static List<AreaChartView> charts(View root) {
        List<AreaChartView> found = new ArrayList<AreaChartView>();
        if (root instanceof AreaChartView) {
            found.add((AreaChartView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(charts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static String text(View root, int id) {
        // Reads the text of a TextView found by id under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void shot(MainActivity a, String name) throws IOException {
        // Saves the activity's screen as name.png under OUT.
        AppDriver.screenshot(a, new File(OUT, name + ".png"));
    }
}
