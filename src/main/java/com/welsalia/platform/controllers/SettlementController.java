/*
 * Shows a paged list of settlement records and lets the user filter them, open one for details,
 * pull to refresh and jump back to the top. initData starts with an empty FilterSettleModel and
 * page 1, and loadSettles sends the filter fields and paging values to the trade service; its
 * subscriber handles a first-page reply differently from a follow-up page. The shared fields
 * pageIndex and hasMore drive paging: a() moves to the next page only while hasMore holds, failed
 * follow-ups roll pageIndex back, and onRefresh and onResult reset both before reloading. The
 * filter screen receives the current filter and this controller, and onResult takes the new filter
 * from the returned map.
 */
package com.welsalia.platform.controllers;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.FilterSettleModel;
import com.welsalia.platform.model.SettleList;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The controller implements the refresh, click and callback interfaces itself, so this same object
 * is handed to the swipe layout, the back-to-top button, the adapter and the filter screen.
 */
public class SettlementController extends BaseController implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.b_2, MapCallback {

    @BindView(R.id.swipeLayout_settlement)
    SwipeRefreshLayout swipeRefreshLayout_settle;
    @BindView(R.id.settlement_List)
    RecyclerView recyclerView_settle;
    @BindView(R.id.iv_transaction_bottom)
    ImageView iv_transaction_bottom;
    @BindView(R.id.tv_transaction_nocontent)
    TextView tv_transaction_nocontent;

    private SettleList settleList;
    private BaseQuickAdapter adapter;
    private FilterSettleModel filterModel;
    /**
     * A 1-based page counter sent as startNumber; a() raises it before each follow-up load, and a
     * failed follow-up lowers it again.
     */
    private int pageIndex;
    /**
     * Rows per request, sent as pageNumber; initData sets it to PAGE_SIZE, and no other code
     * changes it.
     */
    private int pageSize;
    /**
     * Set to false only when a follow-up page comes back empty; while it is false, a() does
     * nothing until a reload sets it true again.
     */
    private boolean hasMore;
    private boolean filterApplied = false;
    private int logoWidth;
    private int logoHeight;
    private static final int PAGE_SIZE = 20;

