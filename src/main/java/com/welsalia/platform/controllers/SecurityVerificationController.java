/*
 * Runs the SMS verification step that switches the refund SMS verification setting on or off. The
 * constructor stores the current setting, and initViews shows a masked phone number taken from
 * preferences. The "get code" button calls requestSmsCode, which starts a 60-second ResendTimer
 * once the server accepts the request. The OK button checks the entered code locally and then
 * calls submitSmsCode. On success that method cancels the timer, pops this screen, saves the
 * inverted setting in preferences and reports it to the target controller, which must implement
 * MapCallback.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.VerifyCode;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ToastUtils;
import com.welsalia.platform.util.ValidateDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全验证【短信验证码】
 */
public class SecurityVerificationController extends BaseController {
    @BindView(R.id.return_pay_mobile)
    TextView moblie;
    @BindView(R.id.return_pay_getmsg_tv)
    TextView getMsgTv;
    @BindView(R.id.return_pay_btn)
    Button okBtn;
    @BindView(R.id.vali_msgcode_edt)
    EditText codeMsgEdit;
    /**
     * Current refund SMS verification state passed in by the caller. "0" is submitted as "1"; any
     * other value, including null, is submitted as "0".
     */
    private String refundFlag;
    /**
     * Stays null until the first successful code request; it is cancelled on back, on toolbar
     * navigation and after a successful submit.
     */
    private ResendTimer countDownTimer;
    private ValidateDialog codeHelper;

    /**
     * This constructor leaves refundFlag null and sets no target controller.
     */
    public SecurityVerificationController() {
    }

    /**
     * The target must implement MapCallback, because submitSmsCode casts it when reporting the
     * result.
     */
    public SecurityVerificationController(Controller targetController, Bundle bundle) {
        setTargetController(targetController);
        refundFlag = bundle.getString("refundSmsVerify");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_verification;
    }

