/*
 * Drives the app through Robolectric from launch and manager login into the settlement list, its
 * status filter, a settlement's detail and bank document, the statistics pages and the monthly
 * summary chart. Each screen is checked against figures recomputed from the orders in StubState.
 * Every test starts with startAsManager, reaches its screen through clickIn or the toolbar's
 * action views, and waits for loads with helpers built on AppDriver.idleUntil before asserting.
 * Expected values come from settlementDays, paidSum and payTypes, which read the same StubState
 * that several tests change before reopening a screen. Screenshots are written under
 * target/settle-test.
 */
package com.welsalia.platform;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.platform.chart.StatisticsView;
import com.welsalia.platform.controllers.DialogDocuController;
import com.welsalia.platform.controllers.FilterItemController;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.QcodeGetMoneyController;
import com.welsalia.platform.controllers.SettleDetailController;
import com.welsalia.platform.controllers.SettleFilterController;
import com.welsalia.platform.controllers.SettlementController;
import com.welsalia.platform.controllers.SplashController;
import com.welsalia.platform.controllers.StatisticsController;
import com.welsalia.platform.controllers.SummaryGraphsController;
import com.welsalia.platform.fragment.MonthFragment;
import com.welsalia.platform.fragment.TodayFragment;
import com.welsalia.platform.fragment.WeekFragment;
import com.welsalia.platform.model.SettleList;
import com.welsalia.stubserver.Orders;
import com.welsalia.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Settlements and statistics, driven from the start as the manager: the settlement list, its
 * filter, a settlement's detail and document, the statistics of today / this week / this month,
 * and the summary graph of a month, all checked against the stand-in's orders.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettleTest {

    /**
     * Every checked screen is saved as one PNG in this directory.
     */
    private static final File SHOTS = new File("target/settle-test");
    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000; the long literal makes the last
     * multiplication long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void settlementListShowsTheMerchantsSettlementsNewestFirst() throws Exception {
        MainActivity activity = startAsManager();
        RecyclerView list = openSettlements(activity);
        List<Day> days = settlementDays(state(), null);
        // At least two settlements are needed, or the newest-first order would go unchecked.
        assertTrue(days.size() > 1);
        waitForRows(list, firstPage(days));
        AppDriver.screenshot(activity, new File(SHOTS, "settlements.png"));

        // Only the first page is compared, row by row: the id and the transferred amount as a
        // plain string such as 65.00.
        for (int i = 0; i < firstPage(days); i++) {
            SettleList.Settle row = (SettleList.Settle) adapter(list).f(i);
            assertEquals(days.get(i).id, row.getId());
            assertEquals(days.get(i).amount.toPlainString(), row.getTransferMoney());
        }
        // On an unscrolled list, child 0 is position 0, the newest settlement; its status text is
        // settle_success only when every order of that day is settled.
        View first = list.getChildAt(0);
        assertEquals(activity.getString(R.string.Reference_No) + days.get(0).id,
                ((TextView) first.findViewById(R.id.settleId)).getText().toString());
        assertEquals(activity.getString(days.get(0).settled ? R.string.settle_success : R.string.settle_apply),
                ((TextView) first.findViewById(R.id.settleStatus)).getText().toString());
    }

    @Test
    public void filterByStatusKeepsOnlyTheMatchingSettlements() throws Exception {
        MainActivity activity = startAsManager();
        RecyclerView list = openSettlements(activity);
        List<Day> all = settlementDays(state(), null);
        waitForRows(list, firstPage(all));
        List<Day> settled = settlementDays(state(), Boolean.TRUE);
        // The settled subset must be non-empty and smaller than the whole list; otherwise a filter
        // that changed nothing would also pass.
        assertTrue(settled.size() > 0 && settled.size() < all.size());

        // The filter entry is clicked through its action view, not through the menu item.
        activity.toolbar.getMenu().findItem(R.id.filter_item).getActionView().performClick();
        assertTrue(AppDriver.waitForTop(activity, SettleFilterController.class, 10000));
        // The status row opens a separate choice screen, and tapping settle_success there must
        // bring back the filter screen with that status in settle_state.
        clickIn(activity, R.id.lly_filter_settle_statue);
        assertTrue(AppDriver.waitForTop(activity, FilterItemController.class, 10000));
        RecyclerView choices = (RecyclerView) AppDriver.top(activity).getView().findViewById(R.id.rl_filteritem_list);
        AppDriver.fingerTap(choices, rowWithText(choices, activity.getString(R.string.settle_success)));
        assertTrue(AppDriver.waitForTop(activity, SettleFilterController.class, 10000));
        assertEquals(activity.getString(R.string.settle_success), AppDriver.textIn(activity, R.id.settle_state));
        AppDriver.screenshot(activity, new File(SHOTS, "settle-filter.png"));

        // Saving returns to SettlementController, so the list is looked up again from the new top
        // controller before rows are counted.
        activity.toolbar.getMenu().findItem(R.id.save_filter_item).getActionView().performClick();
        assertTrue(AppDriver.waitForTop(activity, SettlementController.class, 10000));
        list = (RecyclerView) AppDriver.top(activity).getView().findViewById(R.id.settlement_List);
        waitForRows(list, firstPage(settled));
        AppDriver.screenshot(activity, new File(SHOTS, "settlements-filtered.png"));
        for (int i = 0; i < firstPage(settled); i++) {
            SettleList.Settle row = (SettleList.Settle) adapter(list).f(i);
            assertEquals(settled.get(i).id, row.getId());
            // Transfer status "1" is the same value that settlementDays treats as settled.
            assertEquals("1", row.getTransferStatus());
        }
    }

    @Test
    public void detailShowsTheSettlementAndItsDocument() throws Exception {
        MainActivity activity = startAsManager();
        RecyclerView list = openSettlements(activity);
        waitForRows(list, firstPage(settlementDays(state(), null)));
        // a settlement paid out: the bank's receipt is its document
        Day day = settlementDays(state(), Boolean.TRUE).get(0);

        // rowWithText searches only laid-out rows, so this settlement must be on the list's first
        // screen; otherwise the search throws.
        AppDriver.fingerTap(list, rowWithText(list, activity.getString(R.string.Reference_No) + day.id));
        assertTrue(AppDriver.waitForTop(activity, SettleDetailController.class, 10000));
        assertTrue(AppDriver.idleUntil(AppDriver.textIs(activity, R.id.txt_No, day.id), 10000));
        // The fee is amount × merchantRate rounded half up to cents. For example, 200.00 at a rate
        // of 0.0055 gives 1.10, and the received amount is 200.00 − 1.10 = 198.90.
        BigDecimal fee = day.amount.multiply(new BigDecimal(merchant().merchantRate)).setScale(2, BigDecimal.ROUND_HALF_UP);
        assertEquals(day.amount.toPlainString(), AppDriver.textIn(activity, R.id.txt_Settlement_Amount));
        assertEquals(fee.toPlainString(), AppDriver.textIn(activity, R.id.txt_Transaction_Fee));
        assertEquals(day.amount.subtract(fee).toPlainString(), AppDriver.textIn(activity, R.id.txt_AppliActual_Received_Amounted_on));
        assertEquals(merchant().merchantName, AppDriver.textIn(activity, R.id.txt_Recipient_Name));
        assertEquals(activity.getString(R.string.settle_success), AppDriver.textIn(activity, R.id.txt_Status));
        AppDriver.screenshot(activity, new File(SHOTS, "settle-detail.png"));

        // The document loads after its screen appears, so the wait below polls until the image
        // view has a drawable.
        clickIn(activity, R.id.txt_Bank_document);
        assertTrue(AppDriver.waitForTop(activity, DialogDocuController.class, 10000));
        final View page = AppDriver.top(activity).getView();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.ImageView image = (android.widget.ImageView) page.findViewById(R.id.imgUrl);
                return image != null && image.getDrawable() != null;
            }
        }, 10000));
        // Once the image is shown, the NoContent view must stay hidden.
        assertEquals(View.GONE, page.findViewById(R.id.NoContent).getVisibility());
        AppDriver.screenshot(activity, new File(SHOTS, "settle-document.png"));
        // Tapping the image closes the document and must return to the detail.
        page.findViewById(R.id.imgUrl).performClick();
        assertTrue(AppDriver.waitForTop(activity, SettleDetailController.class, 10000));
    }

    @Test
    public void statisticsSumTheOrdersOfEachPeriodAndFollowANewPaidOrder() throws Exception {
        MainActivity activity = startAsManager();
        openStatistics(activity);
        // Each period runs from its own start up to the start of tomorrow, so the totals for
        // today, this week and this month all include today.
        checkTotal(activity, TodayFragment.class, Orders.startOfToday());
        checkTotal(activity, WeekFragment.class, Orders.startOfWeek());
        checkTotal(activity, MonthFragment.class, Orders.startOfMonth());
        AppDriver.screenshot(activity, new File(SHOTS, "statistics-today.png"));
        // The third tab is selected first, so the colour check below reads a tab that is not
        // selected.
        clickIn(activity, R.id.comments_text_tab_3);
        AppDriver.screenshot(activity, new File(SHOTS, "statistics-month.png"));
        // the other tabs stay readable on the tab bar
        TextView today = (TextView) AppDriver.viewIn(activity, R.id.comments_text_tab_1);
        // The bar colour is read from the background of the first tab's grandparent. The cast
        // fails unless that background is a ColorDrawable.
        int bar = ((android.graphics.drawable.ColorDrawable) ((View) today.getParent().getParent()).getBackground()).getColor();
        // An unselected tab's text colour must differ from the bar's colour.
        assertTrue(bar != today.getCurrentTextColor());

        // a customer pays now: today's figures take it in when the screen is opened again
        Orders.Order o = state().orders.create(StubState.MERCHANT_NO, StubState.MANAGER, new BigDecimal("42.42"),
                "CNY", Orders.WX_PAY, true);
        // The 42.42 order is paid today by the manager with a pay type in paidSum's named list, so
        // the recomputed expected total grows by 42.42.
        state().orders.markPaid(o);
        // If back lands on the collection screen, openStatistics only opens the menu again.
        activity.onBackPressed();
        AppDriver.idle(500);
        openStatistics(activity);
        checkTotal(activity, TodayFragment.class, Orders.startOfToday());
    }

    @Test
    public void summaryGraphDrawsTheMonthsSharesAndSwitchesMonth() throws Exception {
        MainActivity activity = startAsManager();
        clickIn(activity, R.id.tv_main_tab_more);
        clickIn(activity, R.id.summary_figure);
        assertTrue(AppDriver.waitForTop(activity, SummaryGraphsController.class, 10000));
        final StatisticsView chart = (StatisticsView) AppDriver.viewIn(activity, R.id.chart_view);
        final long month = Orders.startOfMonth();
        // This month's paid total over all users and all pay types, from the month's start up to
        // the same instant one month later.
        final double current = paidSum(month, addMonths(month, 1), null, false).doubleValue();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chart is ready once its total is within 0.001 of that sum and its type array
                // is set.
                return Math.abs(chart.getTotal() - current) < 0.001 && chart.getType() != null;
            }
        }, 10000));
        // The chart must hold one type for each distinct pay type among this month's paid orders.
        assertEquals(payTypes(month, addMonths(month, 1)), chart.getType().length);
        AppDriver.idle(500);
        AppDriver.screenshot(activity, new File(SHOTS, "summary-current.png"));

        // After tv_chart_next, the chart's total must equal the paid sum of the month before this
        // one.
        final double before = paidSum(addMonths(month, -1), month, null, false).doubleValue();
        clickIn(activity, R.id.tv_chart_next);
        assertEquals(before, chart.getTotal(), 0.001);
        AppDriver.screenshot(activity, new File(SHOTS, "summary-last-month.png"));

        // the refunds of this month: the caption names the first refunded slice
        java.util.TreeMap<Integer, BigDecimal> refunds = new java.util.TreeMap<Integer, BigDecimal>();
        // Refunded amounts are summed per pay type over this month's paid orders. The TreeMap
        // sorts pay types in ascending order, so firstEntry is the refunded type with the lowest
        // code. With no refund in the month, firstEntry returns null and the test fails there.
        for (Orders.Order o : state().orders.between(StubState.MERCHANT_NO, month, addMonths(month, 1))) {
            if (paid(o) && o.refunded.signum() > 0) {
                refunds.put(o.payType, o.refunded.add(refunds.containsKey(o.payType) ? refunds.get(o.payType) : BigDecimal.ZERO));
            }
        }
        // The chart goes back to the current month before menu position 3 is picked; the caption
        // is then expected to show the refunded amount.
        clickIn(activity, R.id.tv_chart_curr);
        chooseChartType(activity, chart, 3);
        // The amount is formatted as in the caption, so 1234.5 becomes 1,234.50. Requiring a space
        // on each side keeps a longer number that contains it from matching.
        final String refunded = money(refunds.firstEntry().getValue());
        final TextView caption = (TextView) AppDriver.viewIn(activity, R.id.text_item_info);
        assertTrue(caption.getText().toString(), AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return caption.getText().toString().contains(" " + refunded + " ");
            }
        }, 5000));
        // a month without refunds: the month bar still spans the chart
        clickIn(activity, R.id.tv_chart_last);
        // After tv_chart_last, the row holding the month buttons must be exactly as wide as the
        // chart.
        assertEquals(chart.getWidth(), ((View) AppDriver.viewIn(activity, R.id.tv_chart_last).getParent()).getWidth());
        AppDriver.screenshot(activity, new File(SHOTS, "summary-no-refunds.png"));
        clickIn(activity, R.id.tv_chart_curr);
        // Menu position 0 must bring back a total equal to this month's paid sum.
        chooseChartType(activity, chart, 0);
        assertEquals(current, chart.getTotal(), 0.001);
    }

    /** Picks a chart type in the summary graph's type menu. */
    private static void chooseChartType(MainActivity activity, StatisticsView chart, int position) {
        clickIn(activity, R.id.spi);
        // The type menu is the chart's popup, and its item is clicked by position; the idle gives
        // the chart time to redraw.
        chart.getPopupWindow().performItemClick(position);
        AppDriver.idle(1000);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void thisUsersStatisticsLeaveOutPayTypesWithoutAName() throws Exception {
        // a paid order of a pay type that the app has no name for (6): not in the rows, and taken
        // off the total that the server sends
        Orders.Order o = state().orders.create(StubState.MERCHANT_NO, StubState.MANAGER, new BigDecimal("7.00"),
                "CNY", 6, true);
        state().orders.markPaid(o);
        MainActivity activity = startAsManager();
        openStatistics(activity);
        RecyclerView list = statisticsList(activity, TodayFragment.class);
        // The expected total counts only the manager's orders of today with named pay types, so
        // the 7.00 order of type 6 is left out.
        BigDecimal named = paidSum(Orders.startOfToday(), Orders.startOfToday() + DAY, StubState.MANAGER, true);
        waitForText(list, 0, "¥ " + money(named));
        // No visible row's title may read "6".
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = ((TextView) list.getChildAt(i).findViewById(R.id.textView_trade_statistics_title)).getText().toString();
            assertTrue(title, !"6".equals(title));
        }
    }

    @Test
    public void settlementGoneSinceTheListShowsNotFound() throws Exception {
        // a settlement of one paid order, 15 days ago; refunded in full once the list is shown
        long day = Orders.startOfToday() - 15 * DAY + 10 * 3600 * 1000L;
        Orders.Order o = new Orders.Order();
        o.merchantId = StubState.MERCHANT_NO;
        o.userId = StubState.MANAGER;
        o.amount = new BigDecimal("65.00");
        o.payType = Orders.ALIPAY;
        o.created = day;
        // The order is added by hand rather than through create, so its creation time can lie in
        // the past.
        state().orders.add(o);
        state().orders.markPaid(o);
        MainActivity activity = startAsManager();
        RecyclerView list = openSettlements(activity);
        List<Day> days = settlementDays(state(), null);
        waitForRows(list, firstPage(days));
        // This finds the day's position on the first page; the assertion fails if the day is
        // beyond the first 20.
        int index = -1;
        for (int i = 0; i < firstPage(days); i++) {
            if (days.get(i).id.equals(dayId(day))) {
                index = i;
            }
        }
        assertTrue(index >= 0);
        // The full refund happens after the list has loaded. By settlementDays' rule the day then
        // has nothing left, and the detail is expected to show the not-found layout.
        state().orders.refund(StubState.MERCHANT_NO, o.orderId, o.amount, StubState.MANAGER);

        // rowWithText sees only laid-out rows, so the list is scrolled to that position before the
        // tap.
        list.scrollToPosition(index);
        AppDriver.idle(300);
        AppDriver.fingerTap(list, rowWithText(list, activity.getString(R.string.Reference_No) + dayId(day)));
        assertTrue(AppDriver.waitForTop(activity, SettleDetailController.class, 10000));
        final View missing = AppDriver.viewIn(activity, R.id.layout_order_no_exist);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return missing.getVisibility() == View.VISIBLE;
            }
        }, 10000));
        assertEquals(View.GONE, AppDriver.viewIn(activity, R.id.layout_detail).getVisibility());
    }

    @Test
    public void settlementListLoadsTheNextPageAtItsEnd() throws Exception {
        // enough settlements for two pages of 20: one paid order on each of 21 old days
        long base = Orders.startOfToday() - 200 * DAY + 12 * 3600 * 1000L;
        for (int i = 0; i < 21; i++) {
            Orders.Order o = new Orders.Order();
            o.merchantId = StubState.MERCHANT_NO;
            o.userId = StubState.MANAGER;
            o.amount = new BigDecimal(10 + i).setScale(2);
            o.payType = Orders.UNIONPAY;
            o.created = base - i * DAY;
            state().orders.add(o);
            state().orders.markPaid(o);
        }
        MainActivity activity = startAsManager();
        final RecyclerView list = openSettlements(activity);
        final List<Day> days = settlementDays(state(), null);
        // More than 20 settlements, so a second page must exist.
        assertTrue(days.size() > 20);
        waitForRows(list, 20);
        // the second page fails once: it is asked for again when the list's end comes back
        AppDriver.server().route("settlementList.htm", new com.welsalia.stubserver.Endpoint() {
            @Override
            public void handle(com.welsalia.stubserver.StubCall call) {
                call.fail(com.welsalia.stubserver.StubCall.SERVER_ERROR);
                com.welsalia.stubserver.SettleEndpoints.register(AppDriver.server());
            }
        });
        // Reaching the last row asks for page two, which fails, so the count must stay at 20.
        list.scrollToPosition(19);
        AppDriver.idle(1000);
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling away and back to the end has to trigger the request again.
        for (int position : new int[]{0, 10, 19}) {
            list.scrollToPosition(position);
            AppDriver.idle(300);
        }
        // The whole list loads, and its last row must match the oldest settlement.
        waitForRows(list, days.size());
        SettleList.Settle last = (SettleList.Settle) adapter(list).f(days.size() - 1);
        assertEquals(days.get(days.size() - 1).id, last.getId());
    }

    // ---- helpers ----

    /** One settlement as the stand-in's rule makes it: a past day's paid, not refunded orders. */
    private static final class Day {
        String id;
        /**
         * Scale 2 means an empty sum prints as 0.00, and sums of cent amounts print with two
         * decimals in toPlainString.
         */
        BigDecimal amount = BigDecimal.ZERO.setScale(2);
        /**
         * The flag starts true and is ANDed with each order's status, so one unsettled order marks
         * the whole day unsettled.
         */
        boolean settled = true;
    }

    private static StubState state() {
        return AppDriver.server().state();
    }

    private static StubState.Merchant merchant() {
        return state().merchants.get(StubState.MERCHANT_NO);
    }

    private static boolean paid(Orders.Order o) {
        // Refund applied, refunding and refunded orders count as paid too, because they were paid
        // first.
        return Orders.PAY_SUCCESS.equals(o.paymentStatus) || Orders.PAY_REFUND_APPLIED.equals(o.paymentStatus)
                || Orders.PAY_REFUNDING.equals(o.paymentStatus) || Orders.PAY_REFUNDED.equals(o.paymentStatus);
    }

    /** The merchant's settlements, newest first; settled: only those paid out (null: all). */
    private static List<Day> settlementDays(StubState state, Boolean settled) {
        List<Day> days = new ArrayList<Day>();
        for (Orders.Order o : state.orders.list(StubState.MERCHANT_NO)) {
            // Orders from today onward are skipped, as are unpaid ones and those whose left() is
            // zero or negative.
            if (o.created >= Orders.startOfToday() || !paid(o) || o.left().signum() <= 0) {
                continue;
            }
            String id = dayId(o.created);
            // Only the last Day is compared, so orders merge only when they are adjacent. The
            // result is grouped by day and newest first as long as list() returns orders newest
            // first.
            Day d = days.isEmpty() ? null : days.get(days.size() - 1);
            if (d == null || !d.id.equals(id)) {
                d = new Day();
                d.id = id;
                days.add(d);
            }
            d.amount = d.amount.add(o.left());
            d.settled &= "1".equals(o.settleStatus);
        }
        // A non-null flag keeps only days whose settled value equals it; Boolean.TRUE leaves just
        // the days in which every order is settled.
        if (settled != null) {
            List<Day> l = new ArrayList<Day>();
            for (Day d : days) {
                if (d.settled == settled) {
                    l.add(d);
                }
            }
            return l;
        }
        return days;
    }

    /** The app asks for pages of 20. */
    private static int firstPage(List<Day> days) {
        // For example, 35 days gives 20 and 7 days gives 7.
        return Math.min(days.size(), 20);
    }

    private static String dayId(long millis) {
        // "S" followed by the eight digits of year, month and day of the instant, in the default
        // time zone; the tests expect the list's reference to end with this.
        return "S" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(millis));
    }

    /** What was paid in [from, to), by one user or (null) by all; named: only pay types the app names. */
    private static BigDecimal paidSum(long from, long to, String userId, boolean namedOnly) {
        // These are the eight pay types that count when namedOnly is set; any other code is
        // skipped.
        java.util.List<Integer> named = java.util.Arrays.asList(Orders.WX_PAY, Orders.ZHB_PAY, Orders.ALIPAY,
                Orders.WXSCAN, Orders.ALISCAN, Orders.CREDITCARD, Orders.UNIONPAY, Orders.UNIONSCAN);
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Orders.Order o : state().orders.between(StubState.MERCHANT_NO, from, to)) {
            // A null userId counts every user's orders.
            if (paid(o) && (!namedOnly || named.contains(o.payType)) && (userId == null || userId.equals(o.userId))) {
                sum = sum.add(o.amount);
            }
        }
        return sum;
    }

    private static int payTypes(long from, long to) {
        // Distinct pay types of the paid orders in the range, collected in a HashSet.
        java.util.Set<Integer> types = new java.util.HashSet<Integer>();
        for (Orders.Order o : state().orders.between(StubState.MERCHANT_NO, from, to)) {
            if (paid(o)) {
                types.add(o.payType);
            }
        }
        return types.size();
    }

    private static long addMonths(long millis, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar.add clamps the day of month, so one month after the 31st is the last day of a
        // shorter month. From the start of a month, the result is the start of the next month.
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    private static String money(BigDecimal amount) {
        // Adds grouping commas and two decimals, so 1234.5 becomes 1,234.50 and zero becomes 0.00.
        return new DecimalFormat("#,##0.00").format(amount);
    }

    /** The total row of a period's page shows what the manager's orders of the period paid. */
    private static void checkTotal(MainActivity activity, Class<? extends Fragment> page, long from) {
        RecyclerView list = statisticsList(activity, page);
        // Only the manager's orders with named pay types count, up to the start of tomorrow. Row 0
        // must show the sum as "¥ " followed by money's format.
        BigDecimal sum = paidSum(from, Orders.startOfToday() + DAY, StubState.MANAGER, true);
        waitForText(list, 0, "¥ " + money(sum));
    }

    private static RecyclerView statisticsList(MainActivity activity, Class<? extends Fragment> page) {
        // Fragments without a view are skipped, and the first instance of the class that has a
        // view is used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.rl_statistics_List);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static void waitForText(final RecyclerView list, final int row, final String money) {
        boolean shown = AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = list.getChildAt(row);
                return v != null && money.equals(((TextView) v.findViewById(R.id.total_money)).getText().toString());
            }
        }, 10000);
        // The text is read again after the wait, so a failure reports what is actually shown
        // before the timeout is asserted.
        View v = list.getChildAt(row);
        assertEquals(money, v == null ? null : ((TextView) v.findViewById(R.id.total_money)).getText().toString());
        assertTrue(shown);
    }

    /** From the start: splash, the login screen, the manager's login, the gesture skipped. */
    private static MainActivity startAsManager() throws Exception {
        final MainActivity activity = AppDriver.launch();
        // The wait allows up to 30000 for the first controller that is not the splash and has a
        // view. Its result is ignored, and the assertion below names whatever is on top.
        AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Controller top = AppDriver.top(activity);
                return top != null && !(top instanceof SplashController) && top.getView() != null;
            }
        }, 30000);
        assertTrue(String.valueOf(AppDriver.top(activity)), AppDriver.top(activity) instanceof LoginController);
        // the first login offers a gesture: skipped
        AppDriver.logInSkippingGesture(activity, StubState.MERCHANT_NO, StubState.MANAGER, StubState.MANAGER_PASSWORD);
        assertTrue(AppDriver.waitForTop(activity, MainController.class, 10000));
        // A short idle after the home screen appears, before the test navigates.
        AppDriver.idle(1000);
        return activity;
    }

    private static RecyclerView openSettlements(MainActivity activity) {
        clickIn(activity, R.id.tv_main_tab_more);
        // Settlements are reached through the more tab's balance_settle entry.
        clickIn(activity, R.id.balance_settle);
        assertTrue(AppDriver.waitForTop(activity, SettlementController.class, 10000));
        return (RecyclerView) AppDriver.top(activity).getView().findViewById(R.id.settlement_List);
    }

    /** The statistics are reached from the collection screen's menu. */
    private static void openStatistics(MainActivity activity) {
        // When the collection screen is already on top, as after backing out of the statistics,
        // navigation is skipped and only the menu is used.
        if (!(AppDriver.top(activity) instanceof QcodeGetMoneyController)) {
            clickIn(activity, R.id.tv_main_tab_more);
            clickIn(activity, R.id.Collection);
            assertTrue(AppDriver.waitForTop(activity, QcodeGetMoneyController.class, 10000));
            AppDriver.idle(500);
        }
        activity.toolbar.getMenu().findItem(R.id.statistics_item).getActionView().performClick();
        assertTrue(AppDriver.waitForTop(activity, StatisticsController.class, 10000));
        AppDriver.idle(500);
    }

    private static com.chad.library.adapter.base.BaseQuickAdapter adapter(RecyclerView list) {
        return (com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter();
    }

    private static void waitForRows(final RecyclerView list, final int rows) {
        boolean loaded = AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs the exact row count and at least one laid-out child. The
                // assertions after it report the actual count on failure.
                return list.getAdapter().getItemCount() == rows && list.getChildCount() > 0;
            }
        }, 10000);
        assertEquals(rows, list.getAdapter().getItemCount());
        assertTrue(loaded);
    }

    private static void clickIn(MainActivity activity, int id) {
        View v = AppDriver.viewIn(activity, id);
        // A missing view fails with its resource entry name, and every click is followed by a 300
        // idle.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        v.performClick();
        AppDriver.idle(300);
    }

    /** The row of a list that shows the text somewhere in it. */
    private static View rowWithText(RecyclerView list, String text) {
        // Only children that are currently laid out are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.containsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
