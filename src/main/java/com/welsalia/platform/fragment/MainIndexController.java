/*
 * Drives the merchant home dashboard as a Conductor controller: it loads a transaction line chart,
 * daily and monthly order totals, the unsettled balance and an ad carousel, and turns taps into
 * screens pushed through the parent MainController. initData loads the chart, registers on RxBus,
 * reads merchantType and wechatCollectionPay from PrefsHelper and chooses between the ad pager and
 * the QR-code entry. onAttach captures the parent controller and restarts the carousel, and
 * onDetach stops it. Every entering transition, RxBus "Collection" post, MSG_REFRESH message and
 * some bizConfig responses call refreshAll. The fields merchantType, wechatCollectionPay,
 * workSpaceInfo, adBeans, adViews and carouselIndex are shared between the click handler, the
 * network callbacks and the carousel timer.
 */
package com.welsalia.platform.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bumptech.glide.Glide;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.ZoomOutPageTransformer;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.CaptureActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.ViewPagerAdater;
import com.welsalia.platform.base.BaseWebController;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.UserParamsMap;
import com.welsalia.platform.chart.AreaChartView;
import com.welsalia.platform.controllers.BalanceController;
import com.welsalia.platform.controllers.ConditionOrderController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.OfflineOrderDetailController;
import com.welsalia.platform.controllers.OrderDetailController;
import com.welsalia.platform.controllers.PersonalInfoController;
import com.welsalia.platform.controllers.QcodeGetMoneyController;
import com.welsalia.platform.controllers.ScanLoginController;
import com.welsalia.platform.model.BalanceInfo;
import com.welsalia.platform.model.TerritoryMark;
import com.welsalia.platform.model.TransactionGraphs;
import com.welsalia.platform.model.WorkSpaceInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.AppState;
import com.welsalia.platform.view.ClearEditText;
import com.welsalia.platform.view.CustomBubblePopup;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * initViews, initData and getLayoutId are BaseController hooks. onAttach must run before any tap
 * is handled, because the click handler dereferences mainController, which only onAttach assigns.
 */
public class MainIndexController extends BaseController {

    /**
     * The value that refreshHandler maps to refreshAll. Code holding the handler from
     * getRefreshHandler can send a message with this what value to reload the workspace and the
     * balance.
     */
    public static final int MSG_REFRESH = 1111;

    @BindView(R.id.edt_index_search)
    ClearEditText edtSearch;
    @BindView(R.id.btn_index_search)
    ImageView btnSearch;

    @BindView(R.id.btn_index_scan)
    ImageView btnScan;
    @BindView(R.id.tv_index_nosettled_amount)
    TextView nosettledAmount;
    @BindView(R.id.paymentLine)
    AreaChartView paymentLine;
    @BindView(R.id.tv_index_currday_amount)
    TextView tvCurrDayAmount;
    @BindView(R.id.tv_index_currday_count)
    TextView tvCurrDayCount;
    /**
     * These two month fields have no binding annotation. initViews assigns them only on tablets,
     * so they stay null on phones, and updateWorkSpaceViews writes to them only behind the same
     * isTablet check.
     */
    TextView tvCurrMonthAmount;
    TextView tvCurrMonthCount;
    @BindView(R.id.iv_index_user_ic)
    ImageView ivUserIc;
    @BindView(R.id.tv_index_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_index_user_role)
    TextView tvUserRole;
    @BindView(R.id.ll_index_cartogram)
    LinearLayout ll_index_cartogram;
    @BindView(R.id.lly_index_balance)
    LinearLayout llyBalance;
    @BindView(R.id.lly_index_erwm)
    LinearLayout llyErwm;
    @BindView(R.id.lly_index_currday)
    LinearLayout llyCurrday;
    @BindView(R.id.lly_index_rade)
    LinearLayout llyRade;
    @BindView(R.id.iv_warn_red)
    ImageView ivWarnRed;
    @BindView(R.id.iv_warn)
    ImageView ivWarn;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Looked up by hand in initViews on tablets only; null on phones.
     */
    private LinearLayout llCurrMonth;
    private LinearLayout llUserIc;
    /**
     * Created on the first cartogram tap and reused for every later tap.
     */
    private CustomBubblePopup cartogramPopup;
    private MaterialDialog permissionDialog;
    private String cachedLabel;
    private String cachedValue;
    /**
     * The last successful getWorkSpace response. It is null until the first load succeeds, and
     * updateWorkSpaceViews reads all its figures from here.
     */
    private WorkSpaceInfo workSpaceInfo;
    /**
     * The ad list for the current locale, set in updateWorkSpaceViews. startAdCarousel returns
     * early while it is null or empty, so the onAttach call made before the first load starts no
     * timer.
     */
    private List<WorkSpaceInfo.AdBean> adBeans;
    /**
     * Pages built from adBeans. Once the list is non-empty it is never rebuilt, and the retained
     * view keeps the same pager pages across detach and reattach.
     */
    private ArrayList<View> adViews;
    /**
     * Index of the pager page shown last. It survives carousel restarts, so a new timer continues
     * from where the old one stopped.
     */
    int carouselIndex;

