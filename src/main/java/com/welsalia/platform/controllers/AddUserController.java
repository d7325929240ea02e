/*
 * Screen for adding a user: it collects name, phone (area code plus number), SMS verification
 * code, role, email and remark, asks the account service for a code, and submits the new user.
 * initViews sends every tap to onClick, which by view id opens the country picker, requests a
 * code, toggles the role list, picks a role or validates and submits. The country picker returns
 * through onResult, which updates the area code and areaCodeLength. A successful code request
 * starts VerifyCodeTimer, which keeps canSendCode false until it finishes. A submit outcome
 * replaces this screen with AddUserResultController.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.VerifyCode;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.HashMap;
import java.util.Map;

public class AddUserController extends BaseController implements View.OnClickListener, MapCallback {

    /**
     * Server value of the chosen role, sent as "position"; set only by setRole and null until a
     * role item is tapped. Submit validation checks the displayed role text, not this field.
     */
    private String selectedRole;

    @BindView(R.id.ll_select_role)
    RelativeLayout ll_select_role;
    @BindView(R.id.ll_select_country_area)
    LinearLayout ll_select_country_area;
    @BindView(R.id.tv_country_name)
    TextView tv_country_name;
    @BindView(R.id.tv_phone_area_code)
    TextView tv_phone_area_code;
    @BindView(R.id.edt_add_user_name)
    EditText edt_add_user_name;
    @BindView(R.id.edt_add_user_phone)
    EditText edt_add_user_phone;
    @BindView(R.id.et_users_code)
    EditText et_users_code;
    @BindView(R.id.btn_verification_code)
    Button btn_verification_code;
    @BindView(R.id.tv_add_user_role)
    TextView tv_add_user_role;
    @BindView(R.id.et_describe)
    EditText et_describe;
    @BindView(R.id.tv_result_info)
    TextView tv_result_info;
    @BindView(R.id.btn_users_sure)
    Button btn_users_sure;
    @BindView(R.id.ll_select_role_item)
    LinearLayout ll_select_role_item;
    @BindView(R.id.ll_administrator_role)
    LinearLayout ll_administrator_role;
    @BindView(R.id.ll_director_role)
    LinearLayout ll_director_role;
    @BindView(R.id.ll_treasurer_role)
    LinearLayout ll_treasurer_role;
    @BindView(R.id.ll_user_salesman_role)
    LinearLayout ll_user_salesman_role;
    @BindView(R.id.tv_administrator_role)
    TextView tv_administrator_role;
    @BindView(R.id.tv_director_role)
    TextView tv_director_role;
    @BindView(R.id.tv_treasurer_role)
    TextView tv_treasurer_role;
    @BindView(R.id.tv_user_salesman_role)
    TextView tv_user_salesman_role;
    @BindView(R.id.iv_select_role)
    ImageView iv_select_role;
    @BindView(R.id.edt_add_user_email)
    EditText edt_add_user_email;

    /**
     * Null until the first successful code request; cancelled on submit success and in onDestroy
     * so ticks stop touching the button.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Gate for the code button: false from a successful send until the timer's onFinish.
     */
    private boolean canSendCode = true;
    /**
     * Mirrors whether ll_select_role_item is visible and which arrow is shown; each toggle updates
     * the view, the arrow and this flag together.
     */
    private boolean roleListExpanded;
    /**
     * Length of the area code label minus its first character, used by the phone watcher to cap
     * area code plus number at 20 characters.
     */
    private int areaCodeLength;

    @Override
    protected int getLayoutId() {
        return R.layout.new_users;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        // Runs on every attach, including the return from the country picker, so the role list is
        // collapsed and the message line cleared each time.
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.add_user);
        //默认收缩角色列表
        roleListExpanded = false;
        ll_select_role_item.setVisibility(View.GONE);
        iv_select_role.setBackground(ContextCompat.getDrawable(activity, R.drawable.arrow_down2));
        tv_result_info.setText("");
        // substring(1) drops the first character of the label, so a label such as "+86" gives "86"
        // and a length of 2.
        areaCodeLength = tv_phone_area_code.getText().toString().substring(1).length();
    }

    @Override
    protected void initViews(@NonNull View view) {
        // Every clickable view shares this controller's onClick, which dispatches on the view id.
        ll_select_country_area.setOnClickListener(this);
        ll_select_role.setOnClickListener(this);
        btn_users_sure.setOnClickListener(this);
        btn_verification_code.setOnClickListener(this);
        ll_administrator_role.setOnClickListener(this);
        ll_director_role.setOnClickListener(this);
        ll_treasurer_role.setOnClickListener(this);
        ll_user_salesman_role.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each field watcher clears tv_result_info after an edit so a stale validation message
        // disappears; the null check covers callbacks that arrive after the views are unbound.
        edt_add_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_result_info != null) {
                    tv_result_info.setText("");
                }
            }
        });
        edt_add_user_phone.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full current text so afterTextChanged can measure the total length.
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_result_info != null) {
                    tv_result_info.setText("");
                }
                selectionStart = edt_add_user_phone.getSelectionStart();
                selectionEnd = edt_add_user_phone.getSelectionEnd();
                // Caps area digits plus phone text at 20: with a 2-digit area code, an
                // 18-character number is accepted but typing a 19th gives 21, so the character
                // just before the cursor (the one typed) is deleted.
                if ((areaCodeLength + text.length()) > 20) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_add_user_phone.setText(s);
                    edt_add_user_phone.setSelection(tempSelection);
                }
            }
        });
        et_users_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_result_info != null) {
                    tv_result_info.setText("");
                }
            }
        });
        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_result_info != null) {
                    tv_result_info.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_country_area:
                // RETAIN_DETACH keeps this view alive while the picker is on top so typed fields
                // survive; the picker gets this controller as its MapCallback and answers through
                // onResult.
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushController2(new CountryController(this));
                break;
            case R.id.btn_verification_code:
                // isFastDoubleClick ignores rapid repeat taps.
                if (!CommUtils.isFastDoubleClick()) {
                    if (!TextUtils.isEmpty(edt_add_user_phone.getText().toString())) {
                        // While the countdown runs the tap is silently ignored.
                        if (canSendCode) {
                            int length = edt_add_user_phone.getText().toString().trim().length();
                            String areaCode = tv_phone_area_code.getText().toString().substring(1);
                            // Rejects numbers whose area digits plus trimmed phone length is under
                            // 6: area "86" (2) plus "123" (3) gives 5, so the length message is
                            // shown.
                            if (areaCode.length() + length < 6) {
                                tv_result_info.setText(R.string.input_phone_length);
                                // Leaves the switch without sending the request.
                                break;
                            }
                            // The mobile sent is the area digits joined to the phone text as
                            // typed, without trimming.
                            sendVerifyCode(tv_phone_area_code.getText().toString().substring(1) + edt_add_user_phone.getText().toString());
                        }
                    } else {
                        tv_result_info.setText(R.string.input_phone);
                    }
                }
                break;
            case R.id.ll_select_role:
                // Toggles the list: swaps the arrow drawable, flips the flag and shows or hides
                // the items.
                if (roleListExpanded) {
                    iv_select_role.setBackground(ContextCompat.getDrawable(activity, R.drawable.arrow_down2));
                    roleListExpanded = false;
                    ll_select_role_item.setVisibility(View.GONE);
                } else {
                    iv_select_role.setBackground(ContextCompat.getDrawable(activity, R.drawable.arrow_up));
                    roleListExpanded = true;
                    ll_select_role_item.setVisibility(View.VISIBLE);
                }
                break;
            // Each role item maps a fixed server value and a display string through setRole.
            case R.id.ll_administrator_role:
                setRole("administrator", R.string.administrator);
                break;
            case R.id.ll_director_role:
                setRole("leader", R.string.director);
                break;
            case R.id.ll_treasurer_role:
                setRole("finance", R.string.treasurer);
                break;
            case R.id.ll_user_salesman_role:
                setRole("business", R.string.user_salesman);
                break;
            case R.id.btn_users_sure:
                // Checks run in order and the first failure shows its message and returns, so only
                // one message is visible at a time.
                if (!CommUtils.isFastDoubleClick()) {

                    if (TextUtils.isEmpty(edt_add_user_name.getText().toString().trim())) {
                        tv_result_info.setText(R.string.input_username);
                        return;
                    }
                    if (TextUtils.isEmpty(edt_add_user_phone.getText().toString().trim())) {
                        tv_result_info.setText(R.string.input_phone);
                        return;
                    }
                    String areaCode = tv_phone_area_code.getText().toString().substring(1);
                    int length = edt_add_user_phone.getText().toString().trim().length();
                    // Same minimum combined length of 6 as the code request.
                    if (areaCode.length() + length < 6) {
                        tv_result_info.setText(R.string.input_phone_length);
                        return;
                    }
                    if (TextUtils.isEmpty(et_users_code.getText().toString().trim())) {
                        tv_result_info.setText(R.string.input_verify_code);
                        return;
                    }
                    if (TextUtils.isEmpty(tv_add_user_role.getText().toString().trim())) {
                        tv_result_info.setText(R.string.select_user_role);
                        return;
                    }
                    if (TextUtils.isEmpty(tv_add_user_role.getText().toString().trim())) {
                        tv_result_info.setText(R.string.select_user_role);
                        return;
                    }
                    // A name made only of digits ("12345") or only of Latin letters ("Alice") is
                    // rejected; a mix such as "Alice1" passes.
                    if (edt_add_user_name.getText().toString().trim().matches("[0-9]+")) {
                        tv_result_info.setText(R.string.username_error_match);
                        return;
                    }
                    if (edt_add_user_name.getText().toString().trim().matches("[a-zA-Z]+")) {
                        tv_result_info.setText(R.string.username_error_match);
                        return;
                    }
                    // Email validity is decided by ParamUtils.isEmail on the trimmed text.
                    if (!ParamUtils.isEmail(edt_add_user_email.getText().toString().trim())) {
                        tv_result_info.setText(R.string.B000081);
                        return;
                    }
                    submitAddUser();
                }
                break;
        }
    }

    /**
     * Stores the server role value, shows its label, collapses the list, resets the arrow and
     * clears any message, so the list state stays consistent.
     */
    private void setRole(String role, int roleId) {
        this.selectedRole = role;
        tv_add_user_role.setText(roleId);
        ll_select_role_item.setVisibility(View.GONE);
        iv_select_role.setBackground(ContextCompat.getDrawable(activity, R.drawable.arrow_down2));
        roleListExpanded = false;
        tv_result_info.setText("");
    }

    /**
     * 发送验证码，并启动120s倒计时
     *
     * @param mobile 手机号
     */
    private void sendVerifyCode(String mobile) {
        // Request map carries the mobile and a "local" language flag, then is encoded by
        // ParamUtils.buildParams before the call.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);

        //　判断系统语言，设置locale
        if (CommUtils.isChineseLocale(activity)) {
            map.put("local", "zh");
        } else {
            map.put("local", "en");
        }

        String data = ParamUtils.buildParams(map, 0);

        // bindLifecycle ties the request to the controller lifecycle; responses are cast to
        // VerifyCode.
        ServiceFactory.getAccountService().getMobileVerifyCode(data)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    protected void handleFailure(BaseResponse baseResponse, String s) {
                        handleVerifyCodeFailure((VerifyCode) baseResponse, s);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        handleVerifyCodeResponse((VerifyCode) baseResponse);
                    }

                    public void handleVerifyCodeResponse(VerifyCode verifyCode) {
                        // Only status "0" starts the countdown and disables the button; any other
                        // successful status leaves it usable.
                        if (verifyCode.getResponseStatus().equals("0")) {
                            // 120000 ms in 1000 ms steps, so the button counts down about 120
                            // seconds.
                            countDownTimer = new VerifyCodeTimer(120000L, 1000L);
                            countDownTimer.start();
                            canSendCode = false;
                            btn_verification_code.setBackgroundResource(R.drawable.button_code_disable);
                        }
                    }

                    protected void handleVerifyCodeFailure(VerifyCode verifyCode, String s) {
                        // One specific status gets its own message; every other failure shows the
                        // generic code failure text.
                        if (verifyCode.getResponseStatus().equals("B000050")) {
                            tv_result_info.setText(R.string.send_one_messsage);
                        } else {
                            tv_result_info.setText(R.string.get_validation_code_fail);
                        }
                    }
                });
    }

    /**
     * Callback from CountryController. A blank name or number leaves that field unchanged.
     */
    @Override
    public void onResult(Map map) {
        if (map != null) {
            if (!TextUtils.isEmpty((String) map.get("countryName"))) {
                tv_country_name.setText((String) map.get("countryName"));
            }
            if (!TextUtils.isEmpty((String) map.get("countryNumber"))) {
                tv_phone_area_code.setText((String) map.get("countryNumber"));
                // A new area code changes areaCodeLength and clears the phone field, since the
                // 20-character cap depends on both.
                areaCodeLength = tv_phone_area_code.getText().toString().substring(1).length();
                edt_add_user_phone.setText("");
            }
        }
    }

    /**
     * Builds the add-user request from the trimmed fields, the selected role, the language flag
     * and the remark, then calls the account service.
     */
    private void submitAddUser() {
        Map<String, String> map = new HashMap<>();
        // The entered name is sent as "createUserId".
        map.put("createUserId", edt_add_user_name.getText().toString().trim());
        // Unlike the code request, the phone text is trimmed here.
        map.put("mobile", tv_phone_area_code.getText().toString().substring(1) + edt_add_user_phone.getText().toString().trim());
        map.put("verifyCode", et_users_code.getText().toString().trim());
        map.put("email", edt_add_user_email.getText().toString().trim());
        //角色信息
        map.put("position", selectedRole);
        //　语言
        if (CommUtils.isChineseLocale(activity)) {
            map.put("local", "zh");
        } else {
            map.put("local", "en");
        }
        // An empty description is sent as an empty remark string.
        if (TextUtils.isEmpty(et_describe.getText().toString())) {
            map.put("remark", "");
        } else {
            map.put("remark", et_describe.getText().toString());
        }

        String data = ParamUtils.buildParams(map, 0);

        ServiceFactory.getAccountService().addMerchantUser(data)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Any success callback stops the countdown, but navigation happens only
                        // for status "0".
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                        if (baseResponse.getResponseStatus().equals("0")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("add_user_result", "Success");
                            // replaceController swaps this screen for the result screen instead of
                            // pushing on top of it.
                            replaceController(new AddUserResultController(bundle));
                        }
                    }

                    @Override
                    protected void handleFailure(BaseResponse baseResponse, String s) {

                        // This single failure code leads to the result screen marked "Fail"; other
                        // failures go to BaseSubscriber's default handling.
                        if (s.equals("B000049")) {
                            setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                            Bundle bundle = new Bundle();
                            bundle.putString("add_user_result", "Fail");
                            replaceController(new AddUserResultController(bundle));
                        } else {
                            super.handleFailure(baseResponse, s);
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the timer from running after the controller is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Countdown for the code button: onTick shows the seconds left and onFinish restores the
     * button and sets canSendCode back to true. Both check btn_verification_code for null because
     * unbind clears it while the timer can still fire.
     */
    private class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            canSendCode = true;
            if (btn_verification_code != null) {
                String text = btn_verification_code.getContext().getString(R.string.resend_sms);
                btn_verification_code.setText(text);
                btn_verification_code.setBackgroundResource(R.drawable.button_code);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String text = activity.getString(R.string.resend_sms_code);
            if (btn_verification_code != null) {
                // Integer seconds are inserted into the format string: 119400 ms left shows 119.
                btn_verification_code.setText(String.format(text, millisUntilFinished / 1000));
            }
        }
    }
}
