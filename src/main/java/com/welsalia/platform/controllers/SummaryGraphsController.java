/*
 * Shows one month's transaction summary as a pie chart in a StatisticsView, with three month tabs
 * that switch between the current month and the two months before it. initData labels the tabs
 * from the device calendar and calls loadSummary, which fetches all three months' lists off the
 * main thread and then relabels the tabs from the month the server returned. Tab clicks, the
 * public static refreshHandler and the load response all redraw through renderChart. renderChart
 * reads the static chartType (0 to 3) to pick which amount each item contributes. selectedList
 * tracks the month on screen so an external refresh redraws the same month.
 */
package com.welsalia.platform.controllers;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.base.UserParamsMap;
import com.welsalia.platform.chart.DateChangedListener;
import com.welsalia.platform.chart.StatisticsView;
import com.welsalia.platform.model.LastmonthBean;
import com.welsalia.platform.model.SummaryGrahsList;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.DateUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SummaryGraphsController extends BaseController implements DateChangedListener {

    /**
     * Selects the amount that fillChartData charts: 0 transaction amount, 1 service fee, 2
     * reserve, 3 refund amount. It is static, so it is shared by every instance and can be set
     * from outside; handleBack puts it back to 0.
     */
    public static int chartType = 0;
    /**
     * Static so other code can post to it; a message with what == 0 redraws selectedList using the
     * current chartType. It is replaced each time initViews runs.
     */
    public static Handler refreshHandler;
    @BindView(R.id.chart_view)
    StatisticsView mView;
    List<LastmonthBean> monthData;
    private TextView lastButton, nextButton, currButton;
    /**
     * Rebuilt from zero on every renderChart call and passed to the view as the pie total.
     */
    private double total; // sum of the charted values
    private double[] values; // charted value per item
    private String[] labels;
    private List<LastmonthBean> selectedList; // month data currently shown
    private List<LastmonthBean> curMonthList, lastMonthList, lastLastMonthList;
    private boolean isChinese;
    private String pendingTitle;
    private TextView monthLabel;
    /**
     * One colour per slice in item order; the whole array is passed to the view whatever the
     * number of items.
     */
    private String[] colors = new String[]{"#A52A2A", "#66B8EE",
            "#FADA5B", "#11b60d", "#FFA07A", "#FA8072", "#CD8500", "#CAFF70",
            "#BDB76B", "#36648B", "#fa376c", "#8B5742", "#7B68EE", "#388E8E",
            "#8B0042", "#7B6800", "#38008E"};
    /**
     * Shared by the three month tabs: it highlights the clicked tab, resets the other two to the
     * unselected style, redraws that tab's list and remembers it in selectedList for later
     * refreshes. The tv_chart_last tab holds the list two months back and tv_chart_next the list
     * one month back.
     */
    private View.OnClickListener monthClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_chart_last:
                    lastButton.setBackgroundResource(R.drawable.summary_month1_bg);
                    nextButton.setBackgroundResource(R.drawable.summary_month3_bg);
                    currButton.setBackgroundResource(R.drawable.summary_month4_bg);
                    lastButton.setTextColor(ContextCompat.getColor(activity,R.color.white));
                    nextButton.setTextColor(ContextCompat.getColor(activity,R.color.balance_bule));
                    currButton.setTextColor(ContextCompat.getColor(activity,R.color.balance_bule));
                    // refresh

                    renderChart(lastLastMonthList);
                    selectedList = lastLastMonthList;
                    break;
                case R.id.tv_chart_next:
                    nextButton.setBackgroundResource(R.drawable.summary_month1_bg);
                    lastButton.setBackgroundResource(R.drawable.summary_month3_bg);
                    currButton.setBackgroundResource(R.drawable.summary_month4_bg);
                    nextButton.setTextColor(ContextCompat.getColor(activity,R.color.white));
                    currButton.setTextColor(ContextCompat.getColor(activity,R.color.balance_bule));
                    lastButton.setTextColor(ContextCompat.getColor(activity,R.color.balance_bule));
                    renderChart(lastMonthList);
                    selectedList = lastMonthList;
                    break;
                case R.id.tv_chart_curr:
                    currButton.setBackgroundResource(R.drawable.summary_month2_bg);
                    nextButton.setBackgroundResource(R.drawable.summary_month3_bg);
                    lastButton.setBackgroundResource(R.drawable.summary_month3_bg);
                    currButton.setTextColor(ContextCompat.getColor(activity,R.color.white));
                    nextButton.setTextColor(ContextCompat.getColor(activity,R.color.balance_bule));
                    lastButton.setTextColor(ContextCompat.getColor(activity,R.color.balance_bule));
                    renderChart(curMonthList);
                    selectedList = curMonthList;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null list is charted as an empty one, so a month the server did not return still renders
     * without a NullPointerException.
     */
    private void renderChart(List<LastmonthBean> data) {
        if (data == null)
            data = new ArrayList<LastmonthBean>();
        monthData = data;
        // Both arrays are sized to the list so fillChartData can write index i for item i.
        values = new double[monthData.size()];
        labels = new String[monthData.size()];
        total = 0;
        fillChartData(chartType);
        // The same count is passed to both trim calls, so values and labels are cut with one
        // argument and stay index-aligned.
        int blank = CommUtils.getTrimSize(values);
        double[] valueList_ = CommUtils.trimValues(values,
                blank);
        String[] typeList_ = CommUtils.trimLabels(labels, blank);
        String[] colorsList_ = colors;
        mView.setListCurmonth(monthData);
        // The listener set here updates the account type on the view and redraws it when the view
        // reports completion with a string.
        mView.setOnCompleteListener(new StatisticsView.OnCompleteListener() {

            @Override
            public void onComplete(String str) {
                mView.setAcountType(str);
                mView.refresh();
            }
        });
        mView.setItems(valueList_, total);
        mView.setType(typeList_);
        mView.setTotal(total);
        mView.setColors(colorsList_);
        mView.refresh();
        // The data setters above all run before refresh and initPieChart, so the chart is built
        // from the new month's arrays.
        mView.initPieChart();
    }

    /**
     * Fills values and labels for each item and adds the same amount into total through
     * CommUtils.add. For example, with chartType 1 and fees 2.5 and 1.5, values becomes {2.5, 1.5}
     * and total becomes 4.0. A chartType outside 0 to 3 leaves every value at 0 and total at 0,
     * but labels are still filled.
     */
    private void fillChartData(int chartType) {

        boolean chinese = BaseApp.getInstance().isChinese();
        for (int i = 0; i < monthData.size(); i++) {
            monthData.get(i).setReserve(monthData.get(i).getReserve());
            if (chartType == 0) {
                values[i] = monthData.get(i).getTransactionAmount();
                total = CommUtils.add(total, monthData.get(i)
                        .getTransactionAmount());
            } else if (chartType == 1) {
                values[i] = monthData.get(i).getServiceFee();
                total = CommUtils.add(total, monthData.get(i)
                        .getServiceFee());
            } else if (chartType == 2) {
                values[i] = monthData.get(i).getReserve();
                total = CommUtils.add(total, monthData.get(i)
                        .getReserve());
            } else if (chartType == 3) {
                values[i] = monthData.get(i).getRefundAmount();
                total = CommUtils.add(total, monthData.get(i)
                        .getRefundAmount());
            }
            // Labels come from the Chinese or English name, depending on the app language at draw
            // time.
            if (chinese)
                labels[i] = monthData.get(i)
                        .getCn();
            else {
                String en = monthData.get(i).getEn();
                // The raw English name "WXSCAN PAY" is replaced with a display name before
                // charting.
                if ("WXSCAN PAY".equals(en)) {
                    en = "Wechat Pay";
                }
                labels[i] = en;
            }

        }

    }

    @Override
    public void onViewClick(View view) {

        switch (view.getId()) {
            default:
                break;
        }

    }

    // load data
    private void loadSummary() {
        // The auth parameters are serialised into one string and sent under the single key
        // "reqData".
        String token = ParamUtils.buildParams(new AuthParamsMap(), 0);
        UserParamsMap params = new UserParamsMap();
        params.put("reqData", token);

        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // response handler can touch the tab TextViews and the chart directly.
        ServiceFactory.getSettingsService().getSummaryGraphs(params).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SummaryGrahsList>() {

                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    @Override
                    protected void handleFailure(SummaryGrahsList response, String msg) {
                    }

                    @Override
                    public void onSuccess(SummaryGrahsList response) {
                        handleResponse(response);
                    }

                    public void handleResponse(SummaryGrahsList response) {

                        // All three lists are kept so that a tab click can switch months without
                        // another request.
                        curMonthList = response.getCurmonth();
                        lastMonthList = response.getLastmonth();
                        lastLastMonthList = response.getLastlastmonth();
                        selectedList = curMonthList;
                        String month = null;
                        // The month number comes from the first item of the current month. If that
                        // list is empty or null, the tabs keep the calendar labels from initData.
                        if (curMonthList != null && curMonthList.size() > 0) {
                            month = curMonthList.get(0).getMonth();
                        }
                        if (!TextUtils.isEmpty(month)) {
                            try {
                                // Set month tab
                                currButton.setText(DateUtils.getMonthName(Integer
                                        .valueOf(month), isChinese));
                                // month2 is the month before month and month3 the one before that,
                                // wrapping across the year: "1" gives 12 and 11, "2" gives 1 and
                                // 12, and "5" gives 4 and 3.
                                int month2, month3;
                                if ("1".equals(month)) {
                                    month2 = 12;
                                    month3 = 11;
                                } else {
                                    if ("2".equals(month)) {
                                        month3 = 12;
                                        month2 = 1;
                                    } else {
                                        month2 = Integer.valueOf(month) - 1;
                                        month3 = Integer.valueOf(month) - 2;
                                    }
                                }

                                nextButton.setText(DateUtils.getMonthName(month2,isChinese));

                                lastButton.setText(DateUtils.getMonthName(month3, isChinese));
                            } catch (NumberFormatException localNumberFormatException) {
                            }
                        }
                        // The chart is drawn even if the month label could not be parsed, because
                        // a NumberFormatException only skips the relabelling.
                        renderChart(curMonthList);
                    }
                });
    }

    @Override
    protected void initViews(@NonNull View view) {

        toolbar.setVisibility(View.VISIBLE);

        setTitle(R.string.title_collect_pic);

        // The handler is created on the main thread here, so messages posted to it run renderChart
        // on that thread.
        refreshHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //refresh
                        renderChart(selectedList);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The menu is cleared first so that re-attaching does not leave the other controller's
        // items or duplicate this menu.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.summary_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any item in this menu swaps this screen for the trade chart screen.
                replaceController(new TradeChartController());
                return true;
            }
        });
        // When the status bar is not translucent and the toolbar is shown, the title is shifted by
        // -48.
        if (!CommUtils.isStatusBarTranslucent(activity)&&toolbar.getVisibility()==View.VISIBLE) {
            ViewUtils.adjustTitle(toolbar, -48);
        }
    }

    @Override
    protected void initData() {
        // The tab labels set here use the device date and locale. They are only placeholders until
        // loadSummary replaces them with the server's month.
        Calendar cal = Calendar.getInstance();
        currButton = (TextView) mView.findViewById(R.id.tv_chart_curr);
        nextButton = (TextView) mView.findViewById(R.id.tv_chart_next);
        lastButton = (TextView) mView.findViewById(R.id.tv_chart_last);
        // Init button label
        isChinese = BaseApp.getInstance().isChinese();
        Locale locale;
        if (isChinese)
            locale = new Locale("zh");
        else
            locale = new Locale("en");
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG,
                locale);
        currButton.setText(month);
        currButton.setOnClickListener(monthClickListener);
        // The day is set to 1 before stepping the month back. On a day such as the 31st, the
        // lenient Calendar would otherwise roll a shorter previous month forward into the wrong
        // month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Setting MONTH to -1 in January is normalised by the lenient Calendar to December of the
        // year before.
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
        month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
        nextButton.setText(month);
        nextButton.setOnClickListener(monthClickListener);
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
        month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
        lastButton.setText(month);
        lastButton.setOnClickListener(monthClickListener);

        // The buttons must be found and given listeners before loading, because the response
        // handler writes to them.
        loadSummary();

    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    public boolean handleBack() {

        // While the chart's popup is showing, Back only dismisses it and stays on this screen.
        if (mView.getPopupWindow()!=null&&mView.getPopupWindow().isShowing()){
            mView.getPopupWindow().dismiss();
            return true;
        }else {
            // When leaving the screen, the shared chart type is reset so the next instance starts
            // on transaction amounts.
            chartType=0;
        }
        return super.handleBack();
    }
}
