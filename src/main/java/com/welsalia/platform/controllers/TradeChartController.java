/*
 * Shows recent transaction charts in a three-page ViewPager kept in sync with a segment tab bar.
 * loadChartData fetches one TransactionGraphs response. On the IO thread it appends the day, week
 * and month series to chartLists in that order, then installs the pager adapter on the main
 * thread. The adapter gives page i the list at chartLists index i, so the append order must match
 * the order of tabTitles. A toolbar menu item switches to SummaryGraphsController.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.ZoomOutPageTransformer;
import com.welsalia.flyco.tablayout.OnTabSelectListener;
import com.welsalia.flyco.tablayout.SegmentTabLayout;
import com.welsalia.platform.R;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.base.UserParamsMap;
import com.welsalia.platform.fragment.TradeChartFrament;
import com.welsalia.platform.model.TransactionGraphs;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeChartController extends BaseController {
    /**
     * Used as the page count, the offscreen page limit and the initial list capacity, so that all
     * three pages stay alive and match the three series.
     */
    private static final int PAGE_COUNT = 3;
    public float pageScale;
    @BindView(R.id.tl_1)
    SegmentTabLayout tl_1;
    @BindView(R.id.viewpagers)
    ViewPager viewPagers;
    @BindString(R.string.trade_ninedays)
    String renly9day;
    @BindString(R.string.trade_nineweek)
    String trade_nineweek;
    @BindString(R.string.trade_ninemonth)
    String trade_ninemonth;
    private String[] tabTitles;
    private List<List<TransactionGraphs.RecentTime3Bean>> chartLists;
    private List<TransactionGraphs.RecentTime3Bean> dayList;
    private List<TransactionGraphs.RecentTime3Bean> weekList;
    private List<TransactionGraphs.RecentTime3Bean> monthList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chart;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // change menu
        if (toolbar.getMenu().findItem(R.id.trades) == null) {
        toolbar.inflateMenu(R.menu.trade_menu);
        toolbar.getMenu().findItem(R.id.trades).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                replaceController(new SummaryGraphsController());
                return true;
            }
        });
        // The title adjustment runs only together with the first inflation, so the -48 shift is
        // applied once.
        if (!CommUtils.isStatusBarTranslucent(activity) && toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.adjustTitle(toolbar, -48);
        }
        }


    }

    @Override
    public void initViews(@NonNull View view) {

        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.title_collect_trade);
        // The order here (days, weeks, months) must match the order in which storeGraphs appends
        // the lists.
        tabTitles = new String[]{renly9day, trade_nineweek, trade_ninemonth};
        viewPagers.setOffscreenPageLimit(PAGE_COUNT);
        // The second argument is true, so pages are drawn in reverse order while the zoom-out
        // transform runs.
        viewPagers.setPageTransformer(true, new ZoomOutPageTransformer());
        chartLists = new ArrayList<>(PAGE_COUNT);

    }

    @Override
    public void initData() {
        tl_1.setTabData(tabTitles);

        // The first callback moves the pager to the selected tab without animation, and the page
        // change listener below moves the tab when the user swipes, which keeps the two in step.
        tl_1.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void a(int position) {
                viewPagers.setCurrentItem(position, false);
            }

            @Override
            public void b(int position) {

            }

        });

        viewPagers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tl_1.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadChartData();
    }

    public void loadChartData() {

        String authToken = ParamUtils.buildParams(new AuthParamsMap(), 0);
        UserParamsMap params = new UserParamsMap();
        params.put("reqData", authToken);
        // doOnNext sits before observeOn, so storeGraphs runs on the IO thread and chartLists is
        // filled before the subscriber sets the adapter on the main thread.
        ServiceFactory.getConfigService().getTransactionGraphs(params).subscribeOn(rx.schedulers.Schedulers.io()).doOnNext(new rx.functions.Action1<TransactionGraphs>() {
            @Override
            public void call(TransactionGraphs s) {
                storeGraphs(s);
            }
            public void storeGraphs(TransactionGraphs data) {
                List<List<TransactionGraphs.RecentTime3Bean>> lists = chartLists;
                // onDestroy sets chartLists to null. A response that arrives after the controller
                // is destroyed is then dropped here instead of being appended.
                if (lists == null) {
                    return;
                }
                dayList = data.getRecentTime1();
                weekList = data.getRecentTime2();
                monthList = data.getRecentTime3();
                // Appended in tab order so that index 0 is days, 1 is weeks and 2 is months. Each
                // successful response appends three more entries.
                lists.add(dayList);
                lists.add(weekList);
                lists.add(monthList);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TransactionGraphs>() {
                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    @Override
                    public void onSuccess(TransactionGraphs response) {
                        handleResponse(response);
                    }

                    public void handleResponse(TransactionGraphs data) {
                        // The adapter is created only after the data is stored, because
                        // instantiateItem reads chartLists by position.
                        viewPagers.setAdapter(new ChartPagerAdapter(TradeChartController.this.activity.getSupportFragmentManager()));
                    }

                });

    }

    @Override
    protected void onDestroyView(View view) {
        // The adapter is detached before the view is torn down, so the pager stops referencing its
        // fragments.
        viewPagers.setAdapter(null);
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        chartLists.clear();
        chartLists = null;
        super.onDestroy();
    }

    /**
     * A FragmentPagerAdapter over the support fragment manager. Each page is a TradeChartFrament
     * that receives its series in instantiateItem.
     */
    private class ChartPagerAdapter extends FragmentPagerAdapter {

        public ChartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Only creates an empty fragment; the data is attached in instantiateItem.
            return new TradeChartFrament();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem may return an existing fragment from the FragmentManager
            // instead of calling getItem, so the series is set here on every instantiation.
            TradeChartFrament recentTime1Frament = (TradeChartFrament) super.instantiateItem(container, position);
            recentTime1Frament.setTransactionGraphs(chartLists.get(position));
            return recentTime1Frament;
        }
    }
}