    @Override
    protected void initViews(@NonNull View view) {

        setTitle(R.string.settleTitle);
        settleList = new SettleList();

        swipeRefreshLayout_settle.setColorSchemeColors(Color.rgb(47, 223, 189));
        recyclerView_settle.setLayoutManager(new LinearLayoutManager(activity));
        // Each row is bound through bindItem, which sets the status label and colour, the text
        // fields and the bank logo.
        adapter = new BaseQuickAdapter<SettleList.Settle, BaseViewHolder>(R.layout.item_settle, null) {
            @Override
            protected void convert(BaseViewHolder holder, SettleList.Settle settle) {
                bindItem(holder, settle);
            }

            protected void bindItem(BaseViewHolder holder, SettleList.Settle settle) {
                // Status codes 0 to 5 each get their own label, but only 1 and 2 get distinct
                // colours; every other code, including unknown ones that show the empty string,
                // uses things_others.
                switch (Integer.valueOf(settle.getTransferStatus())) {
                    case 0:
                        holder.a(R.id.settleStatus, R.string.settle_apply);
                        holder.e(R.id.settleStatus, ContextCompat.getColor(mContext, R.color.things_others));
                        break;
                    case 1:
                        holder.a(R.id.settleStatus, R.string.settle_success);
                        holder.e(R.id.settleStatus, ContextCompat.getColor(mContext, R.color.things_success));
                        break;
                    case 2:
                        holder.a(R.id.settleStatus, R.string.settle_fail);
                        holder.e(R.id.settleStatus, ContextCompat.getColor(mContext, R.color.things_failed));
                        break;
                    case 3:
                        holder.a(R.id.settleStatus, R.string.settle_cancel);
                        holder.e(R.id.settleStatus, ContextCompat.getColor(mContext, R.color.things_others));
                        break;
                    case 4:
                        holder.a(R.id.settleStatus, R.string.settle_doing);
                        holder.e(R.id.settleStatus, ContextCompat.getColor(mContext, R.color.things_others));
                        break;
                    case 5:
                        holder.a(R.id.settleStatus, R.string.settle_pause);
                        holder.e(R.id.settleStatus, ContextCompat.getColor(mContext, R.color.things_others));
                        break;
                    default:
                        holder.a(R.id.settleStatus, R.string.empty);
                        holder.e(R.id.settleStatus, ContextCompat.getColor(mContext, R.color.things_others));
                        break;
                }
                // The id is placed straight after the Reference_No string, and no separator is
                // added in code.
                holder.a(R.id.settleId, mContext.getString(R.string.Reference_No) + settle.getId())
                        .a(R.id.settleData, settle.getApplyDate())
                        .a(R.id.settleBank, settle.getReceiveBankName())
                        .a(R.id.settle_price, settle.getTransferMoney());

                // The logo is scaled to logoWidth by logoHeight, which initData sets through
                // initLogoSize before the first load, so both are set before any row exists; the
                // default logo shows while loading and when the load fails.
                Glide.with(activity).load(settle.getBankLogoUrl()).crossFade().placeholder(R.drawable.default_logo)
                        .error(R.drawable.default_logo).override(logoWidth, logoHeight)
                        .into((ImageView) holder.d(R.id.imageView));
            }
        };

        adapter.d(PAGE_SIZE);
        adapter.v();
        recyclerView_settle.setAdapter(adapter);
        adapter.a(this);
        swipeRefreshLayout_settle.setOnRefreshListener(this);
        recyclerView_settle.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                // RETAIN_DETACH keeps this controller's view while the detail screen is on top;
                // only the clicked row's id is passed on, under the key id.
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                Bundle bundle = new Bundle();
                bundle.putString("id", ((SettleList.Settle) adapter.f(position)).getId());
                pushController2(new SettleDetailController(bundle));
            }
        });
    }


    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        setTitle(R.string.settleTitle);
        // onAttach runs on every attach, for example on return from the detail or filter screen,
        // and inflating again without clearing would add a second filter item.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.filter);
        toolbar.getMenu().findItem(R.id.filter_item).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current filter travels under the key filter, the same key that onResult
                // later reads the new filter from.
                bundle.putParcelable("filter", filterModel);
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushController2(new SettleFilterController(SettlementController.this, bundle));
            }
        });
        iv_transaction_bottom.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initLogoSize();
        // The screen starts from an empty FilterSettleModel, page 1 and hasMore true, so the first
        // request asks for page 1 of 20 rows.
        filterApplied = false;
        hasMore = true;
        filterModel = new FilterSettleModel();
        pageIndex = 1;
        pageSize = PAGE_SIZE;
        loadSettles(false);
        recyclerView_settle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The back-to-top button is updated only when scrolling stops: hidden when
                // position 0 is the first visible row, shown otherwise.
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstPosition == 0) {
                        iv_transaction_bottom.setVisibility(View.INVISIBLE);
                    } else {
                        iv_transaction_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_settlement;
    }

    /**
     * Both sides are 41 dp converted to pixels for the current screen and feed the Glide override
     * in bindItem.
     */
    private void initLogoSize() {

        logoWidth = CommUtils.dpToPx(activity, 41f);
        logoHeight = CommUtils.dpToPx(activity, 41f);
    }

    private void resetList() {
        filterApplied = false;
        hasMore = true;
        pageIndex = 1;
        loadSettles(false);
    }

    // Loads the next page when the adapter asks for more items
    @Override
    public void a() {
        // The work is posted to the swipe layout's queue rather than run inline, and hasMore is
        // checked when it runs; for example, after page 1 the first call raises pageIndex to 2 and
        // loads page 2 as a follow-up.
        swipeRefreshLayout_settle.post(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    pageIndex++;
                    loadSettles(true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull to refresh returns to page 1 with hasMore restored and loads it as a first page, so
        // the subscriber takes the first-page branch.
        pageIndex = 1;
        hasMore = true;
        adapter.d(PAGE_SIZE);
        loadSettles(false);
        adapter.r();
    }

    private void loadSettles(final boolean loadMore) {
        // Every filter field goes into the request together with the paging values; for example,
        // the third page is sent as startNumber 3 and pageNumber 20.
        Map<String, String> map = new HashMap<>();
        map.put("applyDate", filterModel.getQuickTime());
        map.put("transferStatus", filterModel.getTransferStatus());
        map.put("transferType", filterModel.getTransferType());
        map.put("id", filterModel.getId());
        map.put("merchantTransferNo", filterModel.getTransferNo());
        map.put("startNumber", Integer.toString(pageIndex));
        map.put("pageNumber", Integer.toString(pageSize));
        map.put("systemType", "android");
        String params = ParamUtils.buildParams(map, 0);
        ServiceFactory.getTradeService().getSettlementList(params).compose(BaseSubscriber.<SettleList>bindLifecycle())
                .subscribe(new BaseSubscriber<SettleList>() {
                    @Override
                    protected void handleFailure(SettleList response, String errorMessage) {
                        // The null check covers a reply that arrives after unbind has set the
                        // bound views to null.
                        if (swipeRefreshLayout_settle != null && swipeRefreshLayout_settle.isRefreshing()) {
                            swipeRefreshLayout_settle.setRefreshing(false);
                        }
                        // A failed page is asked for again when the list's end is shown next.
                        if (loadMore) {
                            // For example, a failed page 3 leaves pageIndex at 2, so the next a()
                            // asks for page 3 again.
                            pageIndex--;
                            adapter.r();
                        }
                        super.handleFailure(response, errorMessage);
                    }

                    @Override
                    public void onSuccess(SettleList response) {
                        showSettles(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Thrown errors get the same spinner stop and page rollback as
                        // handleFailure, but here the base handling runs first.
                        super.onError(e);
                        if (swipeRefreshLayout_settle != null && swipeRefreshLayout_settle.isRefreshing()) {
                            swipeRefreshLayout_settle.setRefreshing(false);
                        }
                        if (loadMore) {
                            pageIndex--;
                            adapter.r();
                        }
                    }

                    public void showSettles(SettleList response) {
                        if (swipeRefreshLayout_settle != null && swipeRefreshLayout_settle.isRefreshing()) {
                            swipeRefreshLayout_settle.setRefreshing(false);
                        }
                        if (loadMore) {
                            // A follow-up page with rows goes to the adapter; a null or empty one
                            // sets hasMore to false, which stops a() from asking for more.
                            if (response.getSettleList() != null && response.getSettleList().size() > 0) {
                                adapter.b(response.getSettleList());
                            } else {
                                hasMore = false;
                                adapter.u();
                            }
                        } else {
                            // A first-page reply with rows is kept in settleList, the list is
                            // scrolled to the top and shown, and the back-to-top button and
                            // no-content text are hidden; a null or empty reply hides the list and
                            // shows the no-content text instead.
                            if (response.getSettleList() != null && response.getSettleList().size() > 0) {
                                settleList = response;
                                adapter.a(response.getSettleList());
                                recyclerView_settle.scrollToPosition(0);
                                swipeRefreshLayout_settle.setVisibility(View.VISIBLE);
                                iv_transaction_bottom.setVisibility(View.GONE);
                                tv_transaction_nocontent.setVisibility(View.GONE);
                            } else {
                                swipeRefreshLayout_settle.setVisibility(View.GONE);
                                iv_transaction_bottom.setVisibility(View.GONE);
                                tv_transaction_nocontent.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public boolean shouldShowLoading() {

                        // Returning false tells BaseSubscriber not to show its own loading display
                        // for these requests.
                        return false;
                    }
                });
    }

    @Override
    public void onResult(Map model) {
        filterApplied = true;
        // The new filter is read from the map under the key filter and cast to FilterSettleModel,
        // replacing the old one before the delayed reload reads it.
        filterModel = (FilterSettleModel) model.get("filter");
        // new Handler() takes the calling thread's Looper, so onResult must run on a thread that
        // has one; after 100 ms the list returns to page 1 and reloads as a first page, the
        // spinner stops, and the view is no longer retained on detach.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                hasMore = true;
                adapter.d(pageSize);
                loadSettles(false);
                adapter.r();
                swipeRefreshLayout_settle.setRefreshing(false);
                setRetainViewMode(RetainViewMode.RELEASE_DETACH);
            }
        }, 100);
    }

    @Override
    public boolean handleBack() {
        return super.handleBack();
    }


    @Override
    protected void onDestroy() {
        // Before the base teardown, the retained view is released and Glide's whole memory cache
        // is cleared, not only the logos of this list.
        setRetainViewMode(RetainViewMode.RELEASE_DETACH);
        Glide.get(activity).clearMemory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_transaction_bottom:
                // The button jumps to the first row and hides itself at once, because the scroll
                // listener updates it only when a scroll settles.
                recyclerView_settle.scrollToPosition(0);
                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
