/*
 * Lets the user apply for a refund on one order. The "amount" argument prefills the amount field,
 * and initData then loads the refund order info for "billid". That info replaces orderAmount and
 * sets orderStatus, orderInfo and the currency sign, which the submit check relies on. Submit
 * validates the amount, the reason and, when the stored "refundSmsVerify" flag is "1", an SMS
 * code; it then posts the refund and on success broadcasts an ActionItem and pops this screen. The
 * SMS row requests a code and starts a 60-second SmsCountDownTimer, which is cancelled once the
 * refund reply arrives and in onDestroy.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.RefundOrderInfo;
import com.welsalia.platform.model.VerifyCode;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.ActionItem;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ToastUtils;
import com.welsalia.platform.view.EditTextIntegerComma;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 退款.
 */
public class RefundController extends BaseController {
    /**
     * Its value is sent to the server as typed and must parse as a double to pass the submit
     * check.
     */
    @BindView(R.id.amountEdit)
    EditTextIntegerComma mAmountEdit;
    @BindView(R.id.resultEdit)
    EditText resultEdit;
    @BindView(R.id.sureBtn)
    Button sureBtn;
    @BindView(R.id.currencySign)
    TextView currencySign;

    @BindView(R.id.return_pay_ms_rel)
    RelativeLayout returnPayRel;
    @BindView(R.id.return_pay_getmsg)
    TextView returnPayTv;
    @BindView(R.id.return_pay_msgcode_edt)
    EditText returnPayEdt;
    /**
     * Replaced on each successful code request, cancelled when the refund reply arrives, and
     * nulled in onDestroy.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Null until loadOrderInfo succeeds; "1" and "2" make the submit check require a full refund.
     */
    private String orderStatus;
    /**
     * Starts as the "amount" argument and is overwritten with the server's order money once the
     * order info arrives.
     */
    private String orderAmount;
    private String orderId;
    /**
     * Submit is refused while this is null, and its currency sign is sent with the refund.
     */
    private RefundOrderInfo orderInfo;

    /**
     * Only the value "1" shows the SMS row and makes the code mandatory.
     */
    private String smsVerifyFlag;

    public RefundController() {
    }

