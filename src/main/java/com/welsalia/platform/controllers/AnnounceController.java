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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.AnnouncementAdapter;
import com.welsalia.platform.adapter.MessageMenuAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.fragment.MessageFragment;
import com.welsalia.platform.model.AnnounceListInfo;
import com.welsalia.platform.model.AnnouncementInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
public class AnnounceController extends BaseController implements SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener, View.OnClickListener, BaseQuickAdapter.b_2 {
    /**
     * Page size sent as pageNumber on every list request.
     */
    private static final int PAGE_SIZE                     = 10;
    @BindView(R.id.rv_announce_List)
    RecyclerView                         mRecyclerView;
    @BindView(R.id.swipeLayout_announce_List)
    SwipeRefreshLayout                   mSwipeRefreshLayout;
    private List<AnnouncementInfo>       announcements;
    private AnnouncementAdapter          adapter;
    private boolean                      hasMore;
    @BindView(R.id.iv_announce_bottom)
    ImageView                            iv_announce_bottom;
    private static final int             ALL_TYPE      = 1000;
    private static final int             UNREAD_TYPE   = 1006;
    private static final int             READ_TYPE     = 1008;
    private int                          currentRequestType;
    @BindView(R.id.tv_announce_nocontent)
    TextView                             tv_announce_nocontent;
    private int                          pageIndex     = 1;
    private ListPopupWindow              morePopupWindow;
    private MessageFragment              messageFragment;

    public AnnounceController() {
        super();
        setHasOptionsMenu(true);
    }

    public AnnounceController(Bundle args) {
        super(args);
        setHasOptionsMenu(true);
    }

