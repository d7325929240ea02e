package com.welsalia.platform.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.MessageMenuAdapter;
import com.welsalia.platform.adapter.NoticeAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.fragment.MessageFragment;
import com.welsalia.platform.model.NoticeInfo;
import com.welsalia.platform.model.NoticeListInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists system notices in pages of PAGE_SIZE, in one of two modes: all notices or unread only.
 * requestCode records the mode so that refresh and paging repeat the same query.
 */
public class NoticeController extends BaseController implements SwipeRefreshLayout.OnRefreshListener,
        Toolbar.OnMenuItemClickListener, View.OnClickListener, BaseQuickAdapter.b_2 {

    @BindView(R.id.rv_notice_List)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout_notice_List)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.iv_notice_bottom)
    ImageView iv_notice_bottom;
    @BindView(R.id.tv_notice_nocontent)
    TextView tv_announce_nocontent;
    //分页
    private final static int PAGE_SIZE = 10;
    /**
     * Sent as "startNumber". Every fresh load resets it to 1, and each paging step adds one.
     */
    private int pageIndex = 1;
    /**
     * Paging continues only while this is true. It is set true on each fresh load and false once a
     * paged load fails or returns no rows.
     */
    private boolean hasMore = false;
    private ListPopupWindow morePopup;
    private List<NoticeInfo> noticeList;
    /**
     * Holds REQUEST_ALL or REQUEST_UNREAD. It changes only when a load succeeds, so a failed
     * switch keeps the previous mode for refresh and paging.
     */
    private int requestCode;
    private NoticeAdapter noticeAdapter;
    private static final int REQUEST_CODE_OTHER = 0x3E8;
    private static final int REQUEST_UNREAD = 1006;
    private static final int REQUEST_ALL = 1008;
    private MessageFragment messageFragment;

    public NoticeController() {

    }

    /**
     * messageFragment is null when the no-arg constructor is used; handleBack then skips the
     * child-back callback.
     */
    public NoticeController(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    protected void onAttach(@NonNull final View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.message_system);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.message_toolbar_menu);
        toolbar.setOnMenuItemClickListener(this);
        // Dropping the popup on each attach makes the click handler below build a new one anchored
        // to the newly inflated menu's action view.
        morePopup = null;
        toolbar.getMenu().findItem(R.id.submenu_more).getActionView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The popup is built on the first tap and reused until the next attach.
                        if (morePopup == null) {
                            morePopup = new ListPopupWindow(activity);
                            morePopup.setAnchorView(v);
                            MessageMenuAdapter adapter = new MessageMenuAdapter(activity);
                            morePopup.setAdapter(adapter);
                            int width;
                            if (CommUtils.isTablet(activity)) {
                                width = CommUtils.dpToPx(activity, 256);
                            } else {
                                width = CommUtils.dpToPx(activity, 156);
                            }
                            morePopup.setWidth(width);
                            morePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
                            // These offsets pull the popup back over its anchor. With a 48px
                            // square anchor and a 468px width, the vertical offset is -38 and the
                            // horizontal one is 48 - 10 - 468 = -430, so the popup's right edge
                            // sits 10px inside the anchor.
                            morePopup.setVerticalOffset(10 - v.getHeight());
                            morePopup.setHorizontalOffset(v.getWidth() - 10 - width);
                            morePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Positions follow the row order of MessageMenuAdapter: 0
                                    // marks all read, 1 lists unread only, 2 lists everything.
                                    switch (position) {
                                        case 0:
                                            markAllRead();
                                            break;
                                        case 1:
                                            // A fresh filtered load: reset paging, clear the shown
                                            // rows and hide the no-content text before asking for
                                            // page 1.
                                            pageIndex = 1;
                                            hasMore = true;
                                            noticeAdapter.r();
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                            tv_announce_nocontent.setVisibility(View.GONE);
                                            if (noticeList != null) {
                                                noticeList.clear();
                                            }
                                            // waitLoad true adds isRead="0" to the request to
                                            // restrict results to unread notices.
                                            loadNotices(false, true, "0", REQUEST_UNREAD);
                                            break;
                                        case 2:
                                            pageIndex = 1;
                                            hasMore = true;
                                            noticeAdapter.r();
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                            tv_announce_nocontent.setVisibility(View.GONE);
                                            if (noticeList != null) {
                                                noticeList.clear();
                                            }
                                            loadNotices(false, false, "0", REQUEST_ALL);
                                            break;
                                    }
                                    morePopup.dismiss();
                                }
                            });
                        }
                        morePopup.show();
                        ListView listView = morePopup.getListView();
                        // The selector is set after show() because ListPopupWindow has no ListView
                        // until it is showing.
                        listView.setSelector(getResources().getDrawable(R.drawable.list_item_bg));
                    }
                });
    }

    @Override
    protected void initViews(@NonNull View view) {
        // This is the default mode until a successful load sets it.
        requestCode = REQUEST_ALL;
        iv_notice_bottom.setVisibility(View.INVISIBLE);
        iv_notice_bottom.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        initList();
        mRecyclerView.setAdapter(noticeAdapter);
    }

    private void initList() {
        noticeList = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(noticeList);
        noticeAdapter.v();
        noticeAdapter.d(PAGE_SIZE);
        mRecyclerView.setAdapter(noticeAdapter);
        noticeAdapter.a(this);
        // The back-to-top button appears only when scrolling has stopped (state 0, idle) away from
        // the first row.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        iv_notice_bottom.setVisibility(View.INVISIBLE);
                    } else {
                        iv_notice_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeat taps are ignored so that one tap does not push the detail screen
                // twice.
                if (CommUtils.isFastDoubleClick())
                    return;
                if (noticeList != null) {
                    // 打开公告详情
                    NoticeInfo noticeInfo = noticeList.get(position);
                    Bundle bundle = new BundleBuilder(new Bundle()).putString("noticeId", noticeInfo.getNoticeId())
                            .putString("noticeTitle", noticeInfo.getNoticeTitle())
                            .putString("noticeTime", noticeInfo.getNoticeDate()).build();
                    // Keeps this list's view while the detail screen is on top, so the rows and
                    // scroll position survive going back.
                    setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                    pushController2(new NoticeDetailController(bundle));
                    // The row is marked read locally at once; no request is sent from here.
                    noticeInfo.setReadFlag("1");
                    noticeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first load is page 1 of all notices.
        hasMore = true;
        pageIndex = 1;
        loadNotices(false, false, "0", REQUEST_ALL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_noticelist;
    }

    /**
     * loadMore true appends the next page; false replaces the list. waitLoad adds the isRead
     * filter with isReadFlag. requestCode becomes the current mode only on success.
     */
    private void loadNotices(final boolean loadMore, boolean waitLoad, String isReadFlag, final int requestCode) {

        Map<String, String> param = new HashMap<>();
        if (waitLoad) {
            param.put("isRead", isReadFlag);
        }
        /** 起始记录数*/
        param.put("startNumber", String.valueOf(pageIndex));
        /** 每页大小*/
        param.put("pageNumber", String.valueOf(PAGE_SIZE));
        String json_req = ParamUtils.buildParams(param, 0);
        ServiceFactory.getMessageService().getNoticeList(json_req)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<NoticeListInfo>() {

                    @Override
                    protected void handleFailure(NoticeListInfo noticeListInfo, String errorMessage) {
                        // The null check covers a response that arrives after the views were
                        // unbound.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // A failed page keeps the rows already shown and stops further paging. A
                        // failed fresh load shows the no-content text instead.
                        if (loadMore) {
                            hasMore = false;
                            noticeAdapter.u();
                        } else {
                            if (tv_announce_nocontent != null) {
                                mRecyclerView.setVisibility(View.GONE);
                                tv_announce_nocontent.setVisibility(View.VISIBLE);
                                iv_notice_bottom.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onSuccess(NoticeListInfo result) {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // The mode switches only on success, so refresh and paging follow the list
                        // actually on screen.
                        NoticeController.this.requestCode = requestCode;
                        if (loadMore) {
                            // An empty page ends paging. getList() must not be null here.
                            if (result.getList().size() <= 0) {
                                hasMore = false;
                                noticeAdapter.u();
                            } else {
                                noticeAdapter.b(result.getList());
                            }
                        } else {
                            // An empty fresh result hides the list and shows the no-content text.
                            if (result.getList().size() <= 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                tv_announce_nocontent.setVisibility(View.VISIBLE);
                                iv_notice_bottom.setVisibility(View.GONE);
                            } else {
                                // noticeList now refers to the response list, so item taps index
                                // the same rows the adapter received.
                                noticeList = result.getList();
                                noticeAdapter.a(noticeList);
                                // After a replace the list goes back to the top, and the
                                // back-to-top button hides to match.
                                mRecyclerView.scrollToPosition(0);
                                iv_notice_bottom.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 请求全部已读网络操作
     */
    private void markAllRead() {
        Map<String, String> param = new HashMap<>();
        String json_req = ParamUtils.buildParams(param, 0);
        ServiceFactory.getMessageService().markAllNoticesRead(json_req)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // A response status of "0" counts as success; only then are the local rows
                        // flagged read.
                        if ("0".equals(result.getResponseStatus())) {
                            if (noticeList != null) {
                                for (int i = 0; i < noticeList.size(); i++) {
                                    noticeList.get(i).setReadFlag("1");
                                }
                            }
                            noticeAdapter.notifyDataSetChanged();
                            showToastRes(R.string.markSuccess);
                        } else {
                            showToastRes(R.string.markFail);
                        }
                    }
                });
    }

    /**
     * Repeats the current mode's query from page 1. If requestCode holds neither mode, nothing is
     * loaded.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        hasMore = true;
        noticeAdapter.d(PAGE_SIZE);
        if (requestCode == REQUEST_ALL) {
            loadNotices(false, false, "0", requestCode);
        } else if (requestCode == REQUEST_UNREAD) {
            loadNotices(false, true, "0", requestCode);
        }
        noticeAdapter.d(PAGE_SIZE);
        noticeAdapter.r();
    }

    @Override
    public void a() {
        // Posting runs the page request on a later main-thread loop, not inside the adapter
        // callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    // pageIndex moves forward before the request and is not rolled back on
                    // failure. hasMore then goes false, so no further page is requested.
                    pageIndex++;
                    if (requestCode == REQUEST_ALL) {
                        loadNotices(true, false, "0", requestCode);
                    } else if (requestCode == REQUEST_UNREAD) {
                        loadNotices(true, true, "0", requestCode);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_notice_bottom:
                // 快速滑动至第一行
                mRecyclerView.scrollToPosition(0);
                iv_notice_bottom.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBack();
                break;
        }
        // Always returns false, reporting the item as not consumed even after back was handled.
        return false;
    }


    @Override
    public boolean handleBack() {
        // Notifies the hosting fragment with an empty map before normal back handling.
        if (messageFragment != null) {
            HashMap map = new HashMap();
            messageFragment.reload(map);
        }
        return super.handleBack();
    }

    @Override
    protected void onDetach(@NonNull View view) {
        // Dismissing here keeps the popup from outliving the controller's view.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        super.onDetach(view);
    }

    /**
     * A PopupWindow menu with the same three actions as the ListPopupWindow, picked by view id
     * instead of list position.
     */
    class MoreMenuPopup extends PopupWindow implements View.OnClickListener {

        private LinearLayout markAllReadItem;
        private LinearLayout unreadItem;
        private LinearLayout readItem;
        private View contentView;

        public MoreMenuPopup(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.more_popup_dialog, null);
            setContentView(contentView);
            bindViews();
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Together with the background set below, these let a tap outside dismiss the popup.
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_shadow_bg));
            setAnimationStyle(R.style.AnimationPreview);
        }

        private void bindViews() {
            markAllReadItem = (LinearLayout) contentView
                    .findViewById(R.id.liner_all_mark_read);
            markAllReadItem.setOnClickListener(this);
            unreadItem = (LinearLayout) contentView
                    .findViewById(R.id.liner_serach_unread);
            unreadItem.setOnClickListener(this);
            readItem = (LinearLayout) contentView
                    .findViewById(R.id.liner_serach_read);
            readItem.setOnClickListener(this);
        }

        public void toggle(View v) {
            if (!isShowing()) {
                // Drops below the anchor, shifted right by half its layout width and up 100px. A
                // layout width of 200 gives an x shift of 100.
                showAsDropDown(v, v.getLayoutParams().width / 2, -100);
            } else {
                dismiss();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.liner_all_mark_read:
                    markAllRead();
                    break;
                case R.id.liner_serach_unread:
                    pageIndex = 1;
                    hasMore = true;
                    noticeAdapter.r();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tv_announce_nocontent.setVisibility(View.GONE);
                    if (noticeList != null) {
                        noticeList.clear();
                    }
                    loadNotices(false, true, "0", REQUEST_UNREAD);
                    break;
                case R.id.liner_serach_read:
                    pageIndex = 1;
                    hasMore = true;
                    noticeAdapter.r();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tv_announce_nocontent.setVisibility(View.GONE);
                    if (noticeList != null) {
                        noticeList.clear();
                    }
                    loadNotices(false, false, "0", REQUEST_ALL);
                    break;
            }
            // Any click on the popup closes it, whether or not an item matched.
            dismiss();
        }
    }
}