    /**
     * initViews calls indexOf on this value, so the "amount" argument must be present.
     */
    public RefundController(Bundle args) {
        super(args);
        orderAmount = args.getString("amount");
    }

    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.ApplyRefund);
        // An amount without a decimal point gets ".00" appended, so "12" shows as "12.00"; "12.5"
        // is shown as is.
        if (orderAmount.indexOf(".") == -1) {
            mAmountEdit.setValue(orderAmount + ".00");
        } else {
            mAmountEdit.setValue(orderAmount + "");
        }
        // Caps the reason at 100 characters and shows a toast when an edit leaves no room.
        resultEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destLen = dest.length();
                // keep is the room left once the replaced range is removed. With 100 characters
                // present and a pure insert (dend == dstart), keep is 0, so the toast shows and
                // the LengthFilter drops the input. With 98 present, keep is 2 and at most 2
                // characters get through.
                int keep = 100 - (destLen - (dend - dstart));
                if (keep <= 0) {
                    showToastRes(R.string.MaxRefundReasonLength);
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }


        }});
        sureBtn.setOnClickListener(clickListener);
        if (CommUtils.shouldShowHint(activity)) {
            CommUtils.setHint(resultEdit, getResources().getString(R.string.MissingReason), 17);
        }


        //选择是否验证短信验证码
        smsVerifyFlag = PrefsHelper.getString("refundSmsVerify");
        // A missing preference or any value other than "1" hides the SMS row.
        if (smsVerifyFlag != null && smsVerifyFlag.equals("1")) {
            returnPayRel.setVisibility(View.VISIBLE);
        } else {
            returnPayRel.setVisibility(View.GONE);
        }

        // One listener serves both the submit button and the SMS request text, and it dispatches
        // on the view id.
        returnPayTv.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // The same billid is reused later by the refund request and by the SMS code request.
        orderId = getArgs().getString("billid");
        loadOrderInfo(orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View btnView) {
            switch (btnView.getId()) {
                case R.id.sureBtn:
                    // orderAmount is normally already set from the arguments, so in practice
                    // orderInfo, which loadOrderInfo stores, is what gates submission.
                    if ((orderStatus == null && orderAmount == null) || orderInfo == null) {
                        showToastRes(R.string.logining);
                        return;
                    }
                    String amount = mAmountEdit.getValue();
                    double editAmount;
                    double totalAmount;
                    try {
                        // A non-numeric or empty amount throws here and gets the same tip as a
                        // non-positive amount.
                        editAmount = Double.parseDouble(amount);
                    } catch (Exception e) {
                        CommUtils.logError("exName=" + e.getClass().getName());
                        showTipDialog(R.string.title_tips, R.string.RefundAmountles);
                        return;
                    }
                    try {
                        // After loading, orderAmount holds the server's order money, so that value
                        // is the upper bound.
                        totalAmount = Double.parseDouble(orderAmount);
                    } catch (Exception e) {
                        CommUtils.logError("exName=" + e.getClass().getName());
                        showTipDialog(R.string.title_tips, R.string.dispute_warn);
                        return;
                    }

                    // Statuses "1" and "2" allow only a full refund; every other status allows any
                    // amount above zero up to the total. With a total of 50.00, entering 30 gives
                    // dispute_warn under status "1" but passes under status "3". Entering 60 gives
                    // RefundAmountMax under either.
                    if (!"1".equals(orderStatus) && !"2".equals(orderStatus)) {
                        if (editAmount <= 0) {
                            showTipDialog(R.string.title_tips, R.string.RefundAmountles);
                            return;
                        } else if (totalAmount < editAmount) {
                            showTipDialog(R.string.title_tips, R.string.RefundAmountMax);
                            return;
                        }
                    } else {
                        if (totalAmount < editAmount) {
                            showTipDialog(R.string.title_tips, R.string.RefundAmountMax);
                            return;
                        } else if (totalAmount > editAmount) {
                            showTipDialog(R.string.title_tips, R.string.dispute_warn);
                            return;
                        }
                    }


                    // The text is trimmed first and then has every carriage return and line feed
                    // stripped, so a reason made only of line breaks counts as missing.
                    String result = resultEdit.getText().toString().trim().replaceAll("\\r|\\n|\\r\\n", "");
                    if (TextUtils.isEmpty(result)) {
                        showTipDialog(R.string.title_tips, R.string.MissingReason);
                        return;
                    }
                    // The code field is checked only when verification is on.
                    if (smsVerifyFlag != null && smsVerifyFlag.equals("1")) {
                        if (TextUtils.isEmpty(returnPayEdt.getText().toString().trim())) {
                            showTipDialog(R.string.title_tips, R.string.Please_enter_Verification_Code);
                            return;
                        }

                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("orderId", orderId);
                    params.put("amount", amount);
                    // smsCode is sent even when verification is off.
                    params.put("smsCode", returnPayEdt.getText().toString().trim());
                    params.put("reason", result);
                    params.put("currencySign", orderInfo.getCurrencySign());
                    String data = ParamUtils.buildParams(params, 0);
                    ServiceFactory.getPayService().applyRefund(data).compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                            .subscribe(new BaseSubscriber<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse baseResponse) {
                                    // Any server reply stops the countdown, and cancel does not
                                    // run onFinish.
                                    if (countDownTimer != null)
                                        countDownTimer.cancel();
                                    // Only status "0" counts as success: a toast shows, an
                                    // ActionItem tagged "Refund" with the order id goes out on the
                                    // RxBus, and this controller is popped. Any other status shows
                                    // request_fail and leaves the form untouched.
                                    if ("0".equals(baseResponse.getResponseStatus())) {
                                        showToastRes(R.string.refundSuc);
                                        RxBus.get().post(new ActionItem("Refund", orderId));
                                        getRouter().popController(RefundController.this);
                                    } else {
                                        ToastUtils.makeText(activity, "" + getResources().getString(R.string.request_fail), 1, false);
                                    }
                                }

                                @Override
                                protected void handleFailure(BaseResponse baseResponse, String errorMessage) {
                                    super.handleFailure(baseResponse, errorMessage);
                                }
                            });
                    break;
                case R.id.return_pay_getmsg:
                    sendSmsCode();
                    break;
            }

        }
    };


    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from touching views after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * The dialog is cancelable, and its single OK button dismisses it.
     */
    private void showTipDialog(int title, int body) {
        new MaterialDialog.Builder(activity).title(title).content(body).cancelable(true)
                .positiveText(R.string.setting_ok_txt)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }


    /**
     * Each of the success, error and failure paths calls dismissLoading. On success,
     * handleResponse fills the fields the submit check reads.
     */
    private void loadOrderInfo(final String orderID) {
        showLongToast(getResources().getString(R.string.content_loading));
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderID);
        String data = ParamUtils.buildParams(params, 0);
        ServiceFactory.getPayService().getRefundOrderInfo(data).compose(BaseSubscriber.<RefundOrderInfo>bindLifecycle())
                .subscribe(new BaseSubscriber<RefundOrderInfo>() {
                    @Override
                    public void onError(Throwable error) {
                        dismissLoading();
                        super.onError(error);
                    }

                    @Override
                    public void onSuccess(RefundOrderInfo orderInfo) {
                        handleResponse(orderInfo);
                    }

                    @Override
                    protected void handleFailure(RefundOrderInfo orderInfo, String errorMessage) {
                        dismissLoading();
                        super.handleFailure(orderInfo, errorMessage);
                    }

                    public void handleResponse(RefundOrderInfo orderInfo) {
                        dismissLoading();
                        RefundController.this.orderInfo = orderInfo;
                        currencySign.setText(orderInfo.getCurrencySign());
                        // This overwrites the argument amount, so validation from now on uses the
                        // server's figure.
                        orderAmount = orderInfo.getOrderMoney();
                        orderStatus = orderInfo.getOrderStatus();
                    }
                });
    }

    /**
     * The "local" value is "zh" for a Chinese locale and "en" otherwise.
     */
    private void sendSmsCode() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        if (CommUtils.isChineseLocale(activity))
            params.put("local", "zh");
        else
            params.put("local", "en");
        String data = ParamUtils.buildParams(params, 0);
        ServiceFactory.getAccountService().sendOrderRefundSmsCode(data).compose(BaseSubscriber.<VerifyCode>bindLifecycle())
                .subscribe(new BaseSubscriber<VerifyCode>() {
                    @Override
                    public void onSuccess(VerifyCode baseResponse) {
                        handleResponse(baseResponse);
                    }

                    public void handleResponse(VerifyCode verifyCode) {
                        verifyCode.getResponseStatus();
                        // On status "0" the request text is disabled and greyed, then a 60 s timer
                        // ticking once a second starts. It cannot be tapped again until onFinish.
                        if (verifyCode.getResponseStatus().equals("0")) {
                            returnPayTv.setEnabled(false);
                            returnPayTv.setBackgroundResource(R.drawable.gray_round_shap);
                            countDownTimer = new SmsCountDownTimer(60000, 1000);
                            countDownTimer.start();
                        }
                    }

                    @Override
                    protected void handleFailure(VerifyCode verifyCode, String errorMessage) {
                        super.handleFailure(verifyCode, errorMessage);
                        // Status "B000064" adds a Not_binding_phone toast after the base failure
                        // handling.
                        if (verifyCode.getResponseStatus().equals("B000064")) {
                            String codeMsg = getResources().getString(R.string.Not_binding_phone);
                            ToastUtils.makeText(activity, codeMsg + "", 1, false);
                        }
                    }

                });
    }

    /**
     * Updates returnPayTv on every tick and restores it when time runs out. The null checks cover
     * a view that has already been unbound.
     */
    class SmsCountDownTimer extends CountDownTimer {
        //构造方法中的第一个参数是总共计时的时间，比如60s，第二个参数是countDownInterval， 表示每一次倒计时的间隔时间，比如需要每一秒的一个提示，就写1000
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时结束
        @Override
        public void onFinish() {
            countDownTimer.cancel();
            // Restores the enabled state, the blue background and the Get_verification_code text.
            if (returnPayTv != null) {
                returnPayTv.setEnabled(true);
                returnPayTv.setBackgroundResource(R.drawable.blue_round_shap);
                String normalText = activity.getString(R.string.Get_verification_code);
                returnPayTv.setText(normalText);
            }
        }

        //在倒计时过程中进行的操作
        @Override
        public void onTick(long millisUntilFinished) {
            String countdownMsg = activity.getString(R.string.resend_sms_code);
            if (returnPayTv != null) {
                returnPayTv.setBackgroundResource(R.drawable.gray_round_shap);
                // Seconds left come from integer division, so 59500 ms shows 59. resend_sms_code
                // must hold a format specifier for that long.
                returnPayTv.setText(String.format(countdownMsg, (millisUntilFinished / 1000)));
            }
        }
    }
}
