/*
 * Loads one settlement record by the "id" argument and fills the detail screen with it. initData
 * calls requestDetail, which encodes the id with ParamUtils and asks the trade service; on success
 * the model goes to showDetail, and on failure or error the detail scroll view is hidden and the
 * not-found layout shown. showDetail also stores the voucher picture list, which a tap on the
 * bank-document text passes on to DialogDocuController. The retain-view mode is RETAIN_DETACH only
 * while that dialog is pushed and RELEASE_DETACH otherwise, including when leaving by back.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.SettleDetailModel;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.ParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettleDetailController extends BaseController implements View.OnClickListener {

    @BindView(R.id.txt_No)
    TextView settleNo;

    @BindView(R.id.txt_MerchantTransferNo)
    TextView settleTransferNo;

    @BindView(R.id.txt_Appliedon)
    TextView settleAppliedOn;

    @BindView(R.id.txt_Settlement_Amount)
    TextView settleAmount;

    @BindView(R.id.txt_Transaction_Fee)
    TextView settleFee;

    @BindView(R.id.txt_AppliActual_Received_Amounted_on)
    TextView settleReceived_Amounted_on;

    @BindView(R.id.txt_Recipient_Name)
    TextView settleRecipient_Name;

    @BindView(R.id.txt_Recipient_Bank)
    TextView settleRecipient_Bank;

    @BindView(R.id.txt_Recipient_Account)
    TextView settleRecipient_Account;

    @BindView(R.id.txt_Processing_Date)
    TextView settleProcessing_Date;

    @BindView(R.id.txt_Bank_document)
    TextView settleBank_document;

    @BindView(R.id.txt_failed_reason)
    TextView settleFailed_reason;

    @BindView(R.id.txt_Settlement_Exchange_Rate)
    TextView settleExchange_Rate;

    @BindView(R.id.txt_Status)
    TextView SettleStatus;

    @BindView(R.id.layout_order_no_exist)
    LinearLayout layout_order_no_exist;

    @BindView(R.id.layout_detail)
    ScrollView layout_detail;

    @BindView(R.id.exchange_line)
    LinearLayout exchange_line;

    /**
     * Assigned only in showDetail, so a tap before the request succeeds passes a null image list.
     */
    private List<String> voucherPics;

    @Override
    protected void initViews(@NonNull View view) {
        // Views are released on detach by default; onClick switches to retaining only around
        // pushing the document dialog.
        setRetainViewMode(Controller.RetainViewMode.RELEASE_DETACH);
        settleBank_document.setOnClickListener(this);

    }


    public SettleDetailController(Bundle args) {
        super(args);
    }

    @Override
    protected void initData() {
        requestDetail();
    }

    private void requestDetail() {
        Map<String, String> map = new HashMap<>();
        // A missing "id" argument puts a null value into the map, which HashMap accepts.
        map.put("id", getArgs().getString("id"));
        String toEn = ParamUtils.buildParams(map, 0);
        ServiceFactory.getTradeService().getSettlementDetail(toEn)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    protected void handleFailure(BaseResponse model, String msg) {
                        // Failures are routed through onDetailFailed so the not-found layout is
                        // shown before the base failure handling runs.
                        onDetailFailed((SettleDetailModel) model, msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse model) {
                        onDetailLoaded((SettleDetailModel) model);
                    }

                    public void onDetailLoaded(SettleDetailModel model) {
                        showDetail(model);
                    }

                    // Swaps visibility so the not-found layout replaces the detail view, then
                    // defers to BaseSubscriber's own failure handling through super.
                    protected void onDetailFailed(SettleDetailModel model, String msg) {
                        layout_order_no_exist.setVisibility(View.VISIBLE);
                        layout_detail.setVisibility(View.GONE);
                        super.handleFailure(model, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised on the stream get the same not-found state as a failed
                        // response.
                        layout_order_no_exist.setVisibility(View.VISIBLE);
                        layout_detail.setVisibility(View.GONE);
                        super.onError(e);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_settledetail;
    }

    private void showDetail(SettleDetailModel model) {
        settleNo.setText(model.getId());
        settleTransferNo.setText(model.getMerchantTransferNo());
        settleAppliedOn.setText(model.getApplyDate());
        settleAmount.setText(model.getTransferMoney());
        settleFee.setText(model.getCharges());
        settleReceived_Amounted_on.setText(model.getActualTransferMoney());
        settleRecipient_Name.setText(model.getReceiveAccountName());
        settleRecipient_Bank.setText(model.getReceiveBankName());
        settleRecipient_Account.setText(model.getReceiveAccount());
        settleProcessing_Date.setText(model.getDealDate());
        settleFailed_reason.setText(model.getFailedReason());
        // exchange_line is only ever made visible here, never hidden, so for other flags its
        // visibility is whatever the layout sets.
        if ("0".equals(model.getTerritoryFlag())) { //0:国际
            exchange_line.setVisibility(View.VISIBLE);
            settleExchange_Rate.setText(model.getExchangeRate());
        }
        // Status "2" gets the failed color and "1" the success color; any other value keeps the
        // text color from the layout.
        if ("2".equals(model.getTransferStatus())) {
            SettleStatus.setTextColor(getResources().getColor(R.color.things_failed));
        } else if ("1".equals(model.getTransferStatus())) {
            SettleStatus.setTextColor(getResources().getColor(R.color.things_success));
        }
        SettleStatus.setText(model.converSettleStutes());
        voucherPics = model.getVoucherPic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Bank_document:
                // RETAIN_DETACH keeps this view, with its filled fields, while the document dialog
                // is on top; handleBack switches back to RELEASE_DETACH.
                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgs", (ArrayList<String>) voucherPics);
                pushController2(new DialogDocuController(bundle));
                break;
        }
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        // The toolbar is shown as soon as an entering change starts, before super handles it.
        if (changeType.isEnter) {
            toolbar.setVisibility(View.VISIBLE);
        }
        super.onChangeStarted(changeHandler, changeType);
    }


    @Override
    public boolean handleBack() {
        // Leaving by back releases the view instead of keeping it.
        setRetainViewMode(Controller.RetainViewMode.RELEASE_DETACH);
        return super.handleBack();
    }

    @Override
    protected void onChangeEnded(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        // The title is set only once an entering change has ended, after super has run.
        super.onChangeEnded(changeHandler, changeType);
        if (changeType.isEnter) {
            setTitle(R.string.settleDetailTitle);
        }
    }
}