    /**
     * Assigned from the parent controller on every attach and used to push detail screens with
     * pushController2.
     */
    private MainController mainController;
    /**
     * Optional; receives each new WorkSpaceInfo before the views are updated.
     */
    private MainController.MessageCountListener mainListener;
    /**
     * Both subscriptions are cancelled in onDetach.
     */
    private Subscription adSubscription;
    private Subscription intervalSubscription;
    /**
     * Read from preferences in initData and again on every attach. An empty value or "0" sends
     * order searches to OrderDetailController and allows ads; any other value sends searches to
     * the offline detail screen.
     */
    String merchantType;
    String loginName;
    String accountId;
    /**
     * Starts from preferences and is overwritten with "0" when the bizConfig response selects the
     * ad pager.
     */
    private String wechatCollectionPay;
    private String position;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the controller.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only MSG_REFRESH triggers work; every other what value falls through to the base
                // handler.
                case MSG_REFRESH:
                    refreshAll();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called by the owner to receive workspace updates; passing null turns the notification off.
     */
    public void setMainListener(MainController.MessageCountListener mainListener) {
        this.mainListener = mainListener;
    }

    @Override
    protected void initViews(@NonNull View view) {
        // RETAIN_DETACH keeps this view alive while the controller is detached. That is why
        // adViews and the pager adapter can be built once and still be shown after reattaching.
        this.setRetainViewMode(RetainViewMode.RETAIN_DETACH);

        // The month summary and the user icon container exist only in the tablet layout; they get
        // the shared clickListener here.
        if (CommUtils.isTablet(activity)) {
            llUserIc = (LinearLayout) view.findViewById(R.id.ll_index_user_ic);
            llCurrMonth = (LinearLayout) view.findViewById(R.id.lly_index_currmonth);
            tvCurrMonthAmount = (TextView) view.findViewById(R.id.tv_index_currmonth_amount);
            tvCurrMonthCount = (TextView) view.findViewById(R.id.tv_index_currmonmth_count);
            llCurrMonth.setOnClickListener(clickListener);
            llUserIc.setOnClickListener(clickListener);
        }
    }

    public Handler getRefreshHandler() {
        return refreshHandler;
    }

