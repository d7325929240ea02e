package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.support.RouterPagerAdapter;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.fragment.MainIndexController;
import com.welsalia.platform.fragment.MainMessageController;
import com.welsalia.platform.fragment.MainSetingController;
import com.welsalia.platform.model.WorkSpaceInfo;
import com.welsalia.platform.util.ActionItem;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

/**
 * 商户管理员首页：ViewPager 中依次为首页、消息、交易、更多四个标签，底部标签栏切换，消息标签上显示未读条数。
 * 交易在第 2 页：设置页的"交易管理"和交易推送以 vp2.setCurrentItem(2) 打开它。
 */
public class MainController extends BaseController {

    private static final int TAB_INDEX = 0;
    private static final int TAB_MESSAGE = 1;
    private static final int TAB_TRANSACTION = 2;
    private static final int TAB_MORE = 3;
    private static final int PAGE_COUNT = 4;

    @BindView(R.id.vp_2)
    public ViewPager vp2;
    @BindView(R.id.tv_main_tab_index)
    TextView tvTabIndex;
    @BindView(R.id.tv_main_tab_message)
    TextView tvTabMessage;
    @BindView(R.id.tv_main_tab_transaction)
    TextView tvTabTransaction;
    @BindView(R.id.tv_main_tab_more)
    TextView tvTabMore;
    @BindView(R.id.tv_main_msgcount)
    TextView tvMsgCount;

    private RouterPagerAdapter pagerAdapter;

    /**
     * The home tab reports the workspace reply, the message tab the unread counts it loads; both
     * end up in the badge on the message tab.
     */
    public interface MessageCountListener {
        void onWorkSpaceUpdated(WorkSpaceInfo info);

        void onUnreadCountChanged(int count);

        void onUnreadCleared();
    }

    private final MessageCountListener countListener = new MessageCountListener() {
        @Override
        public void onWorkSpaceUpdated(WorkSpaceInfo info) {
            try {
                showUnreadCount(Integer.parseInt(info.getUnreadInfoNum()));
            } catch (NumberFormatException e) {
                showUnreadCount(0);
            }
        }

        @Override
        public void onUnreadCountChanged(int count) {
            showUnreadCount(count);
        }

        @Override
        public void onUnreadCleared() {
            showUnreadCount(0);
        }
    };

    public MainController() {
    }

    public MainController(Bundle args) {
        super(args);
    }

    @Override
    protected void initViews(@NonNull View view) {
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        pagerAdapter = new RouterPagerAdapter(this) {
            @Override
            public void configureRouter(@NonNull Router router, int position) {
                if (!router.hasRootController()) {
                    BaseController page;
                    if (position == TAB_INDEX) {
                        page = new MainIndexController();
                    } else if (position == TAB_MESSAGE) {
                        page = new MainMessageController();
                    } else if (position == TAB_TRANSACTION) {
                        page = new TransactionPage();
                    } else {
                        page = new MainSetingController();
                    }
                    router.setRoot(RouterTransaction.with(page));
                }
                // Listeners are not kept in saved state, so they are set again on every attach.
                Controller page = router.getBackstack().get(0).controller();
                if (page instanceof MainIndexController) {
                    ((MainIndexController) page).setMainListener(countListener);
                } else if (page instanceof MainMessageController) {
                    ((MainMessageController) page).setCountListener(countListener);
                }
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        };
        vp2.setOffscreenPageLimit(PAGE_COUNT - 1);
        vp2.setAdapter(pagerAdapter);
        vp2.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tvTabIndex.setOnClickListener(tabClickListener);
        tvTabMessage.setOnClickListener(tabClickListener);
        tvTabTransaction.setOnClickListener(tabClickListener);
        tvTabMore.setOnClickListener(tabClickListener);
    }

    @Override
    protected void initData() {
        // Coming back from the language setting opens the "more" tab, where it was reached from.
        if (getArgs().getBoolean("fromSet", false)) {
            vp2.setCurrentItem(TAB_MORE, false);
        }
        selectTab(vp2.getCurrentItem());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_controller;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Set after a payment result asks to return to the home tab.
        if (PrefsHelper.getBoolean("resumeIndex")) {
            PrefsHelper.remove("resumeIndex");
            vp2.setCurrentItem(TAB_INDEX, false);
        }
        // The tabs set up the shared toolbar when they attach, so the current tab's toolbar is
        // applied after them.
        vp2.post(new Runnable() {
            @Override
            public void run() {
                if (vp2 != null && isAttached()) {
                    selectTab(vp2.getCurrentItem());
                }
            }
        });
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler, changeType);
        // The pages sit in child routers, which see no change when a screen pushed above this one
        // pops: the home page is asked to refresh, as its own enter would.
        if (changeType == ControllerChangeType.POP_ENTER) {
            RxBus.get().post(ActionItem.ACTION_COLLECTION);
        }
    }

