/*
 * Drives the scan-to-login confirmation screen that is opened after a code has been scanned. The
 * constructor reads the scanned content and an "isOk" flag from the arguments, and initViews uses
 * that flag to show either the confirm state or the failure state. In the confirm state,
 * checkScanResult reports the scan to the server, and the OK button later calls confirmLogin to
 * approve the login. In the failure state, and for the cancel button, the click listener registers
 * a one-shot local broadcast receiver and then starts CaptureActivity. When the broadcast arrives,
 * this screen is popped and replaced by a new ScanLoginController built from the broadcast extras.
 * The shared resultFlag field decides what the OK button does, and server failure handlers can
 * switch it from confirm to rescan.
 */
package com.welsalia.platform.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.CaptureActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码登录确认
 */

public class ScanLoginController extends BaseController {
    /**
     * Assigned in onAttach by casting the parent controller, so this screen must be hosted inside
     * a MainController or attaching throws ClassCastException.
     */
    private MainController mainController;
    @BindView(R.id.scan_login_btn)
    Button okBtn;
    @BindView(R.id.scan_login_cancel_btn)
    Button cancelBtn;
    @BindView(R.id.scan_login_hint_tv)
    TextView hintTv;
    @BindView(R.id.scan_login_hint2_tv)
    TextView hint2Tv;
    @BindView(R.id.scan_login_result_img)
    ImageView resultImg;
    @BindView(R.id.scan_login_div_tv)
    TextView loginDivTv;
    @BindView(R.id.scan_login_result_liny)
    LinearLayout resultLiny;
    /**
     * Scanned code content; sent to the server as "uuid" and shown as the hint text in the initial
     * failure layout.
     */
    private String qRcodeContent;
    /**
     * 1 means the scan succeeded and the OK button confirms the login; any other value means the
     * OK button starts a new scan. The failure handlers set it to 0 so a later tap rescans instead
     * of confirming.
     */
    private int resultFlag;
    private Controller targetController;

    /**
     * Bundle.getInt returns 0 when "isOk" is absent, so a bundle without the flag opens in the
     * failure layout.
     */
    public ScanLoginController(Bundle bundle) {
        super(bundle);
        qRcodeContent = getArgs().getString("qRcodeContent");
        resultFlag = getArgs().getInt("isOk");
    }

    /**
     * Used by the broadcast receivers to push a fresh screen; the controller that started the
     * rescan becomes the target of the new one.
     */
    public ScanLoginController(Controller targetController, Bundle bundle) {
        this(bundle);
        setTargetController(targetController);
        this.targetController = targetController;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scan_login_fragment;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        // Assigned before super.onAttach, so the field is already set by the time the base class's
        // attach handling runs.
        mainController = (MainController) getParentController();
        super.onAttach(view);
    }

    @Override
    protected void initViews(@NonNull View view) {
        // RETAIN_DETACH keeps the view while the controller is detached, for example while
        // CaptureActivity is in front, so any texts changed by the failure handlers survive the
        // round trip.
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        toolbar.setVisibility(View.VISIBLE);
        // In the success branch the result layout stays as the XML defines it until
        // checkScanResult succeeds; the failure branch makes it visible at once with the error
        // image, the rescan label and no cancel button.
        if (resultFlag == 1) {
            setTitle(R.string.scan_login_confirm);
            resultImg.setImageResource(R.drawable.scan_login_suc);
            checkScanResult();
        } else {
            okBtn.setText(R.string.scan_login_res_scan);
            hintTv.setText(qRcodeContent);
            hint2Tv.setVisibility(View.GONE);
            setTitle(R.string.scan_login_prompt);
            resultImg.setImageResource(R.drawable.scan_login_error);
            cancelBtn.setVisibility(View.GONE);
            resultLiny.setVisibility(View.VISIBLE);
        }
        okBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        Log.i("+++++++","++++++++++"+qRcodeContent);
    }

    @Override
    protected void initData() {

    }