    /**
     * One listener serves every tappable view and switches on the view id. A tap that CommUtils
     * flags as a fast double click is dropped before any branch runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommUtils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_index_search:
                    //根据订单号进行搜索
                    String orderId = edtSearch.getText().toString().trim();
                    // The order number is trimmed first, so input made only of spaces counts as
                    // empty and stops with a toast.
                    if (ParamUtils.isEmpty(orderId)) {
                        CommUtils.log("订单号为：" + orderId);
                        showToast(getResources().getString(R.string.orderNo_no_null));
                        return;
                    }
                    //订单号不合法时提示
                    if (ParamUtils.hasIllegalChars(orderId)) {
                        showToast(getResources().getString(R.string.orderNo_no_LawlessStr));
                        return;
                    }
                    // This bundle variable is assigned again in later cases, which compiles
                    // because all cases of a switch share one scope.
                    Bundle bundle = new BundleBuilder(new Bundle())
                            .putString("orderId", orderId)
                            .build();
                    // For example, merchantType "1" opens OfflineOrderDetailController, while an
                    // empty value or "0" opens OrderDetailController.
                    if (!ParamUtils.isEmpty(merchantType) && !merchantType.equals("0")) {
                        mainController.pushController2(new OfflineOrderDetailController(bundle));
                    } else {
                        mainController.pushController2(new OrderDetailController(bundle));
                    }
                    break;

                case R.id.btn_index_scan:
                    //扫码登录
                    if (Build.VERSION.SDK_INT >= 23) {
                        int check = ContextCompat.checkSelfPermission(activity, Manifest
                                .permission.CAMERA);
                        if (check == PackageManager.PERMISSION_GRANTED) {
                            startQrScan();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
                        }
                    } else {
                        if (isCameraAvailable()) {
                            startQrScan();
                        } else {
                            showToastRes(R.string.check_camera_permission);
                        }
                    }
                    break;
                case R.id.ll_index_cartogram:
                    if (cartogramPopup == null) {
                        cartogramPopup = new CustomBubblePopup(activity);
                    }
                    cartogramPopup.showAsDropDown(v);

                    break;
                case R.id.lly_index_balance:
                    mainController.pushController2(new BalanceController());
                    break;
                case R.id.lly_index_currday:
                    bundle = new BundleBuilder(new Bundle())
                            .putString("selectType", "1")
                            .build();
                    mainController.pushController2(new ConditionOrderController(bundle));
                    break;
                case R.id.lly_index_currmonth:
                    bundle = new BundleBuilder(new Bundle())
                            .putString("selectType", "2")
                            .build();
                    mainController.pushController2(new ConditionOrderController(bundle));
                    break;
                case R.id.lly_index_erwm:
                    // The variable named balance actually holds the stored merchantId. Its MD5,
                    // taken together with the current user id, is a key for the merchant and user
                    // pair. If the stored userCurr matches, the saved currency is reused.
                    // Otherwise a different pair is logged in, so the default currency and the new
                    // key are written back.
                    String balance = PrefsHelper.getString("merchantId");
                    PrefsHelper.getString("userId");
                    AuthParamsMap params = new AuthParamsMap();
                    String md5 = CryptoUtils.md5(balance + "|" + BaseApp.getInstance().getCurrentUserId());
                    String currencyType;
                    if (PrefsHelper.getString("userCurr").equals(md5)) {
                        currencyType = PrefsHelper.getString("curr");
                    } else {
                        currencyType = "CNY|人民币";
                        PrefsHelper.put("userCurr", md5);
                        PrefsHelper.put("curr", "CNY|人民币");
                    }
                    // The currency string is split on an escaped pipe, because split takes a
                    // regex. Only the part before the pipe is sent, so "CNY|..." sends "CNY".
                    params.put("currencyCode", currencyType.split("\\|")[0]);
                    String jsonString = ParamUtils.buildParams(params, 0);
                    UserParamsMap userParamsMap = new UserParamsMap();
                    userParamsMap.put("reqData", jsonString);

                    // This instance becomes the app's Rx controller unless the registered one is
                    // already a MainIndexController.
                    if (!(BaseApp.getInstance().getRxController() instanceof MainIndexController)) {
                        BaseApp.getInstance().setRxController(MainIndexController.this);
                    }

                    // The request is sent without a loading indicator, and the response is cast to
                    // TerritoryMark before handling.
                    ServiceFactory.getPayService().getBizConfig(jsonString)
                            .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                            .subscribe(new BaseSubscriber() {
                                @Override
                                public void onSuccess(BaseResponse response) {
                                    handleTerritoryMark((TerritoryMark) response);
                                }

                                // When both flags are "0", the screen switches to the ad pager and
                                // refreshes. Because wechatCollectionPay is then "0", the next
                                // updateWorkSpaceViews builds the ads.
                                public void handleTerritoryMark(TerritoryMark territoryMark) {
                                    if ("0".equals(territoryMark.getWechatCollectionPay())&&"0".equals(merchantType)) {//微信收款标识和商户类型都为0时显示广告轮播
                                        wechatCollectionPay= territoryMark.getWechatCollectionPay();
                                        viewPager.setVisibility(View.VISIBLE);
                                        llyErwm.setVisibility(View.GONE);
                                        refreshAll();
                                    } else {//否则显示二维码入口并打开收款码页面
                                        viewPager.setVisibility(View.GONE);
                                        llyErwm.setVisibility(View.VISIBLE);
                                        // The mark is saved to preferences and also passed as a
                                        // Parcelable. The payment-code screen is pushed on the
                                        // activity's router with the tag "GetMoney", not through
                                        // mainController like the other cases.
                                        PrefsHelper.putObject("territoryMark", territoryMark);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("territoryMark", territoryMark);
                                        MainIndexController.this.activity.getRouter().pushController(RouterTransaction.with(new QcodeGetMoneyController(bundle))
                                                .tag("GetMoney"));
                                    }
                                }

                                @Override
                                public boolean shouldShowLoading() {
                                    return false;
                                }
                            });
                    break;
                // Both warning icons open the same filtered order list with selectType "4"; which
                // icon is visible depends on the counts in updateWorkSpaceViews.
                case R.id.iv_warn:
                case R.id.iv_warn_red:
                    bundle = new BundleBuilder(new Bundle())
                            .putString("selectType", "4")
                            .build();
                    mainController.pushController2(new ConditionOrderController(bundle));
                    break;
                case R.id.iv_index_user_ic:
                    //跳转个人信息页面
                    mainController.pushController2(new PersonalInfoController());
                    break;
            }
        }
    };

    /**
     * The receiver is registered before CaptureActivity starts, so the scanner's local broadcast
     * "scanLoginResultController" finds a listener. The receiver unregisters itself after its
     * first broadcast, and each call registers a fresh one.
     */
    private void startQrScan() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing isOk extra defaults to 0, and both values are forwarded to
                // ScanLoginController together with this controller.
                int isOk = intent.getIntExtra("isOk", 0);
                String content = intent.getStringExtra("qRcodeContent");
                Bundle bundle = new Bundle();
                bundle.putString("qRcodeContent", content);
                bundle.putInt("isOk", isOk);
                Log.e("", "main++++++++++++++++111111111111" + content);
                mainController.pushController2(new ScanLoginController(MainIndexController.this, bundle));
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("scanLoginResultController");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);

        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The title is passed as a string resource id, an int extra under the key "tittle".
        intent.putExtra("tittle", R.string.scan_login_title);
        intent.putExtra("amount", "scanLogin");
        intent.putExtra("tag", "1");
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScan();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showCameraPermissionDialog();
            }
        }
    }

    /**
     * Delegates to ActivityCompat using the host activity, so the result reflects the activity's
     * permission state.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * The dialog only informs the user; its single button dismisses it and triggers no retry.
     */
    private void showCameraPermissionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.quickLogin_tip)
                .content(R.string.check_camera_permission).cancelable(true)
                .positiveText(R.string.i_konw)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                });
        permissionDialog = builder.build();
        permissionDialog.show();
    }

    /**
     * Used below API 23. Opening the camera and writing back its own parameters makes any lack of
     * access surface as an exception, which yields false. An opened camera is always released so
     * that the scanner can open it afterwards.
     */
    private boolean isCameraAvailable() {
        boolean isAvailable = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        } catch (Exception e) {
            isAvailable = false;
        }
        if (camera != null) {
            camera.release();
        }
        return isAvailable;
    }

    @Override
    protected void initData() {
        // The chart load starts before any preference is read and does not depend on the merchant
        // type.
        loadTransactionGraphs();
        // Registers doCollection for String events; onDestroy removes the registration.
        RxBus.get().register(this);

        accountId = BaseApp.getInstance().getEncryptedMerchantId();
        loginName = BaseApp.getInstance().getCurrentUserId();
        merchantType = PrefsHelper.getString("merchantType");
        wechatCollectionPay = PrefsHelper.getString("wechatCollectionPay");
        adViews = new ArrayList<>();
        // For example, merchantType "1", or "0" with wechatCollectionPay "1", shows the QR entry.
        // Type "0" with "0", an empty type or any other value shows the ad pager.
        if ((!ParamUtils.isEmpty(merchantType) && merchantType.equals("1")) || (!ParamUtils.isEmpty(merchantType) && merchantType.equals("0") && wechatCollectionPay.equals("1"))) {
            viewPager.setVisibility(View.GONE);
            llyErwm.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            llyErwm.setVisibility(View.GONE);
        }
        //设置用户角色
        position = PrefsHelper.getString("position");
        // Both branches set the same role strings but use tablet or phone drawable variants. A
        // position outside "1" to "3", including null, falls back to the last role.
        if (CommUtils.isTablet(activity)) {
            if ("1".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_info_director2));
                ivUserIc.setImageResource(R.drawable.btn_director2);
            } else if ("2".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.treasurer));
                ivUserIc.setImageResource(R.drawable.btn_treasurer2);
            } else if ("3".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_salesman));
                ivUserIc.setImageResource(R.drawable.btn_business_manager2);
            } else {
                tvUserRole.setText(getResources().getString(R.string.user_info_dba));
                ivUserIc.setImageResource(R.drawable.btn_admin2);
            }
            tvUserName.setText(loginName);
        } else {
            if ("1".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_info_director2));
                ivUserIc.setImageResource(R.drawable.btn_director);
            } else if ("2".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.treasurer));
                ivUserIc.setImageResource(R.drawable.btn_treasurer);
            } else if ("3".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_salesman));
                ivUserIc.setImageResource(R.drawable.btn_business_manager);
            } else {
                tvUserRole.setText(getResources().getString(R.string.user_info_dba));
                ivUserIc.setImageResource(R.drawable.btn_admin);
            }
            tvUserName.setText(loginName);
        }

        btnSearch.setOnClickListener(clickListener);
        btnScan.setOnClickListener(clickListener);
        ivUserIc.setOnClickListener(clickListener);
        ll_index_cartogram.setOnClickListener(clickListener);
        llyBalance.setOnClickListener(clickListener);
        llyErwm.setOnClickListener(clickListener);
        llyCurrday.setOnClickListener(clickListener);
        llyRade.setOnClickListener(clickListener);
        ivWarnRed.setOnClickListener(clickListener);
        ivWarn.setOnClickListener(clickListener);
        ivUserIc.setOnClickListener(clickListener);

    }

    /**
     * Starts two independent requests with no ordering between them; each one updates only its own
     * views.
     */
    private void refreshAll() {
        loadWorkSpaceInfo();
        loadBalance();
    }

    /**
     * RxBus delivers String posts here; only the exact string "Collection" triggers a refresh.
     */
    @Subscribe
    public void doCollection(String collectin) {
        if (collectin.equals("Collection")) {
            refreshAll();
        }
    }

    /**
     * 查询商户余额
     */
    private void loadBalance() {
        // The serialized auth params are wrapped as reqData, and the unsettled amount is shown
        // with a ¥ prefix without formatting.
        AuthParamsMap authParams = new AuthParamsMap();
        String reqData = ParamUtils.buildParams(authParams, 0);
        UserParamsMap params = new UserParamsMap();
        params.put("reqData", reqData);
        ServiceFactory
                .getConfigService()
                .queryBalance(params)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<BalanceInfo>() {
                    @Override
                    public void onSuccess(BalanceInfo response) {
                        showBalance((BalanceInfo) response);
                    }

                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    public void showBalance(BalanceInfo info) {
                        nosettledAmount.setText("¥ " + info.getUnSettledAmount());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    /**
     * Stops the carousel timer and any pending ad build while the view is detached; onAttach
     * restarts the carousel.
     */
    @Override
    protected void onDetach(@NonNull View view) {
        if (adSubscription != null) {
            adSubscription.unsubscribe();
        }
        if (intervalSubscription != null) {
            intervalSubscription.unsubscribe();
        }
        super.onDetach(view);
    }

    /**
     * Fetches on the IO scheduler and handles results on the main thread. doOnNext fills the chart
     * series before onSuccess draws it. This chain is not composed with bindLifecycle, so the
     * callbacks check isBeingDestroyed.
     */
    private void loadTransactionGraphs() {
        // 加载线图
        AuthParamsMap authParams = new AuthParamsMap();
        String reqData = ParamUtils.buildParams(authParams, 0);
        UserParamsMap params = new UserParamsMap();
        params.put("reqData", reqData);

        ServiceFactory.getConfigService().getTransactionGraphs(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<TransactionGraphs>() {
                    @Override
                    public void call(TransactionGraphs transactionGraphs) {
                        renderGraphs(transactionGraphs);
                    }

                    public void renderGraphs(TransactionGraphs graphs) {
                        renderPaymentLine(graphs);
                    }
                })
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        showGraphs((TransactionGraphs) response);
                    }

                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    public void showGraphs(TransactionGraphs graphs) {
                        // Both branches call showChart; only the animated branch checks
                        // paymentLine for null first.
                        if (!isBeingDestroyed()) {
                            if (!AppState.chartAnimationEnabled) {
                                paymentLine.showChart();
                            } else {
                                if (paymentLine != null) {
                                    paymentLine.showChart();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 查询工作区信息
     */
    public void loadWorkSpaceInfo() {

        AuthParamsMap authParams = new AuthParamsMap();
        // Unlike the other requests, the workspace request adds a client marker before
        // serialization.
        authParams.put("client", "android");
        String reqData = ParamUtils.buildParams(authParams, 0);
        UserParamsMap params = new UserParamsMap();
        params.put("reqData", reqData);

        ServiceFactory
                .getConfigService()
                .getWorkSpace(params)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<WorkSpaceInfo>() {
                    @Override
                    public void onSuccess(WorkSpaceInfo response) {
                        showWorkSpace((WorkSpaceInfo) response);
                    }

                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    public void showWorkSpace(WorkSpaceInfo info) {
                        workSpaceInfo = info;
                        if (mainListener != null) {
                            mainListener.onWorkSpaceUpdated(info);
                        }
                        // Stores the time of the last successful workspace load under "interval".
                        PrefsHelper.put("interval", System.currentTimeMillis());
                        updateWorkSpaceViews();
                        // Clears the search box after each successful refresh.
                        edtSearch.setText("");
                    }
                });

    }

    private void updateWorkSpaceViews() {
        // The network callback can arrive while the controller is being torn down; returning here
        // avoids touching the views.
        if (isBeingDestroyed()) {
            return;
        }
        tvCurrDayAmount.setText("¥ " + CommUtils.formatAmount(workSpaceInfo.getCurDayOrderAmount()));
        tvCurrDayCount.setText(workSpaceInfo.getCurDayOrderNum() + " " + getResources().getString(R.string.frament_bi));
        if (CommUtils.isTablet(activity)) {
            tvCurrMonthAmount.setText("¥ " + CommUtils.formatAmount(workSpaceInfo.getCurMonthOrderAmount()));
            tvCurrMonthCount.setText(workSpaceInfo.getCurMonthOrderNum() + " " + getResources().getString(R.string.frament_bi));
        }

        //判断是否有投诉和冻结订单
        String frozenOrderNum = workSpaceInfo.getFrozenOrderNum();//冻结订单数
        String complaintedOrderNum = workSpaceInfo.getComplaintedOrderNum();//被投诉订单数
        // Only when both counts are exactly "0" is the plain icon shown. Any other value, such as
        // a frozen count of "2", shows the red icon.
        if (complaintedOrderNum.equals("0") && frozenOrderNum.equals("0")) {
            ivWarn.setVisibility(View.VISIBLE);
            ivWarnRed.setVisibility(View.GONE);
        } else {
            ivWarn.setVisibility(View.GONE);
            ivWarnRed.setVisibility(View.VISIBLE);
        }

        // Ads are built only for an empty merchant type, or for type "0" with wechatCollectionPay
        // "0".
        if (ParamUtils.isEmpty(merchantType) || (merchantType.equals("0") && wechatCollectionPay.equals("0"))) {
            if (CommUtils.isChineseLocale(activity)) {
                adBeans = workSpaceInfo.getAdcn();
            } else {
                adBeans = workSpaceInfo.getAden();
            }
            // 广告页面只创建一次
            if (adViews.size() <= 0 && adBeans != null) {
                adViews.clear();
                // Observable.from without a scheduler runs synchronously on the calling thread.
                // map builds one ImageView per ad in list order, with Glide loading the image and
                // a tap opening the link. onCompleted installs the adapter only after every page
                // exists.
                adSubscription = Observable.from(adBeans)
                        .map(new Func1<WorkSpaceInfo.AdBean, WorkSpaceInfo.AdBean>() {
                            @Override
                            public WorkSpaceInfo.AdBean call(final WorkSpaceInfo.AdBean ad) {
                                ImageView view = new ImageView(activity);
                                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                view.setBackgroundResource(R.drawable.index_item_shade);
                                Glide.with(activity).load(ad.getImgUrl()).centerCrop().into(view);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openWebPage(ad.getLinkUrl(), "");
                                    }
                                });
                                adViews.add(view);
                                return ad;
                            }
                        })
                        .subscribe(new Subscriber<WorkSpaceInfo.AdBean>() {
                            @Override
                            public void onCompleted() {
                                ViewPagerAdater mGuideAdater = new ViewPagerAdater(adViews, null);
                                viewPager.setAdapter(mGuideAdater);
                                viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(WorkSpaceInfo.AdBean ad) {
                            }
                        });
                // 启动广告轮播
                startAdCarousel();
            }
        }

    }

    /**
     * 打开H5页面
     *
     * @param linkUrl 跳转地址
     * @param title   标题
     */
    private void openWebPage(String linkUrl, String title) {
        // The web controller receives the URL and the title under the keys "url" and "tittle"; ad
        // taps pass an empty title.
        Bundle bundle = new BundleBuilder(new Bundle())
                .putString("url", linkUrl)
                .putString("tittle", title)
                .build();
        mainController.pushController2(new BaseWebController(bundle));
    }

    /*
     * 处理折线图的显示
     *  */
    private void renderPaymentLine(TransactionGraphs graphs) {
        LinkedList<String> labels = new LinkedList<>();
        List<Double> data = new LinkedList<>();
        double[] amountArry = new double[9];
        double max = 0;
        List<TransactionGraphs.RecentTime3Bean> recentTimes = graphs.getRecentTime1();
        if (recentTimes != null && recentTimes.size() > 0) {
            for (int i = 0; i < recentTimes.size(); i++) {
                List<TransactionGraphs.RecentTime3Bean.ListBean> listBeen = recentTimes.get(i).getList();
                for (int j = 0; j < listBeen.size(); j++) {
                    // The slot index comes from the position in each series' list, so all series
                    // are aligned by position.
                    amountArry[j] = amountArry[j] + listBeen.get(j).getTransactionAmount();
                    if (amountArry[j] > max) {
                        max = amountArry[j];
                    }
                    if (i == 0) {
                        if (j % 2 == 0) {
                            labels.add("");
                        } else {
                            labels.add(listBeen.get(j).getLabel());
                        }
                    }
                }
            }
            // Each summed slot is rounded by CommUtils before it is plotted.
            for (double amount : amountArry) {
                data.add(CommUtils.roundAmount(amount));
            }
        } else {
            //服务端x轴数据返回为空时，自己设置。
            String[] s = CommUtils.getRecentTimeLabels();
            for (int i = 0; i < amountArry.length; i++) {
                data.add(amountArry[i]);
                if (i % 2 == 0) {
                    labels.add("");
                } else {
                    labels.add(s[i]);
                }
            }
        }
        if (!isBeingDestroyed()) {
            paymentLine.setAxisBig(Math.ceil(max));
            paymentLine.setDataSeries2(data);
            paymentLine.setmLabels(labels);
            paymentLine.setAxisName(getResources().getString(R.string.index_title_collect));
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        // The parent must be a MainController, otherwise this cast throws. merchantType is re-read
        // so that a preference change since initData takes effect on attach.
        mainController = (MainController) getParentController();
        merchantType = PrefsHelper.getString("merchantType");
        // Restarts the timer stopped by onDetach; it does nothing until adBeans has been loaded.
        if (ParamUtils.isEmpty(merchantType) || merchantType.equals("0")) {
            // 启动广告轮播
            startAdCarousel();
        }
        super.onAttach(view);
    }

    /**
     * Ticks every four seconds and moves the pager on the main thread. With three ads the index
     * goes 0, 1, 2, 0. The wrap compares with adBeans.size(), the same list the pages were built
     * from.
     */
    private void startAdCarousel() {
        if (adBeans == null || adBeans.size() == 0) {
            return;
        }
        // 广告平移效果
        intervalSubscription = Observable.interval(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        handleTick(aLong);
                    }

                    public void handleTick(Long tick) {
                        // 广告移动到下一个图像
                        carouselIndex++;
                        // 到最后一张后回到第一张
                        if (carouselIndex == adBeans.size()) {
                            carouselIndex = 0;
                        }
                        viewPager.setCurrentItem(carouselIndex);
                    }
                });
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        // Every entering transition refreshes, so the figures reload both when this screen is
        // first shown and when the user returns to it.
        if (changeType.isEnter) {
            refreshAll();
        }
        super.onChangeStarted(changeHandler, changeType);
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    protected void onDestroy() {
        // Ends RxBus delivery to doCollection once the controller is destroyed.
        super.onDestroy();
        RxBus.get().unregister(this);
    }

}