    @Override
    protected void initViews(@NonNull View view) {

        toolbar.setVisibility(View.VISIBLE);
        setTitle(activity.getString(R.string.safety_verification));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this is the only controller in the router, the task is sent to the
                // background instead of being popped, so the router is never left empty.
                if (getRouter().getBackstack().size() == 1) {
                    activity.moveTaskToBack(true);
                } else {
                    getRouter().handleBack();
                }
                // The timer is cancelled so that its callbacks stop updating this screen after it
                // has left.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }

            }
        });

        String accountMobileStr = PrefsHelper.getString("mobile");
        // The stored value is expected to hold three dot-separated parts: merchant id, user id and
        // mobile. For example "m1.u7.13812345678" gives a mobile of "13812345678" when m1 and u7
        // match the current session.
        String[] str2Array = accountMobileStr.split("\\.");
        String mobileStr;
        // Any other number of parts, a mismatched merchant or user, or a mobile stored as the text
        // "null" all leave the field blank, and a blank field later blocks requesting a code.
        if (str2Array.length != 3) {
            mobileStr = "";
        } else {
            if (BaseApp.getInstance().getMerchantId().equals(str2Array[0]) && BaseApp.getInstance().getCurrentUserId().equals(str2Array[1])) {
                if (str2Array[2] != null && !"null".equalsIgnoreCase(str2Array[2])) {
                    mobileStr = str2Array[2];
                } else {
                    mobileStr = "";
                }
            } else {
                mobileStr = "";
            }
        }
        // Masking keeps everything except the last 8 characters, then adds "****" and the last 4.
        // For "13812345678" that is "138" + " **** " + "5678", so the middle 4 digits are hidden.
        // Numbers of 8 characters or fewer are shown unmasked.
        if (!TextUtils.isEmpty(mobileStr) && mobileStr.length() > 8) {
            String iphone1 = mobileStr.substring(0, mobileStr.length() - 8);
            String iphone2 = mobileStr.substring(mobileStr.length() - 4, mobileStr.length());
            mobileStr = iphone1 + " **** " + iphone2;
            moblie.setText("" + mobileStr);
        } else {
            moblie.setText("" + mobileStr);
        }
        okBtn.setOnClickListener(clickListener);
        getMsgTv.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {

    }

    /**
     * Pops itself and cancels the timer, then returns true so the router does not process the back
     * press again.
     */
    @Override
    public boolean handleBack() {
        getRouter().popController(this);
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        return true;
    }

    /**
     * 按钮点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.return_pay_getmsg_tv:
                    // This checks the length of the displayed text, so a blank mobile from the
                    // checks in initViews shows a toast and no request is sent.
                    if (moblie.length() == 0) {
                        showToastRes(R.string.moblieIsNull);
                        return;
                    } else {
                        requestSmsCode();
                    }
                    break;
                case R.id.return_pay_btn:
                    String codeMsg = codeMsgEdit.getText().toString().trim();
                    // Only a trimmed code of exactly 6 characters is sent. Shorter or longer input
                    // only produces a toast, and no request is made.
                    if (TextUtils.isEmpty(codeMsg)) {
                        ToastUtils.makeText(activity, activity.getString(R.string.Please_enter_Verification_Codes),
                                Toast.LENGTH_SHORT, false);
                        return;
                    } else if (codeMsg.length() != 6) {
                        ToastUtils.makeText(activity, activity.getString(R.string.Verification_Code_errors),
                                Toast.LENGTH_SHORT, false);
                        return;
                    }
                    submitSmsCode(codeMsg);
                    break;
            }
        }
    };

    /**
     * merchantId is decrypted from preferences before sending, userId is sent as stored, and the
     * requested setting is the inverse of refundFlag.
     */
    private void submitSmsCode(String reqStr) {
        String merchantInfo = PrefsHelper.getString("merchantId");
        String userId = PrefsHelper.getString("userId");
        Map<String, String> map = new HashMap<>();
        map.put("merchantId", CryptoUtils.decrypt3DesWithLogin(merchantInfo, CommUtils.getEncryptKey()));
        map.put("userId", userId);
        map.put("smsCode", reqStr);
        map.put("refundSmsVerify", "0".equals(refundFlag) ? "1" : "0");
        String datas = ParamUtils.buildParams(map, 0);
        ServiceFactory.getAccountService().applyOpenOrderRefundSmsVerify(datas).
                compose(BaseSubscriber.<BaseResponse>bindLifecycle()).
                subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseRespones) {
                        // Only responseStatus "0" counts as success. Any other status that reaches
                        // onSuccess leaves the screen open with no feedback.
                        if (baseRespones.getResponseStatus().equals("0")) {
                            if (null != countDownTimer) {
                                countDownTimer.cancel();
                            }
                            // The screen is popped before the callback, so the target receives the
                            // result after this screen has been removed.
                            getRouter().popController(SecurityVerificationController.this);
                            Map<String, String> maps = new HashMap();
                            maps.put("verFlag", "0".equals(refundFlag) ? "1" : "0");
                            // The same inverted value is written to the "refundSmsVerify"
                            // preference, so the stored state matches what was sent to the server.
                            PrefsHelper.put("refundSmsVerify", "" + ("0".equals(refundFlag) ? "1" : "0"));
                            ((MapCallback) getTargetController()).onResult(maps);
                        }
                    }

                    @Override
                    protected void handleFailure(BaseResponse baseRespones, String errorCode) {
                        super.handleFailure(baseRespones, errorCode);
                    }
                });
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        Map<String, String> map = new HashMap<String, String>();
        // The server is told which language to use for the SMS: "zh" for a Chinese locale, "en"
        // for anything else.
        if (CommUtils.isChineseLocale(activity)) {
            map.put("local", "zh");
        } else {
            map.put("local", "en");
        }
        String datas = ParamUtils.buildParams(map, 0);
        // The subscriber is untyped and each response is cast to VerifyCode before it is handled.
        ServiceFactory.getAccountService().sendVerifyOrderRefundSmsCode(datas).compose(BaseSubscriber.<BaseResponse>bindLifecycle()).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(BaseResponse baseRespones) {
                handleVerifyCode((VerifyCode) baseRespones);
            }

            @Override
            protected void handleFailure(BaseResponse baseRespones, String errorCode) {
                handleVerifyFailure((VerifyCode) baseRespones, errorCode);
            }

            public void handleVerifyCode(VerifyCode baseRespones) {
                baseRespones.getResponseStatus();
                if (baseRespones.getResponseStatus().equals("0")) {
                    // The button is disabled and greyed out until ResendTimer.onFinish enables it
                    // again, which blocks a second request during the countdown.
                    getMsgTv.setEnabled(false);
                    getMsgTv.setBackgroundResource(R.drawable.gray_round_shap);
                    // 开始倒计时（60s）
                    countDownTimer = new ResendTimer(60000, 1000);
                    countDownTimer.start();
                }
            }

            protected void handleVerifyFailure(VerifyCode baseRespones, String errorCode) {
                // Failures go only to the base handling; the button is never disabled, so the user
                // can retry at once.
                super.handleFailure(baseRespones, errorCode);
            }
        });
    }

    /**
     * 接收短信验证码内部类
     */
    class ResendTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            if (getMsgTv != null) {
                // Re-enables the button, restores its blue background and resets its label so a
                // new code can be requested.
                getMsgTv.setEnabled(true);
                getMsgTv.setBackgroundResource(R.drawable.blue_round_shap);
                getMsgTv.setText(activity.getString(R.string.Get_verification_code));
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            String resendString = activity.getString(R.string.resend_sms_code);
            if (getMsgTv != null) {

                // Remaining seconds are rounded down, so 59400 ms shows as 59. The value is passed
                // as a long into the resend format string.
                getMsgTv.setText(String.format(resendString, millisUntilFinished / 1000));
            }
        }
    }
}
