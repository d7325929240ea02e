/*
 * Runs the change-login-password screen: the user asks for an SMS code, enters the old password,
 * new password and code, and submits, and a successful change logs the user out. Three listeners
 * share the bound views: the check box switches both password fields between hidden and plain
 * text, the text watcher toggles the submit button, and the click listener gates both buttons. The
 * codeSendable flag and CodeCountDownTimer together form a 120-second cooldown between code
 * requests. Server status codes from either request are mapped to messages in error_reminder, and
 * unknown codes fall back to BaseSubscriber's own failure handling.
 */
package com.welsalia.platform.controllers;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.model.ChangePassword;
import com.welsalia.platform.model.VerifyCode;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.AppNavigator;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */
public class ChangePasswordController  extends BaseController {

    @BindView(R.id.oldPwd)
    EditText oldPwd;
    @BindView(R.id.newPwd)
    EditText newPwd;
    @BindView(R.id.verifyCode)
    EditText verifyCode;
    @BindView(R.id.btn_verifyCode)
    Button btn_verifyCode;
    @BindView(R.id.sure_change)
    Button sure_change;
    @BindView(R.id.cb_showpwd)
    CheckBox cb_showpwd;
    @BindView(R.id.error_reminder)
    TextView error_reminder;
    /**
     * Null until the first successful code request, and onDestroy cancels it only if it was set.
     */
    CodeCountDownTimer codeTimer;
    String savedCode;
    String savedPhone;
    /**
     * Gate for the code button: it starts true, becomes false when a code request succeeds, and
     * becomes true again in onFinish.
     */
    private boolean codeSendable = true;

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the check box registered in initViews reaches this listener, and the switch
            // ignores any other id.
            switch (buttonView.getId()) {
                case R.id.cb_showpwd:
                    if (isChecked) {
                        oldPwd.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                        newPwd.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                        // After the transformation is swapped, the cursor of whichever password
                        // field has focus is placed at the end of its text, so typing continues
                        // after the last character.
                        if (newPwd.isFocused() && newPwd.getText() != null) {
                            newPwd.setSelection(newPwd.getText().length());
                        }
                        if (oldPwd.isFocused() && oldPwd.getText() != null) {
                            oldPwd.setSelection(oldPwd.getText().length());
                        }
                    } else {
                        oldPwd.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        newPwd.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        if (newPwd.isFocused() && newPwd.getText() != null) {
                            newPwd.setSelection(newPwd.getText().length());
                        }
                        if (oldPwd.isFocused() && oldPwd.getText() != null) {
                            oldPwd.setSelection(oldPwd.getText().length());
                        }
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_verifyCode:
                    // isFastDoubleClick drops rapid repeat taps, and codeSendable blocks new
                    // requests while the countdown runs, even though the button itself stays
                    // enabled.
                    if (!CommUtils.isFastDoubleClick() && codeSendable) {
                        requestVerifyCode();
                    }
                    break;
                case R.id.sure_change:
                    if (!CommUtils.isFastDoubleClick()) {
                        // The checks run in a fixed order and stop at the first problem: old
                        // password empty, new password empty, new password rejected by
                        // ParamUtils.isValidPassword, then trimmed code empty. The request is sent
                        // only when all of them pass.
                        if (TextUtils.isEmpty(oldPwd.getText().toString())) {
                            error_reminder.setVisibility(View.VISIBLE);
                            error_reminder.setText(getResources().getString(R.string.pop));
                        } else if (TextUtils.isEmpty(newPwd.getText().toString())) {
                            error_reminder.setVisibility(View.VISIBLE);
                            error_reminder.setText(getResources().getString(R.string.pnp));
                        } else if (!ParamUtils.isValidPassword(newPwd.getText().toString())) {
                            error_reminder.setVisibility(View.VISIBLE);
                            error_reminder.setText(getResources().getString(R.string.Please_New_password));
                        } else if (TextUtils.isEmpty(verifyCode.getText().toString().trim())) {
                            error_reminder.setVisibility(View.VISIBLE);
                            error_reminder.setText(R.string.code_null);
                        } else {
                            submitChange();
                        }
                    }
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // charSequence is the text of whichever of the three fields just changed. Non-empty
            // text enables submit, while emptying any one field disables it even if the other two
            // still hold text. For example, typing in oldPwd enables it, and then clearing
            // verifyCode disables it.
            if (charSequence.length() > 0) {
                if (verifyCode.getText().length() != 0 || oldPwd.getText().length() != 0 || newPwd.getText().length() != 0) {
                    sure_change.setEnabled(true);
                }
            } else {
                sure_change.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.Modify_password);
        // Submit starts disabled on every attach, so it becomes usable only after the text watcher
        // sees input.
        sure_change.setEnabled(false);
        if (!CommUtils.isTablet(activity) && toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.adjustTitle(toolbar, -48.0F);
        }
    }

    @Override
    protected void initViews(@NonNull View view) {
        // One click listener serves both buttons and one watcher serves all three fields; they
        // tell their sources apart by view id or by the changed text.
        cb_showpwd.setOnCheckedChangeListener(this.checkedListener);
        btn_verifyCode.setOnClickListener(this.clickListener);
        sure_change.setOnClickListener(this.clickListener);
        oldPwd.addTextChangedListener(this.textWatcher);
        newPwd.addTextChangedListener(this.textWatcher);
        verifyCode.addTextChangedListener(this.textWatcher);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.changepassword;
    }

    private void submitChange() {
        // Values are trimmed before encoding, so leading or trailing spaces typed in a password
        // are not sent.
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("verifyCode", verifyCode.getText().toString().trim());
        paramsMap.put("oldPwd", oldPwd.getText().toString().trim());
        paramsMap.put("newPwd", newPwd.getText().toString().trim());
        String encParams = ParamUtils.buildParams(paramsMap, 0);
        ServiceFactory.getAccountService().changePassword(encParams)
                .compose(BaseSubscriber.<ChangePassword>bindLifecycle())
                .subscribe(new BaseSubscriber<ChangePassword>() {
                    @Override
                    public void onSuccess(ChangePassword changePassword) {
                        // Only status "0" counts as success here, and any other status reaching
                        // onSuccess leaves the screen unchanged. Tablets use CommUtils.showToast
                        // with the activity, other devices use the controller's own showToast, and
                        // either way logoutUser follows.
                        if (changePassword.getResponseStatus().equals("0")) {
                            if (CommUtils.isTablet(activity)) {
                                CommUtils.showToast(activity, getResources().getString(R.string.Success_to_modify));
                            } else {
                                showToast(getResources().getString(R.string.Success_to_modify));
                            }
                            logoutUser();
                        }
                    }

                    @Override
                    protected void handleFailure(ChangePassword changePassword,String msg) {
                        error_reminder.setVisibility(View.VISIBLE);
                        // Each listed status picks its own message. The old-password case is
                        // compared through ResultCode and the rest as literal strings, and any
                        // other status falls back to super.handleFailure.
                        if (ResultCode.OLD_PASSWORD_UNCRECT.getCode().equals(changePassword.getResponseStatus())) {
                            error_reminder.setText(getResources().getString(R.string.B000058));
                        } else if (changePassword.getResponseStatus().equals("B000054")) {
                            error_reminder.setText(getResources().getString(R.string.code_nonentity));
                        } else if (changePassword.getResponseStatus().equals("B000052")) {
                            error_reminder.setText(getResources().getString(R.string.code_many_wrong));
                        } else if (changePassword.getResponseStatus().equals("B000053")) {
                            error_reminder.setText(getResources().getString(R.string.code_more_than));
                        } else if (changePassword.getResponseStatus().equals("B000055")) {
                            error_reminder.setText(getResources().getString(R.string.code_unlike));
                        } else if (changePassword.getResponseStatus().equals("B000056")) {
                            error_reminder.setText(getResources().getString(R.string.oldpwd_newpwd_unlike));
                        } else if (changePassword.getResponseStatus().equals("B000057")) {
                            error_reminder.setText(getResources().getString(R.string.Please_New_password));
                        }else if (changePassword.getResponseStatus().equals("B000059")) {
                            error_reminder.setText(getResources().getString(R.string.newpwd_userId_unlike));
                        }else {
                            super.handleFailure(changePassword,msg);
                        }
                    }
                });
    }

    private void requestVerifyCode() {
        Map<String, String> paramsMap = new HashMap();
        // Sends "zh" when the activity has a Chinese locale and "en" for every other locale.
        if (CommUtils.isChineseLocale(activity)) {
            paramsMap.put("local", "zh");
        } else {
            paramsMap.put("local", "en");
        }
        String encParams = ParamUtils.buildParams(paramsMap, 0);


        ServiceFactory.getAccountService().getChangePasswordVerifyCode(encParams)
                .compose(BaseSubscriber.<VerifyCode>bindLifecycle())
                .subscribe(new BaseSubscriber<VerifyCode>() {
                    @Override
                    public void onSuccess(VerifyCode verifyCode) {
                        if (verifyCode.getResponseStatus().equals("0")) {
                            // Starts a 120000 ms countdown that ticks every 1000 ms, so the button
                            // counts down about 120 seconds before a new code may be requested.
                            // codeSendable stays false and the disabled background stays until
                            // onFinish.
                            codeTimer = new CodeCountDownTimer(120000, 1000);
                            codeTimer.start();
                            codeSendable = false;
                            btn_verifyCode.setBackgroundResource(R.drawable.button_code_disable);
                        }
                    }

                    @Override
                    protected void handleFailure(VerifyCode verifyCode,String msg) {
                        error_reminder.setVisibility(View.VISIBLE);
                        // The same status value is mapped per request: B000052 here shows
                        // more_than_mun, while submitChange maps it to code_many_wrong.
                        if (verifyCode.getResponseStatus().equals("B000064")) {
                            error_reminder.setText(getResources().getString(R.string.Not_binding_phone));
                        } else if (verifyCode.getResponseStatus().equals("B000050")) {
                            error_reminder.setText(getResources().getString(R.string.send_one_messsage));
                        } else if (verifyCode.getResponseStatus().equals("B000052")) {
                            error_reminder.setText(getResources().getString(R.string.more_than_mun));
                        } else {
                            super.handleFailure(verifyCode,msg);
                        }
                    }
                });
    }

    /**
     * An inner class, so it can reach the controller's views and codeSendable. It keeps running
     * after the screen goes away unless onDestroy cancels it.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // codeSendable is reset before the null check, so the flag is restored even when
            // unbind has already cleared the views.
            codeSendable = true;
            if (btn_verifyCode == null) {
                return;
            }
            btn_verifyCode.setText(getResources().getString(R.string.resend_sms));
            oldPwd.setEnabled(true);
            newPwd.setEnabled(true);
            btn_verifyCode.setTextColor(getResources().getColor(R.color.white));
            btn_verifyCode.setBackgroundResource(R.drawable.button_code);
        }

        @Override
        public void onTick(long l) {
            // l is the remaining time in milliseconds, and integer division shows whole seconds;
            // for example, 119500 ms gives 119.
            String templateStr = activity.getString(R.string.resend_sms_code);
            if (btn_verifyCode != null) {
                btn_verifyCode.setText(String.format(templateStr, l / 1000));
            }
        }
    }

    private void logoutUser() {
        // AuthParamsMap provides the request fields, and nothing else is added before encoding.
        Map<String, String> authParams = new AuthParamsMap();
        String encParams = ParamUtils.buildParams(authParams, 0);

        ServiceFactory.getLoginService().logout(encParams)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    // Both outcomes navigate away from this screen: success uses logoutRedirect,
                    // and a request error uses logout.
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        AppNavigator.logoutRedirect(ChangePasswordController.this.activity);
                    }

                    @Override
                    public void onError(Throwable cause) {
                        AppNavigator.logout(ChangePasswordController.this.activity);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise touch the
        // views and resources of a destroyed controller.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

}
