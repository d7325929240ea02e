/*
 * Shows month-to-date payment statistics in a list. It loads on start and again whenever an
 * ActionItem with key "Statistics" arrives over RxBus. Each load requests totals from midnight on
 * day 1 of the current month to 23:59:59 today through ServiceFactory's settings service. On a "0"
 * response status, showStatistics builds a Total row followed by item rows and hands them to the
 * adapter. The fragment is registered on the bus between onAttach and onDetach, and the chosen
 * type is saved to preferences after every response.
 */
package com.welsalia.platform.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.BindView;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.StatisticsAdapter;
import com.welsalia.platform.base.BaseFragment;
import com.welsalia.platform.model.StatisticsEntity;
import com.welsalia.platform.model.StatisticsEntityList;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.ActionItem;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthFragment extends BaseFragment {

    @BindView(R.id.rl_statistics_List)
    RecyclerView rl_statistics_List;
    public  String startTime;
    /**
     * Replaced by a fresh list on each successful response; the adapter is built with the first
     * list, so later lists reach it only through adapter.a.
     */
    public List<StatisticsEntity> entities;
    private StatisticsAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_statistics_sum;
    }

    @Override
    public void initViews() {
        // The adapter must exist before the first response arrives, so setup runs before the
        // initial load, which uses type 0.
        setupRecyclerView();
        loadStatistics(0);
    }

    private void setupRecyclerView() {
        rl_statistics_List.setLayoutManager(new LinearLayoutManager(activity));
        entities = new ArrayList<>();
        adapter = new StatisticsAdapter(entities);
        rl_statistics_List.setAdapter(adapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so bus events reach this fragment only while it
        // is attached.
        RxBus.get().register(this);
    }

    @Subscribe
    public void doSubscribeRefreshStatistics(ActionItem obj) {
        try {
            if (obj.getKey().equals("Statistics") && obj.getValue() != null) {
                // A non-numeric value makes Integer.valueOf throw, which the catch below logs;
                // numbers other than 0, 1 and 2 match no case and load nothing.
                switch (Integer.valueOf(obj.getValue())) {

                    case 0:
                        loadStatistics(0);
                        break;

                    case 1:
                        loadStatistics(1);
                        break;

                    case 2:
                        loadStatistics(2);
                        break;

                }

            }
        } catch (Exception e) {
            Log.d("Statistics", "call: error");
        }
    }

    /**
     * 加载统计
     */

    private void loadStatistics(int type) {
        // Types 0, 1 and 2 map to kinds "4", "2" and "3"; any other type keeps the default "4".
        String kind = "4";
        switch (type) {
            case 0:
                kind = "4";
                break;
            case 1:
                kind = "2";
                break;
            case 2:
                kind = "3";
                break;

        }
        Map<String, String> map = new HashMap<>();
        SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Setting DATE to 1 moves the calendar to the first day of the current month, so the range
        // runs from that day's midnight to 23:59:59 today.
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        startTime = start.format(calendar.getTime()) + " 00:00:00";
        map.put("startTime", startTime);
        map.put("endTime", CommUtils.formatDate(new Date().getTime()) + " 23:59:59");
        map.put("type", kind);
        map.put("quickTime", "6");
        String content = ParamUtils.buildParams(map, 0);
        ServiceFactory.getSettingsService()
                .getOffLineReceiveSum(content)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        StatisticsEntityList list = (StatisticsEntityList) response;
                        handleResponse(list);
                    }

                    public void handleResponse(StatisticsEntityList list) {
                        // Only a "0" status rebuilds the list; the selected type is written to
                        // preferences whatever the status.
                        if (list.getResponseStatus().equals("0")) {
                            showStatistics(list.getTotalAmount(), list.getTotalCount(), list, type);
                        }
                        PrefsHelper.put("statistics_select_type", type);
                    }
                });
    }


    /**
     * Builds the rows with a Total row at the head and each server item after it, setting the
     * given type on every row it adds.
     */
    private void showStatistics(String totalAmount, String totalCount, StatisticsEntityList posSums, int type) {
        entities = new ArrayList<>();
        StatisticsEntity sm = new StatisticsEntity();
        sm.setType(type);
        sm.setName(getResources().getString(R.string.Total));
        sm.setTxAmount(CommUtils.formatAmount(totalAmount));
        // Integer.valueOf throws on a count with a decimal point or on empty text; both branches
        // below set the Total row's amount and count again.
        sm.setTxCount(Integer.valueOf(totalCount));
        entities.add(sm);
        double temp_count = 0;
        BigDecimal bg_amount;
        // For type 0 the total is recomputed: the server amount is rounded half-up to two places,
        // and every unnamed item's amount and count are subtracted. For example, a total of
        // 100.005 and a count of 10, with one unnamed item of 20 and 3, give a Total row of 80.01
        // and 7.
        if (type == 0) {
            BigDecimal bg0 = new BigDecimal(totalAmount);
            double db = Double.valueOf(totalCount); //先取总和
            bg0 = bg0.setScale(2, BigDecimal.ROUND_HALF_UP);//转换
            temp_count = db;
            bg_amount = bg0;
            if (posSums.getPosSumList() != null && posSums.getPosSumList().size() > 0) {
                for (StatisticsEntity item : posSums.getPosSumList()) {
                    item.setType(type);
                    // entries without a display name are left out and taken off the total
                    if (item.updateName() == false) {
                        temp_count -= item.getTxCount();
                        bg_amount = bg_amount.subtract(new BigDecimal(item.getTxAmount()));
                    } else {
                        item.setTxAmount(CommUtils.formatAmount(item.getTxAmount()));
                        entities.add(item);
                    }
                }
            }
            sm.setTxAmount(CommUtils.formatAmount(bg_amount.toString()));
            sm.setTxCount(temp_count);
        } else {
            // Other types show the server totals unchanged and list every item, named or not.
            sm.setTxAmount(CommUtils.formatAmount(totalAmount));
            sm.setTxCount(Integer.valueOf(totalCount));
            if (posSums.getPosSumList() != null && posSums.getPosSumList().size() > 0) {
                for (StatisticsEntity item : posSums.getPosSumList()) {
                    item.setType(type);
                    item.setTxAmount(CommUtils.formatAmount(item.getTxAmount()));
                    entities.add(item);
                }
            }
        }
        adapter.a(entities);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RxBus.get().unregister(this);
    }
}
