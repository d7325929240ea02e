/*
 * Lets a user build a trade filter from a date range and from pay, settlement and order state
 * codes. The date range comes either from a preset chosen on a pushed list page or from two date
 * pickers. Row clicks either open a DatePickerDialog, whose listener writes the start or end
 * fields, or fill the shared filterItems list and push a FilterItemController with this controller
 * as its callback. The picked FilterItem comes back through onResult, which sorts it by queryType
 * into the date or state fields. Each date is kept twice: as formatted text for the result, and as
 * year, month and day ints that seed the next picker. The toolbar save action runs saveFilter,
 * which checks the range, sends a string map to the target controller and pops this screen.
 */
package com.welsalia.platform.controllers;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.FilterItem;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the filter screen: a quick range or explicit start and end dates, plus pay, settlement
 * and order state. On save it hands a map of strings to the target controller and pops itself. It
 * also acts as the MapCallback for the list page it opens.
 */
public class FilterController extends BaseController
        implements View.OnClickListener
                   , MapCallback {
    private static Handler handler;

    /**
     * Year, month and day that seed the start DatePickerDialog. The month is zero-based as in
     * Calendar.MONTH, so March is 2. setDefaultDates, the start listener and every preset branch
     * of onResult keep them in step with startDate.
     */
    private int startYear;
    private int startMonth;
    private int startDay;

    /**
     * Same as the start triple, for the end DatePickerDialog and endDate.
     */
    private int endYear;
    private int endMonth;
    private int endDay;

    @BindView(R.id.lly_filter_quickdate)
    LinearLayout llyQuickDate;

    @BindView(R.id.lly_filter_startdate)
    LinearLayout llyStartDate;

    @BindView(R.id.lly_filter_enddate)
    LinearLayout llyEndDate;

    @BindView(R.id.lly_filter_paystate)
    LinearLayout llyPayState;

    @BindView(R.id.lly_filter_settlestate)
    LinearLayout llySettleState;

    @BindView(R.id.lly_filter_orderstate)
    LinearLayout llyOrderState;

    @BindView(R.id.tv_filter_quickdate)
    TextView tv_filter_quickdate;

    @BindView(R.id.tv_filter_startdate)
    TextView tv_filter_startdate;

    @BindView(R.id.tv_filter_enddate)
    TextView tv_filter_enddate;

    @BindView(R.id.tv_filter_paystate)
    TextView tv_filter_paystate;

    @BindView(R.id.tv_filter_settlestate)
    TextView tv_filter_settlestate;

    @BindView(R.id.tv_filter_orderstate)
    TextView tv_filter_orderstate;

    /**
     * One list reused for every choice page: loadFilterItems clears and refills it before each
     * push, so it holds only the options of the last row clicked.
     */
    private List<FilterItem> filterItems;

    /**
     * startDate and endDate hold the CommUtils.formatDate text of the range and go into the result
     * map. validateDates appends a time of day to them, so they are expected to carry the date
     * only. The three state fields hold the code of the picked FilterItem and stay null until a
     * choice is made, in which case the map carries null for them.
     */
    private String startDate;
    private String endDate;
    private String payState;
    private String settleState;
    private String orderState;
    /**
     * Preset marker sent as quickTime. "-1" means no preset, and onResult stores "0" to "10", one
     * less than the preset item's code, so Today with code "1" gives "0". Either date listener
     * resets it to "-1".
     */
    private String quickTime = "-1";

    @BindView(R.id.f_tiem)
    TextView f_tiem;

    @BindView(R.id.f_bianjie)
    TextView f_bianjie;

    @BindView(R.id.f_start)
    TextView f_start;

    @BindView(R.id.f_end)
    TextView f_end;

    @BindView(R.id.f_zhuangtai)
    TextView f_zhuangtai;

    @BindView(R.id.f_fukuangzhuangtai)
    TextView f_fukuangzhuangtai;

    @BindView(R.id.f_jeisuan)
    TextView f_jeisuan;

    @BindView(R.id.f_dingdan)
    TextView f_dingdan;

    /**
     * Runs when the end picker is confirmed. It stores the picked date and writes it to the end
     * label. It also resets the quick label to the no-choice text, which cancels any preset and
     * makes saveFilter require both date labels to be filled.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            endYear = year;
            endMonth = month;
            endDay = dayOfMonth;

            Calendar calendar = Calendar.getInstance();
            // calendar.set takes the picker's zero-based month as it is, so no conversion is
            // needed between the picker and Calendar.
            calendar.set(endYear, endMonth, endDay);
            endDate = CommUtils.formatDate(calendar.getTime());
            tv_filter_enddate.setText(endDate);

            tv_filter_quickdate.setText(getResources().getString(R.string.trade_filter_noChoose));
            // Without this reset the map would pair the old preset's quickTime with hand-picked
            // dates.
            quickTime = "-1";
        }
    };

    /**
     * Mirror of endDateListener for the start of the range; picking a start date likewise cancels
     * any preset.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            startYear = year;
            startMonth = month;
            startDay = dayOfMonth;

            Calendar calendar = Calendar.getInstance();
            calendar.set(startYear, startMonth, startDay);
            startDate = CommUtils.formatDate(calendar.getTime());
            tv_filter_startdate.setText(startDate);

            tv_filter_quickdate.setText(getResources().getString(R.string.trade_filter_noChoose));
            quickTime = "-1";
        }
    };

    /**
     * Read from the constructor's args under "orderType". The value "4" hides the pay state row in
     * initViews, and any non-empty value drops the normal and complaint-solved entries from the
     * order state list.
     */
    private String orderType;

    /**
     * Leaves orderType null, so all pay and order state options are shown.
     */
    public FilterController() {

    }

    /**
     * The target must be both a Controller and a MapCallback, because saveFilter casts it to
     * deliver the result.
     */
    public <T extends Controller & MapCallback> FilterController(T target) {
        setTargetController(target);
    }

    /**
     * Same as the single-argument form, and also reads orderType; a null bundle leaves it null.
     */
    public <T extends Controller & MapCallback> FilterController(T target, Bundle args) {
        setTargetController(target);
        if (args != null) {
            orderType = args.getString("orderType");
        }
    }

    /**
     * Shows the toolbar, sets its title and adds the save menu. The click listener goes on the
     * menu item's action view, not on the item itself, so saveFilter runs only from a tap on that
     * view.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.trademanager_filter_txt);
        toolbar.inflateMenu(R.menu.save_filter);
        toolbar.getMenu().findItem(R.id.save_filter_item).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFilter();
            }
        });
    }

    public static void setHandler(Handler handler) {
        FilterController.handler = handler;

    }

    /**
     * Checks the filter and sends it. When the quick label shows the no-choice text, both date
     * labels must be filled, because no preset supplies the range. With a preset chosen, onResult
     * has cleared the labels, so only the order check runs. In both paths a failing validateDates
     * shows its toast and keeps the screen open. Otherwise the six keys go to the target's
     * onResult and this controller pops itself.
     */
    private void saveFilter() {
        // Tells a hand-picked range from a preset by the quick label's text rather than by
        // quickTime.
        if (tv_filter_quickdate.getText().equals(getResources().getString(R.string.trade_filter_noChoose))) {
            if (TextUtils.isEmpty(tv_filter_startdate.getText())) {
                showToastRes(R.string.startdata_no_null);
                return;
            }
            if (TextUtils.isEmpty(tv_filter_enddate.getText())) {
                showToastRes(R.string.finishdata_no_null);
                return;
            }
            if (validateDates()) {
                // A value is null for any state never picked, and the whole option stores an empty
                // code; HashMap accepts both.
                Map<String, String> result = new HashMap<>();
                result.put("startDate", startDate);
                result.put("endDate", endDate);
                result.put("payState", payState);
                result.put("settleState", settleState);
                result.put("orderState", orderState);
                result.put("quickTime", quickTime);
                ((MapCallback) getTargetController()).onResult(result);
                // Pops only after the callback, so the target already has the map when this screen
                // goes away.
                getRouter().popController(this);
            }
        } else {
            // A preset always sets both dates in onResult, so only the order check is needed here.
            if (validateDates()) {
                Map<String, String> result = new HashMap<>();
                result.put("startDate", startDate);
                result.put("endDate", endDate);
                result.put("payState", payState);
                result.put("settleState", settleState);
                result.put("orderState", orderState);
                result.put("quickTime", quickTime);
                ((MapCallback) getTargetController()).onResult(result);
                getRouter().popController(this);
            }
        }
    }

    /**
     * Sizes the text, then hides the pay row when orderType is "4". A row set to GONE cannot be
     * tapped, so its listener below never fires.
     */
    @Override
    protected void initViews(@NonNull View view) {
        adjustTextSizes();
        if (!TextUtils.isEmpty(orderType) && "4".equals(orderType)) {
            llyPayState.setVisibility(View.GONE);
        }

        llyQuickDate.setOnClickListener(this);
        llyStartDate.setOnClickListener(this);
        llyEndDate.setOnClickListener(this);
        llyPayState.setOnClickListener(this);
        llySettleState.setOnClickListener(this);
        llyOrderState.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Seeds both date labels, so the screen opens with a filled range from yesterday to today
        // and no preset chosen.
        setDefaultDates();

    }

    /**
     * Builds the default range. The end is now, and the start is now minus 86,400,000 ms, one day.
     * Example: opened on 15 March, the start is 14 March and the end is 15 March; quickTime stays
     * "-1".
     */
    private void setDefaultDates() {
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(new Date());

        Calendar startCal = Calendar.getInstance();
        long curTimes = System.currentTimeMillis();
        // 24 * 1000 * 3600 is 86,400,000, which fits in an int, so the product does not overflow
        // before the long subtraction.
        startCal.setTimeInMillis(curTimes - 24 * 1000 * 3600);

        startYear = startCal.get(Calendar.YEAR);
        startMonth = startCal.get(Calendar.MONTH);
        startDay = startCal.get(Calendar.DAY_OF_MONTH);

        endYear = endCal.get(Calendar.YEAR);
        endMonth = endCal.get(Calendar.MONTH);
        endDay = endCal.get(Calendar.DAY_OF_MONTH);

        startDate = CommUtils.formatDate(startCal.getTime());
        tv_filter_startdate.setText(startDate);
        endDate = CommUtils.formatDate(endCal.getTime());
        tv_filter_enddate.setText(endDate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    /**
     * Overrides text sizes only on phones whose default display is exactly 480, 720, 1080 or 1440
     * pixels wide; tablets and other widths keep the layout's sizes. Each width sets three sizes.
     * At 720 they are 30, 34 and 28 px; 1080 is 1.5 times those and 1440 is twice. pxToSp converts
     * each size for setTextSize.
     */
    private void adjustTextSizes() {
        int winWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        if (!CommUtils.isTablet(activity)) {
            if (winWidth == 480) {
                f_tiem.setTextSize(CommUtils.pxToSp(activity, 22));
                f_bianjie.setTextSize(CommUtils.pxToSp(activity, 25));
                tv_filter_quickdate.setTextSize(CommUtils.pxToSp(activity, 21));
                f_start.setTextSize(CommUtils.pxToSp(activity, 25));
                tv_filter_startdate.setTextSize(CommUtils.pxToSp(activity, 21));
                f_end.setTextSize(CommUtils.pxToSp(activity, 25));
                tv_filter_enddate.setTextSize(CommUtils.pxToSp(activity, 21));
                f_zhuangtai.setTextSize(CommUtils.pxToSp(activity, 22));
                f_fukuangzhuangtai.setTextSize(CommUtils.pxToSp(activity, 25));
                tv_filter_paystate.setTextSize(CommUtils.pxToSp(activity, 21));
                f_jeisuan.setTextSize(CommUtils.pxToSp(activity, 25));
                tv_filter_settlestate.setTextSize(CommUtils.pxToSp(activity, 21));
                f_dingdan.setTextSize(CommUtils.pxToSp(activity, 25));
                tv_filter_orderstate.setTextSize(CommUtils.pxToSp(activity, 21));
            } else if (winWidth == 720) {
                f_tiem.setTextSize(CommUtils.pxToSp(activity, 30));
                f_bianjie.setTextSize(CommUtils.pxToSp(activity, 34));
                tv_filter_quickdate.setTextSize(CommUtils.pxToSp(activity, 28));
                f_start.setTextSize(CommUtils.pxToSp(activity, 34));
                tv_filter_startdate.setTextSize(CommUtils.pxToSp(activity, 28));
                f_end.setTextSize(CommUtils.pxToSp(activity, 34));
                tv_filter_enddate.setTextSize(CommUtils.pxToSp(activity, 28));
                f_zhuangtai.setTextSize(CommUtils.pxToSp(activity, 30));
                f_fukuangzhuangtai.setTextSize(CommUtils.pxToSp(activity, 34));
                tv_filter_paystate.setTextSize(CommUtils.pxToSp(activity, 28));
                f_jeisuan.setTextSize(CommUtils.pxToSp(activity, 34));
                tv_filter_settlestate.setTextSize(CommUtils.pxToSp(activity, 28));
                f_dingdan.setTextSize(CommUtils.pxToSp(activity, 34));
                tv_filter_orderstate.setTextSize(CommUtils.pxToSp(activity, 28));
            } else if (winWidth == 1080) {
                f_tiem.setTextSize(CommUtils.pxToSp(activity, 45));
                f_bianjie.setTextSize(CommUtils.pxToSp(activity, 51));
                tv_filter_quickdate.setTextSize(CommUtils.pxToSp(activity, 42));
                f_start.setTextSize(CommUtils.pxToSp(activity, 51));
                tv_filter_startdate.setTextSize(CommUtils.pxToSp(activity, 42));
                f_end.setTextSize(CommUtils.pxToSp(activity, 51));
                tv_filter_enddate.setTextSize(CommUtils.pxToSp(activity, 42));
                f_zhuangtai.setTextSize(CommUtils.pxToSp(activity, 45));
                f_fukuangzhuangtai.setTextSize(CommUtils.pxToSp(activity, 51));
                tv_filter_paystate.setTextSize(CommUtils.pxToSp(activity, 42));
                f_jeisuan.setTextSize(CommUtils.pxToSp(activity, 51));
                tv_filter_settlestate.setTextSize(CommUtils.pxToSp(activity, 42));
                f_dingdan.setTextSize(CommUtils.pxToSp(activity, 51));
                tv_filter_orderstate.setTextSize(CommUtils.pxToSp(activity, 42));
            } else if (winWidth == 1440) {
                f_tiem.setTextSize(CommUtils.pxToSp(activity, 60));
                f_bianjie.setTextSize(CommUtils.pxToSp(activity, 68));
                tv_filter_quickdate.setTextSize(CommUtils.pxToSp(activity, 56));
                f_start.setTextSize(CommUtils.pxToSp(activity, 68));
                tv_filter_startdate.setTextSize(CommUtils.pxToSp(activity, 56));
                f_end.setTextSize(CommUtils.pxToSp(activity, 68));
                tv_filter_enddate.setTextSize(CommUtils.pxToSp(activity, 56));
                f_zhuangtai.setTextSize(CommUtils.pxToSp(activity, 60));
                f_fukuangzhuangtai.setTextSize(CommUtils.pxToSp(activity, 68));
                tv_filter_paystate.setTextSize(CommUtils.pxToSp(activity, 56));
                f_jeisuan.setTextSize(CommUtils.pxToSp(activity, 68));
                tv_filter_settlestate.setTextSize(CommUtils.pxToSp(activity, 56));
                f_dingdan.setTextSize(CommUtils.pxToSp(activity, 68));
                tv_filter_orderstate.setTextSize(CommUtils.pxToSp(activity, 56));
            }
        }
    }

    /**
     * Returns false and shows a toast only when both dates are set and the start, taken at
     * 00:00:00, is later than the end, taken at 23:59:59. A missing date passes. Example: start 15
     * March with end 14 March fails, while equal dates pass because the end is padded to the last
     * second of its day.
     */
    private boolean validateDates() {
        if (!ParamUtils.isEmpty(startDate) && !ParamUtils.isEmpty(endDate)) {
            Date startDate2 = CommUtils.parseDateTime(startDate + " 00:00:00");
            Date endDate2 = CommUtils.parseDateTime(endDate + " 23:59:59");
            if (startDate2.getTime() > endDate2.getTime()) {
                showToastRes(R.string.transaction_code_date_error);
                return false;
            }
        }
        return true;
    }

    /**
     * Fills filterItems for one choice page. The switch argument 1 to 4 maps to item queryType 0
     * to 3: date presets, pay, settlement and order. onResult reads that queryType back to decide
     * which field the picked item sets. Any other argument leaves the list empty.
     */
    private void loadFilterItems(int queryType) {
        if (filterItems == null) {
            filterItems = new ArrayList<>();
        }
        filterItems.clear();

        switch (queryType) {
            // Date presets with codes "1" to "11". onResult matches each code, turns it into a
            // range and stores a quickTime one lower.
            case 1:
                FilterItem filterItem0 = new FilterItem();
                filterItem0.setQueryType(0);
                filterItem0.setName(getResources().getString(R.string.trade_filter_today));
                filterItem0.setCode("1");
                filterItems.add(filterItem0);

                FilterItem filterItem1 = new FilterItem();
                filterItem1.setQueryType(0);
                filterItem1.setName(getResources().getString(R.string.trade_filter_Yesterday));
                filterItem1.setCode("2");
                filterItems.add(filterItem1);


                FilterItem filterItem2 = new FilterItem();
                filterItem2.setQueryType(0);
                filterItem2.setName(getResources().getString(R.string.trade_filter_twoDay));
                filterItem2.setCode("3");
                filterItems.add(filterItem2);


                FilterItem filterItem3 = new FilterItem();
                filterItem3.setQueryType(0);
                filterItem3.setName(getResources().getString(R.string.trade_filter_thisWeek));
                filterItem3.setCode("4");
                filterItems.add(filterItem3);

                FilterItem filterItem4 = new FilterItem();
                filterItem4.setQueryType(0);
                filterItem4.setName(getResources().getString(R.string.trade_filter_lastWeek));
                filterItem4.setCode("5");
                filterItems.add(filterItem4);

                FilterItem filterItem5 = new FilterItem();
                filterItem5.setQueryType(0);
                filterItem5.setName(getResources().getString(R.string.trade_filter_oneWeek));
                filterItem5.setCode("6");
                filterItems.add(filterItem5);

                FilterItem filterItem6 = new FilterItem();
                filterItem6.setQueryType(0);
                filterItem6.setName(getResources().getString(R.string.trade_filter_thisMouth));
                filterItem6.setCode("7");
                filterItems.add(filterItem6);

                FilterItem filterItem7 = new FilterItem();
                filterItem7.setQueryType(0);
                filterItem7.setName(getResources().getString(R.string.trade_filter_lastMouth));
                filterItem7.setCode("8");
                filterItems.add(filterItem7);


                FilterItem filterItem8 = new FilterItem();
                filterItem8.setQueryType(0);
                filterItem8.setName(getResources().getString(R.string.trade_filter_oneMouth));
                filterItem8.setCode("9");
                filterItems.add(filterItem8);

                FilterItem filterItem9 = new FilterItem();
                filterItem9.setQueryType(0);
                filterItem9.setName(getResources().getString(R.string.trade_filter_twoMouth));
                filterItem9.setCode("10");
                filterItems.add(filterItem9);

                FilterItem filterItem10 = new FilterItem();
                filterItem10.setQueryType(0);
                filterItem10.setName(getResources().getString(R.string.trade_filter_threeMouth));
                filterItem10.setCode("11");
                filterItems.add(filterItem10);

                break;

            // Pay states. The whole entry has code "", so picking it sends an empty payState. The
            // codes are 0 and 2 to 7; there is no 1 in this list.
            case 2:
                FilterItem filterItem2_0 = new FilterItem();
                filterItem2_0.setQueryType(1);
                filterItem2_0.setName(getResources().getString(R.string.whole));
                filterItem2_0.setCode("");
                filterItems.add(filterItem2_0);

                FilterItem filterItem2_1 = new FilterItem();
                filterItem2_1.setQueryType(1);
                filterItem2_1.setName(getResources().getString(R.string.trade_filter_noPay));
                filterItem2_1.setCode("0");
                filterItems.add(filterItem2_1);

                FilterItem filterItem2_2 = new FilterItem();
                filterItem2_2.setQueryType(1);
                filterItem2_2.setName(getResources().getString(R.string.trade_filter_paySuccess));
                filterItem2_2.setCode("2");
                filterItems.add(filterItem2_2);

                FilterItem filterItem2_3 = new FilterItem();
                filterItem2_3.setQueryType(1);
                filterItem2_3.setName(getResources().getString(R.string.trade_filter_payFail));
                filterItem2_3.setCode("3");
                filterItems.add(filterItem2_3);

                FilterItem filterItem2_4 = new FilterItem();
                filterItem2_4.setQueryType(1);
                filterItem2_4.setName(getResources().getString(R.string.trade_filter_applyRefund));
                filterItem2_4.setCode("4");
                filterItems.add(filterItem2_4);

                FilterItem filterItem2_5 = new FilterItem();
                filterItem2_5.setQueryType(1);
                filterItem2_5.setName(getResources().getString(R.string.trade_filter_refunding));
                filterItem2_5.setCode("5");
                filterItems.add(filterItem2_5);

                FilterItem filterItem2_6 = new FilterItem();
                filterItem2_6.setQueryType(1);
                filterItem2_6.setName(getResources().getString(R.string.trade_filter_refunded));
                filterItem2_6.setCode("6");
                filterItems.add(filterItem2_6);

                FilterItem filterItem2_7 = new FilterItem();
                filterItem2_7.setQueryType(1);
                filterItem2_7.setName(activity.getResources().getString(R.string.order_undo));
                filterItem2_7.setCode("7");
                filterItems.add(filterItem2_7);
                break;

            // Settlement states: whole, 0 and 1.
            case 3:
                FilterItem filterItem3_0 = new FilterItem();
                filterItem3_0.setQueryType(2);
                filterItem3_0.setName(getResources().getString(R.string.whole));
                filterItem3_0.setCode("");
                filterItems.add(filterItem3_0);

                FilterItem filterItem3_1 = new FilterItem();
                filterItem3_1.setQueryType(2);
                filterItem3_1.setName(getResources().getString(R.string.trade_filter_noSettlement));
                filterItem3_1.setCode("0");
                filterItems.add(filterItem3_1);

                FilterItem filterItem3_2 = new FilterItem();
                filterItem3_2.setQueryType(2);
                filterItem3_2.setName(getResources().getString(R.string.trade_filter_settlement));
                filterItem3_2.setCode("1");
                filterItems.add(filterItem3_2);
                break;

            // Order states. Whole, 1 and 2 are always listed. Codes 0 and 3 are offered only when
            // orderType is empty, so a screen opened with any orderType lists three items.
            case 4:
                FilterItem filterItem4_0 = new FilterItem();
                filterItem4_0.setQueryType(3);
                filterItem4_0.setName(getResources().getString(R.string.whole));
                filterItem4_0.setCode("");
                filterItems.add(filterItem4_0);

                if (TextUtils.isEmpty(orderType)) {
                    FilterItem filterItem4_1 = new FilterItem();
                    filterItem4_1.setQueryType(3);
                    filterItem4_1.setName(getResources().getString(R.string.trade_filter_normal));
                    filterItem4_1.setCode("0");
                    filterItems.add(filterItem4_1);
                }

                FilterItem filterItem4_2 = new FilterItem();
                filterItem4_2.setQueryType(3);
                filterItem4_2.setName(getResources().getString(R.string.trade_filter_freeze));
                filterItem4_2.setCode("1");
                filterItems.add(filterItem4_2);

                FilterItem filterItem4_3 = new FilterItem();
                filterItem4_3.setQueryType(3);
                filterItem4_3.setName(getResources().getString(R.string.trade_filter_complaints));
                filterItem4_3.setCode("2");
                filterItems.add(filterItem4_3);

                if (TextUtils.isEmpty(orderType)) {
                    FilterItem filterItem4_4 = new FilterItem();
                    filterItem4_4.setQueryType(3);
                    filterItem4_4.setName(getResources().getString(R.string.trade_filter_complaintsSolve));
                    filterItem4_4.setCode("3");
                    filterItems.add(filterItem4_4);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Pushes the list page with this controller as its MapCallback, so a pick returns through
     * onResult. Push and pop both use horizontal slides.
     */
    private void openFilterItemPage(Bundle bundle) {
        getRouter().pushController(RouterTransaction.with(new FilterItemController(this, bundle))
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler()));
    }

    /**
     * Date rows open a picker seeded from the stored year, month and day. List rows refill
     * filterItems, put it in a bundle under "listItems" with a page title under "title", and push
     * the list page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_filter_quickdate:
                loadFilterItems(1);
                Bundle bundle0 = new BundleBuilder(new Bundle()).putString("title", getResources().getString(R.string.trade_filter_time))
                        .putParcelableArrayList("listItems", (ArrayList<FilterItem>) filterItems).build();
                // RETAIN_DETACH keeps this view while the list page covers it, so labels set
                // before the push, such as picked dates, are still there when onResult updates
                // them.
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                openFilterItemPage(bundle0);
                break;

            case R.id.lly_filter_startdate:
                // The picker opens on the stored start triple; its listener, not this code, writes
                // the result.
                DatePickerDialog dialog = new DatePickerDialog(activity, startDateListener, startYear, startMonth, startDay);
                dialog.show();
                break;

            case R.id.lly_filter_enddate:
                // Opens on the end triple, which setDefaultDates, the end listener or a preset
                // last set.
                DatePickerDialog dialog1 = new DatePickerDialog(activity, endDateListener, endYear, endMonth, endDay);
                dialog1.show();
                break;

            case R.id.lly_filter_paystate:
                loadFilterItems(2);
                Bundle bundle2 = new BundleBuilder(new Bundle()).putString("title", getResources().getString(R.string.trade_filter_payStates))
                        .putParcelableArrayList("listItems", (ArrayList<FilterItem>) filterItems).build();
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                openFilterItemPage(bundle2);
                break;

            case R.id.lly_filter_settlestate:
                loadFilterItems(3);
                Bundle bundle3 = new BundleBuilder(new Bundle()).putString("title", getResources().getString(R.string.trade_filter_settlementStatus))
                        .putParcelableArrayList("listItems", (ArrayList<FilterItem>) filterItems).build();
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                openFilterItemPage(bundle3);
                break;

            case R.id.lly_filter_orderstate:
                loadFilterItems(4);
                Bundle bundle4 = new BundleBuilder(new Bundle()).putString("title", getResources().getString(R.string.trade_filter_orderStates))
                        .putParcelableArrayList("listItems", (ArrayList<FilterItem>) filterItems).build();
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                openFilterItemPage(bundle4);
                break;

            default:
                break;
        }
    }

    /**
     * Receives the FilterItem picked on a list page under "filterItem" and routes it by queryType.
     * Type 0 sets a preset range, and types 1 to 3 set the pay, settlement or order code and
     * label. A missing key or a null item changes nothing. An unmatched preset code changes only
     * the quick label.
     */
    @Override
    public void onResult(Map maps) {
        if (maps.containsKey("filterItem")) {
            FilterItem filterItem = (FilterItem) maps.get("filterItem");
            if (filterItem != null) {
                Calendar calendar = Calendar.getInstance();
                if (filterItem.getQueryType() == 0) {
                    // The label now differs from the no-choice text, which is how saveFilter knows
                    // a preset is in force.
                    tv_filter_quickdate.setText(filterItem.getName());
                    if ("1".equals(filterItem.getCode())) {//today
                        calendar.setTime(new Date());
                        startDate = CommUtils.formatDate(calendar.getTime());
                        endDate = CommUtils.formatDate(calendar.getTime());

                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // The date labels are cleared while a preset is in force, but startDate
                        // and endDate still hold its range for the result map.
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "0";
                    } else if ("2".equals(filterItem.getCode())) {//Yesterday
                        calendar.setTime(new Date());
                        // Calendar is lenient by default, so day 0 rolls back into the previous
                        // month: on 1 March it gives the last day of February.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "1";
                    } else if ("3".equals(filterItem.getCode())) {//two day
                        calendar.setTime(new Date());
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // The two-day preset runs from yesterday through today: on 15 March the
                        // start is 14 March. On 1 January, DAY_OF_YEAR 0 rolls to 31 December of
                        // the previous year.
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "2";
                    } else if ("4".equals(filterItem.getCode())) {//this week
                        calendar.setTime(new Date());
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Sunday becomes 8, then 2
                        // is taken off to get the number of days since Monday: Wednesday 4 gives
                        // 2, Sunday gives 6 and Monday gives 0.
                        int daysWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        if (daysWeek == 1) {//week start day Monday
                            daysWeek += 7;
                        }
                        daysWeek -= 2;
                        long curTimes = (new Date()).getTime();//get systime
                        // The day count is multiplied as an int; at most 6 days, or 518,400,000
                        // ms, which fits. The start is that many whole days before now, which is
                        // Monday of the current week.
                        calendar.setTimeInMillis((curTimes - daysWeek * 24 * 1000 * 3600));//get monday on systime
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "3";
                    } else if ("5".equals(filterItem.getCode())) {//last week
                        calendar.setTime(new Date());

                        // With Monday as the first day, setting DAY_OF_WEEK moves within the
                        // Monday-to-Sunday week the calendar is in. Going back seven days first
                        // puts it in last week. On a Wednesday the 15th, the range is Monday the
                        // 6th to Sunday the 12th.
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);//week start day Monday
                        calendar.add(Calendar.DATE, -7);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // Sunday is the seventh day of a Monday-first week, so this lands six days
                        // after the start, not on the Sunday before it.
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "4";
                    } else if ("6".equals(filterItem.getCode())) {//one week
                        calendar.setTime(new Date());
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // Takes 6 days off for a seven-day range that includes today: on 15 March
                        // the start is 9 March. Early in January the lenient calendar rolls the
                        // start into the previous year.
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "5";
                    } else if ("7".equals(filterItem.getCode())) {//this month
                        calendar.setTime(new Date());
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // The start is the first of the current month and the end is today.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "6";
                    } else if ("8".equals(filterItem.getCode())) {//last month
                        calendar.setTime(new Date());
                        // add rolls the year back in January and clamps the day if the earlier
                        // month is shorter. So 31 March becomes 28 or 29 February before the day
                        // is set to 1.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // getActualMaximum gives that month's own length, leap years included:
                        // from a March date the range is 1 to 28 February, or to 29 in a leap
                        // year.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "7";
                    } else if ("9".equals(filterItem.getCode())) {//one month
                        calendar.setTime(new Date());
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // In January, add() also moves the year back, and a missing day is clamped
                        // to the end of that month. Going back one month and then forward one
                        // day makes the range end today: on 15 March the start is 16 February.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "8";
                    } else if ("10".equals(filterItem.getCode())) {//two month
                        calendar.setTime(new Date());
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // MONTH is set, not added. From a January date this gives month -2, which
                        // the lenient calendar rolls to November of the previous year. A day past
                        // the end of the target month also rolls forward into the next month.
                        // Adding one day then makes the range end today: on 15 March the start is
                        // 16 January.
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 2);
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "9";
                    } else if ("11".equals(filterItem.getCode())) {//three month
                        calendar.setTime(new Date());
                        endDate = CommUtils.formatDate(calendar.getTime());
                        endYear = calendar.get(Calendar.YEAR);
                        endMonth = calendar.get(Calendar.MONTH);
                        endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // Same steps as the two-month preset with three months: on 15 March the
                        // start is 16 December of the previous year.
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 3);
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                        startDate = CommUtils.formatDate(calendar.getTime());
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = calendar.get(Calendar.MONTH);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "10";
                    }
                } else if (filterItem.getQueryType() == 1) {
                    // A state pick touches only its own label and code, so any date range or
                    // preset already chosen stays as it is.
                    tv_filter_paystate.setText(filterItem.getName());
                    payState = filterItem.getCode();
                } else if (filterItem.getQueryType() == 2) {
                    tv_filter_settlestate.setText(filterItem.getName());
                    settleState = filterItem.getCode();
                } else if (filterItem.getQueryType() == 3) {
                    tv_filter_orderstate.setText(filterItem.getName());
                    orderState = filterItem.getCode();
                }
            }
        }
    }

}
