/*
 * Shows statistics on three pages (today, week, month) in a ViewPager with three tab labels, and
 * offers an overflow popup that picks one of three statistic scopes. Tab clicks move the pager,
 * and page changes restyle the tabs. A popup choice travels as a Handler message to handleMessage,
 * which stores the index under "statistics_select_type" and posts it on RxBus as an ActionItem.
 * Back presses close an open popup before anything else happens.
 */
package com.welsalia.platform.controllers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.ZoomOutPageTransformer;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.CurrencyIndexAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.fragment.MonthFragment;
import com.welsalia.platform.fragment.TodayFragment;
import com.welsalia.platform.fragment.WeekFragment;
import com.welsalia.platform.util.ActionItem;
import com.welsalia.platform.util.CommUtils;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatisticsController extends BaseController implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    @BindView(R.id.comments_text_tab_1)
    TextView comments_text_tab_1;
    @BindView(R.id.comments_line1)
    View comments_line1;
    @BindView(R.id.comments_text_tab_2)
    TextView comments_text_tab_2;
    @BindView(R.id.comments_line2)
    View comments_line2;
    @BindView(R.id.comments_text_tab_3)
    TextView comments_text_tab_3;
    @BindView(R.id.comments_line3)
    View comments_line3;
    @BindView(R.id.total_statistics)
    ViewPager total_statistics;
    @BindView(R.id.menuItemOverFlow)
    TextView menuItem;
    @BindView(R.id.left)
    LinearLayout leftBack;
    @BindView(R.id.bakc_img)
    ImageView bakc_img;
    @BindView(R.id.header_title)
    TextView header_title;

    private ListPopupWindow filterPopup;

    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private Handler messageHandler;

    /**
     * Scope index from 0 to 2; it is passed to each page when the pager is built and updated from
     * popup choices.
     */
    private int selectedIndex = 0;

    @Override
    protected void onAttach(@NonNull View view) {

        super.onAttach(view);
        toolbar.setVisibility(View.GONE);
        header_title.setText(R.string.statistics);
        String position = PrefsHelper.getString("position");

        // merchantType "0" hides the overflow entirely; otherwise position "3" hides it too,
        // though its icon and click listener are still set up.
        if ("0".equals(PrefsHelper.getString("merchantType"))) {
            menuItem.setVisibility(View.GONE);
        } else {
            if ("3".equals(position)) {
                menuItem.setVisibility(View.GONE);
            }
            menuItem.setCompoundDrawablePadding(0);
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_more_vert_black_48dp);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first; a drawable with empty bounds draws nothing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            menuItem.setCompoundDrawables(drawable, null, null, null);
            menuItem.setOnClickListener(this);

        }
    }

    public StatisticsController() {
    }

    private void showFilterPopup(View v) {
        // The stored scope, 0 when it was never saved, marks the checked row in the popup.
        int selectId = PrefsHelper.getInt("statistics_select_type");
        filterPopup = new ListPopupWindow(activity);
        filterPopup.setAnchorView(v);

        final CurrencyIndexAdapter adapter = new CurrencyIndexAdapter(activity,
                Arrays.asList(R.string.this_user_statistics, R.string.all_user_statistics, R.string.all_terminal_statistics));
        adapter.setSelected(selectId);
        filterPopup.setAdapter(adapter);
        // 240 dp converted to pixels; at density 3 this is 720 px.
        int popupWidth = CommUtils.dpToPx(activity, 240);
        filterPopup.setWidth(popupWidth);
        filterPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
        // Shifts the popup up by twice the anchor's height, and left by the width difference so
        // its right edge lines up with the anchor's. A 144 px wide anchor with a 720 px popup
        // gives a horizontal offset of -576.
        filterPopup.setVerticalOffset(-v.getHeight() * 2);
        filterPopup.setHorizontalOffset(v.getWidth() - popupWidth);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.dialog_shadow_bg);
        filterPopup.setBackgroundDrawable(drawable);
        filterPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position);
                // Rows 0 and 1 map to themselves and every other row maps to 2, so the index stays
                // within the three scopes. The work runs later in handleMessage, while the popup
                // closes right away.
                Message message = messageHandler.obtainMessage();
                message.what = 65537;
                if (position == 0) {
                    message.obj = 0;
                } else if (position == 1) {
                    message.obj = 1;

                } else {
                    message.obj = 2;

                }
                messageHandler.sendMessage(message);
                filterPopup.dismiss();
            }
        });
        filterPopup.show();
        // The list view exists only after show, so the selector is set afterwards.
        filterPopup.getListView().setSelector(ContextCompat.getDrawable(activity, R.drawable.list_item_bg));
    }


    @Override
    protected void initViews(@NonNull View view) {
        bakc_img.setOnClickListener(this);
        menuItem.setOnClickListener(this);
        leftBack.setOnClickListener(this);
        comments_text_tab_1.setOnClickListener(this);
        comments_text_tab_2.setOnClickListener(this);
        comments_text_tab_3.setOnClickListener(this);


        setupPager();


        // Created after setupPager, so it is in place before any popup click; it acts only on the
        // scope message code.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 65537:
                        // msg.obj is a boxed Integer from the popup; the index is saved and sent
                        // as text, so scope 2 posts ActionItem("Statistics", "2").
                        selectedIndex = (int) msg.obj;
                        PrefsHelper.put("statistics_select_type", selectedIndex);
                        RxBus.get().post(new ActionItem("Statistics", selectedIndex + ""));
                        break;
                }
            }
        };
    }


    private void setupPager() {
        // A limit of 3 exceeds the two neighbours a page can have in a three-page pager, so all
        // pages stay alive while switching.
        total_statistics.setOffscreenPageLimit(3);
        total_statistics.setPageTransformer(false, new ZoomOutPageTransformer());

        fragments = new ArrayList<>();
        // One Bundle is shared by all three pages and carries selectedIndex as it is when the
        // pager is built, which is 0 unless it was changed earlier.
        Bundle mBundle = new Bundle();
        mBundle.putInt("selectItemId", selectedIndex);
        Fragment fragment1 = new TodayFragment();
        fragment1.setArguments(mBundle);
        Fragment fragment2 = new WeekFragment();
        fragment2.setArguments(mBundle);
        Fragment fragment3 = new MonthFragment();
        fragment3.setArguments(mBundle);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        // Pages come from the fixed list, so getCount is always 3 and getItem indexes the list
        // directly.
        pagerAdapter = new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        total_statistics.setAdapter(pagerAdapter);
        total_statistics.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the visible underline and white text; the other two get no
                // line and the bt_click colour.
                switch (position) {
                    case 0:
                        comments_line1.setVisibility(View.VISIBLE);
                        comments_line2.setVisibility(View.GONE);
                        comments_line3.setVisibility(View.GONE);
                        comments_text_tab_1.setTextColor(getResources().getColor(R.color.white));
                        comments_text_tab_2.setTextColor(getResources().getColor(R.color.bt_click));
                        comments_text_tab_3.setTextColor(getResources().getColor(R.color.bt_click));
                        break;
                    case 1:
                        comments_line2.setVisibility(View.VISIBLE);
                        comments_line1.setVisibility(View.GONE);
                        comments_line3.setVisibility(View.GONE);
                        comments_text_tab_2.setTextColor(getResources().getColor(R.color.white));
                        comments_text_tab_1.setTextColor(getResources().getColor(R.color.bt_click));
                        comments_text_tab_3.setTextColor(getResources().getColor(R.color.bt_click));
                        break;
                    case 2:
                        comments_line3.setVisibility(View.VISIBLE);
                        comments_line2.setVisibility(View.GONE);
                        comments_line1.setVisibility(View.GONE);
                        comments_text_tab_3.setTextColor(getResources().getColor(R.color.white));
                        comments_text_tab_1.setTextColor(getResources().getColor(R.color.bt_click));
                        comments_text_tab_2.setTextColor(getResources().getColor(R.color.bt_click));

                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onDetach(@NonNull View view) {
        total_statistics.setAdapter(null);
        super.onDetach(view);
    }

    @Override
    protected void initData() {
        // Stores the current scope row as the popup's selected row.
        PrefsHelper.put("statistics_select_type", selectedIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, so toolbar menu clicks are left unhandled here.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.comments_text_tab_1:
                // setCurrentItem without smooth scrolling jumps straight to the page and still
                // fires onPageSelected, which restyles the tabs.
                total_statistics.setCurrentItem(0, false);
                break;

            case R.id.comments_text_tab_2:
                total_statistics.setCurrentItem(1, false);
                break;

            case R.id.comments_text_tab_3:
                total_statistics.setCurrentItem(2, false);
                break;

            case R.id.left:
                // The left area goes through this controller's handleBack, so an open popup closes
                // first; the back image calls the router directly.
                handleBack();
                break;
            case R.id.bakc_img:
                getRouter().handleBack();
                break;
            case R.id.menuItemOverFlow:
                showFilterPopup(view);

                break;
        }
    }

    @Override
    public boolean handleBack() {
        // An open popup is dismissed and the press is consumed; only otherwise does back reach the
        // base controller.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            return true;
        }
        return super.handleBack();
    }


}