    /**
     * Unlike the other constructors, this one does not call setHasOptionsMenu. The fragment given
     * here is reloaded in handleBack.
     */
    public AnnounceController(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.message_welsalia);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.message_toolbar_menu);
        toolbar.setOnMenuItemClickListener(this);
        // The popup is rebuilt lazily on the next tap, so it anchors to the action view of the
        // menu inflated in this attach.
        morePopupWindow = null;
        toolbar.getMenu().findItem(R.id.submenu_more).getActionView().setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (morePopupWindow == null) {
                    morePopupWindow = new ListPopupWindow(activity);
                    morePopupWindow.setAnchorView(v);
                    MessageMenuAdapter navigationAdapter = new MessageMenuAdapter(activity);
                    morePopupWindow.setAdapter(navigationAdapter);
                    int width;
                    // Width is given in dp and converted to px: 256 dp on large screens, otherwise
                    // 156 dp.
                    if (CommUtils.isTablet(activity)) {
                        width = CommUtils.dpToPx(activity, 256.0F);
                    } else {
                        width = CommUtils.dpToPx(activity, 156.0F);
                    }
                    morePopupWindow.setWidth(width);
                    morePopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                    // Offsets are in px. ListPopupWindow drops below the anchor, left-aligned.
                    // These values lift it to overlap the anchor, leaving 10 px, and align its
                    // right edge 10 px inside the anchor's right edge. Example: a 48x48 px anchor
                    // with a 312 px popup gives a vertical offset of -38 and a horizontal offset
                    // of 48 - 10 - 312 = -274.
                    morePopupWindow.setVerticalOffset(10 - v.getHeight());
                    morePopupWindow.setHorizontalOffset(v.getWidth() - 10 - width);
                    morePopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int
                                position, long id) {
                            // Positions are taken in the menu adapter's row order: 0 marks all
                            // read, 1 loads unread only, 2 loads the unfiltered list.
                            switch (position) {
                                case 0: {
                                    markAllAsRead();
                                    break;
                                }
                                case 1: {
                                    pageIndex = 1;
                                    hasMore = true;
                                    adapter.r();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    tv_announce_nocontent.setVisibility(View.GONE);
                                    if (announcements != null) {
                                        announcements.clear();
                                    }
                                    // Only this path sends an isRead filter, with value "0".
                                    loadAnnouncements(false, true, "0", UNREAD_TYPE);
                                    break;
                                }
                                case 2: {
                                    pageIndex = 1;
                                    hasMore = true;
                                    adapter.r();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    tv_announce_nocontent.setVisibility(View.GONE);
                                    if (announcements != null) {
                                        announcements.clear();
                                    }
                                    loadAnnouncements(false, false, "0", READ_TYPE);
                                    break;
                                }
                                default:
                                    break;
                            }
                            morePopupWindow.dismiss();
                        }
                    });
                }
                morePopupWindow.show();
                // ListPopupWindow has no list view until show() has run, so the selector can only
                // be set after it.
                morePopupWindow.getListView().setSelector(getResources().getDrawable(R.drawable
                        .list_item_bg));
            }
        });
    }

    @Override
    protected void initViews(@NonNull View view) {
        // Start on READ_TYPE, which sends no isRead filter and so loads the unfiltered list.
        currentRequestType = READ_TYPE;
        iv_announce_bottom.setVisibility(View.INVISIBLE);
        iv_announce_bottom.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        initRecyclerView();
        mRecyclerView.setAdapter(adapter);
    }

    private void initRecyclerView(){
        announcements = new ArrayList<>();
        adapter = new AnnouncementAdapter(announcements);
        adapter.v();
        adapter.d(10);
        mRecyclerView.setAdapter(adapter);
        adapter.a((BaseQuickAdapter.b_2) this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast relies on the LinearLayoutManager set in initViews. The back-to-top
                    // button shows only once scrolling stops with the first row off the top.
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        iv_announce_bottom.setVisibility(View.INVISIBLE);
                    } else {
                        iv_announce_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                // isFastClick drops rapid repeat taps, so one tap pushes one detail screen.
                if (!CommUtils.isFastDoubleClick() && announcements != null) {
                    AnnouncementInfo info = announcements.get(position);
                    Bundle bundle = new BundleBuilder(new Bundle()).putString("announceId", info.getAnnouncementId()).putString("announceTitle", info.getAnnouncementTitle()).putString("announceTime", info.getAnnouncementDate()).build();
                    // RETAIN_DETACH keeps this view while the detail screen is on top, so the list
                    // and its scroll position survive the return.
                    setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                    pushController2(new AnnounceDetailController(bundle));
                    // The row is marked read locally, with no server call, so it redraws as read
                    // at once.
                    info.setReadFlag("1");
                    AnnounceController.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        hasMore = true;
        pageIndex = 1;
        loadAnnouncements(false, false, "0", READ_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcelist;
    }

    private void loadAnnouncements(boolean loadMore, boolean onlyUnread,
                                   String hadRead, final int requestType) {
        PrefsHelper.getString("authCode");
        PrefsHelper.getString("merchantId");
        PrefsHelper.getString("userId");
        Map<String, String> parameters = new HashMap<>();
        // isRead is sent only when onlyUnread is true; otherwise hadRead is ignored.
        if (onlyUnread) {
            parameters.put("isRead", hadRead);
        }
        // pageIndex is 1-based. Example: the third page sends startNumber "3" and pageNumber "10".
        parameters.put("startNumber", String.valueOf(pageIndex));
        parameters.put("pageNumber", String.valueOf(PAGE_SIZE));
        String paramStr  = ParamUtils.buildParams(parameters, 0);
        final boolean bLoadMore = loadMore;
        ServiceFactory.getMessageService().getAnnouncementList(paramStr)
                .compose(BaseSubscriber.<AnnounceListInfo>bindLifecycle())
                .subscribe(new BaseSubscriber<AnnounceListInfo>() {
                    @Override
                    public void onSuccess(AnnounceListInfo result) {
                        // The bound views are nulled on unbind, so this guards a response that
                        // arrives after the view is gone.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // The filter is recorded only on success. After a failure, refresh and
                        // paging keep the filter of the last successful load.
                        currentRequestType = requestType;
                        if (bLoadMore) { // 加载更多
                            if (result.getList().size() > 0) {
                                adapter.b(result.getList());
                            } else {
                                // An empty page ends paging. a() then skips requests until a
                                // refresh or filter switch sets hasMore back to true.
                                hasMore = false;
                                adapter.u();
                            }
                        } else {
                            // A first page replaces the list, jumps to the top and hides the
                            // back-to-top button. An empty first page shows the no-content text in
                            // place of the list.
                            if (result.getList().size() > 0) {
                                announcements = result.getList();
                                mRecyclerView.scrollToPosition(0);
                                iv_announce_bottom.setVisibility(View.INVISIBLE);
                                adapter.a(announcements);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                tv_announce_nocontent.setVisibility(View.VISIBLE);
                                iv_announce_bottom.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    protected void handleFailure(AnnounceListInfo response, String errorMsg) {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // A failed next page also stops paging. A failed first load shows the same
                        // empty state as an empty result.
                        if (bLoadMore) {
                            hasMore = false;
                            adapter.u();
                        } else {
                            if (tv_announce_nocontent != null) {
                                mRecyclerView.setVisibility(View.GONE);
                                tv_announce_nocontent.setVisibility(View.VISIBLE);
                                iv_announce_bottom.setVisibility(View.GONE);
                            }
                        }
                    }

                });
    }

    private void markAllAsRead() {
        Map<String, String> params = new HashMap<>();
        String paramStr= ParamUtils.buildParams(params, 0);
        ServiceFactory.getMessageService().markAllAnnouncementsRead(paramStr)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        {
                            // Status "0" counts as success. Loaded rows are flagged read in place
                            // instead of reloading the list.
                            if ("0".equals(result.getResponseStatus())) {
                                if (announcements != null) {
                                    for (int i = 0; i < announcements.size(); i++) {
                                        announcements.get(i).setReadFlag("1");
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                showToastRes(R.string.markSuccess);
                            } else {
                                showToastRes(R.string.markFail);
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        hasMore = true;
        adapter.d(10);
        // Reload page 1 with the current filter. currentRequestType only ever holds READ_TYPE or
        // UNREAD_TYPE, so one branch always runs.
        if (currentRequestType == READ_TYPE) {
            loadAnnouncements(false, false, "0", currentRequestType);// 全部
        } else if (currentRequestType == UNREAD_TYPE) {
            loadAnnouncements(false, true, "0", currentRequestType);// 未读
        }
    }

    @Override
    public void a() {
        // Posted to the RecyclerView's queue, so the request starts after the work of the current
        // callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // pageIndex advances before the request. A failure clears hasMore, so that index
                // is not requested again until it is reset to 1.
                if (hasMore) {
                    pageIndex++;
                    if (currentRequestType == READ_TYPE) {
                        loadAnnouncements(true, false, "0", currentRequestType);
                    } else if (currentRequestType == UNREAD_TYPE) {
                        loadAnnouncements(true, true, "0", currentRequestType);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_announce_bottom: {
                mRecyclerView.scrollToPosition(0);
                iv_announce_bottom.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                handleBack();
                break;
            }
        }
        // Returns false even when home was handled.
        return false;
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler,
                                   @NonNull ControllerChangeType changeType) {
        if (changeType.isEnter) {
            morePopupWindow = null;
        }
        super.onChangeStarted(changeHandler, changeType);
    }

    @Override
    public boolean handleBack() {
        // The hosting fragment, when present, is told to reload with an empty parameter map before
        // leaving.
        HashMap params = new HashMap<>();
        if (messageFragment != null) {
            messageFragment.reload(params);
        }
        // Dismiss before leaving, so the popup window does not outlive the view it is anchored to.
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        return super.handleBack();
    }

    @Override
    protected void onDetach(@NonNull View view) {
        // Same reason as in handleBack: a showing popup must not outlive its anchor's view.
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        super.onDetach(view);
    }

    /**
     * Popup offering the same three actions as the toolbar list popup, each as a row of
     * more_popup_dialog.
     */
    class MorePopupWindow extends PopupWindow implements View.OnClickListener {
        private View            contentView;
        private LinearLayout    markAllReadLayout;
        private LinearLayout    unreadLayout;
        private LinearLayout    readLayout;

        @SuppressWarnings("deprecation")
        public MorePopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.more_popup_dialog, null);
            setContentView(contentView);
            bindViews();
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable plus outside-touchable lets a tap outside close the popup. That close on
            // tap outside also depends on the background drawable set below.
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .dialog_shadow_bg));
            setAnimationStyle(R.style.AnimationPreview);
        }

        private void bindViews() {
            markAllReadLayout = (LinearLayout) contentView.findViewById(R.id.liner_all_mark_read);
            markAllReadLayout.setOnClickListener(this);
            unreadLayout = (LinearLayout) contentView.findViewById(R.id.liner_serach_unread);
            unreadLayout.setOnClickListener(this);
            readLayout = (LinearLayout) contentView.findViewById(R.id.liner_serach_read);
            readLayout.setOnClickListener(this);
        }

        /**
         * The x offset uses the anchor's layout-params width, not its measured width. Example: a
         * layout width of 96 px shifts the popup 48 px right and 100 px up from the default
         * drop-down spot.
         */
        public void toggle(View anchor) {
            if (!isShowing()) {
                showAsDropDown(anchor,
                        (anchor.getLayoutParams().width / 2),
                        -100);
            } else {
                dismiss();
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.liner_all_mark_read: {
                    markAllAsRead();
                    break;
                }
                // Same reset as position 1 of the list popup: page 1, paging re-enabled, list
                // shown, then the unread-only load.
                case R.id.liner_serach_unread: {
                    pageIndex = 1;
                    hasMore = true;
                    adapter.r();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tv_announce_nocontent.setVisibility(View.GONE);
                    if (announcements != null) {
                        announcements.clear();
                    }
                    loadAnnouncements(false, true, "0", UNREAD_TYPE);
                    break;
                }
                // Same as position 2: the unfiltered list from page 1.
                case R.id.liner_serach_read: {
                    pageIndex = 1;
                    hasMore = true;
                    adapter.r();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tv_announce_nocontent.setVisibility(View.GONE);
                    if (announcements != null) {
                        announcements.clear();
                    }
                    loadAnnouncements(false, false, "0", READ_TYPE);
                    break;
                }
                default:
                    break;
            }
            dismiss();
        }
    }

}
