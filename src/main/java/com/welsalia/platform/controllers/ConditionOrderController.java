/*
 * Shows a paged, pull-to-refresh list of trade orders whose query is chosen by the selectType
 * argument: "4" lists disputed orders through filterArguments, and every other value lists orders
 * through filterTransactions with a preset queryType and quickTime. The two query methods share
 * the fields for date range, status filters, page index and hasMore. initData sets the defaults
 * and requests page 1. onRefresh and onResult start again from page 1, and a() requests the next
 * page while hasMore is true. Filter values come in through onResult, and refund completions come
 * in over RxBus, which is registered in initData and unregistered in onDestroy.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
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
import com.welsalia.platform.util.ViewUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MapCallback so that a pushed FilterController, which is given this controller, can
 * hand back its filter map through onResult.
 */
public class ConditionOrderController extends BaseController implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.b_2, MapCallback {
    @BindView(R.id.swipeLayout_transaction_List)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_transaction_List)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_transaction_bottom)
    ImageView iv_transaction_bottom;
    @BindView(R.id.tv_transaction_nocontent)
    TextView tv_transaction_nocontent;

    /**
     * Sent as pageNumber in every request and also handed to the adapter each time paging is
     * reset.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Cleared only when a load-more response comes back empty; a() checks it before asking for
     * another page, and every reset to page 1 sets it back to true.
     */
    private boolean hasMore;
    private String payStatus;
    private String settleStatus;
    private String orderStatus;
    /**
     * One-based page counter sent as startNumber; a() increments it and every refresh or filter
     * result resets it to 1.
     */
    private int pageIndex = 1;
    private String startDate;
    private String endDate;
    private TransactionAdapter orderAdapter;
    private List<TradeOrder> orders;
    /**
     * Default "-1" stays in effect for the dispute list, because initData does not set quickTime
     * for selectType "4".
     */
    private String quickTime = "-1";
    /**
     * Rewritten by initData from selectType and forced to "0" by onResult, so after filtering, the
     * "1" and "2" presets are no longer sent.
     */
    private String queryType = "0";
    private String merchantType;
    /**
     * Read only from the Bundle constructor; the no-arg constructor leaves it null, which falls
     * through to the general order list and title.
     */
    private String selectType;

    public ConditionOrderController(Bundle args) {
        super(args);
        selectType = args.getString("selectType");
    }

    public ConditionOrderController() {
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        // Clearing first keeps inflateMenu below from adding a second filter item each time the
        // controller is attached again.
        toolbar.getMenu().clear();
        // Keeps the view alive while detached, so the list and its scroll position survive a
        // pushed detail or filter screen.
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);

        if ("4".equals(selectType)) {
            toolbar.setTitle(R.string.index_dispute);
            toolbar.inflateMenu(R.menu.filter);
            // find aciton item
            final MenuItem filterItem = toolbar.getMenu().findItem(R.id.filter_item);
            // A custom action view takes the tap itself, so the tap is forwarded to
            // onOptionsItemSelected by hand.
            filterItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(filterItem);
                }
            });
        } else if ("1".equals(selectType)) {
            toolbar.setTitle(R.string.order_detail_today);
        } else {
            toolbar.setTitle(R.string.order_detail_mondy);
        }
        if (!CommUtils.isStatusBarTranslucent(activity)) {
            ViewUtils.adjustTitle(toolbar, -48.0F);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_item:
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                // orderType "4" tells the filter screen which order type it is filtering; its
                // result comes back through onResult.
                Bundle args = new BundleBuilder(new Bundle()).put("orderType", "4").build();
                BaseController controller = new FilterController(this, args);
                pushController2(controller);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews(@NonNull View view) {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        iv_transaction_bottom.setVisibility(View.INVISIBLE);
        tv_transaction_nocontent.setVisibility(View.GONE);
        iv_transaction_bottom.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        setupRecyclerView();
        mRecyclerView.setAdapter(orderAdapter);
    }

    private void setupRecyclerView() {
        orders = new ArrayList<>();
        orderAdapter = new TransactionAdapter(orders);
        orderAdapter.v();
        orderAdapter.d(PAGE_SIZE);
        mRecyclerView.setAdapter(orderAdapter);
        orderAdapter.a(this);
        // Shows the scroll-to-top button only once scrolling settles with the first row out of
        // view; at position 0 it is hidden again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager.findFirstVisibleItemPosition() == 0)
                        iv_transaction_bottom.setVisibility(View.INVISIBLE);
                    else
                        iv_transaction_bottom.setVisibility(View.VISIBLE);
                }
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a tap that follows the previous one too closely, so the same detail
                // screen is not pushed twice.
                if (CommUtils.isFastDoubleClick()) return;

                if (orders != null) {
                    TradeOrder order = orders.get(position);
                    merchantType = PrefsHelper.getString("merchantType");
                    Bundle args = new BundleBuilder(new Bundle())
                            .put("orderId", order.getOrderId())
                            .put("tradeOrder", order)
                            .build();

                    // An empty or "0" merchantType opens the online order detail; any other value
                    // opens the offline one. Both receive the order id and the whole TradeOrder.
                    if (ParamUtils.isEmpty(merchantType) || merchantType.equals("0"))
                        pushController2(new OrderDetailController(args));
                    else
                        pushController2(new OfflineOrderDetailController(args));
                }
            }


            @Override
            public void c(BaseQuickAdapter adapter, View view, int position) {
                super.c(adapter, view, position);
                switch (view.getId()) {
                    case R.id.ivrefund:
                        // Refund is offered only when the payment status is "2". An order that the
                        // Refund bus event has moved to "4" now gets the notice toast instead.
                        if (orders.get(position).getPaymentStatus().equals("2")) {
                            setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                            Bundle args = new BundleBuilder(new Bundle())
                                    .put("billid", orders.get(position).getOrderId())
                                    .put("billStatus", orders.get(position).getOrderStatus())
                                    .put("paystatus", orders.get(position).getPaymentStatus())
                                    .put("amount", orders.get(position).getOrderAmount())
                                    .build();
                            pushController2(new RefundController(args));
                        } else {
                            showToastRes(R.string.trade_reundNotice);
                        }
                        break;

                    case R.id.ivnotice:
                        String id = orders.get(position).getOrderId();
                        String paystatus = orders.get(position).getPaymentStatus();
                        // A notice is resent only for an order that has an id and a payment status
                        // of "2"; a null id does nothing and shows no toast.
                        if (id != null) {
                            if (paystatus.equals("2")) {
                                sendNotice(id);
                            } else {
                                showToastRes(R.string.trade_replacementNotice);
                            }
                        }
                        break;
                }
            }
        });
    }

    //    订单数据处理
    @Override
    protected void initData() {
        hasMore = true;
        initDateRange();
        // selectType "1" maps to queryType "1" with quickTime "0", and "2" maps to queryType "2"
        // with quickTime "6". "4" clears queryType and uses the dispute endpoint, and anything
        // else uses "0" and "-1".
        if ("1".equals(selectType)) {
            queryType = "1";
            quickTime = "0";
            queryOrders(false);
        } else if ("2".equals(selectType)) {
            queryType = "2";
            quickTime = "6";
            queryOrders(false);
        } else if ("4".equals(selectType)) {
            queryType = "";
            queryDisputeOrders(false);
        } else {
            queryType = "0";
            quickTime = "-1";
            queryOrders(false);
        }
        // Registration happens after the first query has started; onDestroy unregisters, so the
        // Refund handler receives events only in between.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transaction;
    }

    /**
     * For a "Refund" ActionItem whose value is an order id, hides the refund and resend options on
     * the first matching order and sets its payment status to "4". The whole list is then redrawn,
     * even when no order matched.
     */
    @Subscribe
    public void Refund(ActionItem actionItem) {
        if (actionItem.getKey().equals("Refund")) {
            String id = actionItem.getValue();
            if (orders != null) {
                for (int i = 0; i < orders.size(); i++) {
                    if (orders.get(i).getOrderId().equals(id)) {
                        orders.get(i).setDisplayRefund("0");
                        orders.get(i).setDisplayResend("0");
                        orders.get(i).setPaymentStatus("4");
                        break;
                    }
                }
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets endDate to today and startDate to three months back plus one day. For an end day d of
     * month m, the start is day d+1 of month m-3, so about three months are covered.
     */
    private void initDateRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        endDate = CommUtils.formatDate(calendar.getTime());
        calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) - 3));
        calendar.set(Calendar.DAY_OF_YEAR, (calendar.get(Calendar.DAY_OF_YEAR) + 1));
        startDate = CommUtils.formatDate(calendar.getTime());

    }

    /**
     * Posts the order id to resendNotice and shows a success toast only when responseStatus is
     * "0"; failures are left to BaseSubscriber.
     */
    private void sendNotice(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        String param = ParamUtils.buildParams(map, 0);
        ServiceFactory.getTradeService()
                .resendNotice(param)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response != null && response.getResponseStatus().equals("0")) {
                            showToastRes(R.string.trade_noticeSuccess);
                        }
                    }
                });
    }

    /**
     * Builds the query from the shared filter fields and the current page, then either appends a
     * page or replaces the whole list depending on loadMore.
     */
    private void queryOrders(final boolean loadMore) {
        // Makes this controller the app's RxController unless an instance of this class is already
        // registered there.
        if (!(BaseApp.getInstance().getRxController() instanceof ConditionOrderController)) {
            BaseApp.getInstance().setRxController(this);
        }
        String authCode = PrefsHelper.getString("authCode");
        String merchantId = PrefsHelper.getString("merchantId");
        String userId = PrefsHelper.getString("userId");
        Map map = new HashMap<>();
        // Appending the time of day makes the range cover both whole days, from midnight on
        // startDate to the last second of endDate.
        map.put("startTime", startDate + " 00:00:00");
        map.put("endTime", endDate + " 23:59:59");
        map.put("paymentStatus", payStatus);
        map.put("settleStatus", settleStatus);
        map.put("orderStatus", orderStatus);
        // The page index goes into startNumber and the page size into pageNumber. For example, the
        // second page sends startNumber "2" with pageNumber "20".
        map.put("startNumber", String.valueOf(pageIndex));
        map.put("pageNumber", String.valueOf(PAGE_SIZE));
        map.put("queryType", queryType);
        map.put("quickTime", quickTime);
        String querymerchant = ParamUtils.buildParams(map, 0);
        ServiceFactory.getTradeService()
                .filterTransactions(querymerchant)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    protected void handleFailure(BaseResponse resp, String message) {
                        // Stops the refresh spinner on failure too, so a failed pull-to-refresh
                        // does not keep spinning.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        super.handleFailure(resp, message);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        handleResponse((TradeOrderList) response);
                    }

                    public void handleResponse(TradeOrderList response) {

                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (loadMore) {
                            // An empty or missing next page ends paging: hasMore becomes false, so
                            // a() requests nothing further until a reset.
                            if (response.getTradeList() == null || response.getTradeList().size() <= 0) {
                                hasMore = false;
                                orderAdapter.u();
                            } else {
                                orderAdapter.b(response.getTradeList());
                            }
                        } else {
                            // A first page with rows replaces the list and scrolls to the top. An
                            // empty first page hides the list and shows the no-content text.
                            if (response.getTradeList() != null && response.getTradeList().size() > 0) {
                                orders.clear();
                                orders = response.getTradeList();
                                orderAdapter.a(orders);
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
     * Dispute counterpart of queryOrders: it sends the same parameters to filterArguments and
     * hides the scroll-to-top button with GONE rather than INVISIBLE.
     */
    private void queryDisputeOrders(final boolean loadMore) {
        Map map = new HashMap<>();
        map.put("startTime", startDate + " 00:00:00");
        map.put("endTime", endDate + " 23:59:59");
        map.put("paymentStatus", payStatus);
        map.put("settleStatus", settleStatus);
        map.put("orderStatus", orderStatus);
        map.put("startNumber", String.valueOf(pageIndex));
        map.put("pageNumber", String.valueOf(PAGE_SIZE));
        map.put("queryType", queryType);
        map.put("quickTime", quickTime);
        String querymerchant = ParamUtils.buildParams(map, 0);
        ServiceFactory.getTradeService()
                .filterArguments(querymerchant)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    // On failure, the response is cast to TradeOrderList and passed to the
                    // two-argument handleResponse, which stops the spinner and then runs the base
                    // failure handling.
                    @Override
                    protected void handleFailure(BaseResponse resp, String message) {
                        handleResponse((TradeOrderList) resp, message);
                    }

                    @Override
                    public void onSuccess(BaseResponse res) {
                        handleResponse((TradeOrderList) res);
                    }

                    public void handleResponse(TradeOrderList response) {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (loadMore) {
                            if (response.getTradeList() == null || response.getTradeList().size() <= 0) {
                                hasMore = false;
                                orderAdapter.u();
                            } else {
                                orderAdapter.b(response.getTradeList());
                            }
                        } else {
                            if (response.getTradeList() != null && response.getTradeList().size() > 0) {
                                orders.clear();
                                orders = response.getTradeList();
                                orderAdapter.a(orders);
                                mRecyclerView.scrollToPosition(0);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                iv_transaction_bottom.setVisibility(View.GONE);
                                tv_transaction_nocontent.setVisibility(View.GONE);
                            } else {
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                iv_transaction_bottom.setVisibility(View.GONE);
                                tv_transaction_nocontent.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    protected void handleResponse(TradeOrderList response, String message) {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        super.handleFailure(response, message);
                    }
                });
    }


    /**
     * The scroll-to-top button jumps to the first row and hides itself, matching the scroll
     * listener's rule for position 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_transaction_bottom:
                mRecyclerView.scrollToPosition(0);
                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Pull-to-refresh resets to page 1 and reopens paging before querying the endpoint chosen by
     * selectType.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        hasMore = true;
        orderAdapter.d(PAGE_SIZE);
        if ("4".equals(selectType)) {
            queryDisputeOrders(false);
        } else {
            queryOrders(false);
        }
        orderAdapter.r();
    }

    /**
     * Requests the next page only while hasMore is true. After page 1, for example, pageIndex
     * becomes 2 and the query is sent with loadMore set to true.
     */
    @Override
    public void a() {
        // Posting to the RecyclerView runs the query in a later main-thread message rather than
        // inside the caller.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    pageIndex += 1;
                    if ("4".equals(selectType)) {
                        queryDisputeOrders(true);
                    } else {
                        queryOrders(true);
                    }
                }
            }
        });
    }

    /**
     * Copies the recognised keys from the filter result into the shared filter fields. Unknown
     * keys are ignored and missing keys keep their earlier values, so filters add up across calls.
     */
    @Override
    public void onResult(final Map map) {
        queryType = "0";
        for (Object params : map.keySet()) {
            if (params.equals("startDate")) {
                startDate = (String) map.get("startDate");
            } else if (params.equals("endDate")) {
                endDate = (String) map.get("endDate");
            } else if (params.equals("payState")) {
                payStatus = (String) map.get("payState");
            } else if (params.equals("settleState")) {
                settleStatus = (String) map.get("settleState");
            } else if (params.equals("orderState")) {
                orderStatus = (String) map.get("orderState");
            } else if (params.equals("quickTime")) {
                quickTime = (String) map.get("quickTime");
            }
        }

        // After 100 ms, resets paging to page 1, stops any refresh spinner and reloads from the
        // endpoint chosen by selectType. The adapter check skips only the adapter reset, not the
        // query.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                hasMore = true;
                if (orderAdapter != null) {
                    orderAdapter.d(PAGE_SIZE);
                    orderAdapter.r();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if ("4".equals(selectType)) {
                    queryDisputeOrders(false);
                } else {
                    queryOrders(false);
                }
            }
        }, 100);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
