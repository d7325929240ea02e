/*
 * Shows a paged list of trade orders for a date range and a set of filters, loaded from the trade
 * service. initData sets a default range and requests page 1. Pull-to-refresh and filter results
 * reset the page counter and reload page 1, which replaces the list, while a() advances pageNumber
 * and appends the next page. The filter fields, pageNumber and hasMore are shared state that
 * loadOrders reads on every request. Row taps open a detail screen, row buttons start a refund or
 * resend a payment notice, and RxBus refund events update the matching row in place.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.TransactionAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.TradeOrder;
import com.welsalia.platform.model.TradeOrderList;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.ActionItem;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionController extends BaseController implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.b_2, MapCallback {

    // 交易记录list
    @BindView(R.id.rv_transaction_List)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout_transaction_List)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.iv_transaction_bottom)
    ImageView iv_transaction_bottom;

    @BindView(R.id.tv_transaction_nocontent)
    TextView tv_transaction_nocontent;
    // 适配器
    private TransactionAdapter adapter;

    /**
     * Rows requested per page; sent as the pageNumber request parameter and passed to adapter.d on
     * every reset.
     */
    private static final int PAGE_SIZE = 20;
    // 交易数据列表
    private List<TradeOrder> orders;
    // 交易数据列表传递参
    private String startDate;
    /**
     * Plain date strings; loadOrders adds the time of day to them.
     */
    private String endDate;
    /**
     * These three states stay null until onResult supplies them, and are then sent as they are.
     */
    private String payState;
    private String orderState;
    private String settleState;
    /**
     * Sent with every request; starts at "-1" and changes only through onResult.
     */
    private String quickTime = "-1";
    /**
     * Cleared only when a pagination request returns no rows; set back to true by initData,
     * onRefresh and onResult, and checked by a() before it requests another page.
     */
    private boolean hasMore;
    /**
     * One-based page index sent as startNumber; a() increments it before each extra page, and
     * every reset sets it back to 1.
     */
    private int pageNumber = 1;

    /**
     * Read again from PrefsHelper on each row tap to pick the detail screen.
     */
    private String merchantType;

    /**
     * Sent with every request; onResult forces it back to "0".
     */
    private String queryType = "0";

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        setTitle(R.string.trade_manager_txt);
        // 设置顶部菜单项
        toolbar.getMenu().clear();
        // The menu is cleared first so the filter item is not added again each time this
        // controller is attached.
        toolbar.inflateMenu(R.menu.filter);

        // RETAIN_DETACH keeps this controller's view while it is detached, for example while a
        // pushed screen is on top.
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
        toolbar.getMenu().findItem(R.id.filter_item).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this controller, a MapCallback, to the filter screen; filter choices
                // arrive through onResult.
                pushController2(new FilterController(TransactionController.this));
            }
        });

    }

    @Override
    protected void initViews(@NonNull View view) {
        iv_transaction_bottom.setOnClickListener(TransactionController.this);
        // 设置刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // setupList creates the adapter, so it must run before the adapter is set on the list.
        setupList();

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // 设置交易数据默认时间
        initDefaultDates();
        // 设置读取数据默认值
        hasMore = true;
        pageNumber = 1;
        // 读取数据
        loadOrders(false);

        // Registered here and unregistered in onDestroy, so doSubscribeRefund receives events only
        // between those two calls.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transaction;
    }

    /**
     * Marks a refunded order. For an ActionItem keyed "Refund", whose value is an order id, the
     * first order with that id gets refund and resend flags of "0" and payment status "4", and the
     * search stops there. Other keys are ignored; when no order matches, nothing changes but the
     * list is still redrawn.
     */
    @Subscribe()
    public void doSubscribeRefund(ActionItem actionItem) {
        if (actionItem.getKey().equals("Refund")) {
            String billidCode = actionItem.getValue();
            if (orders != null) {
                for (TradeOrder tradeOrders : orders) {
                    if (tradeOrders.getOrderId().equals(billidCode)) {
                        tradeOrders.setDisplayRefund("0");
                        tradeOrders.setDisplayResend("0");
                        tradeOrders.setPaymentStatus("4");
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化列表
     */
    private void setupList() {
        orders = new ArrayList<>();
        adapter = new TransactionAdapter(orders);
        adapter.v();
        adapter.d(PAGE_SIZE);
        mRecyclerView.setAdapter(adapter);
        adapter.a(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling stops: the back-to-top icon is hidden while row 0 is
                // the first visible row and shown otherwise, so stopping with row 7 at the top
                // makes it appear.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int topRowVerticalPosition;
                    topRowVerticalPosition = layoutManager.findFirstVisibleItemPosition();
                    if (topRowVerticalPosition == 0) {
                        iv_transaction_bottom.setVisibility(View.INVISIBLE);
                    } else {
                        iv_transaction_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // 列表Item点击
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            // On a row tap, fast repeat taps and a missing list are ignored. Otherwise
            // OrderDetailController opens when merchantType is empty or "0", and
            // OfflineOrderDetailController opens for any other value; both receive the order id
            // and the order.
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                if (CommUtils.isFastDoubleClick())
                    return;
                if (orders == null) return;
                TradeOrder order = orders.get(position);
                // 加载交易详情
                merchantType = PrefsHelper.getString("merchantType");
                Bundle bundle = new BundleBuilder(new Bundle()).put("orderId", order.getOrderId()).put("tradeOrder", order).build();
                if (ParamUtils.isEmpty(merchantType) || merchantType.equals("0")) {
                    pushController2(new OrderDetailController(bundle));
                } else {
                    pushController2(new OfflineOrderDetailController(bundle));
                }
            }

            // Handles the refund and notice buttons inside a row. Each acts only when the row's
            // payment status is "2" and otherwise shows a toast.
            @Override
            public void c(BaseQuickAdapter adapter, View view, int position) {
                super.c(adapter, view, position);
                switch (view.getId()) {
                    case R.id.ivrefund:
                        if (orders.get(position).getPaymentStatus().equals("2")) {
                            // The refund screen gets the order id, order status, payment status
                            // and amount.
                            Bundle bundle = new BundleBuilder(new Bundle()).put("billid", orders.get(position).getOrderId())
                                    .put("billStatus", orders.get(position).getOrderStatus())
                                    .put("paystatus", orders.get(position).getPaymentStatus())
                                    .put("amount", orders.get(position).getOrderAmount()).build();
                            pushController2(new RefundController(bundle));
                        } else {
                            showToastRes(R.string.trade_reundNotice);
                        }
                        break;
                    case R.id.ivnotice:
                        String orderId = orders.get(position).getOrderId();
                        String orderPayStatus = orders.get(position).getPaymentStatus();
                        // A null order id does nothing and shows no toast, because the id is
                        // checked before the status.
                        if (orderId != null) {
                            if (orderPayStatus.equals("2")) {
                                sendNotice(orderId);
                            } else {
                                showToastRes(R.string.trade_replacementNotice);
                            }
                        }
                        break;
                }
            }

        });
    }

    /**
     * Posts the order id to resendNotice; a toast appears only when the response status is "0",
     * and other responses show nothing here.
     */
    private void sendNotice(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        String requestBody = ParamUtils.buildParams(params, 0);

        ServiceFactory.getTradeService().resendNotice(requestBody)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {


                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (baseResponse != null && baseResponse.getResponseStatus().equals("0")) {
                            showToastRes(R.string.trade_noticeSuccess);
                        }
                    }
                });
    }

    /**
     * 加载订单数据
     *
     * @param isPagination 是否分页加载
     */
    private void loadOrders(final boolean isPagination) {
        // 获取订单数据
        if (!(BaseApp.getInstance().getRxController() instanceof TransactionController)) {
            // Runs before every request and makes this controller the app's Rx controller unless
            // one of this class is already set.
            BaseApp.getInstance().setRxController(this);
        }
        Map<String, String> params = new HashMap<>();
        // The dates carry no time, so the range is widened to whole days: a start and end on the
        // same day cover 00:00:00 to 23:59:59.
        params.put("startTime", startDate + " 00:00:00");
        params.put("endTime", endDate + " 23:59:59");
        params.put("paymentStatus", payState);
        params.put("settleStatus", settleState);
        params.put("orderStatus", orderState);
        // The page index goes under startNumber and the page size under pageNumber, so page 3
        // sends startNumber "3" and pageNumber "20".
        params.put("startNumber", String.valueOf(pageNumber));
        params.put("pageNumber", String.valueOf(PAGE_SIZE));
        params.put("queryType", queryType);
        params.put("quickTime", quickTime);
        String requestBody = ParamUtils.buildParams(params, 0);

        ServiceFactory.getTradeService().filterTransactions(requestBody)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<TradeOrderList>() {
                    @Override
                    protected void handleFailure(TradeOrderList tradeOrderList, String msg) {
                        // Both outcomes stop the refresh spinner first; the null check covers a
                        // view whose bindings were already cleared by unbind.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        super.handleFailure(tradeOrderList, msg);
                    }

                    @Override
                    public void onSuccess(TradeOrderList tradeOrderList) {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // Pagination appends. An empty or null page sets hasMore to false, so a()
                        // stops requesting, and calls adapter.u(); otherwise the rows go to
                        // adapter.b.
                        if (isPagination) {
                            if (tradeOrderList.getTradeList() == null || tradeOrderList.getTradeList().size() <= 0) {
                                hasMore = false;
                                adapter.u();
                            } else {
                                adapter.b(tradeOrderList.getTradeList());
                            }
                        } else {
                            // A first-page load replaces orders with the response list, so later
                            // row lookups read that list, and scrolls to the top. An empty result
                            // hides the whole swipe layout and shows the no-content text.
                            if (tradeOrderList.getTradeList() != null && tradeOrderList.getTradeList().size() > 0) {
                                orders = tradeOrderList.getTradeList();
                                adapter.a(orders);
                                mRecyclerView.scrollToPosition(0);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                                tv_transaction_nocontent.setVisibility(View.GONE);
                            } else {
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                                tv_transaction_nocontent.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 初始化默认的时间
     */
    private void initDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        endDate = CommUtils.formatDate(calendar.getTime());
        // Goes three months back, then one day forward. With current month index 1, MONTH becomes
        // -2, which the lenient Calendar rolls to index 10 of the previous year before the day of
        // year is advanced by one.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 3);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        startDate = CommUtils.formatDate(calendar.getTime());
    }

    /**
     * 刷新
     * 当SwipeRefreshLayout以下拉方式出发SwipeRefreshLayout.OnRefreshListener时回调
     */
    @Override
    public void onRefresh() {
        // The same reset as onResult, but the filters stay as they are; adapter.r() runs right
        // after the request starts, not after it completes.
        pageNumber = 1;
        hasMore = true;
        adapter.d(PAGE_SIZE);
        loadOrders(false);
        adapter.r();
    }

    /***
     *当上拉控件出现的时候回调
     */
    @Override
    public void a() {
        // Posted to the list's message queue rather than run inline. Each run with hasMore true
        // advances pageNumber by one and requests that page, so the first call moves from page 1
        // to page 2.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 判断是否还有数据
                if (hasMore) {
                    // 递增页码
                    pageNumber++;
                    // 加载更多
                    loadOrders(true);
                }
            }
        });
    }

    /**
     * 点击事件
     * 回到顶部
     */
    @Override
    public void onClick(View view) {
        if (CommUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.iv_transaction_bottom:
                // Jumping to row 0 makes the icon pointless, so it is hidden at once without
                // waiting for the scroll listener.
                mRecyclerView.scrollToPosition(0);
                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 筛选接口回调
     */
    @Override
    public void onResult(Map result) {
        // A null result leaves the filters and the list untouched.
        if (result == null) return;
        queryType = "0";
        pageNumber = 1;
        hasMore = true;
        adapter.d(PAGE_SIZE);
        // Only keys present in the map are copied, so an absent key keeps its earlier value. Each
        // value is cast to String, so a value of another type throws ClassCastException.
        Set strings = result.keySet();
        for (Object key : strings) {
            String keyStr = (String) key;
            if (keyStr.equals("startDate")) {
                startDate = (String) result.get("startDate");
            } else if (keyStr.equals("endDate")) {
                endDate = (String) result.get("endDate");
            } else if (keyStr.equals("payState")) {
                payState = (String) result.get("payState");
            } else if (keyStr.equals("settleState")) {
                settleState = (String) result.get("settleState");
            } else if (keyStr.equals("orderState")) {
                orderState = (String) result.get("orderState");
            } else if (keyStr.equals("quickTime")) {
                quickTime = (String) result.get("quickTime");
            }
        }
        // Reloads page 1 with the new filters, which replaces the list.
        loadOrders(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        RxBus.get().unregister(this);
    }
}
