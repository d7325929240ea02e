/*
 * Shows the result of a merchant payment and, for QR scan payments, drives the payment request and
 * the wait for its outcome. initViews takes one of two paths: with a QR payload it starts a
 * 60-second on-screen countdown and calls queryPayStatus; otherwise it only renders a finished
 * TradeDeal. When the server reports the payment as pending, a TimeService broadcast timer and a
 * WebSocket push listener run side by side. Whichever reports first decides success or
 * "processing": a push message means success, and timer expiry or a push error means processing.
 * Exits stop both and pop back to the "GetMoney" or root controller.
 */
package com.welsalia.platform.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.socket.WebSocketClient;
import com.welsalia.platform.model.QRcodeContent;
import com.welsalia.platform.model.TradeDeal;
import com.welsalia.platform.model.WeiScanResult;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.service.TimeService;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.RsaUtils;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.RxBus;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Reads state from shared fields that the view callbacks, the Rx subscribers, the broadcast
 * receiver and the WebSocket listener all write, so the order of the result handlers matters more
 * than any single method.
 */
public class QrcodePayResultController extends BaseController {

    @BindView(R.id.payAmount_value) TextView mPayAmount_valueView;
    @BindView(R.id.tradeTime_value) TextView mTradeTime_value;
    @BindView(R.id.tradeDeal_value) TextView mTradeDeal_value;
    @BindView(R.id.qcodeType_value) TextView mQcodeType_valueView;
    @BindView(R.id.note_value) TextView mNote_value;
    @BindView(R.id.result_icon) ImageView result_icon;
    @BindView(R.id.tv_busPay_result) TextView tv_busPay_result;
    /**
     * Despite its id, this view shows the countdown seconds. A null value is also used as a sign
     * that the view is gone.
     */
    @BindView(R.id.tv_bussiness_failure_reason) TextView tvcount;
    @BindView(R.id.btn_continue) Button btn_Left;
    @BindView(R.id.tvremind) TextView tvremind;
    @BindView(R.id.btn_goIndex) Button btn_Right;
    @BindString(R.string.Alipay_Scan) String Ali_Scan;
    @BindString(R.string.WeChat_Scan) String WeChat_Scan;
    @BindString(R.string.you_can2) String you_can2;
    @BindString(R.string.waiting_pay) String waiting_pay;
    @BindString(R.string.waiting_confirm) String waiting_confirm;
    @BindString(R.string.waitting) String waitting;
    @BindString(R.string.handle) String handle;
    @BindString(R.string.Processing) String Processing;
    @BindString(R.string.s) String second;
    /**
     * Non-null only on the scan path; click handling and queryPayStatus branch on it.
     */
    private QRcodeContent qrCodeContent;
    /**
     * Null until a result or failure response (or the TradeDeal) provides it. The "view order"
     * button needs it on the scan path.
     */
    private String merchantOrderId; //商家订单号
    /**
     * Only set on the TradeDeal path, so on the scan path it stays 0 and falls into the default
     * branches.
     */
    private int qrcodeResult; //二维码支付状态
    /**
     * Plain decimal string passed to the order detail screens, e.g. "85.00", without the currency
     * symbol.
     */
    private String amount;
    private String orderDate;
    /**
     * On the scan path initViews sets 4, 5 or 9 from the QR pay type, and queryPayStatus maps
     * these back to "1", "3" and "5".
     */
    private int payStyle;
    /**
     * startCountdown emits countdownSeconds+1 values, 60 down to 0.
     */
    int countdownSeconds = 60; // 倒计时总秒数
    /**
     * Captured only for responses B000036/B000037 and handed to the GetMoney controller by
     * backToGetMoney.
     */
    private String rate;
    private String rateType;
    /**
     * Set only when the server answers B000035. When a timer ends it decides between "processing"
     * (true) and failure (false).
     */
    private boolean isWaitingPay;
    WeiScanResult orderResult;
    /**
     * Kept so onDetach can dismiss the dialog if it is still showing.
     */
    private MaterialDialog dialog;
    /**
     * Non-null while TimeService is running; stopTimeService resets it so callers can skip a
     * second stop.
     */
    private Intent timeServiceIntent;
    private IntentFilter timerFilter;
    private TimerReceiver timerReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Once true, push-socket errors no longer overwrite the success screen with "processing".
     */
    private boolean paymentSucceeded = false; //是否支付成功
    private WebSocketClient pushClient;

