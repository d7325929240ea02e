/*
 * Offers two menu entries in a bubble popup. Tapping either entry closes the popup and pushes a
 * statistics controller onto the main activity's router, with fade transitions for both push and
 * pop.
 */
package com.welsalia.platform.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.controllers.SummaryGraphsController;
import com.welsalia.platform.controllers.TradeChartController;

//气泡弹窗
public class CustomBubblePopup extends BasePopupWindow {
    private LinearLayout layout;

    private LinearLayout layoutCollect, layoutTrade;
    MainActivity activity;
    Intent intent;

    public CustomBubblePopup(Activity context) {
        super(context);
        // The host must be a MainActivity or this cast fails; the field is set only after
        // initView, which works because it is read only when an entry is clicked.
        this.activity = (MainActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_top_right_dialog;
    }

    @Override
    protected void initView() {
        layoutCollect = (LinearLayout) findViewById(R.id.layout_collect);
        layoutTrade = (LinearLayout) findViewById(R.id.layout_trade);
        layoutCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before navigating, so it is not left open over the pushed
                // controller.
                dismiss();
                // 收款统计
                activity.router.pushController(RouterTransaction.with(new SummaryGraphsController()).pushChangeHandler(new FadeChangeHandler()).popChangeHandler(new FadeChangeHandler()));

            }
        });
        // Same flow as the collect entry, but pushes the trade chart controller.
        layoutTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 交易统计
                activity.router.pushController(RouterTransaction.with(new TradeChartController()).pushChangeHandler(new FadeChangeHandler()).popChangeHandler(new FadeChangeHandler()));

            }
        });
    }

}
