/*
 * Shows this week's receipt statistics as a list with a total row first. initViews loads type 0,
 * and while attached the fragment listens on RxBus for "Statistics" events whose value 0, 1 or 2
 * reloads with that type. loadStatistics sends the week's range and a pay type code. On a
 * successful response, updateList rebuilds the list and hands it to the adapter, and the chosen
 * type is saved in preferences after every response.
 */
package com.welsalia.platform.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.util.PrefsHelper;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekFragment  extends BaseFragment {
    @BindView(R.id.rl_statistics_List)
    RecyclerView rl_statistics_List;

    private StatisticsAdapter statisticsAdapter;
    public List<StatisticsEntity> statisticsList;

    /**
     * Public field holding the Monday-midnight start of the latest request; every loadStatistics
     * call sets it.
     */
    public String startTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_statistics_sum;
    }

    @Override
    public void initViews() {
        setupRecyclerView();
        loadStatistics(0);
    }

    private void setupRecyclerView() {
        rl_statistics_List.setLayoutManager(new LinearLayoutManager(activity));
        statisticsList = new ArrayList<>();
        statisticsAdapter = new StatisticsAdapter(statisticsList);
        rl_statistics_List.setAdapter(statisticsAdapter);
    }

    @Override
    public void onAttach(Context context) {
        // Registered here and unregistered in onDetach, so events only reach an attached fragment.
        super.onAttach(context);
        // 注册RxBus
        RxBus.get().register(this);
    }

    @Subscribe
    public void doSubscribeRefreshStatistics(ActionItem event) {
        try {
            // Only the key "Statistics" with value 0, 1 or 2 triggers a load. Other numbers are
            // ignored, and the exception from a non-numeric value is caught and logged.
            if (event.getKey().equals("Statistics") && event.getValue() != null) {
                switch (Integer.valueOf(event.getValue())) {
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
            Log.d("Statistics", "call: " + "error");
        }
    }

    private void loadStatistics(int type) {
        // Maps type 0 to pay type "4", 1 to "2" and 2 to "3"; any other type falls back to "4".
        String payType = "4";
        if (type == 0) {
            payType = "4";
        } else if (type == 1) {
            payType = "2";
        } else if (type == 2) {
            payType = "3";
        }

        Map<String, String> map = new HashMap<>();
        //本周
        startTime = getWeekStartDate() + " 00:00:00";
        map.put("startTime", startTime);
        map.put("endTime", CommUtils.formatDate(new Date().getTime()) + " 23:59:59");
        map.put("type", payType);
        map.put("quickTime", "3");
        String body = ParamUtils.buildParams(map, 0);
        ServiceFactory.getSettingsService().getOffLineReceiveSum(body).compose(BaseSubscriber.<StatisticsEntityList>bindLifecycle()).subscribe(new BaseSubscriber<StatisticsEntityList>() {
            @Override
            public void onSuccess(StatisticsEntityList data) {
                handleResponse(data);
            }

            public void handleResponse(StatisticsEntityList resultDTO) {

                // The list is updated only for response status "0", but the selected type is
                // stored whatever the status.
                if (resultDTO.getResponseStatus().equals("0")) {
                    updateList(resultDTO.getTotalAmount(), resultDTO.getTotalCount(), resultDTO, type);
                }
                PrefsHelper.put("statistics_select_type", type);
            }
        });
    }

    /**
     * DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so moving Sunday to 8 makes dayOfWeek - 2 the
     * number of days since Monday. Wednesday (4) goes back 2 days; Sunday goes back 6, to the
     * Monday of the same week.
     */
    private String getWeekStartDate() {
        int mondayPlus;
        Calendar cd = Calendar.getInstance();
        // 获得今天是一周的第几天(注意老外那边是以周日作为第一天,而中国是周一,因为日历上就是这样的)
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == 1) {
            dayOfWeek = 8;
        }
        mondayPlus = dayOfWeek - 2;
        // 获得本周一;与今天相差几天
        return CommUtils.formatDate(new Date().getTime() - mondayPlus * 24L * 60L * 60L * 1000L);
    }

    private void updateList(String totalAmount,String totalCount,StatisticsEntityList resultDTO,int type) {

        // The list is built from scratch and handed to the adapter only at the end.
        statisticsList = new ArrayList<>();
        StatisticsEntity total = new StatisticsEntity();
        total.setType(type);
        total.setName(this.getResources().getString(R.string.Total));
        total.setTxAmount(CommUtils.formatAmount(totalAmount));
        total.setTxCount(Integer.valueOf(totalCount));
        statisticsList.add(total);

        // For type 0, entries whose updateName() returns false are dropped, and their amount and
        // count are taken off the total. Totals of 100.00 and 10 with one dropped entry of 30.00
        // and 3 give a total row of 70.00 and 7. The total amount is rounded half-up to two
        // decimals before the subtraction.
        if (type == 0) {

            BigDecimal tempTotalAmount = new BigDecimal(totalAmount);
            double tempTotalCount = Double.valueOf(totalCount);

            BigDecimal devide1 = tempTotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

            if (resultDTO.getPosSumList() != null && resultDTO.getPosSumList().size() > 0) {
                for (StatisticsEntity subItem : resultDTO.getPosSumList()) {
                    subItem.setType(type);
                    if (!subItem.updateName()) {
                        tempTotalCount -= subItem.getTxCount();
                        devide1 = devide1.subtract(new BigDecimal(subItem.getTxAmount()));
                    } else {
                        subItem.setTxAmount(CommUtils.formatAmount(subItem.getTxAmount()));
                        statisticsList.add(subItem);
                    }
                }
            }
            total.setTxAmount(CommUtils.formatAmount(devide1.toString()));
            total.setTxCount(tempTotalCount);
        } else {
            // Other types keep the server's totals and list every entry with its amount formatted.
            total.setTxAmount(CommUtils.formatAmount(totalAmount));
            total.setTxCount(Integer.valueOf(totalCount));

            if (resultDTO.getPosSumList() != null && resultDTO.getPosSumList().size() > 0) {
                for (StatisticsEntity subItem : resultDTO.getPosSumList()) {
                    subItem.setType(type);
                    subItem.setTxAmount(CommUtils.formatAmount(subItem.getTxAmount()));
                    statisticsList.add(subItem);
                }
            }
        }
        statisticsAdapter.a(statisticsList);
    }

    /**
     * 反注册RxBus
     */
    @Override
    public void onDetach() {
        super.onDetach();
        RxBus.get().unregister(this);
    }
}