    private String merchantType;  //商家类型
    /**
     * Only assigned when the network was available at start; the result handlers test it before
     * unsubscribing the countdown.
     */
    private Observable<Integer> countdown;

    /**
     * Both constructors enable the options menu so the toolbar home button reaches
     * onOptionsItemSelected.
     */
    public QrcodePayResultController() {
        setHasOptionsMenu(true);
    }

    public QrcodePayResultController(Bundle args) {
        super(args);
        setHasOptionsMenu(true);
    }



    /**
     * Builds the screen from the arguments: a "qRcodeContent" parcelable selects the live scan
     * path, otherwise a "tradeDeal" serializable is required and only displayed.
     */
    @Override
    protected void initViews(@NonNull View v) {
        // Keeps the view while detached, so pushing the order detail screen does not rebuild this
        // result screen.
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        Bundle bundle = getArgs();
        TradeDeal tradeDeal = (TradeDeal) bundle.getSerializable("tradeDeal");
        qrCodeContent = bundle.getParcelable("qRcodeContent"); //二维码内容

        if (qrCodeContent != null) {
            // Pay type strings "1", "3" and "5" select payStyle 4, 5 and 9. Any other value leaves
            // payStyle at 0, and queryPayStatus then sends no payType.
            if (Integer.toString(1).equals(qrCodeContent.getPayType())) {
                payStyle = 4;
                setTitle(WeChat_Scan);
                mQcodeType_valueView.setText(WeChat_Scan);
            } else if (Integer.toString(3).equals(qrCodeContent.getPayType())) {
                payStyle = 5;
                setTitle(Ali_Scan);
                mQcodeType_valueView.setText(Ali_Scan);
            } else if (Integer.toString(5).equals(qrCodeContent.getPayType())) {
                payStyle = 9;
                setTitle(R.string.up_scan_Pay);
                mQcodeType_valueView.setText(R.string.up_scan_Pay);
            }

            // Without a network no countdown is shown, but the request is still sent so onError
            // can show "processing".
            if (CommUtils.isNetworkAvailable(activity)) {
                countdown = startCountdown();
                countdown.subscribe(countdownSubscriber);
            }
            queryPayStatus();
            result_icon.setImageResource(R.drawable.wait);
            btn_Left.setText(R.string.vieworder);
            // Both buttons stay hidden until a result arrives; the success and failure handlers
            // reveal them.
            btn_Left.setVisibility(View.GONE);
            btn_Right.setVisibility(View.GONE);
            btn_Left.setOnClickListener(clickListener);
            tv_busPay_result.setText(handle);
            // The displayed amount is payAmount times payRate, rounded half-up to two places. For
            // example, "10" at rate "0.12345" gives 1.2345, shown as 1.23.
            BigDecimal tempAmount = BigDecimal.valueOf(Double.valueOf(qrCodeContent.getPayAmount())).multiply(BigDecimal.valueOf(Double.valueOf(qrCodeContent.getPayRate()))).setScale(2, BigDecimal.ROUND_HALF_UP);
            // The rounded product is stored so the order detail screen receives the same figure
            // shown here.
            amount = tempAmount + "";
            String payAmount = activity.getString(R.string.money_symbol) + " " + CommUtils.formatAmount(tempAmount + "");
            mPayAmount_valueView.setText(payAmount);
            mTradeTime_value.setText(waitting);
            mTradeDeal_value.setText(waitting);
            mNote_value.setText(qrCodeContent.getRemark());
        } else {
            // TradeDeal path: the payment already has a result, so no request, countdown or
            // listener is started.
            merchantOrderId = tradeDeal.getMerchantOrderId();
            String orderAmount = tradeDeal.getOrderAmount();
            payStyle = tradeDeal.getPayStyle();
            String remark = tradeDeal.getRemark();
            orderDate = tradeDeal.getOrderDate();
            String amount = activity.getString(R.string.money_symbol) + " " + orderAmount;
            this.amount = orderAmount;
            switch (payStyle) {
                case TradeDeal.WX_PAY:
                    setTitle(R.string.WeChat_Pay);
                    mQcodeType_valueView.setText(R.string.WeChat_Pay);
                    break;
                case TradeDeal.ZHB_PAY:
                    setTitle(R.string.DDBil_Pay);
                    mQcodeType_valueView.setText(R.string.DDBil_Pay);
                    break;
                case TradeDeal.ALIPAY:
                    setTitle(R.string.Alipay);
                    mQcodeType_valueView.setText(R.string.Alipay);
                    break;
                case TradeDeal.CREDITCARD:
                    // For card payments the displayed amount uses the currency code as prefix
                    // instead of the money symbol; this.amount stays the bare number.
                    amount = tradeDeal.getCurrecyCode() + " " + orderAmount;
                    setTitle(R.string.Inter_Pay);
                    mQcodeType_valueView.setText(R.string.Inter_Pay);
                    break;
                case TradeDeal.UNIONPAY:
                    setTitle(R.string.up_Pay);
                    mQcodeType_valueView.setText(R.string.up_Pay);
                    break;
                default:
                    break;
            }
           //显示交易金额
            mPayAmount_valueView.setText(amount);
            mTradeDeal_value.setText(merchantOrderId);
            mTradeTime_value.setText(orderDate);
            mNote_value.setText(remark);

            //接受交易结果状态
            qrcodeResult = tradeDeal.getQrcodeResult();
            // The existing comments mark 34233 as paid and 34235 as processing; any other code is
            // shown as a failure.
            switch (qrcodeResult) {
                case 34233: //支付成功
                    tv_busPay_result.setText(getResources().getString(R.string.paymentuccessful));
                    btn_Left.setText(R.string.vieworder);
                    btn_Right.setText(R.string.tradeComplete);
                    break;
                case 34235: //处理中
                    btn_Left.setText(R.string.vieworder);
                    btn_Right.setText(R.string.tradeComplete);
                    showProcessing();
                    break;
                default:
                    tv_busPay_result.setText(getResources().getString(R.string.describe_fail));
                    break;
            }

            btn_Left.setOnClickListener(clickListener);
            btn_Right.setOnClickListener(clickListener);
        }
    }


