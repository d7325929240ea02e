/*
 * Draws one area chart per entry of transactionGraphs, which must be supplied through
 * setTransactionGraphs before initViews runs. With no entries it only shows the tvempty text.
 * Otherwise drawCharts inflates a chart layout for each entry into the ly container, feeds it the
 * entry's amounts and labels, sizes the axis from the largest amount and titles it by language and
 * bizType.
 */
package com.welsalia.platform.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseFragment;
import com.welsalia.platform.chart.AreaChartView;
import com.welsalia.platform.model.TransactionGraphs;

import java.util.LinkedList;
import java.util.List;

public class TradeChartFrament extends BaseFragment {
    @BindView(R.id.ly)
    LinearLayout ly;
    public String title = "";
    @BindView(R.id.tvempty)
    TextView tvempty;
    public List<TransactionGraphs.RecentTime3Bean> transactionGraphs;

    LayoutInflater inflater;

    @Override
    public int getLayoutId() {
        return R.layout.main_chart;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return super.isLazyLoadEnabled();
    }


    public List<TransactionGraphs.RecentTime3Bean> getTransactionGraphs() {
        return transactionGraphs;
    }

    public void setTransactionGraphs(List<TransactionGraphs.RecentTime3Bean> transactionGraphs) {
        this.transactionGraphs = transactionGraphs;
    }

    @Override
    public void initViews() {

        inflater = activity.getLayoutInflater();
        if (transactionGraphs == null || transactionGraphs.size() == 0) {
            tvempty.setVisibility(View.VISIBLE);
        } else {
            tvempty.setVisibility(View.GONE);
            drawCharts(transactionGraphs);
        }
    }

    private void drawCharts(List<TransactionGraphs.RecentTime3Bean> recentTime) {
        BaseApp baseApp = BaseApp.getInstance();
        boolean isChinese = baseApp.isChinese();
        // Each pass adds one more view to ly, so calling drawCharts again adds charts beside the
        // existing ones.
        for (int i = 0; i < recentTime.size(); i++) {
            String renderDescription = "";
            View view = inflater.inflate(R.layout.areachart_view, null);
            AreaChartView areaChartView = view.findViewById(R.id.payment1);
            ly.addView(view);
            final List<Double> dataX = new LinkedList<>();
            LinkedList<String> dataLabelY = new LinkedList<String>();
            double max = 0;
            List<TransactionGraphs.RecentTime3Bean.ListBean> data = recentTime.get(i).getList();
            String bizType = recentTime.get(i).getBizType();
            // In Chinese mode bizType "18" gets a fixed label and other types use getCn; otherwise
            // bizType "17" gets a fixed label and others use getEn. Every title starts with two
            // spaces.
            if (isChinese) {
                if ("18".equals(bizType)) {
                    renderDescription = "  星河钱包收款";
                } else {
                    renderDescription = "  " + recentTime.get(i).getCn();
                }
            } else {
                if ("17".equals(bizType)) {
                    renderDescription = "  Wechat Pay";
                } else {
                    renderDescription = "  " + recentTime.get(i).getEn();
                }
            }
            for (int j = 0; j < data.size(); j++) {
                double dataValue = data.get(j).getTransactionAmount();
                Double value = Double.valueOf(dataValue);
                dataX.add(value);
                dataLabelY.add(data.get(j).getLabel());
                // max starts at 0, so negative amounts never raise it.
                if (value > max) {
                    max = value;
                }
            }
            // A peak under 1, including an empty data list, gives an axis top of 2; larger peaks
            // round up, so amounts 3.2 and 7.5 give 8.
            if (max < 1) {
                max = 2;
            }
            areaChartView.setAxisBig(Math.ceil(max));
            areaChartView.setDataSeries2(dataX);
            areaChartView.setmLabels(dataLabelY);
            areaChartView.setAxisName(renderDescription);
            areaChartView.showChart();

        }
    }
}