    /**
     * Both buttons share this listener, and the branch is chosen by view id. The cancel branch and
     * the rescan branch follow the same register-then-launch pattern and differ only in broadcast
     * action and "tag" extra.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.scan_login_cancel_btn:
                    // The receiver is registered before startActivity so that the result broadcast
                    // from the scanner cannot arrive before anyone is listening. It unregisters
                    // itself after the first broadcast, which makes it one-shot.
                    BroadcastReceiver receiver3 = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // This screen is popped first, so the pushed replacement takes its
                            // place instead of stacking on top of a stale result screen.
                            getRouter().handleBack();
                            // A missing "isOk" extra defaults to 0, so the new screen opens in the
                            // failure layout.
                            int type = intent.getIntExtra("isOk", 0);
                            String result = intent.getStringExtra("qRcodeContent");
                            Bundle bundle = new Bundle();
                            bundle.putString("qRcodeContent", result);
                            //0代表失败 1代表扫描成功
                            bundle.putInt("isOk", type);
                            Log.e("", "cancel++++++++++++++++111111111111" + result);
                            pushController2(new ScanLoginController(ScanLoginController.this, bundle));
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        }
                    };
                    IntentFilter filter3 = new IntentFilter();
                    // Only broadcasts with this exact action are received, and the scanner has to
                    // send this action for the cancel flow to continue.
                    filter3.addAction("CancelScanLoginResultController");
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .registerReceiver(receiver3, filter3);
                    Intent intent3 = new Intent(getActivity(), CaptureActivity.class);
                    // The extras passed to CaptureActivity are the title resource id, the
                    // "scanLogin" mode and a tag that separates the cancel flow ("2") from the
                    // rescan flow ("3").
                    intent3.putExtra("tittle", R.string.scan_login_title);
                    intent3.putExtra("amount", "scanLogin");
                    intent3.putExtra("tag", "2");
                    startActivity(intent3);
                    break;
                case R.id.scan_login_btn:
                    // resultFlag is read at click time, so a failure handler that set it to 0
                    // after the view was built turns this button into a rescan.
                    if (resultFlag == 1) {
                        confirmLogin();
                    } else {
                        BroadcastReceiver receiver2 = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                getRouter().handleBack();
                                int type = intent.getIntExtra("isOk", 0);
                                String result = intent.getStringExtra("qRcodeContent");
                                Bundle bundle = new Bundle();
                                bundle.putString("qRcodeContent", result);
                                //0代表失败 1代表扫描成功
                                bundle.putInt("isOk", type);
                                pushController2(new ScanLoginController(ScanLoginController.this, bundle));
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                            }
                        };
                        IntentFilter filter = new IntentFilter();
                        // The rescan flow listens on its own action, so a result meant for the
                        // cancel flow does not trigger this receiver, and the reverse also holds.
                        filter.addAction("ResScanLoginResultController");
                        LocalBroadcastManager.getInstance(getApplicationContext())
                                .registerReceiver(receiver2, filter);
                        Intent intent1 = new Intent(getActivity(), CaptureActivity.class);
                        intent1.putExtra("tittle", R.string.scan_login_title);
                        intent1.putExtra("amount", "scanLogin");
                        intent1.putExtra("tag", "3");
                        startActivity(intent1);
                    }
                    break;
            }
        }
    };

    /**
     * Sends only the scanned content, as "uuid", through ParamUtils.buildParams to saveScanResult.
     * The result layout stays hidden until the server accepts it.
     */
    private void checkScanResult() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uuid", qRcodeContent);
        String datas = ParamUtils.buildParams(map, 0);
        ServiceFactory.getAccountService()
                .saveScanResult(datas)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseRespones) {
                        resultLiny.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void handleFailure(BaseResponse response, String errorCode) {
                        // The base handling runs first; after it, only the two codes below change
                        // this screen, and any other error code leaves the confirm state
                        // unchanged.
                        super.handleFailure(response, errorCode);
                        // When this code comes back, the screen switches to the same failure state
                        // that initViews builds, but the hint shows the message for the code
                        // instead of the scanned content.
                        if (ResultCode.SWITCH_RETURN_CODE_B999111.getCode().equals(errorCode)) {
                            resultLiny.setVisibility(View.VISIBLE);
                            resultFlag = 0;
                            okBtn.setText(R.string.scan_login_res_scan);
                            hintTv.setText(ResultCode.SWITCH_RETURN_CODE_B999111.getMessageResId());
                            hint2Tv.setVisibility(View.GONE);
                            setTitle(R.string.scan_login_prompt);
                            resultImg.setImageResource(R.drawable.scan_login_error);
                            cancelBtn.setVisibility(View.GONE);
                        }
                        // Second recognised code: the same switch to the failure state, using this
                        // code's own message.
                        if (ResultCode.SWITCH_RETURN_CODE_B999112.getCode().equals(errorCode)) {
                            resultLiny.setVisibility(View.VISIBLE);
                            resultFlag = 0;
                            okBtn.setText(R.string.scan_login_res_scan);
                            hintTv.setText(ResultCode.SWITCH_RETURN_CODE_B999112.getMessageResId());
                            hint2Tv.setVisibility(View.GONE);
                            setTitle(R.string.scan_login_prompt);
                            resultImg.setImageResource(R.drawable.scan_login_error);
                            cancelBtn.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The merchantId pref holds an encrypted value. It is decrypted with CommUtils.getEncryptKey()
     * before sending, while userId is sent as stored. The uuid ties the confirmation to the
     * scanned code.
     */
    private void confirmLogin() {
        String merchantInfo = PrefsHelper.getString("merchantId");
        String userId = PrefsHelper.getString("userId");
        Map<String, String> map = new HashMap<String, String>();
        map.put("merchantId", CryptoUtils.decrypt3DesWithLogin(merchantInfo, CommUtils.getEncryptKey()));
        map.put("userId", userId);
        map.put("uuid", qRcodeContent);
        String datas = ParamUtils.buildParams(map, 0);
        // Uses the same uuid as checkScanResult, so the server can match this confirmation to the
        // scan that was reported earlier.
        ServiceFactory.getAccountService()
                .saveScanLoginResult(datas)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseRespones) {
                        showToast(getResources().getString(R.string.scan_login_suc));
                        // On success a toast is shown, and this screen leaves the back stack
                        // through the router's back handling.
                        getRouter().handleBack();
                    }

                    @Override
                    protected void handleFailure(BaseResponse response, String errorCode) {
                        super.handleFailure(response, errorCode);
                        // Failure handling matches checkScanResult, so a rejected confirmation
                        // turns the OK button into a rescan.
                        if (ResultCode.SWITCH_RETURN_CODE_B999111.getCode().equals(errorCode)) {
                            resultLiny.setVisibility(View.VISIBLE);
                            resultFlag = 0;
                            okBtn.setText(R.string.scan_login_res_scan);
                            hintTv.setText(ResultCode.SWITCH_RETURN_CODE_B999111.getMessageResId());
                            hint2Tv.setVisibility(View.GONE);
                            setTitle(R.string.scan_login_prompt);
                            resultImg.setImageResource(R.drawable.scan_login_error);
                            cancelBtn.setVisibility(View.GONE);
                        }
                        if (ResultCode.SWITCH_RETURN_CODE_B999112.getCode().equals(errorCode)) {
                            resultLiny.setVisibility(View.VISIBLE);
                            resultFlag = 0;
                            okBtn.setText(R.string.scan_login_res_scan);
                            hintTv.setText(ResultCode.SWITCH_RETURN_CODE_B999112.getMessageResId());
                            hint2Tv.setVisibility(View.GONE);
                            setTitle(R.string.scan_login_prompt);
                            resultImg.setImageResource(R.drawable.scan_login_error);
                            cancelBtn.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