    /**
     * Emits 60, 59, … 0, one per second: interval ticks t=0..60 are mapped to countdownSeconds−t,
     * and take(countdownSeconds+1) ends the stream after 0. Ticks are produced on the io scheduler
     * and delivered on the main thread so the subscriber can touch views.
     */
    public Observable<Integer> startCountdown() {
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long t) {
                        return countdownSeconds - t.intValue();
                    }
                })
                .take(countdownSeconds + 1)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * A single shared subscriber instance. Once any result handler unsubscribes it, the countdown
     * cannot be restarted through it.
     */
    private Subscriber<Integer> countdownSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Integer seconds) {
            showCountdown(seconds);
        }

        // Nonzero values are written as "N" + the seconds suffix + "...". A null text view means
        // the view is gone, so the subscription ends. At 0 it switches to "processing" only if the
        // server said the payment is pending; otherwise the last text stays.
        public void showCountdown(Integer seconds) {
            if (seconds != 0) {
                if (tvcount != null) {
                    tvcount.setText(seconds + second + "...");
                } else{
                    unsubscribe();
                }
            } else {
                if (isWaitingPay) {
                    showProcessing();
                }
            }
        }
    };

    /**
     * Handles both result buttons. "View order" opens the online detail screen when merchantType
     * is empty or "0", and the offline one otherwise. "Done" leaves the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_continue:
                    // Read on each click, so a changed preference takes effect without rebuilding
                    // the screen.
                    merchantType = PrefsHelper.getString("merchantType");
                    // On the scan path merchantOrderId is null until a response supplies it. In
                    // that case qrcodeResult is still 0, so the click falls to the default branch
                    // and returns to GetMoney.
                    if (qrCodeContent != null && merchantOrderId != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", merchantOrderId);
                        bundle.putString("amount", amount);
                        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                        BaseController controller = ParamUtils.isEmpty(merchantType) || merchantType.equals("0") ? new OrderDetailController(bundle) : new OfflineOrderDetailController(bundle);
                        pushController2(controller);
                    } else {
                        switch (qrcodeResult) {
                            case 34233:
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", merchantOrderId);
                                bundle.putString("amount", amount);
                                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                                BaseController controller = ParamUtils.isEmpty(merchantType) || merchantType.equals("0") ? new OrderDetailController(bundle) : new OfflineOrderDetailController(bundle);
                                pushController2(controller);
                                break;
                            case 34235:
                                bundle = new Bundle();
                                bundle.putString("orderId", merchantOrderId);
                                bundle.putString("amount", amount);
                                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                                controller = ParamUtils.isEmpty(merchantType) || merchantType.equals("0") ? new OrderDetailController(bundle) : new OfflineOrderDetailController(bundle);
                                pushController2(controller);
                                break;
                            default:
                                backToGetMoney(false);
                                break;
                        }
                    }
                    break;
                case R.id.btn_goIndex:
                    // The push socket is closed first so no late message can update a screen that
                    // is being left.
                    if (pushClient != null) {
                        pushClient.disconnect();
                        pushClient = null;
                    }

                    RxBus.get().post("Collection");
                    // A stored position of "3" returns to the GetMoney screen. Otherwise the app
                    // pops to the root, and resumeIndex is flagged only if a "Main" controller
                    // exists.
                    if ("3".equals(PrefsHelper.getString("position"))) {
                        backToGetMoney(false);
                    } else {
                        MainController mainController = (MainController) getRouter().getControllerWithTag("Main");
                        if (mainController != null) {
                            PrefsHelper.put("resumeIndex", true);
                        }
                        getRouter().popCurrentController();
                        getRouter().popToRoot();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the "com.welsalia.timer" local broadcasts sent while TimeService runs; the
     * "progress" extra carries the remaining seconds.
     */
    public class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as −1 and is handled like a timer that ended without a
            // countdown value.
            int progress = intent.getIntExtra("progress", -1); //返回秒数
            if (progress >= 0) {

                // With the view gone and the controller being destroyed, the tick is ignored.
                if (tvcount == null) {
                    if (isBeingDestroyed()) {
                        return;
                    }
                }
                // Zero seconds left with no push message means the result is unknown. The timer is
                // stopped, "processing" is shown and the socket is dropped so a late message
                // cannot switch the screen.
                if (progress == 0) { //显示处理中
                    stopTimeService();
                    showProcessing();
                    if (pushClient != null) {
                        pushClient.disconnect();
                        pushClient = null;
                    }
                } else {
                    tvcount.setText(progress + second + "...");
                }
            } else {

                if (pushClient != null) {
                    pushClient.disconnect();
                }

                // Only a live view is updated. A pending payment becomes "processing"; anything
                // else is shown as a failure.
                if (tvcount != null) {
                    if (isWaitingPay) {
                        showProcessing();
                    } else {
                        showPaymentFailure(null);
                    }
                }

            }
        }
    }

    /**
     * Neutral state used whenever the outcome is unknown: it clears the countdown and shows the
     * reminder text. The you_can2 hint is added only when no merchant order id is known yet.
     */
    private void showProcessing() {
        tvcount.setText("");
        tv_busPay_result.setText(Processing);
        tvremind.setVisibility(View.VISIBLE);
        if (merchantOrderId == null) {
            tvremind.setText(you_can2);
        }
        result_icon.setImageResource(R.drawable.wait);
    }

    @Override
    protected void initData() {

    }

    /**
     * Success can come from the HTTP response or from a push message. Storing the order id lets
     * "view order" open the detail screen, and both buttons are made visible and given listeners
     * here.
     */
    private void showPaymentSuccess(String orderDate, String merchantOrderId) {
        paymentSucceeded = true;
        this.merchantOrderId = merchantOrderId;
        tvcount.setText("");
        tv_busPay_result.setText(getResources().getString(R.string.paymentuccessful));
        result_icon.setImageResource(R.drawable.rigth);
        mTradeTime_value.setText(orderDate);
        mTradeDeal_value.setText(merchantOrderId);
        btn_Left.setText(R.string.vieworder);
        btn_Right.setText(R.string.tradeComplete);
        btn_Right.setVisibility(View.VISIBLE);
        btn_Left.setVisibility(View.VISIBLE);
        btn_Left.setOnClickListener(clickListener);
        btn_Right.setOnClickListener(clickListener);
    }

    /**
     * A null response still switches the screen to failure but leaves the time and order fields as
     * they were. Either way the countdown is stopped.
     */
    private void showPaymentFailure(WeiScanResult e) {
       if(e!=null){
           merchantOrderId = e.getMerchantOrderId();
           mTradeTime_value.setText(e.getOrderDate());
           mTradeDeal_value.setText(e.getMerchantOrderId());
       }
        tvcount.setText("");
        tv_busPay_result.setText(getResources().getString(R.string.describe_fail));
        result_icon.setImageResource(R.drawable.woring);
        countdownSubscriber.unsubscribe();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_bus_pay_result_acyivity;
    }

    /**
     * Sends the scan payment with the QR fields, mapping payStyle back to the server's payType
     * code. The response then decides success, failure, or a pending state that starts the timer
     * and the push listener.
     */
    private void queryPayStatus() {
        String merchantName = PrefsHelper.getString("merchantName");

        AuthParamsMap authParams = new AuthParamsMap();
        authParams.put("payAmount", qrCodeContent.getPayAmount());
        authParams.put("qrCode", qrCodeContent.getQrCode());
        authParams.put("currencyCode", qrCodeContent.getCurrencyCode());
        authParams.put("rateType", qrCodeContent.getRateType());
        authParams.put("payRate", qrCodeContent.getPayRate());
        // 付款方式 1-微信支付,3-支付宝支付，5-银联扫码
        if (payStyle == 4) { //微信
            authParams.put("payType", "1");
        } else if (payStyle == 5) {//支付宝
            authParams.put("payType", "3");
        }else if (payStyle == 9) {//银联扫码
            authParams.put("payType", "5");
        }
        authParams.put("remark", qrCodeContent.getRemark());

        // The map is serialized into the single signed parameter that scanPay takes.
        String sig = ParamUtils.buildParams(authParams, 0);

        ServiceFactory.getPayService()
                .scanPay(sig)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<WeiScanResult>() {
                    @Override
                    protected void handleFailure(final WeiScanResult e, String message) {
                        dismissLoading();
                        // The countdown is stopped on every response, because the server has now
                        // answered in some form.
                        if (countdown != null) { //倒计时已开启则停止倒计时
                            countdownSubscriber.unsubscribe();
                        }
                        merchantOrderId = e.getMerchantOrderId();
                        //商家订单号不为空时
                        if (merchantOrderId!=null &&!merchantOrderId.equals("")) {
                            btn_Left.setVisibility(View.VISIBLE);
                        }
                        // Besides the error message, B000036 and B000037 keep the returned rate
                        // and rate type for backToGetMoney.
                        if (e.getResponseStatus().equals("B000036") || e.getResponseStatus().equals("B000037")) {
                            showErrorMessage(e.getResponseStatus());
                            rate = e.getRate();
                            rateType = e.getRateType();
                            showPaymentFailure(e);
                        } else if (e.getResponseStatus().equals("B000034")) {
                            showErrorMessage(e.getResponseStatus());
                            showPaymentFailure(e);
                            return;
                        } else if (e.getResponseStatus().equals("B000035")) { //交易中
                            orderResult = e;
                            isWaitingPay = true;
                            tvcount.setText("");
                            mTradeTime_value.setText(e.getOrderDate());
                            mTradeDeal_value.setText(e.getMerchantOrderId());
                            if (isBeingDestroyed()) {
                                return;
                            }
                            tv_busPay_result.setText(waiting_pay);
                            // The receiver is registered before the service starts, so ticks the
                            // service sends are not dropped.
                            timerFilter = new IntentFilter();
                            timerFilter.addAction("com.welsalia.timer");
                            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
                            timerReceiver = new TimerReceiver();
                            broadcastManager.registerReceiver(timerReceiver, timerFilter);

                            timeServiceIntent = new Intent(activity, TimeService.class);
                            activity.startService(timeServiceIntent);
                            // The merchant name is decrypted with the login key and passed as the
                            // first argument; the order id and date are reused when a push message
                            // reports success.
                            startPushListener((CryptoUtils.decrypt3DesWithLogin(merchantName, CommUtils.getEncryptKey())), e.getMerchantOrderId(), e.getPayAmount(), e.getOrderDate());
                        } else if (ResultCode.NOT_POS_MERCHANT.getCode().equals(e.getResponseStatus())) {
                            // The dialog can only be closed with its button and is stored in a
                            // field so onDetach can dismiss it.
                            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity)
                                    .title(R.string.title_tips)
                                    .content(ResultCode.NOT_POS_MERCHANT.getMessage(activity.getResources()))
                                    .cancelable(false)
                                    .negativeText(R.string.i_konw)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull com.afollestad.materialdialogs.DialogAction dialogAction) {
                                            materialDialog.dismiss();
                                        }
                                    });
                            dialog = dialogBuilder.build();
                            dialog.show();
                        } else {
                            // Other codes get the base class's default failure handling before the
                            // failure screen is shown.
                            super.handleFailure(e, message);
                            showPaymentFailure(e);
                        }
                    }

                    @Override
                    public void onSuccess(WeiScanResult result) {
                        handleScanResult(result);
                    }


                    // A successful response stops the countdown and shows success at once; no
                    // timer or socket is started.
                    public void handleScanResult(final WeiScanResult e) {
                        dismissLoading();
                        if (countdown != null) { //倒计时已开启则停止倒计时
                            countdownSubscriber.unsubscribe();
                        }
                        orderResult = e;
                        showPaymentSuccess(e.getOrderDate(), e.getMerchantOrderId());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (countdown != null) { //倒计时已开启则停止倒计时
                            countdownSubscriber.unsubscribe();
                        }
                        if (!CommUtils.isNetworkAvailable(activity)) {
                            showProcessing();
                            return;
                        }
                        if (throwable.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            showProcessing();
                        } else if (throwable.getClass().getName().equals(IOException.class.getName())) {
                            showProcessing();
                        } else if (throwable.getClass().getName().equals(JSONException.class.getName())) {
                            showPaymentFailure(null);
                        } else if (throwable.getClass().getName().equals(JsonSyntaxException.class.getName())) {
                            showPaymentFailure(null);
                        } else if (throwable instanceof HttpException) {
                            showProcessing();
                        } else {
                            showPaymentFailure(null);
                        }
                    }
                });
    }

    /**
     * Requires a controller tagged "GetMoney" in the router's back stack. It writes the result
     * flags, and any rate or rateType captured earlier, into that controller's arguments. It then
     * pops this screen and everything above GetMoney.
     */
    private void backToGetMoney(boolean isExist) {
        BaseController getMoneyController = (BaseController) getRouter().getControllerWithTag("GetMoney");
        // RELEASE_DETACH lets the GetMoney view be rebuilt from the updated arguments.
        getMoneyController.setRetainViewMode(RetainViewMode.RELEASE_DETACH);
        Bundle args = getMoneyController.getArgs();
        if (rate != null) {
            args.putString("rate", rate);
        }
        if (rateType != null) {
            args.putString("rateType", rateType);
        }
        args.putBoolean("isExist", isExist);
        args.putBoolean("payResult", true);
        getRouter().popCurrentController();
        getRouter().popToTag("GetMoney");
    }

    /**
     * Stops the service and unregisters the receiver. Any exception is only printed, so calling it
     * when nothing was started does not crash. Clearing the intent afterwards makes later
     * `timeServiceIntent != null` checks skip it.
     */
    private void stopTimeService() {
        try {
            getActivity().stopService(timeServiceIntent);
            broadcastManager.unregisterReceiver(timerReceiver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        timeServiceIntent = null;
    }

    /**
     * Replaces any earlier socket with a new one for this order. Any text message is taken as
     * payment success; only merchantOrderId and orderDate are used from the arguments.
     */
    public void startPushListener(String payTime, final String merchantOrderId, String payAmount, final String orderDate) {
        String wssUrl = buildPushUrl(merchantOrderId);
        if (pushClient != null) {
            pushClient.disconnect();
        }
        pushClient = new WebSocketClient(URI.create(wssUrl), new WebSocketClient.WebSocketListener() {
            @Override
            public void onConnect() {
                CommUtils.log("onConnect");
            }

            @Override
            public void onMessage(String message) {
                // The socket calls back away from the main thread, so view updates are posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer is stopped before the destroyed check, so it ends even if the
                        // screen is closing.
                        stopTimeService();
                        if (isBeingDestroyed()) {
                            return;
                        }
                        showPaymentSuccess(orderDate, merchantOrderId);
                    }
                });
            }

            @Override
            public void onMessage(byte[] data) {
                CommUtils.log("onMessage byte[]");
            }


            @Override
            public void onDisconnect(int code, String reason) {

            }

            @Override
            public void onError(Exception error) {
                // After a success, a later socket error must not replace the result with
                // "processing".
                if (!paymentSucceeded) { //未支付成功才显示处理中
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isBeingDestroyed()) {
                                return;
                            }
                            showProcessing();
                        }
                    });
                }
            }
        }, null);
        pushClient.connect();
    }

    /**
     * Builds the push URL from the configurable "welsalia.pushUrl" property, or its default. The
     * path is "order/" plus the MD5 of the decrypted merchant key joined to the order number with
     * '#'. The path, the current time in milliseconds and the timeout are joined with '@',
     * RSA-encrypted with the embedded public key and sent as the sign parameter.
     */
    public String buildPushUrl(String orderNo) {
        String merchantId = PrefsHelper.getString("merchantId");
        String domainUrl = System.getProperty("welsalia.pushUrl", "wss://push.payment.example/");
        String aesKey = CryptoUtils.decrypt3DesWithLogin(merchantId, CommUtils.getEncryptKey());
        String notifyData = aesKey + "#" + orderNo;
        String des3Data = CryptoUtils.md5(notifyData);
        StringBuilder path = new StringBuilder("order").append("/").append(des3Data);
        StringBuilder data = new StringBuilder(path).append("@").append(System.currentTimeMillis())
                .append("@").append("900000");
        String sign = null;
        try {
            sign = RsaUtils.encryptWithPublicKeyBase64(data.toString().getBytes(),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwdxmx9i9F3Lm/U3b/JvyVtUtcXDDo7vnhDfXNq7NzgMJWnP3YLlbGJNSxnrv7CNtajMbEvWiUivVGg+84+TQqxERMSFHJ68pmSQXAwpOMypmviR62aBakvCHlIXgEU9sWKvPaJnM+94p+E2hZrWZCOEvEifo7CzzVMvlgbjC19wIDAQAB");
        } catch (Exception e) {
            // Any encryption error becomes an unchecked exception, so no socket is opened without
            // a signature.
            throw new RuntimeException("sign failed");
        }
        return domainUrl + path + "?timeout=" + 900000 + "&sign=" + sign;
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        // The options menu shows only while this controller is entering.
        setOptionsMenuHidden(!changeType.isEnter);

        if (changeType.isEnter) {
            // On each enter the toolbar menu is cleared and the title is set again from payStyle.
            // Values with no matching case keep the current title.
            toolbar.getMenu().clear();
            if (changeType.isEnter) {
                switch (payStyle) {
                    case TradeDeal.WX_PAY:
                        setTitle(R.string.WeChat_Pay);
                        break;
                    case TradeDeal.ZHB_PAY:
                        setTitle(R.string.DDBil_Pay);
                        break;
                    case TradeDeal.ALIPAY:
                        setTitle(R.string.Alipay);
                        break;
                    case TradeDeal.WXSCAN:
                        setTitle(WeChat_Scan);
                        break;
                    case TradeDeal.ALISCAN:
                        setTitle(Ali_Scan);
                        break;
                    case TradeDeal.CREDITCARD:
                        setTitle(R.string.Inter_Pay);
                        break;
                    case TradeDeal.UNIONPAY:
                        setTitle(R.string.up_Pay);
                        break;
                    case TradeDeal.UNIONSCAN:
                        setTitle(R.string.up_scan_Pay);
                        break;
                    default:
                        break;
                }
            }
        }
        super.onChangeStarted(changeHandler, changeType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button acts like back: it closes the socket, stops a running timer
            // and returns to GetMoney.
            case android.R.id.home:
                if (pushClient != null) {
                    pushClient.disconnect();
                }
                if (timeServiceIntent != null) {
                    stopTimeService();
                }
                backToGetMoney(false);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * The dialog is shown on the activity, so it is dismissed here before the view detaches.
     */
    @Override
    protected void onDetach(@NonNull View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        super.onDetach(view);
    }

    /**
     * Returning true keeps the router from popping by itself; backToGetMoney does the navigation.
     * The second stopTimeService call is skipped when the first has already cleared
     * timeServiceIntent.
     */
    @Override
    public boolean handleBack() {
        RxBus.get().post("Collection");
        if (pushClient != null) {
            pushClient.disconnect();
            stopTimeService();
        }
        if (timeServiceIntent != null) {
            stopTimeService();
        }
        backToGetMoney(false);
        return true;
    }
}
