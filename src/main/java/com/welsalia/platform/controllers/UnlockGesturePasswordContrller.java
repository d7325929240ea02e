/*
 * Runs the gesture-unlock screen. It shows a square pattern grid, a header with the current user
 * id, an icon chosen from the stored "position" preference, and links to reset the gesture or log
 * in another way. The pattern listener compares each finished pattern with the current user's
 * stored gesture value. A match marks the session as logged in and opens either the get-money
 * screen or, through enterMainPage, MainController after the business config is fetched. Wrong
 * patterns of four or more cells count toward a limit of five, and the fifth swaps this controller
 * for a login screen. initViews must run before any pattern input, because it creates
 * lockPatternUtils and the shake animation and attaches the listener.
 */
package com.welsalia.platform.controllers;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.base.UserParamsMap;
import com.welsalia.platform.model.TerritoryMark;
import com.welsalia.platform.model.UserInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.AppNavigator;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.PushNavigator;
import com.welsalia.platform.util.UserInfoManager;
import com.welsalia.platform.view.LockPatternUtils;
import com.welsalia.platform.view.LockPatternView;
import com.welsalia.platform.view.LockPatternView.DisplayMode;

import java.util.List;

/**
 * Holds the wrong-attempt count and the backRun flag for the life of one unlock screen; both start
 * fresh for each new instance.
 */
public class UnlockGesturePasswordContrller extends BaseController {

    @BindView(R.id.gesturepwd_unlock_face)
    ImageView ivUserIc;
    @BindView(R.id.gesturepwd_unlock_text)
    TextView mHeadTextView;
    @BindView(R.id.gesturepwd_unlock_lockview)
    LockPatternView mLockPatternView;
    @BindView(R.id.gesturepwd_unlock_forget)
    TextView tv_forget;
    @BindView(R.id.gesturepwd_others_login)
    TextView tv_others;
    @BindView(R.id.gesture_lay_bottom)
    LinearLayout gestureLayBottom;

    /**
     * Set in initData to the encrypted merchant id, while userNameDisplay receives the plain
     * current user id.
     */
    private String userName;
    private String userNameDisplay;
    LockPatternUtils lockPatternUtils;
    /**
     * 手势解锁失败次数
     */
    private int failedAttempts = 0;

    /**
     * Loaded in initViews and replayed on the header text after each counted wrong pattern.
     */
    private Animation shakeAnimation;
    /**
     * Read from the "backRun" argument in initViews; when true, handleBack asks before closing the
     * activity instead of popping normally.
     */
    private boolean backRun = false;

