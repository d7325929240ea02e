/*
 * Shows the merchant balance screen: a visible, titled toolbar and one query whose result fills
 * three text views with the available, unsettled and frozen amounts. The overridden hooks set up
 * the toolbar, pick the layout and start the request from initData. The three TextView fields are
 * assigned by BalanceController_ViewBinding before the result is written into them.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.BalanceInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额查询
 */
public class BalanceController extends BaseController {

    @BindView(R.id.tv_balance_withdraw)
    TextView tv_balance_withdraw;
    @BindView(R.id.balanceNoSettlement)
    TextView balanceNoSettlement;
    @BindView(R.id.balanceFreeze)
    TextView balanceFreeze;

    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.balance_top_title);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The -48 title offset is applied only on non-tablet devices and only while the toolbar is
        // shown, which initViews has already made it.
        if (!CommUtils.isTablet(activity) && toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.adjustTitle(toolbar, -48.0F);
        }
    }

    @Override
    protected void initData() {
        loadBalance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    private void loadBalance() {
        // the stored values are read but not used by the request below
        PrefsHelper.getString("authCode");
        PrefsHelper.getString("merchantId");
        PrefsHelper.getString("userId");
        // No request fields are added, but the empty map still goes through
        // ParamUtils.buildParams, so this call sends the same encoded form as the other requests
        // in this package.
        Map<String, String> params = new HashMap<>();
        String encParams = ParamUtils.buildParams(params, 0);
        ServiceFactory.getSettingsService().queryBalance(encParams)
                .compose(BaseSubscriber.<BalanceInfo>bindLifecycle())
                .subscribe(new BaseSubscriber<BalanceInfo>() {
                    // Each amount is shown exactly as BalanceInfo returns it, with no local
                    // formatting.
                    public void onSuccess(BalanceInfo balanceResult) {
                        tv_balance_withdraw.setText(balanceResult.getAvailableAmount());
                        balanceNoSettlement.setText(balanceResult.getUnSettledAmount());
                        balanceFreeze.setText(balanceResult.getFrozenAmount());
                    }
                });
    }
}
