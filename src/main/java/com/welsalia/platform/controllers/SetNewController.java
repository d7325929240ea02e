/*
 * Drives a settings screen that shows and edits push options (mode, time window, completion push
 * and sound switches), a refund SMS verification switch, and the gesture lock and language labels,
 * and opens child screens. initViews wires every row to one shared click listener and reads stored
 * preferences. initData then asks the account service for the saved push settings and writes the
 * reply into both the views and preferences; if the request fails, loadSettings rebuilds the views
 * from preferences instead. Every push change goes through savePushSettings, which sends whatever
 * the views and fields currently hold. Child screens report back through onResult, and the entries
 * present in the returned map decide which branch runs.
 */
package com.welsalia.platform.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.PushSet;
import com.welsalia.platform.model.UserInfo;
import com.welsalia.platform.model.VersionInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.DialogHelper;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.PushSettingDialog;
import com.welsalia.platform.util.TabletDeviceDialog;
import com.welsalia.platform.util.UpdateChecker;
import com.welsalia.platform.util.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SetNewController extends BaseController implements MapCallback {
    /**
     * The views below are injected by ButterKnife from R.layout.setnew and exist only while the
     * view is bound, which is why onActivityResumed null-checks the ones it touches.
     */
    @BindView(R.id.update_password)
    LinearLayout update_password;

    @BindView(R.id.push_time)
    LinearLayout push_time;

    @BindView(R.id.safe_gesturepwd)
    LinearLayout safe_gesturepwd;
    @BindView(R.id.set_language)
    LinearLayout set_language;
    @BindView(R.id.other)
    LinearLayout other;
    @BindView(R.id.about_version_des)
    LinearLayout about_version_des;
    @BindView(R.id.about_check_txt)
    LinearLayout about_check_txt;
    @BindView(R.id.tv_update_Password)
    TextView tv_update_Password;
    @BindView(R.id.return_pay_ms_liny)
    LinearLayout return_pay_ms_liny;
    @BindView(R.id.I_want_to_share)
    LinearLayout I_want_to_share;
    @BindView(R.id.Focus_on_ddbill)
    LinearLayout Focus_on_ddbill;
    @BindView(R.id.Lag)
    TextView Lag;
    @BindView(R.id.return_pay_ms_check)
    ImageView returnPayCB;
    @BindView(R.id.S_MM)
    TextView S_MM;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.end)
    TextView end;
    @BindView(R.id.dao)
    TextView dao;
    @BindView(R.id.ag)
    TextView ag;
    @BindView(R.id.qita)
    TextView qita;
    @BindView(R.id.lixikefu)
    TextView lixikefu;
    @BindView(R.id.call)
    TextView call;
    @BindView(R.id.banbenshuoming)
    TextView banbenshuoming;
    @BindView(R.id.banbenjiance)
    TextView banbenjiance;
    @BindView(R.id.fengxiang)
    TextView fengxiang;
    @BindView(R.id.guanzhu)
    TextView guanzhu;
    @BindView(R.id.push_m)
    TextView push_m;
    @BindView(R.id.push_nTemp)
    TextView push_nTemp;
    @BindView(R.id.push_f)
    TextView push_f;
    @BindView(R.id.push)
    TextView push;
    @BindView(R.id.push_sti)
    TextView push_sti;
    @BindView(R.id.language_type)
    TextView language_type;
    @BindView(R.id.open_or_close)
    TextView open_or_close;
    @BindView(R.id.check_voice)
    ImageView check_voice;
    @BindView(R.id.check_push)
    ImageView check_push;
    @BindView(R.id.push_voice)
    LinearLayout push_voice;
    @BindView(R.id.push_way)
    LinearLayout push_way;
    /**
     * Refund SMS verification flag as a string, where "1" shows the switch as on and any other
     * value shows it off. initViews seeds it from preferences, and the verFlag result from the
     * verification screen replaces it.
     */
    private String refundSmsVerify;
    /**
     * Prefix for per-account preference keys, decrypted from the stored merchantId with
     * CommUtils.getEncryptKey(). It is recomputed before most reads and writes rather than
     * computed once. Together with userId it keeps the settings of each merchant and user apart on
     * one device.
     */
    private String merchantKey;
    private String userId;
    TabletDeviceDialog tabletDialog;
    private DialogHelper dialogHelper;
    private String appVersion;
    /**
     * Screen-side push mode: 1 is closed, 2 is punctual and 3 is hourly. It is stored under the
     * ShowChcek key suffix. Once settings are loaded or the dialog is confirmed, it matches
     * pushTypeValue, the server code for the same choice: 1 with "0", 2 with "1" and 3 with "2".
     * It stays 0 until one of those runs.
     */
    private int pushMode;
    /**
     * 1 means the gesture lock is on; any other value shows it as closed.
     */
    private int gestureSwitch;
    private Dialog dialog;
    PushSettingDialog pushDialog;
    private String startTime;
    private String endTime;
    /**
     * Server code for the push mode, sent as pushType by savePushSettings.
     */
    private String pushTypeValue = "1";
    private RadioButton radioOne;
    private RadioButton radioTwo;
    private RadioButton radioThree;
    /**
     * Completion push switch, where only "1" means on. Its value, whatever it is, goes unchanged
     * into the pushType request as transactionCompletePush.
     */
    private String pushSwitch;
    private String voiceSwitch;
    private boolean attached;
    private int pendingValue;
    private VersionInfo versionInfo;
    private static final int CODE_1001 = 1001;
    private static final int CODE_1002 = 1002;
    private static final int CODE_1003 = 1003;
    private static final int CODE_1004 = 1004;

    /**
     * One listener shared by every tappable row, dispatching on the view id. A tap is ignored when
     * CommUtils.isFastDoubleClick reports it as a repeat, so a quick second tap does not run the
     * same action again, such as pushing a second child screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CommUtils.isFastDoubleClick()) {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.push_voice:
                        // voiceSwitch may still be unset before fetchPushSettings or loadSettings.
                        // Anything other than "1", including an empty or unset value, counts
                        // as off and toggles to "1".
                        if ("1".equals(voiceSwitch)) {
                            check_voice.setImageResource(R.drawable.switch_off);
                            voiceSwitch = "0";
                        } else {
                            check_voice.setImageResource(R.drawable.switch_on);
                            voiceSwitch = "1";
                        }
                        // The save runs immediately and sends all five push fields, including the
                        // start and end times currently shown, not just the switch that changed.
                        savePushSettings();
                        break;
                    case R.id.push_way:
                        //推送开关
                        if ("1".equals(pushSwitch)) {
                            check_push.setImageResource(R.drawable.switch_off);
                            pushSwitch = "0";
                        } else {
                            check_push.setImageResource(R.drawable.switch_on);
                            pushSwitch = "1";
                        }
                        savePushSettings();
                        break;
                    case R.id.update_password:
                        //修改密码
                        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                        ChangePasswordController changePasswordScreen = new ChangePasswordController();
                        pushController2(changePasswordScreen);
                        break;
                    case R.id.push_time:
                        //推送时间段
                        Bundle start = new BundleBuilder(new Bundle())
                                .putString("start", SetNewController.this.start.getText().toString())
                                .putString("end", SetNewController.this.end.getText().toString())
                                .build();
                        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                        Push_timeController push_timeController = new Push_timeController(SetNewController.this, start);
                        pushController2(push_timeController);
                        break;
                    case R.id.safe_gesturepwd:
                        //安全管理
                        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                        // SafeManageController also gets this controller; the open_close branch of
                        // onResult updates the gesture label from what comes back.
                        SafeManageController safeManageController = new SafeManageController(SetNewController.this);
                        pushController2(safeManageController);
                        break;
                    case R.id.set_language:
                        //语言设置
                        LanguageController languagecontroller = new LanguageController();
                        pushController2(languagecontroller);
                        break;
                    case R.id.other:
                        //平板显示提示框，否则拨打电话
                        if (CommUtils.isTablet(activity)) {
                            showKnowDialog();
                        } else {
                            if ("zh".equals(PrefsHelper.getString("language"))) {
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
                                activity.startActivity(intent);
                            } else {
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550199"));
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    case R.id.about_version_des:
                        VersionDesController versionDesController = new VersionDesController();
                        pushController2(versionDesController);
                        break;
                    case R.id.about_check_txt:
                        new UpdateChecker().checkForUpdate(true);
                        break;
                    case R.id.I_want_to_share:
                        MySharedController mySharedAct = new MySharedController();
                        pushController2(mySharedAct);
                        break;
                    case R.id.Focus_on_ddbill:
                        MyFocusController myFocusAct = new MyFocusController();
                        pushController2(myFocusAct);
                        break;
                }
            }
        }
    };

    @Override
    protected void initViews(@NonNull View view) {
        // Screen width in raw pixels from the default display. It is used only at the end of this
        // method to choose fixed text sizes.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        // A merchantType of "0" hides the sound switch row. Its click listener is still attached
        // below but cannot be reached while the row is gone.
        if (PrefsHelper.getString("merchantType").equals("0")) {
            push_voice.setVisibility(View.GONE);
        }
        other.setOnClickListener(clickListener);
        push_voice.setOnClickListener(clickListener);
        Focus_on_ddbill.setOnClickListener(clickListener);
        push_way.setOnClickListener(clickListener);
        set_language.setOnClickListener(clickListener);
        push_time.setOnClickListener(clickListener);
        safe_gesturepwd.setOnClickListener(clickListener);
        update_password.setOnClickListener(clickListener);
        about_version_des.setOnClickListener(clickListener);
        about_check_txt.setOnClickListener(clickListener);
        I_want_to_share.setOnClickListener(clickListener);
        // Read before the switch icon is drawn below.
        refundSmsVerify = PrefsHelper.getString("refundSmsVerify");
        // 退款短信校验：position为0时显示该按钮
        boolean showRefundSms = PrefsHelper.getString("position").equals("0");
        if (showRefundSms) {
            return_pay_ms_liny.setVisibility(View.VISIBLE);
        } else {
            return_pay_ms_liny.setVisibility(View.GONE);
        }

        // Only "1" draws the switch as on; any other stored value draws it off.
        if (!refundSmsVerify.equals("") && refundSmsVerify.equals("1")) {
            returnPayCB.setImageResource(R.drawable.switch_on);
        } else {
            returnPayCB.setImageResource(R.drawable.switch_off);
        }
        // Tapping the icon does not toggle it here. It opens the verification screen with the
        // current flag, and the new flag comes back through onResult as verFlag, which redraws the
        // icon.
        returnPayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入短信校验设置页面
                Bundle old = new BundleBuilder(new Bundle()).putString("refundSmsVerify", refundSmsVerify)
                        .build();
                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                SecurityVerificationController securityVerificationContorller = new SecurityVerificationController(SetNewController.this, old);
                pushController2(securityVerificationContorller);
            }
        });

        // A default preference of "0" shows the default-language label. Otherwise "zh" and "en"
        // get their own labels, and any other language value leaves the layout's text.
        if (PrefsHelper.getString("default").equals("0")) {
            language_type.setText(getResources().getString(R.string.language_default));
        } else {
            String currentLanguage = PrefsHelper.getString("language");
            if ("zh".equals(currentLanguage)) {
                language_type.setText(getResources().getString(R.string.language_ch));
            } else if ("en".equals(currentLanguage)) {
                language_type.setText(getResources().getString(R.string.language_en));
            }
        }
        // Without a current user, gestureSwitch keeps its previous value, which is 0 on first
        // creation, so the label reads closed. A null switch string also counts as 0.
        UserInfo mUser = UserInfoManager.getInstance().getCurrentUser();
        if (mUser != null) {
            gestureSwitch = mUser.getGestureSwitch() == null ? 0 : Integer
                    .parseInt(mUser.getGestureSwitch());
        }
        if (gestureSwitch == 1) {
            open_or_close.setText(R.string.open);
        } else {
            open_or_close.setText(R.string.close);
        }

        // The dialog helper and app version are prepared here.
        dialogHelper = new DialogHelper(activity);
        PackageInfo packageInfo = CommUtils.getPackageInfo(activity, null);
        if (packageInfo != null) {
            appVersion = packageInfo.versionName;
        }
        // Text sizes are fixed for exact phone widths only. At 480, 720, 1080 and 1440 pixels,
        // hard-coded pixel sizes are converted with pxToSp; at 1080, for example, the row titles
        // get 51 and the values 42 or 45. Any other width, such as 1200, and every tablet keeps
        // the sizes from the layout.
        if (!CommUtils.isTablet(activity)) {
            if (screenWidth == 480) {
                push_m.setTextSize(CommUtils.pxToSp(activity, 22));
                push_nTemp.setTextSize(CommUtils.pxToSp(activity, 22));
                push_f.setTextSize(CommUtils.pxToSp(activity, 25));
                push.setTextSize(CommUtils.pxToSp(activity, 21));
                push_sti.setTextSize(CommUtils.pxToSp(activity, 25));
                start.setTextSize(CommUtils.pxToSp(activity, 21));
                end.setTextSize(CommUtils.pxToSp(activity, 21));
                dao.setTextSize(CommUtils.pxToSp(activity, 21));

                ag.setTextSize(CommUtils.pxToSp(activity, 22));
                S_MM.setTextSize(CommUtils.pxToSp(activity, 25));
                tv_update_Password.setTextSize(CommUtils.pxToSp(activity, 25));
                open_or_close.setTextSize(CommUtils.pxToSp(activity, 21));
                qita.setTextSize(CommUtils.pxToSp(activity, 22));
                Lag.setTextSize(CommUtils.pxToSp(activity, 25));
                language_type.setTextSize(CommUtils.pxToSp(activity, 22));
                lixikefu.setTextSize(CommUtils.pxToSp(activity, 25));
                call.setTextSize(CommUtils.pxToSp(activity, 25));
                banbenshuoming.setTextSize(CommUtils.pxToSp(activity, 25));
                banbenjiance.setTextSize(CommUtils.pxToSp(activity, 25));
                fengxiang.setTextSize(CommUtils.pxToSp(activity, 25));
                guanzhu.setTextSize(CommUtils.pxToSp(activity, 25));
            } else if (screenWidth == 720) {
                push_m.setTextSize(CommUtils.pxToSp(activity, 30));
                push_nTemp.setTextSize(CommUtils.pxToSp(activity, 30));
                push_f.setTextSize(CommUtils.pxToSp(activity, 34));
                push.setTextSize(CommUtils.pxToSp(activity, 28));
                push_sti.setTextSize(CommUtils.pxToSp(activity, 34));
                start.setTextSize(CommUtils.pxToSp(activity, 30));
                end.setTextSize(CommUtils.pxToSp(activity, 28));
                dao.setTextSize(CommUtils.pxToSp(activity, 28));

                ag.setTextSize(CommUtils.pxToSp(activity, 28));
                S_MM.setTextSize(CommUtils.pxToSp(activity, 34));
                tv_update_Password.setTextSize(CommUtils.pxToSp(activity, 34));
                open_or_close.setTextSize(CommUtils.pxToSp(activity, 28));
                qita.setTextSize(CommUtils.pxToSp(activity, 30));
                Lag.setTextSize(CommUtils.pxToSp(activity, 34));
                language_type.setTextSize(CommUtils.pxToSp(activity, 30));
                lixikefu.setTextSize(CommUtils.pxToSp(activity, 34));
                call.setTextSize(CommUtils.pxToSp(activity, 34));
                banbenshuoming.setTextSize(CommUtils.pxToSp(activity, 34));
                banbenjiance.setTextSize(CommUtils.pxToSp(activity, 34));
                fengxiang.setTextSize(CommUtils.pxToSp(activity, 34));
                guanzhu.setTextSize(CommUtils.pxToSp(activity, 34));
            } else if (screenWidth == 1080) {

                push_m.setTextSize(CommUtils.pxToSp(activity, 45));
                push_nTemp.setTextSize(CommUtils.pxToSp(activity, 45));
                push_f.setTextSize(CommUtils.pxToSp(activity, 51));
                push.setTextSize(CommUtils.pxToSp(activity, 42));
                push_sti.setTextSize(CommUtils.pxToSp(activity, 51));
                start.setTextSize(CommUtils.pxToSp(activity, 42));
                end.setTextSize(CommUtils.pxToSp(activity, 42));
                dao.setTextSize(CommUtils.pxToSp(activity, 42));

                ag.setTextSize(CommUtils.pxToSp(activity, 45));
                S_MM.setTextSize(CommUtils.pxToSp(activity, 51));
                tv_update_Password.setTextSize(CommUtils.pxToSp(activity, 51));
                open_or_close.setTextSize(CommUtils.pxToSp(activity, 42));
                qita.setTextSize(CommUtils.pxToSp(activity, 45));
                Lag.setTextSize(CommUtils.pxToSp(activity, 51));
                language_type.setTextSize(CommUtils.pxToSp(activity, 45));
                lixikefu.setTextSize(CommUtils.pxToSp(activity, 51));
                call.setTextSize(CommUtils.pxToSp(activity, 51));
                banbenshuoming.setTextSize(CommUtils.pxToSp(activity, 51));
                banbenjiance.setTextSize(CommUtils.pxToSp(activity, 51));
                fengxiang.setTextSize(CommUtils.pxToSp(activity, 51));
                guanzhu.setTextSize(CommUtils.pxToSp(activity, 51));
            } else if (screenWidth == 1440) {
                push_m.setTextSize(CommUtils.pxToSp(activity, 60));
                push_nTemp.setTextSize(CommUtils.pxToSp(activity, 60));
                push_f.setTextSize(CommUtils.pxToSp(activity, 68));
                push.setTextSize(CommUtils.pxToSp(activity, 56));
                push_sti.setTextSize(CommUtils.pxToSp(activity, 68));
                start.setTextSize(CommUtils.pxToSp(activity, 60));
                end.setTextSize(CommUtils.pxToSp(activity, 56));
                dao.setTextSize(CommUtils.pxToSp(activity, 56));

                ag.setTextSize(CommUtils.pxToSp(activity, 56));
                S_MM.setTextSize(CommUtils.pxToSp(activity, 68));
                tv_update_Password.setTextSize(CommUtils.pxToSp(activity, 68));
                open_or_close.setTextSize(CommUtils.pxToSp(activity, 56));
                qita.setTextSize(CommUtils.pxToSp(activity, 60));
                Lag.setTextSize(CommUtils.pxToSp(activity, 68));
                language_type.setTextSize(CommUtils.pxToSp(activity, 60));
                lixikefu.setTextSize(CommUtils.pxToSp(activity, 68));
                call.setTextSize(CommUtils.pxToSp(activity, 68));
                banbenshuoming.setTextSize(CommUtils.pxToSp(activity, 68));
                banbenjiance.setTextSize(CommUtils.pxToSp(activity, 68));
                fengxiang.setTextSize(CommUtils.pxToSp(activity, 68));
                guanzhu.setTextSize(CommUtils.pxToSp(activity, 68));
            }
        }
    }

    /**
     * 加载设置默认值
     */
    private void loadSettings() {
        // Fallback used when the server fetch fails or errors: rebuilds the push views from
        // per-account preferences. Keys are the decrypted merchant id plus the user id plus a
        // suffix, the same keys the fetch success path writes.
        merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
        userId = PrefsHelper.getString("userId");
        pushMode = PrefsHelper.getInt(merchantKey + userId + "ShowChcek");

        // Maps the stored mode to its label and server code. For example, a stored 2 shows the
        // punctual label and sets pushTypeValue to "1". Any value other than 1, 2 or 3 takes the
        // hourly default with mode 3.
        if (pushMode == 3) {
            push.setText(getResources().getString(R.string.push_hour_txt));
            pushTypeValue = "2";
        } else if (pushMode == 2) {
            push.setText(getResources().getString(R.string.push_punctual_txt));
            pushTypeValue = "1";
        } else if (pushMode == 1) {
            push.setText(getResources().getString(R.string.push_close_txt));
            pushTypeValue = "0";
        } else {
            //系统默认推送设置：每1小时推送
            push.setText(getResources().getString(R.string.push_hour_txt));
            pushMode = 3;
            pushTypeValue = "2";
        }
        merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
        userId = PrefsHelper.getString("userId");
        if (PrefsHelper.getString(merchantKey + userId + "start").equals("") || PrefsHelper.getString(merchantKey + userId + "start") == null) {
            //如果没设置，默认的开始时间是9：30
            start.setText("9:30");
        } else if (!(PrefsHelper.getString(merchantKey + userId + "start").equals(""))) {
            //如果已经设置了推送时间,则在start里面设置
            String startTime = PrefsHelper.getString(merchantKey + userId + "start");
            start.setText(startTime);

        }

        if (PrefsHelper.getString(merchantKey + userId + "end").equals("") || PrefsHelper.getString(merchantKey + userId + "end") == null) {
            //如果没设置，默认的结束时间是22：00
            end.setText("22:00");
        } else if (!(PrefsHelper.getString(merchantKey + userId + "end").equals(""))) {
            //如果已经设置了推送时间,则在end里面设置
            String endTime = PrefsHelper.getString(merchantKey + userId + "end");
            end.setText(endTime);
        }

        // Switch strings are used as stored. Only "1" draws an icon as on, and any other value
        // draws it off and is sent unchanged by the next savePushSettings.
        voiceSwitch = PrefsHelper.getString(merchantKey + userId + "transactionCompleteSoundPush");
        pushSwitch = PrefsHelper.getString(merchantKey + userId + "transactionCompletePush");
        if (voiceSwitch.equals("1")) {
            check_voice.setImageResource(R.drawable.switch_on);
        } else {
            check_voice.setImageResource(R.drawable.switch_off);
        }
        if (pushSwitch.equals("1")) {
            check_push.setImageResource(R.drawable.switch_on);
        } else {
            check_push.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Only starts the server fetch. Stored preferences appear only if that request fails, through
     * loadSettings.
     */
    @Override
    protected void initData() {
        //从服务器那边取得时间模式类型
        fetchPushSettings();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setnew;
    }
    /**
     * Handles results from child screens, choosing the branch by the keys present in this order:
     * open_close, then start together with end, then verFlag. A map with only one of start or end
     * matches no branch and only resets the toolbar.
     */
    @Override
    public void onResult(Map result) {

        if (result.containsKey("open_close")) {
            // open_close is cast to Integer; 1 shows open and any other number shows closed.
            if (((Integer) result.get("open_close") == 1)) {
                open_or_close.setText(R.string.open);
            } else {
                open_or_close.setText(R.string.close);
            }

        } else if (result.containsKey("start") && result.containsKey("end")) {
            start.setText((String) result.get("start"));
            end.setText((String) result.get("end"));

            // The new times are stored in preferences first, so loadSettings can show them if a
            // later fetch fails, and then sent to the server along with the other push fields.
            merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
            userId = PrefsHelper.getString("userId");
            PrefsHelper.put(merchantKey + userId + "start", result.get("start"));
            PrefsHelper.put(merchantKey + userId + "end", result.get("end"));
            //此处要提交到服务器
            savePushSettings();
        } else if (result.containsKey("verFlag")) {
            // verFlag becomes the new refundSmsVerify, so the next tap on the icon passes it back
            // to the verification screen.
            String verFlag = (String) result.get("verFlag");
            refundSmsVerify = verFlag;
            if (verFlag.equals("1")) {
                returnPayCB.setImageResource(R.drawable.switch_on);
            } else {
                returnPayCB.setImageResource(R.drawable.switch_off);
            }
            Log.i("======设置退款短信验证开关======","================"+verFlag);
        }
        // Toolbar and title are reset after every result, whichever branch ran.
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.Settings);
    }

    private void showKnowDialog() {
        // Tablet notice: a dialog with empty title and message and a single button, and clicking
        // the i_konw button cancels it.
        tabletDialog = new TabletDeviceDialog(activity, true);
        tabletDialog.showWithButton("", "", getResources().getString(R.string.i_konw), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    case R.id.i_konw:
                        tabletDialog.cancel();
                        break;
                }
            }
        });
    }

    /**
     * 自定义推送对话框
     */
    private void showPushDialog() {

        // Tapping a radio button only changes pushMode and the check drawables; nothing is stored
        // or sent until the OK button. Cancel rebuilds pushMode from the current label text, so
        // the screen's mode goes back to what was shown before the dialog opened.
        pushDialog = new PushSettingDialog(activity, true);
        pushDialog.showWithOptions("", "",
                getResources().getString(R.string.setting_ok_txt),
                getResources().getString(R.string.app_cancle),
                getResources().getString(R.string.push_close_txt),
                getResources().getString(R.string.push_punctual_txt),
                getResources().getString(R.string.push_hour_txt), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The three radio buttons are looked up again on every click, so the
                        // fields always point at this dialog instance's views.
                        radioOne = (RadioButton) (pushDialog.findViewById(R.id.rb_1));
                        radioTwo = (RadioButton) (pushDialog.findViewById(R.id.rb_2));
                        radioThree = (RadioButton) (pushDialog.findViewById(R.id.rb_3));
                        switch (arg0.getId()) {
                            case R.id.rb_1:
                                radioOne.setButtonDrawable(getResources().getDrawable(R.drawable.check));
                                radioTwo.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                radioThree.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                pushMode = 1;
                                break;
                            case R.id.rb_2:
                                radioOne.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                radioTwo.setButtonDrawable(getResources().getDrawable(R.drawable.check));
                                radioThree.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                pushMode = 2;
                                break;
                            case R.id.rb_3:
                                radioOne.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                radioTwo.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                radioThree.setButtonDrawable(getResources().getDrawable(R.drawable.check));
                                pushMode = 3;
                                break;
                            case R.id.btn_push_ok:
                                // OK turns the pending pushMode into the label, the server code
                                // and the ShowChcek preference. For example, choosing rb_1 gives
                                // pushMode 1, pushTypeValue "0" and a stored 1. The dialog closes
                                // after the save request is sent.
                                if (pushMode == 1) {
                                    push.setText(getResources().getString(R.string.push_close_txt));
                                    pushTypeValue = "0";
                                    merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
                                    userId = PrefsHelper.getString("userId");
                                    PrefsHelper.put(merchantKey + userId + "ShowChcek", 1);
                                } else if (pushMode == 2) {
                                    push.setText(getResources().getString(R.string.push_punctual_txt));
                                    pushTypeValue = "1";
                                    merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
                                    userId = PrefsHelper.getString("userId");
                                    PrefsHelper.put(merchantKey + userId + "ShowChcek", 2);
                                } else if (pushMode == 3) {
                                    push.setText(getResources().getString(R.string.push_hour_txt));
                                    pushTypeValue = "2";
                                    merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
                                    userId = PrefsHelper.getString("userId");
                                    PrefsHelper.put(merchantKey + userId + "ShowChcek", 3);
                                }
                                attached = false;
                                savePushSettings();
                                pushDialog.cancel();
                                break;

                            case R.id.btn_push_cancle:
                                // If the label matches none of the three strings, pushMode keeps
                                // whatever radio button was last tapped.
                                if (push.getText().toString().equals(getResources().getString(R.string.push_close_txt))) {
                                    pushMode = 1;
                                } else if (push.getText().toString().equals(getResources().getString(R.string.push_punctual_txt))) {
                                    pushMode = 2;
                                } else if (push.getText().toString().equals(getResources().getString(R.string.push_hour_txt))) {
                                    pushMode = 3;
                                }
                                pushDialog.dismiss();
                                break;
                        }
                    }
                });
    }

    private void savePushSettings() {
        // Builds the request from what the views show and the current fields, not from
        // preferences, so callers must update the labels and switch fields before calling.
        // ParamUtils.buildParams turns the map into the string the service method takes.
        startTime = start.getText().toString();
        endTime = end.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pushType", pushTypeValue);
        params.put("pushStartTime", startTime);
        params.put("pushEndTime", endTime);
        params.put("transactionCompletePush", pushSwitch);
        params.put("transactionCompleteSoundPush", voiceSwitch);
        String paramsJson = ParamUtils.buildParams(params, 0);

        ServiceFactory.getAccountService()
                .setPushSet(paramsJson)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    // Only success is overridden, showing a toast. Failures go to BaseSubscriber's
                    // default handling, and the views and preferences already changed are not
                    // reverted.
                    @Override
                    public void onSuccess(BaseResponse paramT) {
                        // Tablets show the toast through CommUtils.showToast; phones use this
                        // controller's showToast.
                        if (CommUtils.isTablet(activity)) {
                            CommUtils.showToast(activity, getResources().getString(R.string.push_saveToast));
                        } else {
                            showToast(getResources().getString(R.string.push_saveToast));
                        }
                    }
                });
    }

    //通过服务查询之前设置过的推送设置
    private void fetchPushSettings() {
        // The request carries only the parameters from a fresh AuthParamsMap; the reply is
        // expected to be a PushSet.
        String paramsJson = ParamUtils.buildParams(new AuthParamsMap(), 0);
        ServiceFactory.getAccountService()
                .getPushSet(paramsJson)
                .compose(BaseSubscriber.<PushSet>bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    protected void handleFailure(BaseResponse response, String errorMsg) {
                        PushSet pushSet = (PushSet) response;
                        handleFailure(pushSet, errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseResponse responseObj) {
                        handleResponse((PushSet) responseObj);
                    }

                    // Applies a server reply to the switches, icons, mode label and time window.
                    // It then stores each value under the per-account keys, so loadSettings can
                    // later show the same state.
                    public void handleResponse(PushSet pushSet) {
                        pushSwitch = pushSet.getTransactionCompletePush();
                        voiceSwitch = pushSet.getTransactionCompleteSoundPush();
                        if (pushSet.getTransactionCompleteSoundPush().equals("1")) {
                            check_voice.setImageResource(R.drawable.switch_on);
                        } else {
                            check_voice.setImageResource(R.drawable.switch_off);
                        }
                        if (pushSet.getTransactionCompletePush().equals("1")) {
                            check_push.setImageResource(R.drawable.switch_on);
                        } else {
                            check_push.setImageResource(R.drawable.switch_off);
                        }
                        String pushType = pushSet.getPushType();
                        // Server codes map to modes: "2" is hourly with mode 3, "1" is punctual
                        // with mode 2 and "0" is closed with mode 1. Any other code, including a
                        // missing one, falls back to hourly with "2".
                        if ("2".equals(pushType)) {
                            push.setText(getResources().getString(R.string.push_hour_txt));
                            pushTypeValue = pushType;
                            pushMode = 3;
                        } else if ("1".equals(pushType)) {
                            push.setText(getResources().getString(R.string.push_punctual_txt));
                            pushTypeValue = pushType;
                            pushMode = 2;
                        } else if ("0".equals(pushType)) {
                            push.setText(getResources().getString(R.string.push_close_txt));
                            pushTypeValue = pushType;
                            pushMode = 1;
                        } else {
                            //系统默认推送设置：每1小时推送
                            push.setText(getResources().getString(R.string.push_hour_txt));
                            pushTypeValue = "2";
                            pushMode = 3;
                        }
                        merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper
                                .getString("merchantId"), CommUtils.getEncryptKey());
                        userId = PrefsHelper.getString("userId");
                        // The times are shown and stored exactly as the server sent them, with no
                        // default window applied here.
                        start.setText(pushSet.getPushStartTime());
                        end.setText(pushSet.getPushEndTime());
                        PrefsHelper.put(merchantKey + userId + "transactionCompletePush", pushSwitch);
                        PrefsHelper.put(merchantKey + userId + "ShowChcek", pushMode);
                        PrefsHelper.put(merchantKey + userId + "transactionCompleteSoundPush", voiceSwitch);
                        PrefsHelper.put(merchantKey + userId + "start", pushSet.getPushStartTime());
                        PrefsHelper.put(merchantKey + userId + "end", pushSet.getPushEndTime());
                    }

                    // PushSet is a BaseResponse, so the super call goes to BaseSubscriber's own
                    // failure handling after the fallback has filled the views.
                    protected void handleFailure(PushSet pushSet, String errorMsg) {
                        loadSettings();
                        super.handleFailure(pushSet, errorMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors also fall back to the stored preferences, after the base error
                        // handling has run.
                        super.onError(e);
                        loadSettings();
                    }
                });
    }

    /**
     * Turns each "|" into a line break, so "a|b" becomes "a" and "b" on two lines. Text that
     * ParamUtils.isEmpty reports as empty is returned unchanged.
     */
    protected String formatNewlines(String text) {
        if (ParamUtils.isEmpty(text)) {
            return text;
        } else {
            return text.replace("|", "\n");
        }
    }
    @Override
    protected void onActivityResumed(Activity activity) {
        // On every resume, reads the gesture switch from CommUtils using the raw stored
        // merchantId, not the decrypted key used for push preferences. 1 shows open and anything
        // else shows closed.
        int flag = CommUtils.getGestureSwitch(PrefsHelper.getString("merchantId"), PrefsHelper.getString("userId"));
        if (flag == 1) {
            // The view may not be bound when the activity resumes, so each label is null-checked
            // before use.
            if (open_or_close != null) {
                open_or_close.setText(R.string.open);
            }
        } else {
            if (open_or_close != null) {
                open_or_close.setText(R.string.close);
            }
        }
        if (push != null) {
            // Redraws the mode label from pushMode; at 0, its value before any load, the label is
            // left as it is.
            if (pushMode == 3) {
                push.setText(getResources().getString(R.string.push_hour_txt));
            } else if (pushMode == 2) {
                push.setText(getResources().getString(R.string.push_punctual_txt));
            } else if (pushMode == 1) {
                push.setText(getResources().getString(R.string.push_close_txt));
            }

        }
        super.onActivityResumed(activity);
    }
    @Override
    protected void onAttach(@NonNull View view) {
        // Shows the toolbar and title, sets attached and reapplies RETAIN_DETACH on every attach.
        // The view is therefore retained whichever row pushes the next screen, including rows that
        // push without setting the mode themselves.
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.Settings);
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
        attached = true;
    }
}
