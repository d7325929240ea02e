/*
 * Home dashboard screen that shows the signed-in user's role, today's order totals (and this
 * month's on tablets), the unsettled balance and a transaction area chart. Depending on the stored
 * merchant type it also shows either an ad pager or a scan-to-collect entry. initViews wires the
 * views and calls refreshData, which sends three independent requests; their callbacks fill the
 * chart, the header statistics and the balance, in whatever order they arrive. The workspace
 * response is cached in workSpaceInfo and drives the message badge, the warning icons and the ad
 * pages, whose auto-advance is stopped in onPause and restarted in onResume. One shared click
 * listener sends every tappable view to a pushed controller or a popup.
 */
package com.welsalia.platform.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bumptech.glide.Glide;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.ZoomOutPageTransformer;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.ViewPagerAdater;
import com.welsalia.platform.base.BaseFragment;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.UserParamsMap;
import com.welsalia.platform.chart.AreaChartView;
import com.welsalia.platform.controllers.BalanceController;
import com.welsalia.platform.controllers.ConditionOrderController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.OfflineOrderDetailController;
import com.welsalia.platform.controllers.OrderDetailController;
import com.welsalia.platform.controllers.PersonalInfoController;
import com.welsalia.platform.controllers.QcodeGetMoneyController;
import com.welsalia.platform.model.BalanceInfo;
import com.welsalia.platform.model.TerritoryMark;
import com.welsalia.platform.model.TransactionGraphs;
import com.welsalia.platform.model.WorkSpaceInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.AppState;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.view.ClearEditText;
import com.welsalia.platform.view.CustomBubblePopup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IndexFragment extends BaseFragment {


    @BindView(R.id.iv_index_user_ic)
    ImageView ivUserIc;
    @BindView(R.id.tv_index_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_index_user_role)
    TextView tvUserRole;
    @BindView(R.id.iv_warn)
    ImageView ivWarn;
    @BindView(R.id.iv_warn_red)
    ImageView ivWarnRed;
    @BindView(R.id.ll_index_cartogram)
    LinearLayout ll_index_cartogram;
    @BindView(R.id.edt_index_search)
    ClearEditText edtSearch;
    @BindView(R.id.btn_index_search)
    ImageView btnSearch;
    //用户账户信息
    @BindView(R.id.tv_index_currday_amount)
    TextView tvCurrDayAmount;
    @BindView(R.id.tv_index_currday_count)
    TextView tvCurrDayCount;
    //当月交易
    private LinearLayout currMonthButton;
    /**
     * Month totals are looked up by hand in onCreateView and only on tablets, so these stay null
     * on phones and must only be written behind the same isTablet check.
     */
    TextView tvCurrMonthAmount;
    TextView tvCurrMonthCount;
    //个人信息
    private LinearLayout userIcButton;

    @BindView(R.id.tv_index_nosettled_amount)
    TextView nosettledAmount;


    @BindView(R.id.paymentLine)
    AreaChartView paymentLine;
    @BindView(R.id.lly_index_rade)
    LinearLayout llyRade;
    @BindView(R.id.lly_index_currday)
    LinearLayout llyCurrday;
    @BindView(R.id.lly_index_balance)
    LinearLayout llyBalance;

    /**
     * The message badge is part of the host activity's layout, not this fragment's, so initViews
     * looks it up through activity rather than the binding.
     */
    TextView tvMsgCount;

    @BindView(R.id.lly_index_erwm)
    LinearLayout llyErwm;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Index of the ad page the carousel shows; each tick advances it and it wraps to 0 at
     * adBeans.size(), and nothing resets it when the fragment is recreated or refreshed.
     */
    int adIndex;

    /**
     * Role code read from preferences in initViews; "1", "2" and "3" pick specific role text and
     * icon, and any other value, including null, falls to the last branch.
     */
    private String position;
    String userName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }


    @Override
    protected boolean isLazyLoadEnabled() {
        return super.isLazyLoadEnabled();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-advance only when a carousel was started before and has since been
        // unsubscribed by onPause; before the first ad load the subscription is null and nothing
        // starts.
        if (carouselSubscription != null && carouselSubscription.isUnsubscribed()) {
            startCarousel();
        }
    }

    private String tagText;
    private String tagTextAlt;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout; the tablet-only views below are not in the binding
        // class, so they are found here and given the shared click listener.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (CommUtils.isTablet(activity)) {
            userIcButton = (LinearLayout) view.findViewById(R.id.ll_index_user_ic);
            currMonthButton = (LinearLayout) view.findViewById(R.id.lly_index_currmonth);
            tvCurrMonthAmount = (TextView) view.findViewById(R.id.tv_index_currmonth_amount);
            tvCurrMonthCount = (TextView) view.findViewById(R.id.tv_index_currmonmth_count);
            currMonthButton.setOnClickListener(clickListener);
            userIcButton.setOnClickListener(clickListener);
        }
        return view;
    }

    @Override
    public void initViews() {

        loginId = BaseApp.getInstance().getEncryptedMerchantId();
        userName=BaseApp.getInstance().getCurrentUserId();
        tvMsgCount= (TextView) activity.findViewById(R.id.tv_main_msgcount);
        merchantType = PrefsHelper.getString("merchantType");
        // An empty or "0" merchant type shows the ad pager and creates adViews; any other value
        // shows the scan-to-collect area and leaves adViews null, which is why updateStatistics
        // repeats this test before touching it.
        if (ParamUtils.isEmpty(merchantType) || merchantType.equals("0")) {
            viewPager.setVisibility(View.VISIBLE);
            llyErwm.setVisibility(View.GONE);
            adViews = new ArrayList<>();
        } else {
            viewPager.setVisibility(View.GONE);
            llyErwm.setVisibility(View.VISIBLE);
        }
        llyErwm.setOnClickListener(clickListener);


        //获取用户位置
        position = PrefsHelper.getString("position");
        // Tablet and phone branches set the same role text but use different icon drawables, the
        // tablet ones carrying a 2 suffix.
        if (CommUtils.isTablet(activity)) {
            if ("1".equals(position)) {//董事
                tvUserRole.setText(getResources().getString(R.string.user_info_director2));
                ivUserIc.setImageResource(R.drawable.btn_director2);
            } else if ("2".equals(position)) {
                //财务
                tvUserRole.setText(getResources().getString(R.string.user_info_financial2));
                ivUserIc.setImageResource(R.drawable.btn_treasurer2);
            } else if ("3".equals(position)) {
                //业务
                tvUserRole.setText(getResources().getString(R.string.user_info_salesman2));
                ivUserIc.setImageResource(R.drawable.btn_business_manager2);
            } else {
                //管理
                tvUserRole.setText(getResources().getString(R.string.user_info_dba));
                ivUserIc.setImageResource(R.drawable.btn_admin2);
            }
            tvUserName.setText(userName);
        } else {
            if ("1".equals(position)) {
                //董事
                tvUserRole.setText(getResources().getString(R.string.user_info_director2));
                ivUserIc.setImageResource(R.drawable.btn_director);
            } else if ("2".equals(position)) {
                //财务
                tvUserRole.setText(getResources().getString(R.string.user_info_financial2));
                ivUserIc.setImageResource(R.drawable.btn_treasurer);
            } else if ("3".equals(position)) {
                //业务
                tvUserRole.setText(getResources().getString(R.string.user_info_salesman2));
                ivUserIc.setImageResource(R.drawable.btn_business_manager);
            } else {
                //管理
                tvUserRole.setText(getResources().getString(R.string.user_info_dba));
                ivUserIc.setImageResource(R.drawable.btn_admin);
            }
            tvUserName.setText(userName);
        }
        btnSearch.setOnClickListener(clickListener);
        ivUserIc.setOnClickListener(clickListener);
        ll_index_cartogram.setOnClickListener(clickListener);
        llyErwm.setOnClickListener(clickListener);

        llyBalance.setOnClickListener(clickListener);
        llyCurrday.setOnClickListener(clickListener);
        llyRade.setOnClickListener(clickListener);
        ivWarnRed.setOnClickListener(clickListener);
        ivWarn.setOnClickListener(clickListener);
        ivUserIc.setOnClickListener(clickListener);

        // Loads data immediately; setUserVisibleHint can trigger another load when the page
        // becomes visible.
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads every time the page becomes visible, but only while attached, because the
        // callbacks read resources and bound views.
        if (isVisibleToUser) {
            if (isAdded()) {
                refreshData();
            }
        }
    }

    /*
        刷新数据
     */
    private void refreshData() {
        // The three loads do not depend on each other; each callback updates only its own part of
        // the screen.
        loadTransactionGraphs();
        loadWorkSpaceInfo();
        loadBalance();
    }

    /**
     * Last workspace response; it is always assigned before updateStatistics runs, which reads it
     * without a null check.
     */
    private WorkSpaceInfo workSpaceInfo;

    public void loadWorkSpaceInfo() {
        AuthParamsMap paramsMap = new AuthParamsMap();
        paramsMap.put("client", "android");
        String reqData = ParamUtils.buildParams(paramsMap, 0);
        UserParamsMap upm = new UserParamsMap();
        upm.put("reqData", reqData);

        ServiceFactory.getConfigService()
                .getWorkSpace(upm)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse toBeProcessed) {
                        handleWorkSpaceInfo((WorkSpaceInfo) toBeProcessed);
                    }


                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    private void handleWorkSpaceInfo(WorkSpaceInfo wsi) {
                        if (wsi != null) {
                            workSpaceInfo = wsi;
                            // The unread count arrives as a string and is parsed for comparison: 0
                            // or below hides the badge, 1 to 99 shows the number, and 100 or more
                            // keeps the badge visible with empty text. Example: "7" shows 7, "150"
                            // shows a blank badge.
                            int num = Integer.parseInt(wsi.getUnreadInfoNum());
                            tvMsgCount.setVisibility(View.VISIBLE);
                            if (num <= 0) {
                                tvMsgCount.setVisibility(View.GONE);
                            }
                            if (num >= 100) {
                                tvMsgCount.setText("");
                            } else {
                                tvMsgCount.setText(wsi.getUnreadInfoNum());
                            }
                            // Records the time of this successful fetch, in milliseconds, under
                            // the interval key.
                            PrefsHelper.put("interval", System.currentTimeMillis());

                            updateStatistics();
                            // Clears the order search box after each successful refresh.
                            edtSearch.setText("");
                        }
                    }
                });

    }

    /*
        头部统计区数据刷新
     */
    private void updateStatistics() {
        // Skips every view update once the fragment is detached, since getResources and the bound
        // views are not usable then.
        if (isAdded()) {
            //头部标题数据
            tvCurrDayAmount.setText("￥ " + CommUtils.formatAmount(workSpaceInfo.getCurDayOrderAmount()));
            tvCurrDayCount.setText(workSpaceInfo.getCurDayOrderNum() + " " + getResources().getString(R.string.frament_bi));

            if (CommUtils.isTablet(activity)) {
                tvCurrMonthAmount.setText("￥ " + CommUtils.formatAmount(workSpaceInfo.getCurMonthOrderAmount()));
                tvCurrMonthCount.setText(workSpaceInfo.getCurMonthOrderNum() + " " + getResources().getString(R.string.frament_bi));
            }
            String frozenOrderNumber = workSpaceInfo.getFrozenOrderNum();
            // The plain warning icon shows only when the complaint and frozen counts are both
            // exactly the string "0"; any other value, such as "2", shows the red one. Both icons
            // open the same filtered order list.
            if (workSpaceInfo.getComplaintedOrderNum().equals("0") && frozenOrderNumber.equals("0"))
            {
                ivWarn.setVisibility(View.VISIBLE);
                ivWarnRed.setVisibility(View.GONE);
            }
            else
            {
                ivWarn.setVisibility(View.GONE);
                ivWarnRed.setVisibility(View.VISIBLE);
            }
            // Ads exist only for the merchant type that shows the pager; the locale chooses
            // between the Chinese and the other ad list.
            if (ParamUtils.isEmpty(merchantType) || merchantType.equals("0")) {
                if (CommUtils.isChineseLocale(activity)) {
                    adBeans = workSpaceInfo.getAdcn();
                } else {
                    adBeans = workSpaceInfo.getAden();
                }
                // Ad pages are built only once: after the first success adViews is non-empty, so
                // later refreshes skip this block even if the ad list changes.
                if (adViews.size() <= 0 && adBeans != null) {
                    adViews.clear();
                    // Observable.from with no scheduler emits on the calling thread, so map
                    // creates and adds every ImageView before onCompleted installs the adapter,
                    // and startCarousel below runs after that.
                    adLoadSubscription = Observable.from(adBeans)
                            .map(new Func1<WorkSpaceInfo.AdBean, WorkSpaceInfo.AdBean>() {
                                @Override
                                public WorkSpaceInfo.AdBean call(final WorkSpaceInfo.AdBean adBean) {
                                    final ImageView iv = new ImageView(activity);
                                    final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);
                                    iv.setLayoutParams(lp);
                                    iv.setBackgroundResource(R.drawable.index_item_shade);
                                    iv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    // Glide loads each ad image into its own full-size view, tied
                                    // to this fragment's lifecycle.
                                    Glide.with(IndexFragment.this).load(adBean.getImgUrl()).centerCrop().into(iv);
                                    adViews.add(iv);
                                    return adBean;
                                }
                            }).subscribe(new Subscriber<WorkSpaceInfo.AdBean>() {
                        @Override
                        public void onCompleted() {
                            ViewPagerAdater adapter = new ViewPagerAdater(adViews, null);
                            viewPager.setAdapter(adapter);

                            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());//自定义翻页动画
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(WorkSpaceInfo.AdBean adBean) {


                        }
                    });

                    // Auto-advance starts right after the adapter is set; onPause stops it and
                    // onResume restarts it.
                    startCarousel();

                }
            }
        }
    }

    private void startCarousel() {
        // Ticks every 4 seconds on an io timer and switches to the main thread before touching the
        // pager. Example with 3 ads: the index goes 1, 2, then reaches 3, which equals the size,
        // and wraps to 0.
        carouselSubscription = Observable.interval(4L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        adIndex++;
                        if (adIndex == adBeans.size()) {
                            adIndex = 0;
                        }
                        viewPager.setCurrentItem(adIndex);

                    }
                });
    }

    /*
        获取未结算金额
     */
    private void loadBalance() {
        // The request carries only the auth params map; the unsettled amount is shown as received
        // with a currency prefix, without formatAmount.
        String reqData = ParamUtils.buildParams(new AuthParamsMap(), 0);
        UserParamsMap upm = new UserParamsMap();
        upm.put("reqData", reqData);

        ServiceFactory.getConfigService()
                .queryBalance(upm)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse toBeProcessed) {
                        handleBalanceInfo((BalanceInfo) toBeProcessed);
                    }


                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    private void handleBalanceInfo(BalanceInfo data) {
                        nosettledAmount.setText("￥ " + data.getUnSettledAmount());
                    }
                });
    }

    /*
        获取交易图形信息
     */
    private void loadTransactionGraphs() {
        // Built the same way as in loadBalance, but the call is explicitly subscribed on io and
        // observed on the main thread.
        String reqData = ParamUtils.buildParams(new AuthParamsMap(), 0);
        UserParamsMap upm = new UserParamsMap();
        upm.put("reqData", reqData);

        // The first callback runs after the switch to the main thread, so the series are filled
        // in there. The chart is drawn afterwards, in onSuccess.
        ServiceFactory.getConfigService()
                .getTransactionGraphs(upm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<TransactionGraphs>() {
                    @Override
                    public void call(TransactionGraphs graphs) {
                        handleGraphs(graphs);
                    }

                    private void handleGraphs(TransactionGraphs graphs) {
                        setPaymentLineData(graphs);
                    }
                })
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse toBeProcessed) {
                        refreshPaymentLine((TransactionGraphs) toBeProcessed);


                    }

                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    // When AppState.chartReady is false the chart is shown through showChart;
                    // otherwise a() is called on the existing view if it is still bound.
                    private void refreshPaymentLine(TransactionGraphs resp) {
                        if (isAdded()) {
                            if (!AppState.chartReady) {
                                paymentLine.showChart();
                            } else {
                                if (paymentLine != null)
                                    paymentLine.a();
                            }
                        }
                    }
                });
    }

    /**
     * Turns the graph response into 9 chart points, their x labels and an axis top. Values at the
     * same index in every series are summed, and the axis top is the largest truncated sum plus 1.
     * Example: series [10.7, 5] and [3.2, 0] give sums 13.9 and 5 and an axis of 14, with the
     * other 7 points left at 0.0.
     */
    private void setPaymentLineData(TransactionGraphs graphs) {
        LinkedList<String> xLabels = new LinkedList<>();
        List<Double> transactionAmounts = new LinkedList<>();
        // Fixed at 9 slots; indices no series reaches stay 0.0, so the chart always gets 9 values.
        double[] paymentAmount = new double[9];
        double max = 0;
        List<TransactionGraphs.RecentTime3Bean> time3List = graphs.getRecentTime1();
        if (time3List != null && time3List.size() > 0) {
            for (int i = 0; i < time3List.size(); i++) {
                List<TransactionGraphs.RecentTime3Bean.ListBean> list = time3List.get(i).getList();
                for (int j = 0; j < list.size(); j++) {
                    paymentAmount[j] += Double.valueOf(list.get(j).getTransactionAmount());
                    // The axis check uses the truncated running sum, so a sum of 13.9 gives 14 and
                    // a sum of 14.0 gives 15.
                    int v = (int) paymentAmount[j];
                    if (v + 1 > max) {
                        max = v + 1;
                    }
                    // Labels come from the first series only, a tick mark at even indices and the
                    // server label at odd ones, so that series' length sets how many labels the
                    // chart gets.
                    if (i == 0) {
                        if (j % 2 == 0) {
                            xLabels.add("'");
                        } else {
                            xLabels.add(list.get(j).getLabel());
                        }

                    }

                }
            }
            for (int i = 0; i < paymentAmount.length; i++) {
                // roundAmount is applied only to received data; the empty branch adds raw zeros.
                transactionAmounts.add(CommUtils.roundAmount(paymentAmount[i]));
            }
        } else {
            // No data: all 9 points are 0, max stays 0, and labels come from getRecentTimeLabels
            // at odd indices 1 to 7, so that array needs at least 8 entries.
            String[] labels = CommUtils.getRecentTimeLabels();
            for (int i = 0; i < paymentAmount.length; i++) {
                transactionAmounts.add(paymentAmount[i]);
                if (i % 2 == 0) {
                    xLabels.add("'");
                } else {
                    xLabels.add(labels[i]);
                }

            }
        }

        // Data reaches the chart only while attached; the drawing itself happens later in
        // refreshPaymentLine.
        if (isAdded()) {
            paymentLine.setAxisBig(max);
            paymentLine.setDataSeries2(transactionAmounts);
            paymentLine.setmLabels(xLabels);
            paymentLine.setAxisName(getResources().getString(R.string.index_title_collect));
        }


    }

    /**
     * Created on the first tap of the cartogram area and reused for later taps.
     */
    private CustomBubblePopup cartogramPopup;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that isFastDoubleClick reports as too quick are dropped, so a double tap pushes
            // only one screen.
            if (CommUtils.isFastDoubleClick()) return;
            switch (v.getId()) {
                case R.id.iv_index_user_ic:
                    pushController3(new PersonalInfoController());
                    break;
                case R.id.iv_warn:
                    // Both warning icons open the order list with selectType 4; today and this
                    // month use 1 and 2.
                    Bundle extrasRisk = new BundleBuilder(new Bundle()).
                            putString("selectType", "4").build();
                    pushController3(new ConditionOrderController(extrasRisk));
                    break;
                case R.id.iv_warn_red:
                    Bundle extrasRed = new BundleBuilder(new Bundle()).
                            putString("selectType", "4").build();
                    pushController3(new ConditionOrderController(extrasRed));
                    break;
                case R.id.ll_index_cartogram:
                    if (cartogramPopup == null) {
                        cartogramPopup = new CustomBubblePopup(activity);
                    }
                    cartogramPopup.showAsDropDown(v);
                    break;
                case R.id.btn_index_search:
                    // The trimmed text must be non-empty and pass hasIllegalChars, otherwise a
                    // toast explains why and nothing is pushed. The merchant type then picks the
                    // online or offline detail screen, matching the pager or scan choice in
                    // initViews.
                    String orderId = edtSearch.getText().toString().trim();
                    if (ParamUtils.isEmpty(orderId)) {
                        CommUtils.log("订单号为：" + orderId);
                        showToast(getResources().getString(R.string.orderNo_no_null));
                    } else {
                        if (ParamUtils.hasIllegalChars(orderId)) {
                            showToast(getResources().getString(R.string.orderNo_no_LawlessStr));
                        } else {
                            Bundle extras2 = new BundleBuilder(new Bundle()).
                                    putString("orderId", orderId.trim()).build();
                            if (ParamUtils.isEmpty(merchantType) || merchantType.equals("0")) {
                                pushController3(new OrderDetailController(extras2));
                            } else {
                                pushController3(new OfflineOrderDetailController(extras2));
                            }
                        }
                    }
                    break;
                case R.id.lly_index_currday:
                    Bundle extrasToday = new BundleBuilder(new Bundle()).putString("selectType", "1").build();
                    pushController3(new ConditionOrderController(extrasToday));
                    break;
                case R.id.lly_index_currmonth:
                    Bundle extrasMonth = new BundleBuilder(new Bundle()).putString("selectType", "2").build();
                    pushController3(new ConditionOrderController(extrasMonth));
                    break;

                case R.id.lly_index_balance:
                    //未结算金额
                    pushController3(new BalanceController());
                    break;
                case R.id.lly_index_erwm:
                    //扫码收款
                    AuthParamsMap paraMap = new AuthParamsMap();
                    // Default currency; only the part before the pipe is sent, so a value like
                    // "CNY|..." sends currencyCode CNY.
                    String currency = "CNY|\u4eba\u6c11\u5e01";
                    // Key for the current merchant and user pair. If it matches the stored
                    // userCurr, the saved curr is used; otherwise both entries are reset to the
                    // default, so switching accounts drops a currency chosen earlier.
                    String current = CryptoUtils.md5(loginId + "|" + BaseApp.getInstance().getCurrentUserId());
                    String orgin = PrefsHelper.getString("userCurr");
                    if (orgin.equals(current)) {
                        currency = PrefsHelper.getString("curr");
                    } else {
                        PrefsHelper.put("userCurr", current);
                        PrefsHelper.put("curr", currency);
                    }
                    paraMap.put("currencyCode", currency.split("\\|")[0]);


                    // The built params string is passed straight to getBizConfig.
                    final String sign = ParamUtils.buildParams(paraMap, 0);
                    new UserParamsMap().put("reqData", sign);
                    ServiceFactory.getPayService()
                            .getBizConfig(sign)
                            .compose(BaseSubscriber.bindLifecycle())
                            .subscribe(new BaseSubscriber() {
                                @Override
                                public void onSuccess(BaseResponse toBeProcessed) {
                                    handleTerritoryMark((TerritoryMark) toBeProcessed);
                                }

                                private void handleTerritoryMark(TerritoryMark mark) {
                                    // The config is both saved to preferences and passed as a
                                    // parcelable, then the screen is pushed with a fade on the
                                    // activity's router under the tag GetMoney; getActivity must
                                    // be a MainActivity for the cast.
                                    PrefsHelper.putObject("territoryMark", mark);
                                    Bundle extras = new Bundle();
                                    extras.putParcelable("territoryMark", mark);
                                    ((MainActivity) getActivity()).router.pushController(RouterTransaction.with(new QcodeGetMoneyController(extras))
                                            .pushChangeHandler(new FadeChangeHandler())
                                            .tag("GetMoney"));
                                }


                            });
                    break;

                default:
                    break;
            }
        }
    };
    private List<WorkSpaceInfo.AdBean> adBeans;
    /**
     * Merchant id from BaseApp, used together with the user id to key the saved currency.
     */
    String loginId;
    /**
     * Null unless merchantType is empty or "0"; once filled, it stops the ad pages from being
     * rebuilt.
     */
    private ArrayList<View> adViews;
    private Subscription adLoadSubscription;
    private Subscription carouselSubscription;
    String merchantType;
    MainController mainController;


    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both subscriptions are stopped only when both exist, that is after ads were loaded; the
        // carousel then stays unsubscribed until onResume restarts it.
        if (adLoadSubscription != null && carouselSubscription != null) {
            adLoadSubscription.unsubscribe();
            carouselSubscription.unsubscribe();
        }
    }
}
