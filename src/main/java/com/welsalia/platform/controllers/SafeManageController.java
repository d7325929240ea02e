/*
 * Shows and changes the gesture-password settings: an on/off switch for the gesture, a switch for
 * drawing its path, and a row for setting a new gesture. Initial states come from
 * UserInfoManager's current user. Toggling the gesture or changing it first asks for the login
 * password in a ValidateDialog. verifyPassword checks its MD5 with the server, then either pushes
 * CreateGesturePasswordContrller or turns the gesture off; the sixth failure replaces the router
 * root with a login screen. Back reports gestureSwitch to the target controller, which must
 * implement MapCallback.
 */
package com.welsalia.platform.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.UserInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.UserInfoManager;
import com.welsalia.platform.util.ValidateDialog;

import java.util.HashMap;
import java.util.Map;

public class SafeManageController extends BaseController {

    @BindView(R.id.lly_safemanage_gesturepwd)
    LinearLayout llyGesturePwd;
    @BindView(R.id.lly_safemanage_paint)
    LinearLayout llyPaint;
    @BindView(R.id.lly_safemanage_modifypwd)
    LinearLayout llyModifyPwd;
    @BindView(R.id.iv_safemanage_gesturepwd)
    ImageView ivGesturePwd;
    @BindView(R.id.iv_safemanage_paint)
    ImageView ivPaint;
    /**
     * Holds 0 when the user has no value recorded, 1 when on and 2 when off.
     */
    private int gestureSwitch;
    boolean isGestureOn;
    private Context appContext;
    private boolean isModifyPwdFlow;// 修改手势密码标志
    private String paintSwitch = "1";//默认开启手势绘图
    EditText pwdEdit;
    private String userId, userToken, loginPwd, userAccount, cachedValue;
    /**
     * Never reset within this controller, so failures add up across repeated dialogs.
     */
    private int failCount = 0;
    Toast toast;
    private ValidateDialog passwordDialog;

    public SafeManageController() {

    }

