/*
 * Shows a paged, filterable list of trade orders and lets the user open an order, start a refund
 * or resend a notice for paid orders. initViews binds the list, sets a three-month date window and
 * default filters, then loadOrders requests the first page. Every later request reads the same
 * fields (dates, states, pageNumber, hasMore). Filter results arrive as Handler messages on
 * eventHandler, which setup hands to FilterController. Swipe-to-refresh, the visibility hint and
 * the adapter's end-of-list callback a() each reset or advance pageNumber before calling
 * loadOrders, whose response either replaces the list (first page) or extends it (append).
 */
package com.welsalia.platform.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.TransactionAdapter;
import com.welsalia.platform.base.BaseFragment;
import com.welsalia.platform.controllers.FilterController;
import com.welsalia.platform.controllers.OfflineOrderDetailController;
import com.welsalia.platform.controllers.OrderDetailController;
import com.welsalia.platform.controllers.RefundController;
import com.welsalia.platform.model.TradeOrder;
import com.welsalia.platform.model.TradeOrderList;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionFragment  extends BaseFragment  implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.b_2{

    @BindView(R.id.swipeLayout_transaction_List)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.rv_transaction_List)
    RecyclerView mRecyclerView;

    @BindView(R.id.iv_transaction_bottom)
    ImageView iv_transaction_bottom;
    @BindView(R.id.tv_transaction_nocontent)
    TextView tv_transaction_nocontent;

    /**
     * Backing list handed to the adapter. A non-empty first-page response replaces this reference
     * with the server's list, and the click handlers index into it by adapter position.
     */
    private List<TradeOrder> tradeOrders;
    private TransactionAdapter transactionAdapter;
    /**
     * Plain day strings from CommUtils.formatDate; loadOrders appends " 00:00:00" and " 23:59:59"
     * so each request covers whole days.
     */
    private String startDate,endDate;
    /**
     * An empty string means no filter on that state. Message 0 may overwrite each one, and
     * reloadData and initViews reset all three to empty.
     */
    private String payState,orderState,settleState;
    /**
     * Default quick-time selection, restored to "-1" on every full reset and sent as is in each
     * request.
     */
    private String quickTime = "-1";
    private String merchantType;

    /**
     * Set when a filter map arrives. The next time the fragment becomes visible, the first page
     * is loaded again with the current filters.
     */
    private boolean needsRefresh;
    /**
     * 1-based page index sent as "startNumber". It is reset to 1 for every fresh load and
     * incremented by a() before each append.
     */
    private int pageNumber = 1;
    /**
     * Cleared only when an appended page comes back empty, which stops a() from requesting more
     * pages until the next reset sets it again.
     */
    private boolean hasMore;
    private String queryType = "0";
    /**
     * Sent as the request's "pageNumber" value, so each call asks for up to 20 orders.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Delay in milliseconds before a swipe refresh actually reloads.
     */
    private static final int REFRESH_DELAY_MS = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transaction;
    }

    @Override
    public void initViews() {
        // Views and the adapter must exist before loadOrders runs, because its response handler
        // writes to them.
        setupViews();
        initDateRange();
        needsRefresh = false;
        pageNumber = 1;
        hasMore = true;
        payState = "";
        settleState = "";
        orderState = "";
        quickTime = "-1";
        queryType = "0";
        // false means the response replaces the list instead of appending to it.
        loadOrders(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only message 0 sets needsRefresh, so ordinary visibility changes don't reload. When it
        // is set, becoming visible drops back to page 1 and loads again with the filters already
        // copied from the message.
        if (isVisibleToUser && needsRefresh) {
            // 刷新数据
            needsRefresh = false;
            pageNumber = 1;
            hasMore = true;
            loadOrders(false);
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Resets the date range, paging and all filters to their defaults, then fetches the first
        // page again. Used for message 1.
        initDateRange();
        needsRefresh = false;
        // 模拟首次加载，重置分页相关
        pageNumber = 1;
        hasMore = true;
        queryType = "0";
        payState = "";
        orderState = "";
        quickTime = "-1";
        settleState = "";
        // 加载数据
        loadOrders(false);
    }

    /**
     * Wires the click and refresh listeners and the adapter, and registers eventHandler with
     * FilterController so filter results come back through handleMessage. eventHandler is set by a
     * field initializer, so it is already non-null when this runs.
     */
    private void setupViews() {
        iv_transaction_bottom.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        initAdapter();
        mRecyclerView.setAdapter(transactionAdapter);
        FilterController.setHandler(eventHandler);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_item:
                // The filter screen reports back through the handler registered in setupViews.
                pushController3(new FilterController());
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets endDate to today and startDate to the day after the same date three months earlier, so
     * the window ends today. Run on the 15th, the start is the 16th of the month three months
     * back; Calendar's lenient set rolls a negative month into the previous year.
     */
    private void initDateRange() {
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        endDate = CommUtils.formatDate(c.getTime());
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 3);
        c.set(Calendar.DAY_OF_YEAR,c.get(Calendar.DAY_OF_YEAR)+1);
        startDate = CommUtils.formatDate(c.getTime());
    }

    private void initAdapter() {
        tradeOrders = new ArrayList<>();
        transactionAdapter = new TransactionAdapter(tradeOrders);
        transactionAdapter.v();
        transactionAdapter.d(PAGE_SIZE);
        mRecyclerView.setAdapter(transactionAdapter);
        transactionAdapter.a(this);
        // Once scrolling stops, the back-to-top button is hidden only when the first row is the
        // first visible item.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (position == 0) {
                        iv_transaction_bottom.setVisibility(View.INVISIBLE);
                    } else {
                        iv_transaction_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void e(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // isFastDoubleClick drops repeated taps, so one tap pushes a single detail screen.
                if (!CommUtils.isFastDoubleClick() && tradeOrders != null) {
                    TradeOrder tradeOrder = tradeOrders.get(position);
                    // Read on each tap, so a change to the stored merchant type takes effect
                    // without rebuilding the list.
                    merchantType = PrefsHelper.getString("merchantType");
                    Bundle args = new BundleBuilder(new Bundle())
                            .put("orderId", tradeOrder.getOrderId())
                            .put("tradeOrder",tradeOrder)
                            .build();
                    // An empty or "0" merchant type opens the online order detail and any other
                    // value opens the offline one; both receive the order id and the whole order.
                    if (ParamUtils.isEmpty(merchantType) || merchantType.equals("0")) {
                        pushController3(new OrderDetailController(args));
                    } else {
                        pushController3(new OfflineOrderDetailController(args));
                    }
                }
            }

            @Override
            public void c(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.c(baseQuickAdapter, view, position);
                switch (view.getId()) {
                    // Refund is offered only for payment status "2". Other statuses show a notice
                    // instead of opening the refund screen with the bill id, statuses and amount.
                    case R.id.ivrefund:
                        if (tradeOrders.get(position).getPaymentStatus().equals("2")) {
                            Bundle args = new BundleBuilder(new Bundle())
                                    .put("billid", tradeOrders.get(position).getOrderId())
                                    .put("billStatus",  tradeOrders.get(position).getOrderStatus())
                                    .put("paystatus",tradeOrders.get(position).getPaymentStatus())
                                    .put("amount",tradeOrders.get(position).getOrderAmount())
                                    .build();
                            pushController3(new RefundController(args));
                        } else {
                            showToastRes(R.string.trade_reundNotice);
                        }

                        break;
                    case R.id.ivnotice:
                        String orderId = tradeOrders.get(position).getOrderId();
                        String status = tradeOrders.get(position).getPaymentStatus();
                        // A null order id is skipped silently. With an id, only payment status "2"
                        // sends the notice request; other statuses show a toast.
                        if(orderId!=null){
                            if (status.equals("2")) {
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


    @Override
    protected boolean isLazyLoadEnabled() {
        return super.isLazyLoadEnabled();
    }


    /**
     * Handles three message codes: 1 resets everything, 0 applies a filter map, and 65537 updates
     * matching orders in place. It is created without a Looper argument, so it binds to the Looper
     * of the thread that constructs the fragment.
     */
    private TransactionFragment.TransactionEventHandler eventHandler = new TransactionEventHandler();
    class TransactionEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Full reset to the default dates and filters, then the first page is loaded.
                case 1:
                    reloadData();
                    break;
                case 0:
                    //刷新数据
                    needsRefresh = true;
                    // Only keys present in the map are copied. A missing key keeps that field's
                    // previous value, so filters carry over between messages unless the sender
                    // supplies every key.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    queryType = "0";
                    Set<String> keys = map.keySet();
                    for (String key : keys) {
                        if (key.equals("startDate")) {
                            startDate = map.get("startDate");
                        } else if (key.equals("endDate")) {
                            endDate = map.get("endDate");
                        } else if (key.equals("payState")) {
                            payState = map.get("payState");
                        } else if (key.equals("settleState")) {
                            settleState = map.get("settleState");
                        } else if (key.equals("orderState")) {
                            orderState = map.get("orderState");
                        } else if (key.equals("quickTime")) {
                            quickTime = map.get("quickTime");
                        }
                    }
                    // After 100 ms the list restarts at page 1 with the new filters and any
                    // refresh spinner is stopped. needsRefresh stays set, so the next visibility
                    // change loads page 1 once more.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNumber = 1;
                            hasMore = true;
                            if (transactionAdapter != null) {
                                transactionAdapter.d(PAGE_SIZE);
                                transactionAdapter.r();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            loadOrders(false);
                        }
                    }, 100);
                    break;
                case 65537:
                    // msg.obj is the order id whose entry is updated in place
                    String sendMsg = (String) msg.obj;
                    // Every order whose id equals msg.obj gets payment status "4" and both display
                    // flags set to "0". Other rows are left as they are, and the whole list is
                    // redrawn.
                    if (tradeOrders != null) {
                        for (TradeOrder order : tradeOrders) {
                            if (order.getOrderId() != null && order.getOrderId().equals(sendMsg)) {
                                order.setDisplayRefund("0");
                                order.setDisplayResend("0");
                                order.setPaymentStatus("4");
                            }
                        }
                        transactionAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }

    /**
     * Builds the query from the shared filter fields and requests one page; append decides whether
     * the result extends or replaces the list. With pageNumber 3, the body carries startNumber "3"
     * and pageNumber "20".
     */
    private void loadOrders(final boolean append) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("startTime", startDate + " 00:00:00");
        dataMap.put("endTime", endDate + " 23:59:59");
        dataMap.put("paymentStatus", payState);
        dataMap.put("settleStatus", settleState);
        dataMap.put("orderStatus", orderState);
        dataMap.put("startNumber", String.valueOf(pageNumber));
        dataMap.put("pageNumber", String.valueOf(PAGE_SIZE));
        dataMap.put("queryType", queryType);
        dataMap.put("quickTime", quickTime);
        String body = ParamUtils.buildParams(dataMap, 0);
        ServiceFactory.getTradeService().filterTransactions(body)
                .compose(BaseSubscriber.<TradeOrderList>bindLifecycle())
                .subscribe(new BaseSubscriber<TradeOrderList>() {
                    @Override
                    public boolean shouldShowLoading() {
                        // No loading dialog is shown; the swipe spinner is the only progress
                        // indicator.
                        return false;
                    }

                    @Override
                    public void onSuccess(TradeOrderList data) {
                     handleResponse(data);
                    }

                    public void handleResponse(TradeOrderList orders) {
                        // When appending, an empty or missing page ends paging by clearing
                        // hasMore; otherwise the new orders are added to the adapter.
                        if (append) {
                            if (orders.getTradeList() == null || orders.getTradeList().size() <= 0) {
                                hasMore = false;
                                transactionAdapter.u();
                            } else {
                                transactionAdapter.b(orders.getTradeList());
                            }
                        } else {
                            // On the first page, a non-empty result replaces the list and scrolls
                            // to the top. An empty one hides the list and shows the no-content
                            // text, while tradeOrders keeps its previous content.
                            if (orders.getTradeList() != null && orders.getTradeList().size() > 0) {
                                tradeOrders.clear();
                                tradeOrders = orders.getTradeList();
                                transactionAdapter.a(tradeOrders);
                                mRecyclerView.scrollToPosition(0);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                                tv_transaction_nocontent.setVisibility(View.GONE);
                            } else {
                                mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
                                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                                tv_transaction_nocontent.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }


    /**
     * Asks the server to resend the notice for one order. Only a response status of "0" produces
     * the success toast; other outcomes show nothing.
     */
    private void sendNotice(final String orderId) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("orderId", orderId);
        String body = ParamUtils.buildParams(dataMap, 0);
        ServiceFactory.getTradeService().resendNotice(body)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {

                    if (data != null && data.getResponseStatus().equals("0")) {
                        showToastRes(R.string.trade_noticeSuccess);
                    }
                    }

                });
    }

    @Override
    public void onRefresh() {
        // Waits REFRESH_DELAY_MS, then restarts at page 1 and stops the spinner right after
        // sending the request, without waiting for the response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = 1;
                hasMore = true;
                transactionAdapter.d(PAGE_SIZE);
                loadOrders(false);
                transactionAdapter.r();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, REFRESH_DELAY_MS);
    }

    // Loads the next page when the list reaches its end
    @Override
    public void a() {
        // Posting to the RecyclerView runs the check after the current layout pass. Each call made
        // while hasMore holds advances one page, so after page 1 the next call asks for page 2.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    pageNumber++;
                    loadOrders(true);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Back-to-top button: jumps to the first row and hides itself, ignoring fast repeat taps.
        if(!CommUtils.isFastDoubleClick()){
            switch(v.getId()){
                case R.id.iv_transaction_bottom:
                    mRecyclerView.scrollToPosition(0);
                    iv_transaction_bottom.setVisibility(View.INVISIBLE);
                    break;

            }
        }
    }
}