    /**
     * Posted two seconds after a wrong pattern. The isBeingDestroyed check keeps it from touching
     * the grid once the controller is being torn down.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBeingDestroyed()) {
                mLockPatternView.clearPattern();
            }
        }
    };
    /**
     * Drives all unlock logic: start and clear cancel the pending wipe, and detection checks the
     * pattern and counts failures.
     */
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a pending delayed clear so the two-second wipe from the previous wrong
            // attempt cannot erase the pattern now being drawn.
            mLockPatternView.removeCallbacks(clearPatternRunnable);
            clearPendingState();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(clearPatternRunnable);
        }


        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // With no pattern there is nothing to check, so the attempt is not counted.
            if (pattern == null) {
                return;
            }
            UserInfo user = UserInfoManager.getInstance().getCurrentUser();
            String gesturePassword = null;
            // If there is no current user or the stored gesture is empty, gesturePassword stays
            // null and the detected pattern is ignored: no mode change, no count and no message.
            if (user != null && !TextUtils.isEmpty(user.getGestureValue())) {
                gesturePassword = user.getGestureValue();
            }

            if (gesturePassword != null) {
                // The stored gesture is a string, so it is turned back into cells before
                // lockPatternUtils compares it with the drawn pattern.
                List<LockPatternView.Cell> cells = LockPatternUtils.stringToPattern(gesturePassword);
                if (lockPatternUtils.checkPattern(pattern, cells)) {
                    mLockPatternView.setDisplayMode(DisplayMode.Correct);
                    // A "positionType" of 1 routes straight to the get-money screen. Any other
                    // value goes through enterMainPage, which also drops the "backrun" preference.
                    int pos = PrefsHelper.getInt("positionType");
                    PrefsHelper.put("isInLogin", true);
                    BaseApp.getInstance().inLogin=true;
                    // 解锁成功

                    if (1 == pos) {
                        AppNavigator.openGetMoney(UnlockGesturePasswordContrller.this);

                    } else {
                        enterMainPage();
                        PrefsHelper.remove("backrun");

                    }


                } else {
                    // 登陆失败
                    mLockPatternView.setDisplayMode(DisplayMode.Wrong);
                    // Patterns under four cells only show a length toast and do not use up an
                    // attempt.
                    if (pattern.size() >= 4) {
                        failedAttempts++;
                        // For example, the third counted failure gives retry 2, so the header
                        // reads the wrong message with 2 remaining. The fifth gives retry 0, which
                        // triggers the login redirect instead.
                        int retry = 5
                                - failedAttempts;
                        if (retry >= 0) {
                            if (retry == 0) {
                                // The toast is posted on the header view with a 500 ms delay.
                                mHeadTextView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getResources()
                                                .getString(
                                                        R.string.lockscreen_need_aginlogin));
                                    }
                                }, 500);
                                // When a push was pending, its announceId and pushType are copied
                                // into the login controller's arguments, then removed from
                                // preferences so they are not replayed later.
                                if (PrefsHelper.contains("isPush")) {
                                    PrefsHelper.remove("isPush");
                                    Bundle args=new Bundle();
                                    args.putString("announceId",PrefsHelper.getString("announceId"));
                                    args.putString("pushType",PrefsHelper.getString("pushType"));
                                    args.putBoolean("isPush",true);
                                    if (BaseApp.getInstance().isLoginTypeOne()){
                                        replaceController(new QuickLoginController(args));
                                    }else {
                                        replaceController(new LoginController(args));
                                    }
                                    PrefsHelper.remove("isPush");
                                    PrefsHelper.remove("pushType");
                                    PrefsHelper.remove("announceId");

                                } else {
                                    if (BaseApp.getInstance().isLoginTypeOne()){
                                        replaceController(new QuickLoginController());
                                    }else {
                                        replaceController(new LoginController());
                                    }
                                }
                                // Passes "0" to updateGesture with null for the other arguments
                                // once the login screen has replaced this one.
                                UserInfoManager.getInstance().updateGesture(null,"0",null);
                            }
                            // On every counted failure except the last, the header turns red,
                            // shows the remaining count and shakes.
                            if (retry != 0) {
                                mHeadTextView.setText(getResources().getString(
                                        R.string.lockscreen_pwd_wrong)
                                        + " "
                                        + retry
                                        + " "
                                        + getResources().getString(
                                        R.string.lockscreen_number));
                                mHeadTextView.setTextColor(Color.RED);
                                mHeadTextView.startAnimation(shakeAnimation);
                            }
                        }

                    } else {
                        showToast(getResources().getString(
                                R.string.lockscreen_length_NotEnough));
                    }
                    // No clear is scheduled after the fifth failure, since the controller has
                    // already been replaced.
                    if (failedAttempts < 5) {
                        mLockPatternView.postDelayed(clearPatternRunnable, 2000);
                    }
                }
            }

        }

        private void clearPendingState() {
        }
    };

    public UnlockGesturePasswordContrller() {
    }

    public UnlockGesturePasswordContrller(Bundle args) {
        super(args);
    }

    /**
     * The confirm button passes "0" to updateGesture and makes a login controller the router root,
     * discarding the back stack. Cancel only closes the dialog.
     */
    public void showLoginDialog() {
        String unlock_msg = getResources().getString(
                R.string.lockscreen_need_login);
        new MaterialDialog.Builder(activity)
                .content(unlock_msg)
                .positiveText(R.string.app_sure)
                .negativeText(R.string.app_cancle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //转入登陆页面
                        UserInfoManager.getInstance().updateGesture(null,"0",null);
                        if (BaseApp.getInstance().isLoginTypeOne()){
                            getRouter().setRoot(RouterTransaction.with(new QuickLoginController()));
                        }else {
                            getRouter().setRoot(RouterTransaction.with(new LoginController()));

                        }
                        dialog.dismiss();

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Picks a currency code, requests the business config with it, stores the WeChat collection
     * flag from the reply, then moves to MainController.
     */
    private void enterMainPage() {
        String merchantId = PrefsHelper.getString("merchantId");
        PrefsHelper.getString("userId");
        AuthParamsMap pMap = new AuthParamsMap();
        //获取当前用户领土标记(币种)
        String userCurr = CryptoUtils.md5(merchantId+"|"+ BaseApp.getInstance().getCurrentUserId());
        String curr;
        // On a key mismatch, such as a different user on the device, the currency resets to the
        // CNY default and the new key and currency are saved.
        if (PrefsHelper.getString("userCurr").equals(userCurr)){
            curr = PrefsHelper.getString("curr");
        }else {
             curr = "CNY|人民币";
            PrefsHelper.put("userCurr",userCurr);
            PrefsHelper.put("curr","CNY|人民币");
        }
        // Only the part before the first "|" is sent; "CNY|人民币" gives "CNY".
        pMap.put("currencyCode",curr.split("\\|")[0]);//币种
        String reqData = ParamUtils.buildParams(pMap, 0);
        UserParamsMap params = new UserParamsMap();
        params.put("reqData", reqData);
        // Loading is hidden for this request. The subscriber is bound to the lifecycle through
        // BaseSubscriber.bindLifecycle before subscribing.
        ServiceFactory.getPayService().getBizConfig(reqData).compose(BaseSubscriber.bindLifecycle()).subscribe(new BaseSubscriber() {
            @Override
            public boolean shouldShowLoading() {
                return false;
            }

            @Override
            public void onSuccess(BaseResponse base) {
                TerritoryMark info = (TerritoryMark) base;
                handleResponse(info);
            }

            public void handleResponse(TerritoryMark info) {
                PrefsHelper.put("wechatCollectionPay",info.getWechatCollectionPay());//微信扫码收款
                // For a pending push, MainController becomes the root. After 450 ms PushNavigator
                // opens the push target on top of it, and the push keys are then cleared.
                if (PrefsHelper.contains("isPush")){
                    PrefsHelper.remove("isPush");
                    getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PushNavigator.navigate(getRouter(),PrefsHelper.getString("pushType"),PrefsHelper.getString("announceId"));
                            PrefsHelper.remove("pushType");
                            PrefsHelper.remove("announceId");
                        }
                    },450);
                }else {
                    // Without a push, MainController is pushed and this controller is popped, so
                    // the unlock screen does not stay on the back stack.
                    getRouter().pushController(RouterTransaction.with(new MainController()).tag("Main"));
                    getRouter().popController(UnlockGesturePasswordContrller.this);
                }
            }

        });
    }

    @Override
    public boolean handleBack() {
        boolean handleBack;
        if (backRun) {
            showExitDialog();
            handleBack = true;
        } else {
            handleBack = super.handleBack();
        }
        return handleBack;
    }

    /**
     * Confirming finishes the whole activity rather than popping this controller. Cancel only
     * closes the dialog.
     */
    public void showExitDialog() {
        String supportMsg = getResources().getString(
                R.string.lockscreen_isExit);
        new MaterialDialog.Builder(activity)
                .content(supportMsg)
                .positiveText(R.string.app_sure)
                .negativeText(R.string.app_cancle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        activity.finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void initViews(@NonNull View views) {
        //  隐藏标题栏
        toolbar.setVisibility(View.GONE);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview
        // while the pattern is on screen.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        lockPatternUtils = new LockPatternUtils(activity);
        ViewGroup.LayoutParams params = mLockPatternView.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        // The grid is a square 72% of the screen width; on a 1080 px wide screen both sides become
        // 777 px.
        params.width = (int) (width * 0.72);
        params.height = (int) (width * 0.72);
        mLockPatternView.setLayoutParams(params);
        mLockPatternView.setOnPatternListener(patternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake_x);
        // Without arguments backRun stays false, so back behaves normally.
        if (getArgs() != null) {
            backRun = getArgs().getBoolean("backRun", false);
        }
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginDialog();
            }
        });
        // Picks the login controller by login type, the same way the failure and forget paths do.
        tv_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApp.getInstance().isLoginTypeOne()){
                    replaceController(new QuickLoginController());
                }else {
                    replaceController(new LoginController());
                }

            }
        });
    }

    @Override
    protected void initData() {
        String userName = BaseApp.getInstance().getCurrentUserId();
        // The header shows the user id only when it is non-empty; otherwise it keeps its layout
        // text until a wrong pattern rewrites it.
        if (userName != null && !userName.equals("")) {
            mHeadTextView.setText(userName);
        }
        this.userName = BaseApp.getInstance().getEncryptedMerchantId();
        this.userNameDisplay = BaseApp.getInstance().getCurrentUserId();
        // Positions "1", "2" and "3" map to their own icons. Any other value, including a missing
        // one, falls back to the administrators icon.
        String position = PrefsHelper.getString("position");
        if ("1".equals(position)) {
            ivUserIc.setImageResource(R.drawable.director);
        } else if ("2".equals(position)) {
            ivUserIc.setImageResource(R.drawable.treasurer);
        } else if ("3".equals(position)) {
            ivUserIc.setImageResource(R.drawable.business_manager);
        } else {
            ivUserIc.setImageResource(R.drawable.administrators);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.gesturepassword_unlock;
    }
}
