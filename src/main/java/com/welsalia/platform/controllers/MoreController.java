package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.welsalia.platform.R;
import com.welsalia.platform.fragment.MainSetingController;
import com.welsalia.platform.util.AppNavigator;

/**
 * 收银员的"更多"页面：与首页的"更多"标签是同一个页面(布局 more)，但单独压栈显示，没有
 * MainController，所以各项直接在本页面的 router 上打开。
 * 参数 fro 为 true 表示语言设置后重新打开，返回时以新语言重建收款页面。
 */
public class MoreController extends MainSetingController {

    private static final int[] ROW_IDS = {R.id.Collection, R.id.qrcode_person, R.id.transaction_management,
            R.id.balance_enquiry, R.id.balance_settle, R.id.summary_figure, R.id.transaction_figure,
            R.id.rl_user_management, R.id.set, R.id.btn_seting_exit};

    private View contentView;

    public MoreController() {
    }

    public MoreController(Bundle args) {
        super();
        getArgs().putAll(args);
    }

    @Override
    protected void initViews(@NonNull View view) {
        super.initViews(view);
        contentView = view;
    }

    @Override
    protected void initData() {
        super.initData();
        for (int id : ROW_IDS) {
            View row = contentView.findViewById(id);
            // Collection keeps the rule of the tab: only a shown row gets a click.
            if (id != R.id.Collection || row.getVisibility() == View.VISIBLE) {
                row.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.More);
    }

    @Override
    public boolean handleBack() {
        if (getArgs().getBoolean("fro", false)) {
            AppNavigator.openGetMoney(this);
            return true;
        }
        return super.handleBack();
    }

    private void backToCollection() {
        if (getArgs().getBoolean("fro", false)) {
            AppNavigator.openGetMoney(this);
        } else {
            getRouter().popController(this);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_seting_exit:
                    activity.showExitDialog();
                    break;
                case R.id.Collection:
                    backToCollection();
                    break;
                case R.id.qrcode_person:
                    pushController2(new ReceiveCodeController());
                    break;
                case R.id.rl_user_management:
                    pushController2(new UserManagementController());
                    break;
                case R.id.transaction_management:
                    pushController2(new TransactionController());
                    break;
                case R.id.balance_enquiry:
                    pushController2(new BalanceController());
                    break;
                case R.id.balance_settle:
                    pushController2(new SettlementController());
                    break;
                case R.id.summary_figure:
                    pushController2(new SummaryGraphsController());
                    break;
                case R.id.transaction_figure:
                    pushController2(new TradeChartController());
                    break;
                case R.id.set:
                    pushController2(new SetNewController());
                    break;
            }
        }
    };
}
