/*
 * Drives a settings screen on a controller-based navigation stack. It shows and edits the push
 * mode, the push time window, the gesture and refund SMS switches and the language label, and
 * opens child controllers for the detailed edits. Push settings flow one way: initData fetches
 * them from the account service, and on success writes the views, the pushMode/pushType fields and
 * per-user preferences; on a failure or error loadPushSettings rebuilds the same state from those
 * preferences instead. Edits made in the push dialog or returned through onResult are written back
 * to preferences and posted by savePushSettings, which reads the time window from the start and
 * end views. The fields pushMode (1, 2, 3) and pushType ("0", "1", "2") move together, so a mode
 * of 2 goes with type "1".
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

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
 * Implements MapCallback so that the controllers built with SetController.this can hand back
 * result maps, which onResult applies to the rows here.
 */
public class SetController extends BaseController implements MapCallback {

    /**
     * Views below are injected by ButterKnife from R.layout.set; most labels are only resized in
     * initViews, while start, end, push, open_or_close and language_type also carry state text.
     */
    @BindView(R.id.end)
    TextView end;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.open_or_close)
    TextView open_or_close;

    @BindView(R.id.S_MM)
    TextView S_MM;
    @BindView(R.id.Lag)
    TextView Lag;
    @BindView(R.id.tv_update_Password)
    TextView tv_update_Password;
    @BindView(R.id.guanzhu)
    TextView guanzhu;
    @BindView(R.id.fengxiang)
    TextView fengxiang;
    @BindView(R.id.dao)
    TextView dao;
    @BindView(R.id.ag)
    TextView ag;
    @BindView(R.id.push_f)
    TextView push_f;
    @BindView(R.id.push_m)
    TextView push_m;
    @BindView(R.id.push_sti)
    TextView push_sti;
    @BindView(R.id.qita)
    TextView qita;
    @BindView(R.id.lixikefu)
    TextView lixikefu;
    @BindView(R.id.push)
    TextView push;
    @BindView(R.id.language_type)
    TextView language_type;
    @BindView(R.id.call)
    TextView call;
    @BindView(R.id.banbenshuoming)
    TextView banbenshuoming;
    @BindView(R.id.banbenjiance)
    TextView banbenjiance;

    @BindView(R.id.Focus_on_ddbill)
    LinearLayout Focus_on_ddbill;
    @BindView(R.id.other)
    LinearLayout other;
    @BindView(R.id.about_version_des)
    LinearLayout about_version_des;
    /**
     * 退款短信验证开关
     */
    @BindView(R.id.return_pay_ms_check)
    ImageView returnPayCB;
    @BindView(R.id.return_pay_ms_liny)
    LinearLayout return_pay_ms_liny;
    @BindView(R.id.about_check_txt)
    LinearLayout about_check_txt;

    /**
     * 推荐给朋友
     */
    @BindView(R.id.I_want_to_share)
    LinearLayout I_want_to_share;
    private String versionName;
    private Dialog dialog;
    /**
     * 推送设置
     */
    @BindView(R.id.push_way)
    LinearLayout push_way;
    /**
     * Rebuilt on each showPushDialog call; its click listener looks up the radio buttons inside
     * this instance.
     */
    PushSettingDialog pushDialog;
    TabletDeviceDialog tipDialog;
    /**
     * Server-side push code sent by savePushSettings, one of "0", "1" or "2"; the "1" default
     * lasts only until the fetch or the preference fallback overwrites it.
     */
    private String pushType = "1";

    /**
     * 语言设置
     */
    @BindView(R.id.set_language)
    LinearLayout set_language;

    /**
     * 推送时间设置
     */
    @BindView(R.id.push_time)
    LinearLayout push_time;

    @BindView(R.id.safe_gesturepwd)
    LinearLayout safe_gesturepwd;
    @BindView(R.id.update_password)
    LinearLayout update_password;


    private DialogHelper progressHelper;

    /**
     * Both are recomputed right before each preference access; merchantKey + userId + a suffix
     * such as "start", "end" or "ShowChcek" forms the per-user preference key.
     */
    String merchantKey;
    String userId;
    /**
     * Looked up again on every dialog click, so they always refer to the dialog currently shown.
     */
    private RadioButton closeRadio, punctualRadio, hourRadio;

    private static final int requestCodeOne = 1001;
    private static final int requestCodeTwo = 1002;
    private static final int requestCodeThree = 1003;
    private static final int requestCodeFour = 1004;

    /**
     * A value of 1 shows the open label; anything else shows close.
     */
    private int gestureSwitch;
    /**
     * 1 is close, 2 is punctual, 3 is hourly; a radio tap changes it before the choice is
     * confirmed, and the cancel button derives it back from the push label.
     */
    private int pushMode;
    /**
     * Snapshot of the start and end labels taken at save time and sent as the push window.
     */
    private String startTime, endTime;
    private int spareValue;

    private VersionInfo versionInfo;
    /**
     * Set true on each attach and cleared just before a confirmed push choice is saved.
     */
    private boolean attached;
    /**
     * Only the value "1" draws the switch as on; it is passed to the verification screen and
     * replaced by the verFlag that screen returns.
     */
    private String refundSmsVerify;


    /**
     * Shared by every row registered in initViews and dispatched on view id;
     * CommUtils.isFastDoubleClick drops a tap that follows too quickly, so one row is not pushed
     * twice.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isFastDoubleClick = CommUtils.isFastDoubleClick();
            if (!isFastDoubleClick) {
                Bundle bundle;
                switch (v.getId()) {
                    case R.id.push_way:
                        showPushDialog();
                        break;
                    case R.id.push_time:
                        // Hands the times currently displayed to the editor so it opens on the
                        // same window the user sees.
                        bundle = new BundleBuilder(new Bundle()).putString("start", start.getText().toString())
                                .putString("end", end.getText().toString()).build();
                        // RETAIN_DETACH keeps this view while a child sits on top, so the bound
                        // views still exist when onResult writes into them.
                        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                        pushController2(new Push_timeController(SetController.this, bundle));
                        break;
                    case R.id.update_password:
                        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                        pushController2(new ChangePasswordController());
                        break;
                    case R.id.safe_gesturepwd:
                        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                        pushController2(new SafeManageController(SetController.this));
                        break;
                    case R.id.set_language:
                        // No retain mode is set here, but onAttach already set RETAIN_DETACH on
                        // the last attach.
                        pushController2(new LanguageController());
                        break;
                    case R.id.other:
                        // Tablets get an information dialog instead of the dialer; phones open
                        // ACTION_DIAL, which only prefills the number, picked by whether the
                        // language preference is "zh".
                        if (CommUtils.isTablet(activity)) {
                            showTipDialog();
                        } else {
                            if ("zh".equals(PrefsHelper.getString("language"))) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555010"));
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100000"));
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    case R.id.about_version_des:
                        pushController2(new VersionDesController());
                        break;
                    case R.id.about_check_txt:
                        // A fresh checker is created on every tap rather than kept as a field.
                        UpdateChecker checker = new UpdateChecker();
                        checker.checkForUpdate(true);
                        break;
                    case R.id.I_want_to_share:
                        pushController2(new MySharedController());
                        break;
                    case R.id.Focus_on_ddbill:
                        pushController2(new MyFocusController());
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * 加载推送设置
     */
    private void loadPushSettings() {
        // Fallback used when the server fetch fails; the merchant key is the stored merchantId
        // decrypted with CommUtils.getEncryptKey, then joined with userId to form the key prefix.
        merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
        userId = PrefsHelper.getString("userId");
        pushMode = PrefsHelper.getInt(merchantKey + userId + "ShowChcek");
        // The stored int follows the pushMode scale, so a stored 2 shows the punctual label and
        // sets pushType "1"; any other value, such as one never stored, falls to hourly with
        // pushMode 3 and type "2".
        if (pushMode == 3) {
            push.setText(getResources().getString(R.string.push_hour_txt));
            pushType = "2";
        } else if (pushMode == 2) {
            push.setText(getResources().getString(R.string.push_punctual_txt));
            pushType = "1";
        } else if (pushMode == 1) {
            push.setText(getResources().getString(R.string.push_close_txt));
            pushType = "0";
        } else {
            push.setText(getResources().getString(R.string.push_hour_txt));
            pushMode = 3;
            pushType = "2";
        }

        // Repeats the same key derivation so the start and end lookups use the same prefix as the
        // mode lookup.
        merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
        userId = PrefsHelper.getString("userId");
        String startStrTime, endStrTime;
        // An empty stored start shows 9:30 and an empty end shows 22:00; these defaults are only
        // displayed, never written back to preferences.
        if (PrefsHelper.getString(merchantKey + userId + "start").equals("") || PrefsHelper.getString(merchantKey + userId + "start") == null) {
            startStrTime = "9:30";
            start.setText(startStrTime);
        } else {
            startStrTime = PrefsHelper.getString(merchantKey + userId + "start");
            start.setText(startStrTime);
        }
        if (PrefsHelper.getString(merchantKey + userId + "end").equals("") || PrefsHelper.getString(merchantKey + userId + "end") == null) {
            endStrTime = "22:00";
            end.setText(endStrTime);
        } else {
            endStrTime = PrefsHelper.getString(merchantKey + userId + "end");
            end.setText(endStrTime);
        }
    }




    @Override
    protected void initViews(@NonNull final View view) {
        // Screen width in pixels, compared below against exact values to choose fixed text sizes.
        int wdith = activity.getWindowManager().getDefaultDisplay().getWidth();
        other.setOnClickListener(clickListener);
        Focus_on_ddbill.setOnClickListener(clickListener);
        push_way.setOnClickListener(clickListener);
        set_language.setOnClickListener(clickListener);
        push_time.setOnClickListener(clickListener);
        safe_gesturepwd.setOnClickListener(clickListener);
        update_password.setOnClickListener(clickListener);
        about_version_des.setOnClickListener(clickListener);
        about_check_txt.setOnClickListener(clickListener);
        I_want_to_share.setOnClickListener(clickListener);

        // Read as a string; only "1" turns the switch icon on below.
        refundSmsVerify = PrefsHelper.getString("refundSmsVerify");
        // The refund SMS row is shown only when the "position" preference equals "0", and hidden
        // otherwise.
        boolean yuyan = PrefsHelper.getString("position").equals("0");
        if (yuyan) {
            return_pay_ms_liny.setVisibility(View.VISIBLE);
        } else {
            return_pay_ms_liny.setVisibility(View.GONE);
        }
        if (!refundSmsVerify.equals("") && refundSmsVerify.equals("1")) {
            returnPayCB.setImageResource(R.drawable.switch_on);
        } else {
            returnPayCB.setImageResource(R.drawable.switch_off);
        }
        // Tapping the switch does not toggle it here; it opens the verification controller with
        // the current value, and the new state arrives later as verFlag in onResult.
        returnPayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new BundleBuilder(new Bundle())
                        .putString("refundSmsVerify", refundSmsVerify)
                        .build();
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushController2(new SecurityVerificationController(SetController.this, bundle));
            }
        });

        // A "default" preference of "0" shows the default label; otherwise "zh" or "en" picks a
        // label, and any other language leaves the layout text as is.
        if (PrefsHelper.getString("default").equals("0")) {
            language_type.setText(getResources().getString(R.string.language_default));
        } else {
            String str = PrefsHelper.getString("language");
            if ("zh".equals(str)) {
                language_type.setText(getResources().getString(R.string.language_ch));
            } else if ("en".equals(str)) {
                language_type.setText(getResources().getString(R.string.language_en));
            }
        }


        // A null gesture value counts as 0; with no current user the field keeps its earlier
        // value, 0 on first build.
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            gestureSwitch = userInfo.getGestureSwitch() == null ? 0 : Integer.parseInt
                    (userInfo.getGestureSwitch());
        }
        if (gestureSwitch == 1) {
            open_or_close.setText(R.string.open);
        } else {
            open_or_close.setText(R.string.close);
        }

        progressHelper = new DialogHelper(activity);
        // The version name is taken only when package info could be read.
        PackageInfo pi = CommUtils.getPackageInfo(activity, null);
        if (pi != null) {
            versionName = pi.versionName;
        }

        // Only phones whose width is exactly 480, 720, 1080 or 1440 get fixed sizes, converted
        // from pixels to sp; any other width, and every tablet, keep the layout sizes. Sizes grow
        // with width, e.g. guanzhu gets 34 px at 720 and 68 px at 1440.
        if (!CommUtils.isTablet(activity)) {
            if (wdith == 480) {
                push_m.setTextSize(CommUtils.pxToSp(activity, 22));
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

            }else  if (wdith == 720) {
                push_m.setTextSize(CommUtils.pxToSp(activity, 30));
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
            } else  if (wdith == 1080) {
                push_m.setTextSize(CommUtils.pxToSp(activity, 45));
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
            }else  if (wdith == 1440) {
                push_m.setTextSize(CommUtils.pxToSp(activity, 60));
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

    @Override
    protected void initData() {
        // Data loads from the server first; the subscriber itself falls back to preferences on a
        // failure or error.
        fetchPushSettings();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set;
    }

    /**
     * A new dialog with empty title and message is built per call; only the i_konw button reacts,
     * by cancelling it.
     */
    private void showTipDialog() {
        tipDialog = new TabletDeviceDialog(activity, true);
        tipDialog.showWithButton("", "", getResources().getString(R.string.i_konw),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.i_konw:
                                tipDialog.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Radio taps only move the check icons and pushMode; nothing is saved until the OK button, and
     * the cancel button restores pushMode from the current push label.
     */
    private void showPushDialog() {
        pushDialog = new PushSettingDialog(activity, true);
        pushDialog.showWithOptions("", "", getResources().getString(R.string.setting_ok_txt),
                getResources().getString(R.string.app_cancle), getResources().getString(R.string
                        .push_close_txt), getResources().getString(R.string
                        .push_punctual_txt), getResources().getString(R.string.push_hour_txt), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeRadio = (RadioButton) pushDialog.findViewById(R.id.rb_1);
                        punctualRadio = (RadioButton) pushDialog.findViewById(R.id.rb_2);
                        hourRadio = (RadioButton) pushDialog.findViewById(R.id.rb_3);
                        switch (v.getId()) {
                            case R.id.rb_1:
                                closeRadio.setButtonDrawable(getResources().getDrawable(R.drawable.check));
                                punctualRadio.setButtonDrawable(getResources().getDrawable(R.drawable
                                        .uncheck));
                                hourRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                pushMode = 1;
                                break;
                            case R.id.rb_2:
                                closeRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                punctualRadio.setButtonDrawable(getResources().getDrawable(R.drawable
                                        .check));
                                hourRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                pushMode = 2;
                                break;
                            case R.id.rb_3:
                                closeRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
                                punctualRadio.setButtonDrawable(getResources().getDrawable(R.drawable
                                        .uncheck));
                                hourRadio.setButtonDrawable(getResources().getDrawable(R.drawable.check));
                                pushMode = 3;
                                break;
                            // pushType and the stored mode are updated before savePushSettings
                            // runs, because that method sends the pushType field as it stands at
                            // that moment.
                            case R.id.btn_push_ok:
                                if (pushMode == 1) {
                                    push.setText(getResources().getString(R.string.push_close_txt));
                                    pushType = "0";
                                    merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString
                                            ("merchantId"), CommUtils.getEncryptKey());
                                    userId = PrefsHelper.getString("userId");
                                    PrefsHelper.put(merchantKey + userId + "ShowChcek", 1);
                                } else if (pushMode == 2) {
                                    push.setText(getResources().getString(R.string.push_punctual_txt));
                                    pushType = "1";
                                    merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString
                                            ("merchantId"), CommUtils.getEncryptKey());
                                    userId = PrefsHelper.getString("userId");
                                    PrefsHelper.put(merchantKey + userId + "ShowChcek", 2);
                                } else if (pushMode == 3) {
                                    push.setText(getResources().getString(R.string.push_hour_txt));
                                    pushType = "2";
                                    merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString
                                            ("merchantId"), CommUtils.getEncryptKey());
                                    userId = PrefsHelper.getString("userId");
                                    PrefsHelper.put(merchantKey + userId + "ShowChcek", 3);
                                }
                                attached = false;
                                savePushSettings();
                                pushDialog.cancel();
                                break;
                            // Example: the label shows punctual, the user taps rb_1 (pushMode 1)
                            // and then cancels; the label still matches punctual, so pushMode goes
                            // back to 2.
                            case R.id.btn_push_cancle:
                                if (push.getText().toString().equals(getResources().getString(R.string
                                        .push_close_txt))) {
                                    pushMode = 1;
                                } else if (push.getText().toString().equals(getResources().getString(R
                                        .string.push_punctual_txt))) {
                                    pushMode = 2;
                                } else if (push.getText().toString().equals(getResources().getString(R
                                        .string.push_hour_txt))) {
                                    pushMode = 3;
                                }
                                pushDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 保存推送设置
     */

    private void savePushSettings() {
        // Times come from the labels, so a caller must set start and end text before calling, as
        // onResult does.
        startTime = start.getText().toString();
        endTime = end.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("pushType", pushType);
        params.put("pushStartTime", startTime);
        params.put("pushEndTime", endTime);
        // All three values are passed through ParamUtils.buildParams with flag 0 before the call.
        String paramStr = ParamUtils.buildParams(params, 0);

        ServiceFactory.getAccountService().setPushSet(paramStr)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle()).subscribe(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse entity) {
                // Tablets show the confirmation toast through CommUtils.showToast, and phones
                // through the base controller's showToast; the shown code overrides no error
                // handling, so failures follow BaseSubscriber's defaults.
                if (CommUtils.isTablet(activity)) {
                    CommUtils.showToast(activity, getResources().getString(R.string.push_saveToast));
                } else {
                    showToast(getResources().getString(R.string.push_saveToast));
                }
            }
        });
    }

    private void fetchPushSettings() {
        // Only the authentication parameters are sent; the response carries the mode and the time
        // window.
        AuthParamsMap authMap = new AuthParamsMap();
        String paramStr = ParamUtils.buildParams((AuthParamsMap) authMap, 0);
        ServiceFactory.getAccountService().getPushSet(paramStr)
                .compose(BaseSubscriber.<PushSet>bindLifecycle()).subscribe(new BaseSubscriber<PushSet>() {
            @Override
            public void onSuccess(PushSet pushSet) {
                handleResponse(pushSet);
            }

            // The server answered with a failure, so the local copy is shown before the base
            // failure handling runs.
            protected void handleFailure(PushSet entity, String msg) {
                loadPushSettings();
                super.handleFailure(entity, msg);
            }

            // On a transport or parse error the base handling runs first, then the same preference
            // fallback.
            public void onError(Throwable e) {
                super.onError(e);
                loadPushSettings();
            }

            // Maps server type "2", "1" or "0" to pushMode 3, 2 or 1; any other type falls back to
            // hourly with type "2". Example: type "1" stores mode 2 under ShowChcek, and a later
            // loadPushSettings turns that 2 back into type "1".
            public void handleResponse(PushSet pushSet) {
                String pushType0 = pushSet.getPushType();
                if ("2".equals(pushType0)) {
                    push.setText(getResources().getString(R.string.push_hour_txt));
                    pushType = pushType0;
                    pushMode = 3;
                } else if ("1".equals(pushType0)) {
                    push.setText(getResources().getString(R.string.push_punctual_txt));
                    pushType = pushType0;
                    pushMode = 2;
                } else if ("0".equals(pushType0)) {
                    push.setText(getResources().getString(R.string.push_close_txt));
                    pushType = pushType0;
                    pushMode = 1;
                } else {
                    push.setText(getResources().getString(R.string.push_hour_txt));
                    pushType = "2";
                    pushMode = 3;
                }
                merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
                userId = PrefsHelper.getString("userId");
                start.setText(pushSet.getPushStartTime());
                end.setText(pushSet.getPushEndTime());
                // Caches the server values under the per-user keys so the fallback path shows the
                // same state next time.
                PrefsHelper.put(merchantKey + userId + "ShowChcek", pushMode);
                PrefsHelper.put(merchantKey + userId + "start", pushSet.getPushStartTime());
                PrefsHelper.put(merchantKey + userId + "end", pushSet.getPushEndTime());
            }
        });
    }

    /**
     * Turns "|" separators into line breaks, so "a|b" becomes "a" and "b" on two lines; input that
     * ParamUtils.isEmpty reports as empty is returned unchanged.
     */
    protected String formatLines(String infoLines) {
        if (!ParamUtils.isEmpty(infoLines)) {
            return infoLines.replace("|", "\n");
        }
        return infoLines;
    }

    /**
     * 设置各种开关的状态
     */
    @Override
    protected void onActivityResumed(Activity activity) {

        // The gesture state is read again through CommUtils.getGestureSwitch using the stored
        // merchantId and userId; the null checks cover a resume while this controller has no bound
        // view.
        if (CommUtils.getGestureSwitch(PrefsHelper.getString("merchantId"), PrefsHelper.getString("userId")) == 1) {
            if (open_or_close != null) {
                open_or_close.setText(R.string.open);
            }
        } else {
            if (open_or_close != null) {
                open_or_close.setText(R.string.close);
            }
        }

        // Redraws the push label from pushMode; a pushMode of 0 leaves the label unchanged.
        if (push != null) {
            if (pushMode == 3) {
                push.setText(getResources().getString(R.string.push_hour_txt));
            } else if (pushMode == 2) {
                push.setText(getResources().getString(R.string.push_punctual_txt));
            } else if (pushMode == 1) {
                push.setText(getResources().getString(R.string.push_close_txt));
            }
        }
        // The base resume handling runs only after both labels are refreshed.
        super.onActivityResumed(activity);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        // Each attach shows the toolbar, sets the title and RETAIN_DETACH again, then marks the
        // controller attached.
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.Settings);
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        attached = true;
    }

    @Override
    public void onResult(Map map) {
        if (map.containsKey("open_close")) {
            if ((int) map.get("open_close") == 1) {
                open_or_close.setText(R.string.open);
            } else {
                open_or_close.setText(R.string.close);
            }
        } else if (map.containsKey("start") && map.containsKey("end")) {
            start.setText((String) map.get("start"));
            end.setText((String) map.get("end"));
            merchantKey = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
            userId = PrefsHelper.getString("userId");
            PrefsHelper.put(merchantKey + userId + "start", map.get("start"));
            PrefsHelper.put(merchantKey + userId + "end", map.get("end"));
            savePushSettings();
        } else if (map.containsKey("verFlag")) {
            // The value is cast to String and stored in refundSmsVerify, so the next tap on the
            // switch passes the updated state on.
            String verFlag = (String) map.get("verFlag");
            refundSmsVerify = verFlag;
            if (verFlag.equals("1")) {
                returnPayCB.setImageResource(R.drawable.switch_on);
            } else {
                returnPayCB.setImageResource(R.drawable.switch_off);
            }
            Log.i("======设置退款短信验证开关======", "================" + verFlag);
        }
        // The toolbar and title are restored after every result, including a map that matches no
        // branch.
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.Settings);
    }

}