    /**
     * The target receives the result in handleBack and is also handed on to the gesture creation
     * screen.
     */
    public SafeManageController(Controller target) {
        setTargetController(target);
    }

    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.safe_manage_text);

        Menu menu = toolbar.getMenu();  //清除菜单
        menu.clear();
        llyGesturePwd.setOnClickListener(clickListener);
        llyPaint.setOnClickListener(clickListener);
        llyModifyPwd.setOnClickListener(clickListener);

        userId = BaseApp.getInstance().getEncryptedMerchantId();
        userToken = BaseApp.getInstance().getCurrentUserId();
        userAccount = BaseApp.getInstance().getEncryptedAuthCode();

        llyGesturePwd.setOnClickListener(clickListener);
        llyPaint.setOnClickListener(clickListener);
        llyModifyPwd.setOnClickListener(clickListener);

        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        // Without a current user, gestureSwitch stays 0 and paintSwitch keeps "1", so the gesture
        // shows as off.
        if (userInfo != null) {
            paintSwitch = userInfo.getGesturePaint();
            gestureSwitch = userInfo.getGestureSwitch() == null ? 0 : Integer.parseInt(userInfo.getGestureSwitch());
        }

        // The paint and modify rows are shown only while the gesture is on.
        if (gestureSwitch == 1) {//1代表手势已开启
            ivGesturePwd.setImageResource(R.drawable.switch_on);
            llyPaint.setVisibility(View.VISIBLE);
            llyModifyPwd.setVisibility(View.VISIBLE);
        } else {
            ivGesturePwd.setImageResource(R.drawable.switch_off);
            llyPaint.setVisibility(View.GONE);
            llyModifyPwd.setVisibility(View.GONE);
        }

        // A null value is displayed as on.
        if(paintSwitch != null && "2".equals(paintSwitch)){ //绘制轨迹开关，1代表开2代表关
            ivPaint.setImageResource(R.drawable.switch_off);
        }else {
            ivPaint.setImageResource(R.drawable.switch_on);
        }


    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safemanage;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View safemanageView) {
            switch (safemanageView.getId()) {
                case R.id.lly_safemanage_gesturepwd:
                    // Clearing the flag lets a successful check toggle the gesture rather than
                    // always create one.
                    isModifyPwdFlow = false;
                    showPwdDialog();
                    break;
                case R.id.lly_safemanage_paint:
                    // Flips the paint state, saves it as the third updateGesture argument and
                    // keeps paintSwitch in step. A null paintSwitch goes to the else branch and
                    // turns drawing off, which matches its on display.
                    if(paintSwitch != null && !"1".equals(paintSwitch)){
                        ivPaint.setImageResource(R.drawable.switch_on);
                        UserInfoManager.getInstance().updateGesture(null, null, "1");
                        paintSwitch = "1";
                    }else {
                        ivPaint.setImageResource(R.drawable.switch_off);
                        UserInfoManager.getInstance().updateGesture(null, null, "2");
                        paintSwitch = "2";
                    }
                    break;
                case R.id.lly_safemanage_modifypwd:
                    isModifyPwdFlow = true;
                    showPwdDialog();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 对话框
     */
    private void showPwdDialog() {
        // A new dialog is built for each tap. passwordDialog is kept so the click handler can read
        // its field and dismiss it.
        passwordDialog = new ValidateDialog(activity, true);
        passwordDialog.showValidate("", "",
                getResources().getString(R.string.setting_ok_txt), getResources().getString(R.string.app_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_validate_ok2:
                                pwdEdit = (EditText) passwordDialog
                                        .findViewById(R.id.edt_login_pwd_dialog2);
                                loginPwd = pwdEdit.getText().toString().trim();
                                // An empty password shows a toast and leaves the dialog open.
                                // Otherwise the value stays in loginPwd, which verifyPassword
                                // reads after the dialog closes.
                                if (ParamUtils.isEmpty(loginPwd)) {
                                    showToast(getResources().getString(R.string.login_code_pwd_null));
                                } else {
                                    passwordDialog.dismiss();
                                    verifyPassword();
                                }
                                break;
                            case R.id.btn_validate_cancle2:
                                passwordDialog.dismiss();
                                break;
                        }
                    }
                });
    }

    /**
     * 验证登陆密码接口。
     */
    private void verifyPassword() {
        Map<String, String> params = new HashMap<>();
        // Only the MD5 digest of the password is sent.
        params.put("password", CryptoUtils.md5(loginPwd));
        String data = ParamUtils.buildParams(params, 0);
        ServiceFactory.getLoginService().checkLoginPassword(data)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle()).subscribe(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse gestureResponse) {
                // Modifying, or a gesture that is off (2) or unset (0), leads to gesture creation.
                // With the gesture on (1) and no modify request, the gesture is switched off
                // instead.
                if (isModifyPwdFlow || gestureSwitch == 2 || gestureSwitch == 0) {
                    isModifyPwdFlow = false;
                    Bundle bundle = new BundleBuilder(new Bundle()).put("sFlag", "1").build();
                    CreateGesturePasswordContrller gestureController = new CreateGesturePasswordContrller(bundle);
                    // The gesture screen reports a cancel to its target, which must be a MapCallback.
                    gestureController.setTargetController(getTargetController());
                    pushController2(gestureController);
                } else if (gestureSwitch == 1 && !isModifyPwdFlow) {
                    // Off is stored as 2, passed as the second updateGesture argument, and the
                    // dependent rows are hidden.
                    gestureSwitch = 2;
                    UserInfoManager.getInstance().updateGesture(null, "2", null);
                    ivGesturePwd.setImageResource(R.drawable.switch_off);
                    llyPaint.setVisibility(View.GONE);
                    llyModifyPwd.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailure(BaseResponse baseResponse, String errorMessage) {
                // The test is equality, so only the sixth failure acts; the seventh and later do
                // not.
                failCount++;
                if (failCount == 6) {
                    Bundle bundle = new BundleBuilder(new Bundle()).put("noUpdateVersion", true).
                            put("isFromeLogin", true)
                            .build();
                    // isLoginTypeOne chooses QuickLoginController or LoginController as the new
                    // root, and both receive the noUpdateVersion and isFromeLogin flags.
                    if (BaseApp.getInstance().isLoginTypeOne()) {
                        getRouter().setRoot(RouterTransaction.with(new QuickLoginController(bundle)));
                    } else {
                        getRouter().setRoot(RouterTransaction.with(new LoginController(bundle)));
                    }
                }
                // The base failure handling still runs after the root is replaced.
                super.handleFailure(baseResponse, errorMessage);
            }

        });
    }


    @Override
    public boolean handleBack() {
        final Map<String, Object> map = new HashMap<>();
        map.put("open_close", gestureSwitch);
        ((MapCallback) getTargetController()).onResult(map);
        getRouter().popController(this);
        return true;
    }

}