    @Override
    protected void onDestroyView(View view) {
        vp2.setAdapter(null);
        super.onDestroyView(view);
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_main_tab_index:
                    vp2.setCurrentItem(TAB_INDEX, false);
                    break;
                case R.id.tv_main_tab_message:
                    vp2.setCurrentItem(TAB_MESSAGE, false);
                    break;
                case R.id.tv_main_tab_transaction:
                    vp2.setCurrentItem(TAB_TRANSACTION, false);
                    break;
                case R.id.tv_main_tab_more:
                    vp2.setCurrentItem(TAB_MORE, false);
                    break;
            }
        }
    };

    /**
     * Highlights the tab and sets the shared toolbar for it: the home tab has its own header.
     */
    private void selectTab(int position) {
        int selectedColor = getResources().getColor(R.color.cls_tab_selected);
        int normalColor = getResources().getColor(R.color.cls_tab_normal);
        tvTabIndex.setTextColor(position == TAB_INDEX ? selectedColor : normalColor);
        tvTabMessage.setTextColor(position == TAB_MESSAGE ? selectedColor : normalColor);
        tvTabTransaction.setTextColor(position == TAB_TRANSACTION ? selectedColor : normalColor);
        tvTabMore.setTextColor(position == TAB_MORE ? selectedColor : normalColor);
        // Every page sets up the shared toolbar when it attaches; only the shown tab's menu stays.
        toolbar.getMenu().clear();
        if (position == TAB_INDEX) {
            toolbar.setVisibility(View.GONE);
        } else if (position == TAB_MESSAGE) {
            toolbar.setVisibility(View.VISIBLE);
            setTitle(R.string.cls_main_tab_message);
        } else if (position == TAB_TRANSACTION) {
            toolbar.setVisibility(View.VISIBLE);
            setTitle(R.string.trade_manager_txt);
            final Router router = pagerAdapter.getRouter(TAB_TRANSACTION);
            if (router != null && router.hasRootController()) {
                toolbar.inflateMenu(R.menu.filter);
                toolbar.getMenu().findItem(R.id.filter_item).getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushController2(new FilterController((TransactionPage) router.getBackstack().get(0).controller()));
                    }
                });
            }
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setTitle(R.string.More);
        }
    }

    /**
     * 0 or less hides the badge; from 100 up the badge shows without a number.
     */
    private void showUnreadCount(int count) {
        if (tvMsgCount == null) {
            return;
        }
        if (count <= 0) {
            tvMsgCount.setVisibility(View.GONE);
        } else {
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setText(count >= 100 ? "" : String.valueOf(count));
        }
    }

    /**
     * The transaction list as the third tab: the screens it opens go above the tabs, on the
     * router that holds this controller.
     */
    public static class TransactionPage extends TransactionController {
        @Override
        public void pushController2(BaseController controller) {
            ((BaseController) getParentController()).pushController2(controller);
        }

        // RxBus looks only at the methods a class declares itself
        @Subscribe()
        @Override
        public void doSubscribeRefund(ActionItem actionItem) {
            super.doSubscribeRefund(actionItem);
        }
    }
}
