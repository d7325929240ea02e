/*
 * Runs a payment-collection screen: a custom keypad fills an amount field, and whether that field
 * is empty decides if the payment-method tiles are enabled. Tapping a tile takes one of three
 * paths. Tiles that show a code go through startScanPay and createQrPay. Scan tiles go through
 * startScan, the camera permission check, launchScanPay and CaptureActivity, whose result comes
 * back as a local broadcast. The card tile opens a brand dialog that leads to submitCardPay. The
 * rate type, system rate, merchant rate and currency code are loaded from a TerritoryMark in
 * initData; updateRate, changeCurrency and createQrPay failures write changes back to both the
 * fields and that mark. initViews must run first, because it resolves territoryMark and builds the
 * tiles that every later handler dereferences.
 */
package com.welsalia.platform.controllers;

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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.CaptureActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.CurrencyListAdapter;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.creditcard.CreditCardPayController;
import com.welsalia.platform.model.CreditCardPrePay;
import com.welsalia.platform.model.Money;
import com.welsalia.platform.model.QRCodeInfo;
import com.welsalia.platform.model.QRcodeContent;
import com.welsalia.platform.model.SetRateInfo;
import com.welsalia.platform.model.TerritoryMark;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;
import com.welsalia.platform.view.EditTextIntegerComma;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Registered in onAttach as the toolbar's menu listener, so toolbar menu taps arrive in
 * onMenuItemClick as well as in onOptionsItemSelected.
 */
public class QcodeGetMoneyController extends BaseController implements Toolbar.OnMenuItemClickListener {
    // 相机权限请求码
    public static final int REQUEST_CAMERA_PERMISSION = 123;
    // 扫码支付类型
    public static final int WECHAT_SCAN_TYPE = 1, ALIPAY_SCAN_TYPE = 3, UNION_SCAN_TYPE = 5;
    private static final int CREDIT_CARD_TYPE = 4;
    @BindView(R.id.tip_amount)
    TextView tip_amount;
    @BindView(R.id.tip_cur)
    TextView tip_cur;
    /**
     * Custom amount field. Its getValue() string is what every payment path parses with
     * BigDecimal, so anything the keypad lets through is rejected only at payment time.
     */
    @BindView(R.id.dollor_number)
    EditTextIntegerComma dollorNumber;

    @BindView(R.id.seven)
    TextView seven;
    @BindView(R.id.eight)
    TextView eight;
    @BindView(R.id.nine)
    TextView nine;
    @BindView(R.id.point)
    TextView point;
    @BindView(R.id.four)
    TextView four;
    @BindView(R.id.five)
    TextView five;
    @BindView(R.id.six)
    TextView six;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.one)
    TextView one;
    @BindView(R.id.two)
    TextView two;
    @BindView(R.id.three)
    TextView three;
    @BindView(R.id.zero)
    TextView zero;
    /**
     * Opens the help dialog about rates in payClickListener.
     */
    @BindView(R.id.tip)
    ImageView mTipView;
    /**
     * Opens the remark editor; the saved text is kept in the remark field and sent with each
     * payment request.
     */
    @BindView(R.id.remarks)
    TextView remarks;

    @BindView(R.id.id_gallery)
    HorizontalScrollView idGgallery;
    /**
     * Shown only when the territory mark is "0" and hidden when it is "1" (see initData).
     */
    @BindView(R.id.layout_help)
    View layout_help;
    /**
     * The list position equals the digit, so the keypad handler turns a view id into its digit
     * with indexOf.
     */
    ArrayList<Integer> buttonIds;
    private ActionCallback actionCallback;
    /**
     * Payment flags copied from territoryMark in initData. A method is allowed only when its flag
     * equals "1"; otherwise its tile shows a "not usage" toast.
     */
    String wechatPay;
    String ddbillPay;
    String alpayPay;
    String unionPay;
    String creditPay;
    private String unionScanPay;
    /**
     * Remark shared by QR, scan and card requests. It is reset to empty after a scan returns,
     * after a payment result, on cancel of the card dialog and on every attach.
     */
    String remark = "";
    /**
     * Number of tiles the strip is sized for; initViews raises it to 5 when the territory mark is
     * "1", because that territory adds the card tile.
     */
    private int columnCount = 4;
    /**
     * Preferred tile width in dp, converted to pixels in initViews before being compared with the
     * available width.
     */
    private int itemWidth = 75;

    /**
     * scanPending is set just before CaptureActivity starts and tells onActivityResumed to reset
     * the screen when the app returns. scanType remembers which scan tile is in flight, across the
     * permission request and that resume.
     */
    private boolean scanPending = false;
    private int scanType = 0;
    private boolean networkAvailable;

    /**
     * Tile views created by addPayButtons. All of them except the collection tile exist only when
     * merchantType is "1". The card tile also requires territory mark "1", and the collection tile
     * requires wechatCollectionPay "1"; otherwise they stay null, and later code null-checks them.
     */
    private LinearLayout wechatPayLayout;
    private ImageView wechatPayIcon;
    private LinearLayout wechatScanLayout;
    private ImageView wechatScanIcon;
    private LinearLayout alipayLayout ;
    private ImageView alipayIcon;
    private LinearLayout alipayScanLayout;
    private ImageView alipayScanIcon;
    private LinearLayout unionPayLayout;
    private ImageView unionPayIcon;
    private LinearLayout unionScanLayout;
    private ImageView unionScanIcon;
    private LinearLayout ddbillLayout;
    private ImageView ddbillIcon;
    private LinearLayout interCardLayout;
    private ImageView interCardIcon;

    // 微信收款码
    private LinearLayout wechatCollectionLayout;
    private ImageView wechatCollectionIcon;

    /**
     * Read back from preferences in initViews after being copied there from territoryMark, so it
     * is "1" only when the collection tile should be built.
     */
    String  wechatCollectionPay;

    /**
     * Created on the first currency tap and reused. onAttach nulls it so the next tap rebuilds it
     * with the current list and selection.
     */
    ListPopupWindow popupWindow;
    CurrencyListAdapter currencyAdapter;
    /**
     * Holds the most recently built dialog so onDetach can dismiss whichever one is still showing.
     */
    MaterialDialog dialog;
    /**
     * Set by the card-brand radio buttons; the dialog's confirm button reads the buttons' checked
     * state instead of this field.
     */
    String cardType;

    private String token;

    /**
     * Rates are kept as strings. rateType "0" selects systemRate and "1" selects merchantRate,
     * both for display in refreshRateText and for the rate sent with payments.
     */
    String systemRate;

    String merchantRate;

    String rateType;

    /**
     * First segment of the "curr" preference, whose stored form is code|name.
     */
    String currencyCode;

    ArrayList<Money> moneys;

    /**
     * Taken from the "territoryMark" argument, or from preferences when the argument is missing;
     * every later method dereferences it.
     */
    TerritoryMark territoryMark;

    /**
     * Both come from preferences. merchantType "1" gets the full tile set and the pay menu;
     * position "3" combined with merchantType "1" hides the back icon and makes Home move the task
     * to the back instead of leaving.
     */
    String merchantType;
    private String position;

    /**
     * setHasOptionsMenu(true) in both constructors makes the router deliver options-menu callbacks
     * to this controller.
     */
    public QcodeGetMoneyController() {
        setHasOptionsMenu(true);
    }

    /**
     * The arguments bundle is read in initViews for "territoryMark" and in onChangeStarted for the
     * payResult, isExist, rate and rateType keys.
     */
    public QcodeGetMoneyController(Bundle args) {
        super(args);
        setHasOptionsMenu(true);
    }

    /**
     * Toolbar click path. It returns false whichever item was handled. Here the more item opens
     * MoreController, while onOptionsItemSelected opens LanguageController for the same id.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if ("3".equals(position) && "1".equals(merchantType)) {
                    activity.moveTaskToBack(true);
                } else {
                    handleBack();
                }
                break;
            case R.id.more_item:
                // RETAIN_DETACH keeps this view, with the amount typed so far, alive while the
                // pushed controller sits on top; handleBack switches back to RELEASE_DETACH.
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushController2(new MoreController());
                break;
            case R.id.statistics_item:
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushController2(new StatisticsController());
                break;
        }
        return false;
    }

    @Override
    protected void initViews(@NonNull View rootView) {
        // The argument wins over the stored copy, which is read only when the argument is absent.
        territoryMark = getArgs().getParcelable("territoryMark");
        if (territoryMark == null) {
            territoryMark = (TerritoryMark) PrefsHelper.getObject("territoryMark");
        }
        // Stores the collection flag so that the read from preferences a few steps below returns
        // the current territory's value.
        if (territoryMark != null ) {
            PrefsHelper.put("wechatCollectionPay",territoryMark.getWechatCollectionPay());
        }
        ViewUtils.adjustTitle(toolbar);
        // Requires a non-null territoryMark from one of the two sources above.
        if ("1".equals(territoryMark.getTerritoryMark())) {
            this.columnCount = 5;
        }
        merchantType = PrefsHelper.getString("merchantType");
        position = PrefsHelper.getString("position");
        wechatCollectionPay = PrefsHelper.getString("wechatCollectionPay");
        // 权限判定
        if ("0".equals(position)) {
            tip_amount.setOnClickListener(payClickListener);
        } else {
            tip_amount.setTextColor(getResources().getColor(R.color.unuserful));
            tip_amount.setCompoundDrawables(null, null, null, null);
        }

        // Digits are added at their own index so that buttonIds.indexOf(id) yields the digit
        // value.
        buttonIds = new ArrayList<>(10);
        buttonIds.add(0, zero.getId());
        buttonIds.add(1, one.getId());
        buttonIds.add(2, two.getId());
        buttonIds.add(3, three.getId());
        buttonIds.add(4, four.getId());
        buttonIds.add(5, five.getId());
        buttonIds.add(6, six.getId());
        buttonIds.add(7, seven.getId());
        buttonIds.add(8, eight.getId());
        buttonIds.add(9, nine.getId());

        // The width available to tiles is the screen width minus the horizontal paddings of the
        // content root, the scroll view and its inner layout, and minus the scroll view's margins.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        int padingLeft = content.getPaddingLeft();
        int padingRight = content.getPaddingRight();

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) idGgallery.getLayoutParams();
        WindowManager windowMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int scWidth = windowMgr.getDefaultDisplay().getWidth();
        int itempixelWidth = CommUtils.dpToPx(activity, itemWidth);
        LinearLayout mLinear = ((LinearLayout) idGgallery.getChildAt(0));
        int outterPanWidth = scWidth - padingLeft - padingRight - idGgallery.getPaddingLeft()
                - idGgallery.getPaddingRight() - lp.leftMargin - lp.rightMargin
                - mLinear.getPaddingLeft() - mLinear.getPaddingRight();
        // Example, with all paddings 0, a 1080 px screen and dpToPx(75) giving 225: with 4
        // columns, 4×225=900 fits, so each tile gets 1080/4=270. With 5 columns, 5×225=1125
        // overflows by 45, which is under 225/4=56, so tiles shrink to 216 and fit. A larger
        // overflow keeps 225 px tiles and lets the strip scroll.
        int wdth = outterPanWidth / columnCount;
        if (columnCount * itempixelWidth <= outterPanWidth) {
            addPayButtons(wdth, mLinear);
        } else {
            if (columnCount * itempixelWidth > outterPanWidth
                    && (columnCount * itempixelWidth - outterPanWidth) < itempixelWidth / 4) {
                addPayButtons(wdth, mLinear);
            } else {
                addPayButtons(itempixelWidth, mLinear);
            }
        }
        // Must follow addPayButtons, because it attaches listeners to the tile views created
        // there.
        bindClickListeners();
    }


    /**
     * Only delegates; the menus are inflated directly into the toolbar in onAttach.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Also called by hand from the statistics action view's click listener set up in onAttach. It
     * returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if ("3".equals(position) && "1".equals(merchantType)) {
                    activity.moveTaskToBack(true);
                } else {
                    handleBack();
                }
                break;
            case R.id.more_item:
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushController2(new LanguageController());
                break;
            case R.id.statistics_item:
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushController2(new StatisticsController());
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    // 动态添加支付
    private void addPayButtons(int textwidth, LinearLayout layout) {
        merchantType = PrefsHelper.getString("merchantType");
        if (merchantType.equals("1")) {
            wechatPayLayout = (LinearLayout) createPayItem(textwidth,
                    R.id.ll_wechat_pay, R.id.wx_image,
                    R.drawable.wx_unenable, R.string.WeChat_Pay);
            layout.addView(wechatPayLayout);

            wechatScanLayout = (LinearLayout) createPayItem(textwidth,
                    R.id.ll_wechatScan, R.id.ivScan,
                    R.drawable.wx_scan_unenable, R.string.WeChat_Scan);
            layout.addView(wechatScanLayout);


            alipayLayout = (LinearLayout) createPayItem(textwidth,
                    R.id.ll_ali_pay, R.id.ali_image,
                    R.drawable.zfb_unenable, R.string.Alipay);
            layout.addView(alipayLayout);

            alipayScanLayout = (LinearLayout) createPayItem(textwidth,
                    R.id.ll_alipayScan, R.id.aliScan,
                    R.drawable.zfb_scan_unenable, R.string.Alipay_Scan);
            layout.addView(alipayScanLayout);

            // The collection tile uses the alipay_disenable and alipay_enable drawables for its
            // two states.
            if ("1".equals(wechatCollectionPay)) {
                wechatCollectionLayout = (LinearLayout) createPayItem(textwidth,
                        R.id.ll_wechat_collection_pay, R.id.iv_wechat_collection_pay,
                        R.drawable.alipay_disenable, R.string.wechat_collection_pay_Pay);
                layout.addView(wechatCollectionLayout);
                wechatCollectionIcon = (ImageView) wechatCollectionLayout.findViewById(R.id.iv_wechat_collection_pay);
            }

            unionPayLayout = (LinearLayout) createPayItem(textwidth,
                    R.id.ll_union_pay, R.id.iv_union_pay,
                    R.drawable.upop_unenable, R.string.up_Pay);
            layout.addView(unionPayLayout);

            unionScanLayout = (LinearLayout) createPayItem(textwidth,
                    R.id.ll_up_scan_pay, R.id.iv_union_scan_pay,
                    R.drawable.upopscan_unenable, R.string.up_scan_Pay);
            layout.addView(unionScanLayout);

            // The card tile exists only for territory mark "1", the same case that set columnCount
            // to 5.
            if ("1".equals(territoryMark.getTerritoryMark())) {
                interCardLayout = (LinearLayout) createPayItem(textwidth,
                        R.id.ll_interCard, R.id.inter,
                        R.drawable.icon_international_card_disenable, R.string.Inter_Pay);
                layout.addView(interCardLayout);
                interCardIcon =  (ImageView)interCardLayout.findViewById(R.id.inter);
            }

            ddbillLayout = (LinearLayout) createPayItem(textwidth,
                    R.id.ll_ddbill, R.id.zhb,
                    R.drawable.zhb_unenable, R.string.DDBil_Pay);
            layout.addView(ddbillLayout);

            wechatPayIcon = (ImageView) wechatPayLayout.findViewById(R.id.wx_image);
            wechatScanIcon = (ImageView) wechatScanLayout.findViewById(R.id.ivScan);
            alipayIcon = (ImageView) alipayLayout.findViewById(R.id.ali_image);
            alipayScanIcon = (ImageView) alipayScanLayout.findViewById(R.id.aliScan);

            ddbillIcon = (ImageView) ddbillLayout.findViewById(R.id.zhb);
            unionPayIcon = (ImageView) unionPayLayout.findViewById(R.id.iv_union_pay);
            unionScanIcon = (ImageView) unionScanLayout.findViewById(R.id.iv_union_scan_pay);
        } else if ("1".equals(wechatCollectionPay)) {
            wechatCollectionLayout = (LinearLayout) createPayItem(textwidth,
                    R.id.ll_wechat_collection_pay, R.id.iv_wechat_collection_pay,
                    R.drawable.alipay_disenable, R.string.wechat_collection_pay_Pay);
            layout.addView(wechatCollectionLayout);
            wechatCollectionIcon = (ImageView) wechatCollectionLayout.findViewById(R.id.iv_wechat_collection_pay);
        }
    }

    /**
     * Inflates gallery_item and expects a LinearLayout whose first child is an ImageView and whose
     * second child is a TextView. The given ids are assigned so that later findViewById calls and
     * the click switches can match these views.
     */
    private View createPayItem(int textwidth, int ll_id, int iv_id, int src, int ali_txt) {
        // Inflated without a parent, so explicit LayoutParams are set: fixed width textwidth,
        // height wrap_content.
        LinearLayout item = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.gallery_item, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(textwidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        item.setId(ll_id);
        ImageView iv = (ImageView) item.getChildAt(0);
        TextView tv = (TextView) item.getChildAt(1);
        iv.setId(iv_id);
        iv.setImageDrawable(getResources().getDrawable(src));
        tv.setText(getResources().getString(ali_txt));
        return item;
    }

    /**
     * Keypad keys, header views and code-based tiles share payClickListener, while the three scan
     * tiles use scanClickListener. Each tile starts non-clickable until an amount is typed.
     */
    private void bindClickListeners() {
        remarks.setOnClickListener(payClickListener);
        one.setOnClickListener(payClickListener);
        two.setOnClickListener(payClickListener);
        three.setOnClickListener(payClickListener);
        four.setOnClickListener(payClickListener);
        five.setOnClickListener(payClickListener);
        six.setOnClickListener(payClickListener);
        seven.setOnClickListener(payClickListener);
        eight.setOnClickListener(payClickListener);
        nine.setOnClickListener(payClickListener);
        point.setOnClickListener(payClickListener);
        zero.setOnClickListener(payClickListener);
        delete.setOnClickListener(payClickListener);
        mTipView.setOnClickListener(payClickListener);
        tip_cur.setOnClickListener(payClickListener);
        if (merchantType.equals("1")) {
            wechatPayLayout.setOnClickListener(payClickListener);
            ddbillLayout.setOnClickListener(payClickListener);
            wechatScanLayout.setOnClickListener(scanClickListener);
            alipayScanLayout.setOnClickListener(scanClickListener);
            alipayLayout.setOnClickListener(payClickListener);
            unionPayLayout.setOnClickListener(payClickListener);
            unionScanLayout.setOnClickListener(scanClickListener);
            if (interCardLayout != null) {
                interCardLayout.setOnClickListener(payClickListener);
                interCardLayout.setClickable(false);
            }
            // setOnClickListener makes a view clickable, so these setClickable(false) calls must
            // come after the listeners are attached, or the tiles would start active with an empty
            // amount.
            ddbillLayout.setClickable(false);
            wechatPayLayout.setClickable(false);
            wechatScanLayout.setClickable(false);
            alipayScanLayout.setClickable(false);
            alipayLayout.setClickable(false);
            unionPayLayout.setClickable(false);
            unionScanLayout.setClickable(false);
        }
        if (wechatCollectionLayout != null) {
            wechatCollectionLayout.setOnClickListener(payClickListener);
            wechatCollectionLayout.setClickable(false);
        }

        // Suppresses the soft keyboard so the on-screen keypad is the only way to enter the
        // amount.
        CommUtils.disableSoftInput(activity, dollorNumber);
        dollorNumber.addTextChangedListener(new TextWatcher() {

            int lastLength = 1;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The clickable state of ddbillLayout (merchantType "1") or of the collection tile
            // (other types) records whether the tiles are currently enabled. setPayItemsEnabled
            // therefore runs only on a transition: typing "1" enables the tiles, typing "2" next
            // sees ddbill already clickable and skips.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    if (QcodeGetMoneyController.this.merchantType.equals("1")) {
                        if (ddbillLayout.isClickable()) {
                            setPayItemsEnabled(false);
                        }
                    } else {
                        if (wechatCollectionLayout != null && wechatCollectionLayout.isClickable()) {
                            setPayItemsEnabled(false);
                        }
                    }
                } else {
                    if (QcodeGetMoneyController.this.merchantType.equals("1")) {
                        if (!ddbillLayout.isClickable()) {
                            setPayItemsEnabled(true);
                        }
                    } else {
                        if (wechatCollectionLayout != null && !wechatCollectionLayout.isClickable()) {
                            setPayItemsEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置POS平台或者移动平台支付方式是否可用
     */
    private void setPayItemsEnabled(boolean isEnabled) {
        // Swaps each tile between its enabled and disabled drawable and toggles clickable.
        // setEnabled is not touched; scan tiles use enabled separately as their "scan in progress"
        // flag.
        if (merchantType.equals("1")) {
            if (isEnabled) {
                wechatPayIcon.setImageResource(R.drawable.wx_enable);
                ddbillIcon.setImageResource(R.drawable.zhb_enable);
                wechatScanIcon.setImageResource(R.drawable.wx_scan_enable);
                alipayScanIcon.setImageResource(R.drawable.zfb_scan_enable);
                alipayIcon.setImageResource(R.drawable.zfb_enable);
                unionPayIcon.setImageResource(R.drawable.upop_enable);
                unionScanIcon.setImageResource(R.drawable.upopscan_enable);
                if (interCardIcon != null) {
                    interCardIcon.setImageResource(R.drawable.icon_international_card_enable);
                }
                if (wechatCollectionIcon != null) {
                    wechatCollectionIcon.setImageResource(R.drawable.alipay_enable);
                }
            } else {
                wechatPayIcon.setImageResource(R.drawable.wx_unenable);
                ddbillIcon.setImageResource(R.drawable.zhb_unenable);
                wechatScanIcon.setImageResource(R.drawable.wx_scan_unenable);
                alipayScanIcon.setImageResource(R.drawable.zfb_scan_unenable);
                alipayIcon.setImageResource(R.drawable.zfb_unenable);
                unionPayIcon.setImageResource(R.drawable.upop_unenable);
                unionScanIcon.setImageResource(R.drawable.upopscan_unenable);
                if (interCardIcon != null) {
                    interCardIcon.setImageResource(R.drawable.icon_international_card_disenable);
                }
                if (wechatCollectionIcon != null) {
                    wechatCollectionIcon.setImageResource(R.drawable.alipay_disenable);
                }
            }
            wechatScanLayout.setClickable(isEnabled);
            alipayScanLayout.setClickable(isEnabled);
            ddbillLayout.setClickable(isEnabled);
            wechatPayLayout.setClickable(isEnabled);
            alipayLayout.setClickable(isEnabled);
            unionPayLayout.setClickable(isEnabled);
            unionScanLayout.setClickable(isEnabled);
            // A non-null icon shows that its layout was built, since addPayButtons assigns each
            // pair together.
            if (interCardIcon != null) {
                interCardLayout.setClickable(isEnabled);
            }
            if (wechatCollectionIcon != null) {
                wechatCollectionLayout.setClickable(isEnabled);
            }
        } else {
            if (isEnabled) {
                if (wechatCollectionIcon != null) {
                    wechatCollectionIcon.setImageResource(R.drawable.alipay_enable);
                }
            } else {
                if (wechatCollectionIcon != null) {
                    wechatCollectionIcon.setImageResource(R.drawable.alipay_disenable);
                }
            }
            if (wechatCollectionIcon != null) {
                wechatCollectionLayout.setClickable(isEnabled);
            }
        }
    }

    /**
     * 更新汇率显示文字
     */
    private void refreshRateText() {
        // Picks systemRate for rateType "0" and merchantRate for "1", then formats it into
        // R.string.FX. For example, rateType "1" with merchantRate "6.8000" displays FX filled
        // with "6.8000". Any other rateType is logged and leaves the previous text in place.
        String rate;
        if ("0".equals(rateType)) {
            rate = systemRate;
        } else if ("1".equals(rateType)) {
            rate = merchantRate;
        } else {
            CommUtils.logError("mCurrentRateType error: mCurrentRateType:" + rateType);
            return;
        }
        String txt = String.format(getResources().getString(R.string.FX), rate);
        tip_amount.setText(txt);
    }

    @Override
    protected void initData() {
        // 设置金额输入框的字体大小
        if ("0".equals(territoryMark.getTerritoryMark())) {
            if (!CommUtils.isTablet(activity)) {
                dollorNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            }
            layout_help.setVisibility(View.VISIBLE);
        } else if ("1".equals(territoryMark.getTerritoryMark())) {
            layout_help.setVisibility(View.GONE);
        }
        // 标示支付方式
        this.wechatPay = territoryMark.getWechatPay();
        this.ddbillPay = territoryMark.getDdbillPay();
        this.alpayPay = territoryMark.getAlpayPay();
        this.unionPay = territoryMark.getUpopPay();
        this.unionScanPay = territoryMark.getUpopScanPay();
        this.creditPay = territoryMark.getCreditPay();
        this.token = territoryMark.getToken();
        this.moneys = territoryMark.getmMoneys();
        this.systemRate = territoryMark.getSystemRate();
        this.merchantRate = territoryMark.getMerchantRate();
        this.rateType = territoryMark.getRateType();
        // split takes a regex, so the pipe is escaped. The preference must contain a pipe, because
        // curr[1] is read below for the name.
        String[] curr = PrefsHelper.getString("curr").split("\\|");
        this.currencyCode = curr[0];
        String currency = getResources().getString(R.string.currency);
        // Chinese locales show the stored name part, other locales the code.
        String currencyName = CommUtils.isChineseLocale(activity) ? String.format(currency,curr[1]) : String.format(currency,currencyCode);
        tip_cur.setText(currencyName);
        // Must come after the rate fields above are filled, since refreshRateText reads them.
        refreshRateText();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_qcode;
    }

    /**
     * A tile's enabled state acts as an in-progress guard. A tap disables the tile and schedules
     * startScan about 50 ms later on the main thread. The tile is re-enabled only by a failure
     * path in the scan flow or by onActivityResumed after the scanner returns, so taps in between
     * are ignored.
     */
    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 微信主扫支付
                case R.id.ll_wechatScan:
                    if (wechatScanLayout.isEnabled()) {
                        wechatScanLayout.setEnabled(false);
                        Observable.timer(50L, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long range) {
                                        startScan(WECHAT_SCAN_TYPE);// 微信扫描
                                    }
                                });
                    }
                    break;
                case R.id.ll_alipayScan:
                    if (alipayScanLayout.isEnabled()) {
                        alipayScanLayout.setEnabled(false);
                        Observable.timer(50L, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long range) {
                                        startScan(ALIPAY_SCAN_TYPE);// 支付宝扫描
                                    }
                                });
                    }
                    break;
                case R.id.ll_up_scan_pay://银联扫码被扫
                    if (unionScanLayout.isEnabled()) {
                        unionScanLayout.setEnabled(false);
                        Observable.timer(50L, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long range) {
                                        startScan(UNION_SCAN_TYPE);//银联扫码
                                    }
                                });
                    }
                    break;
            }
        }
    };


    // 点击扫码支付后的动作
    private void startScan(int type) {
        switch (type) {
            case WECHAT_SCAN_TYPE:
                if (!"1".equals(territoryMark.getWechatScanPay())) {
                    showToast(activity.getString(R.string.weichascan_not_uage));
                    wechatScanLayout.setEnabled(true);
                    return;
                }
                break;
            case ALIPAY_SCAN_TYPE:
                if (!"1".equals(territoryMark.getAlipayScanPay())) {
                    showToast(activity.getString(R.string.aliscan_not_uage));
                    alipayScanLayout.setEnabled(true);
                    return;
                }
                break;
            case UNION_SCAN_TYPE:
                if (!"1".equals(territoryMark.getUpopScanPay())) {
                    showToast(activity.getString(R.string.union_scan_pay_not_usage));
                    unionScanLayout.setEnabled(true);
                    return;
                }
                break;
            default:
                break;
        }

        String total = dollorNumber.getValue();
        try {
            // The parsed value is discarded; the parse only rejects an empty or malformed amount
            // such as "1..2", and on failure the tile is re-enabled and an error toast is shown.
            new BigDecimal(total).toString();
        } catch (Exception e) {
            switch (type) {
                case WECHAT_SCAN_TYPE:
                    wechatScanLayout.setEnabled(true);
                    break;
                case ALIPAY_SCAN_TYPE:
                    alipayScanLayout.setEnabled(true);
                    break;
                case UNION_SCAN_TYPE:
                    unionScanLayout.setEnabled(true);
                    break;
                default:
                    break;
            }
            showToast(getResources().getString(R.string.scan_input_error));
            return;
        }
        // Must be set before requestPermissions, because onRequestPermissionsResult reads scanType
        // to know which scan to launch or which tile to re-enable.
        scanType = type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchScanPay(type);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else {
            // On failure isCameraAvailable has already re-enabled the tile, so only the toast is
            // left to show.
            if (isCameraAvailable(type)) {
                launchScanPay(type);
            } else {
                showToastRes(R.string.check_camera_permission);
            }
        }
    }

    // Android api >= 23 照相权限检查
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchScanPay(scanType);
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    showCameraPermissionDialog();
                }

                switch (scanType) {
                    case WECHAT_SCAN_TYPE:
                        wechatScanLayout.setEnabled(true);
                        break;
                    case ALIPAY_SCAN_TYPE:
                        alipayScanLayout.setEnabled(true);
                        break;
                    case UNION_SCAN_TYPE:
                        unionScanLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Routes the rationale check to ActivityCompat with the hosting activity.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Stored in dialog so onDetach can close it if the view goes away while it is showing.
     */
    private void showCameraPermissionDialog() {
        MaterialDialog.Builder perDialogBuilder = new MaterialDialog.Builder(activity);
        perDialogBuilder.title(R.string.quickLogin_tip)
                .content(R.string.check_camera_permission)
                .cancelable(true)
                .positiveText(R.string.i_konw)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                });
        dialog = perDialogBuilder.build();
        dialog.show();
    }

    /**
     * Opens the legacy camera and round-trips its parameters. Any exception counts as unavailable,
     * re-enables the tile for the given type and returns false. Camera.open returns null on a
     * device without a back camera, so getParameters throws and lands in the same catch. An opened
     * camera is released before returning.
     */
    private boolean isCameraAvailable(int type) {
        boolean ret = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
        } catch (Exception e) {
            switch (type) {
                case WECHAT_SCAN_TYPE:
                    wechatScanLayout.setEnabled(true);
                    break;
                case ALIPAY_SCAN_TYPE:
                    alipayScanLayout.setEnabled(true);
                    break;
                case UNION_SCAN_TYPE:
                    unionScanLayout.setEnabled(true);
                    break;
                default:
                    break;
            }
            ret = false;
        }
        if (camera != null) {
            camera.release();
        }
        return ret;
    }

    /**
     * Parses the amount again and picks the rate: under territory mark "0" it follows rateType,
     * otherwise it is "1.0000". checkAmount then gates the launch. The flow registers a one-shot
     * receiver for the scanner's result and starts CaptureActivity. Every early exit re-enables
     * the tile for the given type.
     */
    private void launchScanPay (int type) {
        final String totalFee;
        String total = dollorNumber.getValue();
        String rate = null;
        try {
            totalFee = new BigDecimal(total).toString();
        } catch (Exception e) {
            showToast(getResources().getString(R.string.scan_input_error));
            switch (type) {
                case WECHAT_SCAN_TYPE:
                    wechatScanLayout.setEnabled(true);
                    break;
                case ALIPAY_SCAN_TYPE:
                    alipayScanLayout.setEnabled(true);
                    break;
                case UNION_SCAN_TYPE:
                    unionScanLayout.setEnabled(true);
                    break;
                default:
                    break;
            }
            return;
        }
        // Under territory "0", a rateType other than "0" or "1" leaves rate null, which
        // checkAmount rejects with a toast.
        if (territoryMark != null && "0".equals(territoryMark.getTerritoryMark())) {

            // 根据汇率类型，判断相关的值
            if ("0".equals(rateType)) {
                rate = systemRate;
            } else if ("1".equals(rateType)) {
                rate = merchantRate;
            }
        } else if (territoryMark != null && "1".equals(territoryMark.getTerritoryMark())) {
            rate = "1.0000";
        } else {
            rate = "1.0000";
        }

        // 开始检测  如果金额不合法，则需要重置按钮
        if (!checkAmount(total, rate)) {
            switch (type) {
                case WECHAT_SCAN_TYPE:
                    wechatScanLayout.setEnabled(true);
                    break;
                case ALIPAY_SCAN_TYPE:
                    alipayScanLayout.setEnabled(true);
                    break;
                case UNION_SCAN_TYPE:
                    unionScanLayout.setEnabled(true);
                    break;
                default:
                    break;
            }
            return;
        }

        // Carries the unconverted amount, the remark, pay type, currency code, rate type and rate;
        // the scanned code is added when the broadcast arrives.
        final QRcodeContent qRcodeContent = new QRcodeContent();
        qRcodeContent.setPayAmount(totalFee);
        qRcodeContent.setRemark(remark);

        // The title stays 0 for any type that is not one of the three scan types, such as the type
        // 0 used by doSubscribeOpenCamera.
        int title = 0;
        switch (type) {
            case WECHAT_SCAN_TYPE:
                qRcodeContent.setPayType(Integer.toString(QcodeGetMoneyController.WECHAT_SCAN_TYPE));
                title = R.string.WeChat_Scan;
                qRcodeContent.setPayType(Integer.toString(WECHAT_SCAN_TYPE));
                break;
            case ALIPAY_SCAN_TYPE:
                qRcodeContent.setPayType(Integer.toString(QcodeGetMoneyController.ALIPAY_SCAN_TYPE));
                title = R.string.Alipay_Scan;
                qRcodeContent.setPayType(Integer.toString(ALIPAY_SCAN_TYPE));
                break;
            case UNION_SCAN_TYPE:
                qRcodeContent.setPayType(Integer.toString(QcodeGetMoneyController.UNION_SCAN_TYPE));
                title = R.string.up_scan_Pay;
                qRcodeContent.setPayType(Integer.toString(UNION_SCAN_TYPE));
                break;
        }

        qRcodeContent.setCurrencyCode(currencyCode);
        qRcodeContent.setRateType(rateType);
        qRcodeContent.setPayRate(rate);
        try {
            // The converted amount goes only to the scanner screen, while qRcodeContent keeps the
            // original. For example, "12.5" × "1.0000" becomes 12.5, then "12.50" after HALF_UP
            // rounding to 2 places.
            BigDecimal b2 = new BigDecimal(Double.valueOf(total) * Double.valueOf(rate));
            String resultToHome = b2.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
            // Set before the activity starts so onActivityResumed clears the amount and re-enables
            // the tile when the scanner closes.
            scanPending = true;
            // An "isOk" of 0 or missing only unregisters. Any other value copies a non-empty
            // "result" into qRcodeContent, pushes QrcodePayResultController with it, and
            // unregisters. Each receiver therefore handles at most one broadcast, and each launch
            // registers a new one.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {     // 处理广播事件
                    int isOK = intent.getIntExtra("isOk", 0);
                    if (isOK == 0) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    } else {
                        String result = intent.getStringExtra("result");

                        // 填写 订单码
                        Bundle bundle = new Bundle();
                        if (!ParamUtils.isEmpty(result)) {
                            qRcodeContent.setQrCode(result);
                        }

                        bundle.putParcelable("qRcodeContent", qRcodeContent);
                        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                        pushController2(new QrcodePayResultController(bundle));
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    }
                }
            };
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.v("well", "registerReceiver environment clear");
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("jumpToQrcodePayResultController");
            // Registered on the application-context LocalBroadcastManager for the
            // "jumpToQrcodePayResultController" action, so delivery does not depend on this
            // controller's view.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);

            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            intent.putExtra("tittle", title);
            intent.putExtra("amount", resultToHome);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            scanPending = false;
            switch (type) {
                case WECHAT_SCAN_TYPE:
                    wechatScanLayout.setEnabled(true);
                    break;
                case ALIPAY_SCAN_TYPE:
                    alipayScanLayout.setEnabled(true);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * RxBus handler, registered in onAttach and unregistered in onDetach. The "OpenCamera" string
     * calls launchScanPay with type 0, which matches none of the scan cases, so no pay type or
     * title is set and no tile is re-enabled on failure.
     */
    @Subscribe
    public void doSubscribeOpenCamera(String str) {
        if (str.equals("OpenCamera")) {
            launchScanPay(0);
        }
    }

    public interface ActionCallback {
        void onAction();
    }

    // 关闭回调接口
    public interface DismissCallback {
        void onConfirm();
    }

    /**
     * 更新汇率
     */
    private void updateRate(final String currentRateType, final String inputRate, final DismissCallback callback) {
        networkAvailable = CommUtils.isNetworkAvailable(activity);
        if (!networkAvailable) {
            showToast(getResources().getString(R.string.net_no));
            return;
        }

        AuthParamsMap paramsMap = new AuthParamsMap();
        paramsMap.put("currencyCode", currencyCode);
        paramsMap.put("rateType", currentRateType);
        paramsMap.put("rate", inputRate);
        // 获取加密参数
        String paramDecodeStr = ParamUtils.buildParams(paramsMap, 0);
        showLongToast(getResources().getString(R.string.content_loading));
        ServiceFactory.getPayService().setRate(paramDecodeStr).compose(BaseSubscriber.<SetRateInfo>bindLifecycle()).subscribe(new BaseSubscriber<SetRateInfo>() {
            @Override
            public void onSuccess(SetRateInfo result) {
                dismissLoading();
                callback.onConfirm();
                String status = result.getResponseStatus();
                if ("0".equals(status)) {
                    showToast(activity.getString(R.string.changeRateSuc));
                    // The rate stored is the one the server returns, not inputRate. territoryMark
                    // is updated alongside the fields so that code reading the mark later sees the
                    // same values.
                    QcodeGetMoneyController.this.rateType = currentRateType;
                    if ("1".equals(QcodeGetMoneyController.this.rateType)) {
                        merchantRate = result.getMerchantRate();
                        territoryMark.setMerchantRate(merchantRate);
                    } else if ("0".equals(QcodeGetMoneyController.this.rateType)) {
                        systemRate = result.getSystemRate();
                        territoryMark.setSystemRate(systemRate);
                    }
                    territoryMark.setRateType(QcodeGetMoneyController.this.rateType);
                    refreshRateText();
                }
            }

            @Override
            protected void handleFailure(SetRateInfo data, String respStatus) {
                dismissLoading();
                if (ResultCode.RATE_SET_TOO_LARGE.equals(respStatus)) {
                    showToast(activity.getString(R.string.RATE_SET_TOO_LARGE));
                } else {
                    super.handleFailure(data, respStatus);
                }
            }
        });
    }


    // 点击支付后的动作
    final void startScanPay(int type) {
        String total = dollorNumber.getValue();
        final String resultToHome;
        try {
            resultToHome = new BigDecimal(total).toString();
        } catch (Exception e) {
            showToast(getResources().getString(R.string.scan_input_error));
            return;
        }

        String rate = null;
        if ("0".equals(territoryMark.getTerritoryMark())) {
            // 根据汇率类型，判断相关的值
            if ("0".equals(rateType)) {
                rate = systemRate;
            } else if ("1".equals(rateType)) {
                rate = merchantRate;
            }
        } else if ("1".equals(territoryMark.getTerritoryMark())) {
            rate = "1.0000";
        } else {
            return;
        }
        // 开始检测
        if (!checkAmount(total, rate)) {
            return;
        }

        createQrPay(resultToHome, type, rate);
    }



    /**
     * An empty fee or rate, as judged by ParamUtils.isEmpty, shows the input-error toast and
     * fails; otherwise the product check in isAmountValid decides.
     */
    private boolean checkAmount(String fee, String rate) {
        boolean ret = true;
        if (ParamUtils.isEmpty(fee) || ParamUtils.isEmpty(rate)) {
            showToast(getResources().getString(R.string.scan_input_error));
            ret = false;
        } else {
            ret = isAmountValid(fee, rate);
        }
        return ret;
    }

    /**
     * Rejects a converted amount below 0.01, which covers zero and negative values. For example,
     * "0.01" × "0.5000" = 0.005 is rejected, while "0.01" × "1.0000" = 0.01 passes. A non-numeric
     * fee or rate shows the input-error toast and returns false.
     */
    private boolean isAmountValid(String fee, String rate) {
        boolean ret = false;
        try {
            BigDecimal orderAmount = new BigDecimal(fee).multiply(new BigDecimal(rate)); //充值金额
            if (orderAmount.doubleValue() < 0.01) {
                showToast(getResources().getString(R.string.amount_not_less_equal_0));
                ret = false;
            } else {
                ret = true;
            }
        } catch (NumberFormatException e) {
            showToastRes(R.string.scan_input_error);
        }
        return ret;
    }

    /**
     * Returns with a toast when offline. Otherwise it sends amount, rate (empty when null), pay
     * type, rate type, currency code and remark to generateQrCode. Only a STATUS_SUCCESS response
     * navigates; other statuses that arrive in onSuccess just dismiss the loading state.
     */
    public void createQrPay(String total, final int type, final String rate) {
        networkAvailable = CommUtils.isNetworkAvailable(activity);
        if (!networkAvailable) {
            showToast(getResources().getString(R.string.net_no));
            return;
        }

        AuthParamsMap paramsMap = new AuthParamsMap();
        paramsMap.put("payAmount", total);
        if (rate == null) {
            paramsMap.put("payRate", "");
        } else {
            paramsMap.put("payRate", rate);
        }
        paramsMap.put("payType", type + "");
        if ("0".equals(territoryMark.getTerritoryMark())) {
            // 根据汇率类型
        }

        paramsMap.put("rateType", rateType);
        paramsMap.put("currencyCode", currencyCode);
        paramsMap.put("remark",remark);

        // 获取加密参数
        String paramDecodeStr = ParamUtils.buildParams(paramsMap, 0);
        showLongToast(getResources().getString(R.string.content_loading));
        ServiceFactory.getPayService().generateQrCode(paramDecodeStr).compose(BaseSubscriber.<QRCodeInfo>bindLifecycle()).subscribe(new BaseSubscriber<QRCodeInfo>() {
            @Override
            public void onSuccess(QRCodeInfo result) {
                dismissLoading();
                String status = result.getResponseStatus();
                if (ResultCode.STATUS_SUCCESS.getCode().equals(status)) {
                    setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                    Bundle bundle = new Bundle();
                    // Types 6 and 7 come only from the collection tile and open
                    // WechatCollectionController with the server's amount and code. Every other
                    // type opens QrcodeDisplayController with the whole response.
                    if (type != 6 && type != 7) {
                        bundle.putInt("QRTYPE", type);
                        bundle.putString("remark", remark);
                        bundle.putParcelable("qrcodeurl", result);
                        pushController2(new QrcodeDisplayController(bundle));
                    } else {
                        // 6、7 为收款码支付
                        bundle.putString("payAmount", result.getPayAmount());
                        bundle.putString("qrCode", result.getQrCode());
                        pushController2(new WechatCollectionController(bundle));
                    }
                }
            }

            @Override
            protected void handleFailure(QRCodeInfo data, String respStatus) {
                dismissLoading();
                if (ResultCode.NOT_POS_MERCHANT.getCode().equals(respStatus)) {
                    MaterialDialog.Builder posBuilder = new MaterialDialog.Builder(activity);
                    posBuilder.title(R.string.title_tips)
                            .content(ResultCode.NOT_POS_MERCHANT.getMessage(activity.getResources()))
                            .cancelable(false)
                            .negativeText(R.string.i_konw)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog = posBuilder.build();
                    dialog.show();
                } else {
                    showErrorMessage(respStatus);
                    if (ResultCode.CURRENCY_TYPE_NOT_MATCH.getCode().equals(respStatus)) {
                        rateType = data.getRateType();
                        if ("0".equals(rateType)) {
                            systemRate = data.getRate();
                            territoryMark.setSystemRate(systemRate);
                        } else if ("1".equals(rateType)) {
                            merchantRate = data.getRate();
                            territoryMark.setMerchantRate(merchantRate);
                        }
                        territoryMark.setRateType(rateType);
                    } else if (ResultCode.CURRENCY_NOT_MATCH.getCode().equals(respStatus)) {
                        if ("0".equals(rateType)) {
                            systemRate = data.getRate();
                            territoryMark.setSystemRate(systemRate);
                        } else if ("1".equals(rateType)) {
                            merchantRate = data.getRate();
                            territoryMark.setMerchantRate(merchantRate);
                        }
                    }
                    refreshRateText();
                }
            }
        });
    }

    // 选择币种
    private void changeCurrency(final Money currency, final int index) {
        networkAvailable = CommUtils.isNetworkAvailable(activity);
        if (!networkAvailable) {
            showToast(getResources().getString(R.string.net_no));
            return;
        }

        AuthParamsMap paramsMap = new AuthParamsMap();
        paramsMap.put("currencyCode", currency.getEn());

        // 获取加密参数
        String paramDecodeStr = ParamUtils.buildParams(paramsMap, 0);

        showLongToast(getResources().getString(R.string.content_loading));
        ServiceFactory.getPayService().getRate(paramDecodeStr).compose(BaseSubscriber.<SetRateInfo>bindLifecycle()).subscribe(new BaseSubscriber<SetRateInfo>() {
            @Override
            public void onSuccess(SetRateInfo result) {
                dismissLoading();
                String status = result.getResponseStatus();
                if (ResultCode.STATUS_SUCCESS.getCode().equals(status)) {
                    PrefsHelper.put("curr", currency.getEn() + "|" + currency.getCn());
                    currencyCode = currency.getEn();

                    currencyAdapter.setSelectedIndex(index);
                    rateType = result.getRateType();
                    systemRate = result.getSystemRate();
                    merchantRate = result.getMerchantRate();
                    territoryMark.setRateType(rateType);
                    territoryMark.setSystemRate(systemRate);
                    territoryMark.setMerchantRate(merchantRate);

                    String currencyFormat = getResources().getString(R.string.currency);
                    String currencyName = CommUtils.isChineseLocale(activity) ? String.format(currencyFormat, currency.getCn()) : String.format(currencyFormat, currency.getEn());

                    tip_cur.setText(currencyName);
                    refreshRateText();
                }
            }

            @Override
            protected void handleFailure(SetRateInfo data, String respStatus) {
                dismissLoading();
                super.handleFailure(data, respStatus);
            }
        });
    }

    /**
     * One dispatcher for the keypad, the header views and the code-based tiles; each case is keyed
     * by the tapped view's id.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        public void onClick(final View view) {
            MaterialDialog.Builder builder;
            View viewdialog;
            switch (view.getId()) {
                case R.id.tip:
                    builder = new MaterialDialog.Builder(activity);
                    SpannableStringBuilder builder2 = new SpannableStringBuilder();
                    builder2.append(activity.getString(R.string.tipAdd));

                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.deepred));
                    // The deep-red span is applied before the second string is appended, and
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing, so only the tipAdd text is
                    // coloured.
                    builder2.setSpan(fcs, 0, builder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    builder2.append(activity.getString(R.string.rat_tip));
                    builder.title(R.string.Tips).content(builder2).cancelable(true).positiveText(R.string.i_konw)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(
                                        @NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }

                            });
                    dialog = builder.build();
                    dialog.show();
                    break;
                case R.id.tip_amount:
                    // Rate dialog: it shows the system rate read-only and pre-fills the editable
                    // field with the merchant rate.
                    viewdialog = LayoutInflater.from(activity).inflate(R.layout.check_rate, null);
                    final EditText inputRate = (EditText) viewdialog.findViewById(R.id.inputRate);
                    TextView systemrateValue = (TextView) viewdialog.findViewById(R.id.systemrateValue);
                    systemrateValue.setText(systemRate);
                    inputRate.setText(merchantRate);
                    // Keeps only insertions made of digits and dots. Once the text has a
                    // fractional part, input is trimmed so that part stays within four digits:
                    // with "6.123", i = 3+1-4 = 0 and the digit is accepted; with "6.1234", i = 1
                    // and "5" is cut to nothing. A deletion arrives as an empty source, fails the
                    // regex and returns "", which leaves the deletion intact.
                    inputRate.setFilters(new InputFilter[]{new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            String regEx = "^[0-9\\.]+$";
                            if (source.toString().matches(regEx) && (!".".equals(source) || !dest.toString().contains("."))) {
                                if (!"".equals(source.toString())) {
                                    String[] split = dest.toString().split("\\.");
                                    if (split.length > 1) {
                                        int i = split[1].length() + 1 - 4;
                                        if (i > 0) {
                                            return source.subSequence(start, end - i);
                                        }
                                    }
                                }
                                return null;
                            } else {
                                return "";
                            }
                        }
                    }});
                    inputRate.setSelection(inputRate.getText().length());
                    final RadioGroup group = (RadioGroup) viewdialog.findViewById(R.id.checkCur);

                    // A rateType other than "0" or "1" leaves the switch without building or
                    // showing the dialog.
                    if ("0".equals(rateType)) {
                        RadioButton slype = (RadioButton) group.findViewById(R.id.systemRate);
                        slype.setChecked(true);
                        inputRate.setEnabled(false);
                    } else if ("1".equals(rateType)) {
                        RadioButton mtype = (RadioButton) group.findViewById(R.id.customRate);
                        mtype.setChecked(true);
                        inputRate.setEnabled(true);
                    } else {
                        break;
                    }
                    // Switching to the system rate locks the input field, and switching to the
                    // custom rate unlocks it.
                    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            switch (checkedId) {
                                case R.id.systemRate:
                                    inputRate.setEnabled(false);
                                    break;
                                case R.id.customRate:
                                    inputRate.setEnabled(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    builder = new MaterialDialog.Builder(activity)
                            .title(R.string.modifyRate)
                            .customView(viewdialog, true)
                            .positiveText(R.string.save)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                // The system choice resubmits the current systemRate with type
                                // "0". The custom choice must parse and lie strictly between 0 and
                                // 999999.99: "0" and "999999.99" are both refused with toasts,
                                // while "999999.98" is sent as type "1".
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                    BigDecimal rate = null;
                                    int checkedRadioButtonId = group.getCheckedRadioButtonId();

                                    DismissCallback callback = new DismissCallback() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                        }
                                    };

                                    switch (checkedRadioButtonId) {
                                        case R.id.systemRate:
                                            updateRate("0", systemRate, callback);
                                            break;
                                        case R.id.customRate:
                                            String rateStr = inputRate.getText().toString();
                                            try {
                                                rate = new BigDecimal(rateStr);
                                            } catch (NumberFormatException e) {
                                                showToastRes(R.string.scan_input_error);
                                                break;
                                            }
                                            if (rate.doubleValue() <= 0) {
                                                showToastRes(R.string.rateNotZero);
                                                break;
                                            }
                                            if (rate.doubleValue() >= 999999.99) {
                                                showToastRes(R.string.RATE_SET_TOO_LARGE);
                                                break;
                                            }
                                            String rateString = rate.toString();
                                            updateRate("1", rateString, callback);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).negativeText(R.string.cancle)
                            .negativeColorRes(R.color.red).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            });

                    dialog = builder.build();
                    dialog.show();
                    break;
                case R.id.tip_cur: //币种被点击
                    // Built once per attach. The selected row is the index of the current code, or
                    // 0 when it is not in the list.
                    if (popupWindow == null) {
                        popupWindow = new ListPopupWindow(activity);
                        popupWindow.setAnchorView(view);
                        currencyAdapter = new CurrencyListAdapter(activity, moneys);
                        final int selectedIndex = indexOfCurrency(moneys, currencyCode);
                        currencyAdapter.setSelectedIndex(selectedIndex);
                        popupWindow.setAdapter(currencyAdapter);

                        int width = CommUtils.dpToPx(activity, 156.0F);
                        popupWindow.setWidth(width);
                        popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);

                        // Negative offsets place the popup two anchor-heights upward, and align
                        // its right edge with the anchor's right edge: a 300 px anchor and a 468
                        // px popup give a horizontal offset of -168.
                        popupWindow.setVerticalOffset(-(view.getHeight() * 2));
                        popupWindow.setHorizontalOffset(view.getWidth() - width);
                        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The Money item is read from the tag on the row holder's name
                                // view. The popup closes immediately, while changeCurrency
                                // finishes asynchronously.
                                CurrencyListAdapter.CurrencyViewHolder holder = (CurrencyListAdapter.CurrencyViewHolder) view.getTag();
                                Money currency = (Money) holder.getName().getTag();
                                changeCurrency(currency, position);
                                popupWindow.dismiss();
                            }
                        });

                    }
                    popupWindow.show();
                    // ListPopupWindow creates its list view only when shown, so the selector can
                    // only be set after show().
                    popupWindow.getListView().setSelector(getResources().getDrawable((R.drawable.list_item_bg)));
                    break;
                // Remark editor: pre-filled with the current remark and limited to 50 characters.
                // The toast fires when no room is left: with 50 characters already present and
                // nothing selected, 50-(50-0)=0 triggers it, and LengthFilter then drops the
                // insertion.
                case R.id.remarks:
                        MaterialDialog.Builder remarkBuilder = new MaterialDialog.Builder(activity);
                        viewdialog = LayoutInflater.from(activity).inflate(R.layout.dialog, null);
                        final EditText editText = (EditText) viewdialog.findViewById(R.id.edt_remarks);
                        editText.setText(remark);
                        editText.setSelection(editText.getText().length());

                        InputFilter inputFilter = new InputFilter.LengthFilter(50) {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                if (50 - (dest.length() - (dend - dstart)) <= 0 ) {
                                    showToastRes(R.string.MaxRemarkLength);
                                }
                                return super.filter(source, start, end, dest, dstart, dend);
                            }
                        };
                        editText.setFilters(new InputFilter[]{inputFilter});


                        String positive = activity.getResources().getString(R.string.setting_save_txt);
                        String negative = activity.getResources().getString(R.string.app_cancle);
                        if (CommUtils.isTablet(activity)) {
                            SpannableString ss1 = new SpannableString(positive + "  ");
                            SpannableString ss2 = new SpannableString(negative + "  ");
                            // Tablet button labels get a 22dp absolute size, with trailing spaces
                            // added to each label.
                            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(22, true);
                            ss1.setSpan(ass, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss2.setSpan(ass, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            final SpannedString spannedString = new SpannedString(ss1);
                            final SpannedString spannedString1 = new SpannedString(ss2);

                            remarkBuilder.cancelable(false)
                                    .customView(viewdialog, true)
                                    .positiveText(spannedString)
                                    .negativeText(spannedString1)
                                    .negativeColorRes(R.color.red)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // The remark changes only on save; cancel leaves the
                                            // previous value.
                                            remark = editText.getText().toString();
                                            showToast(activity.getString(R.string.setting_save_txt));
                                            dialog.dismiss();
                                        }


                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            showToast(activity.getString(R.string.app_cancle));
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            remarkBuilder.cancelable(false).customView(viewdialog, true).positiveText(positive).negativeText(negative)
                                    .negativeColorRes(R.color.red)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            remark = editText.getText().toString();
                                            showToast(activity.getString(R.string.setting_save_txt));
                                            dialog.dismiss();
                                        }
                                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    showToast(activity.getString(R.string.app_cancle));
                                    dialog.dismiss();
                                }
                            });
                        }
                        dialog = remarkBuilder.build();
                        dialog.show();
                    break;
                case R.id.ll_wechat_pay: // 微信被扫
                    // isFastDoubleClick drops rapid repeat taps, so a double tap sends only one QR
                    // request.
                    if (!CommUtils.isFastDoubleClick()) {
                        if ("1".equals(wechatPay)) {
                            startScanPay(QcodeGetMoneyController.WECHAT_SCAN_TYPE);
                        } else {
                            showToast(activity.getString(R.string.wechat_not_uage));
                        }
                    }
                    break;
                case R.id.ll_ddbill:
                    if (!CommUtils.isFastDoubleClick()) {
                        if ("1".equals(ddbillPay)) {
                            // ddbill has no named constant; it is sent as pay type 2.
                            startScanPay(2);
                        } else {
                            showToast(activity.getString(R.string.ddbill_not_uage));
                        }
                    }
                    break;
                case R.id.ll_wechat_collection_pay: // 微信收款码
                    if (!CommUtils.isFastDoubleClick()) {
                        if ("1".equals(wechatCollectionPay)) {
                            // merchantType "0" sends type 6 and "1" sends type 7, the two types
                            // createQrPay routes to the collection screen. Any other merchant type
                            // sends 0.
                            int payType = 0;
                            if ("0".equals(merchantType)) {
                                payType = 6;
                            } else if ("1".equals(merchantType)) {
                                payType = 7;
                            }
                            startScanPay(payType);
                        } else {
                            showToast(activity.getString(R.string.alipay_pay_not_usage));
                        }
                    }
                    break;
                case R.id.ll_ali_pay: //支付宝被扫
                    if (!CommUtils.isFastDoubleClick()) {
                        if ("1".equals(alpayPay)) {
                            startScanPay(QcodeGetMoneyController.ALIPAY_SCAN_TYPE);
                        } else {
                            showToast(activity.getString(R.string.alipay_not_uage));
                        }
                    }
                    break;

                case R.id.ll_union_pay: //银联被扫
                    if (!CommUtils.isFastDoubleClick()) {
                        if ("1".equals(unionPay)) {
                            startScanPay(QcodeGetMoneyController.UNION_SCAN_TYPE);
                        } else {
                            showToast(activity.getString(R.string.union_pay_not_usage));
                        }
                    }
                    break;

                case R.id.ll_interCard:
                    if (!CommUtils.isFastDoubleClick()) {
                        if ("1".equals(creditPay)) {
                            // Validates the amount and rate the same way startScanPay does, then
                            // asks for a card brand instead of contacting the server.
                            final String orderMoney = dollorNumber.getValue();
                            final String totalFee;
                            try {
                                totalFee = new BigDecimal(orderMoney).toString();
                            } catch (Exception e) {
                                showToast(getResources().getString(R.string.scan_input_error));
                                // This return leaves onClick entirely, after the input-error
                                // toast.
                                return;
                            }
                            String rate = null;
                            if ("0".equals(territoryMark.getTerritoryMark())) {
                                // 根据汇率类型，判断相关的值
                                if ("0".equals(rateType)) {
                                    rate = systemRate;
                                } else if ("1".equals(rateType)) {
                                    rate = merchantRate;
                                }
                            } else if ("1".equals(territoryMark.getTerritoryMark())) {
                                rate = "1.0000";
                            } else {
                                break;
                            }

                            if (!checkAmount(orderMoney, rate)) {
                                break;
                            }

                            cardType = "visa";
                            MaterialDialog.Builder builder_2 = new MaterialDialog.Builder(activity);
                            View diaView = LayoutInflater.from(activity).inflate(R.layout.dialog_creditcard_pay, null);
                            final RadioButton button = (RadioButton) diaView.findViewById(R.id.rb_visa);
                            final RadioButton button1 = (RadioButton) diaView.findViewById(R.id.rb_master);
                            final RadioButton button2 = (RadioButton) diaView.findViewById(R.id.rb_jcb);
                            // Each brand button sets cardType and checks only itself, keeping a
                            // single choice among the three.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cardType = "visa";
                                    button.setChecked(true);
                                    button1.setChecked(false);
                                    button2.setChecked(false);
                                }
                            });
                            button1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cardType = "master";
                                    button.setChecked(false);
                                    button1.setChecked(true);
                                    button2.setChecked(false);
                                }
                            });
                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cardType = "jcb";
                                    button.setChecked(false);
                                    button1.setChecked(false);
                                    button2.setChecked(true);
                                }
                            });
                            builder_2.customView(diaView, true);
                            builder_2.negativeText(R.string.app_cancle);
                            builder_2.negativeColorRes(R.color.statistics_total);
                            builder_2.onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                              @NonNull DialogAction which) {
                                    // Cancelling abandons the payment: the amount and the remark
                                    // are both cleared.
                                    dollorNumber.setText(null);
                                    remark = "";
                                    dialog.dismiss();
                                }
                            });
                            builder_2.positiveText(R.string.setting_ok_txt);
                            builder_2.positiveColorRes(R.color.balance_bule);
                            builder_2.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                              @NonNull DialogAction which) {
                                    // The brand is taken from whichever button is checked. The
                                    // unconverted amount is submitted, and the dialog closes in
                                    // every branch.
                                    if (button.isChecked()) {
                                        //提交申请
                                        submitCardPay(totalFee,"visa");
                                    } else if (button1.isChecked()) {
                                        submitCardPay(totalFee,"master");
                                    } else if (button2.isChecked()) {
                                        submitCardPay(totalFee,"jcb");
                                    } else {
                                        Toast.makeText(activity, R.string.select_card_type,Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.dismiss();
                                }
                            });

                            builder_2.build().show();
                        } else {
                            showToast(activity.getString(R.string.creditPay_not_uage));
                        }
                    }

                    break;

                // Removes the character before the cursor; at the start of the text, or with empty
                // text, nothing changes.
                case R.id.delete:
                    final EditText editTextDel = dollorNumber;
                    int selectionStartDel = editTextDel.getSelectionStart();
                    Editable editableDel = editTextDel.getText();
                    if (editableDel != null && editableDel.length() > 0) {
                        if (selectionStartDel > 0) {
                            editableDel.delete(selectionStartDel - 1, selectionStartDel);
                        }
                    }
                    break;
                case R.id.point:
                    final EditText editTextPo = dollorNumber;
                    int selectionStartPo = editTextPo.getSelectionStart();
                    Editable editablePo = editTextPo.getText();
                    // Inserted without any check for an existing dot; an amount such as "1..2" is
                    // rejected later, when the payment paths parse it.
                    editablePo.insert(selectionStartPo, ".");//光标所在的位置插入字符串

                    break;
                case R.id.one:
                case R.id.two:
                case R.id.three:
                case R.id.four:
                case R.id.five:
                case R.id.six:
                case R.id.seven:
                case R.id.eight:
                case R.id.nine:
                case R.id.zero:
                    final EditText editText2 = dollorNumber;
                    Editable editable = editText2.getText(); // 获取edittext内容
                    int selectionStart = editText2.getSelectionStart(); // 获取光标所在位置
                    // The tapped view's position in buttonIds is its digit, so tapping seven
                    // inserts "7" at the cursor.
                    editable.insert(selectionStart, String.valueOf(buttonIds.indexOf(view.getId())));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the first entry whose getEn() equals the code, or 0 when there is no match or the
     * list is empty.
     */
    private int indexOfCurrency(ArrayList<Money> mMoneys, String curCode) {
        for (int i = 0; i < mMoneys.size(); i++) {
            if (mMoneys.get(i).getEn().equals(curCode))
                return i;
        }
        return 0;
    }

    /**
     * The menu is hidden while this controller is leaving. On entry, only arguments with payResult
     * set are processed, and the flag is removed so they are handled once. An optional rateType
     * and rate update the display. isExist pops this controller; otherwise the amount and remark
     * are cleared for the next payment. An entry without the flag returns before
     * super.onChangeStarted.
     */
    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler,
                                   @NonNull ControllerChangeType changeType) {
        setOptionsMenuHidden(!changeType.isEnter);
        if (changeType.isEnter) {
            Bundle args = getArgs();
            if (!args.getBoolean("payResult", false)) {
                return;
            }
            args.remove("payResult");
            merchantType = PrefsHelper.getString("merchantType");
            position = PrefsHelper.getString("position");
            boolean isExist = args.getBoolean("isExist", false);
            String rate = args.getString("rate");

            String newrateType = args.getString("rateType");
            if (newrateType != null) {
                this.rateType = newrateType;
            }
            if (rate != null) {
                // Applied against rateType after the possible override above, so the rate lands in
                // the slot of the newly supplied type.
                if ("0".equals(rateType)) {
                    systemRate = rate;
                } else if ("1".equals(rateType)) {
                    merchantRate = rate;
                }
                refreshRateText();
            }
            if (isExist) {
                getRouter().popController(this);
                return;
            } else {
                dollorNumber.setText(null);
                remark = "";
            }
        }
        super.onChangeStarted(changeHandler, changeType);
    }

    /**
     * Closes the currency popup and switches to RELEASE_DETACH, so this view is released when the
     * controller is popped.
     */
    @Override
    public boolean handleBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setRetainViewMode(RetainViewMode.RELEASE_DETACH);
        return super.handleBack();
    }
    /**
     * Rebuilds the toolbar on every attach. merchantType "1" at a position other than "3" gets the
     * pay menu; position "3" gets the more menu. RxBus registration here pairs with the unregister
     * in onDetach. The amount and remark are cleared on each attach.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        RxBus.get().register(this);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.getMenu().clear();
        // Dropped so the next currency tap builds a popup anchored to the current view.
        popupWindow = null;
        toolbar.setNavigationIcon(R.drawable.back);
        if ("0".equals(merchantType)) {
            ViewUtils.adjustTitle(toolbar, -48.0F);
        }
        setTitle(R.string.Collect_payment);
        if ("1".equals(merchantType) ) {
            // Inside the merchantType "1" branch this condition reduces to position not being "3".
            if (!"3".equals(position) || !"1".equals(merchantType)) {
                if (!CommUtils.isTablet(activity)) {
                    ViewUtils.adjustTitle(toolbar, -48.0F);
                }
                toolbar.inflateMenu(R.menu.pay);
                // A menu item with a custom action view does not dispatch clicks through the menu
                // listener, so its action view gets its own listener that forwards to
                // onOptionsItemSelected.
                final MenuItem item = toolbar.getMenu().findItem(R.id.statistics_item);
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(item);
                    }
                });

            } else {
                toolbar.inflateMenu(R.menu.more);
                if (!CommUtils.isTablet(activity)) {
                    ViewUtils.adjustTitle(toolbar);
                }
            }
        }
        toolbar.setOnMenuItemClickListener(this);
        if ("3".equals(position) && "1".equals(merchantType)) {
            // With no back icon in this mode, leaving the screen from the toolbar is not offered,
            // in line with Home moving the task to the back.
            toolbar.setNavigationIcon(null);
        }
        if (dollorNumber != null) {
            dollorNumber.setText("");
        }
        remark = "";

    }

    /**
     * Popup and dialog are dismissed before the view detaches, so they do not stay attached to the
     * activity window.
     */
    @Override
    protected void onDetach(@NonNull View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        RxBus.get().unregister(this);
        super.onDetach(view);
    }

    /**
     * Runs when the activity comes back after CaptureActivity. For a pending scan type it clears
     * the amount and remark, re-enables that scan tile and resets both scan fields, so the next
     * scan starts clean.
     */
    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (scanPending) {
            if (scanType == WECHAT_SCAN_TYPE || scanType == ALIPAY_SCAN_TYPE || scanType == UNION_SCAN_TYPE) {
                dollorNumber.setText(null);
                remark = "";
                switch (scanType) {
                    case WECHAT_SCAN_TYPE:
                        wechatScanLayout.setEnabled(true);
                        break;
                    case ALIPAY_SCAN_TYPE:
                        alipayScanLayout.setEnabled(true);
                        break;
                    case UNION_SCAN_TYPE:
                        unionScanLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                scanType = 0;
                scanPending = false;
            }
        }
    }

    //提交申请
    private void submitCardPay(final String total, final String cardBrand) {
        AuthParamsMap paramsMap = new AuthParamsMap();
        paramsMap.put("currencyCode", currencyCode);
        paramsMap.put("rateType", "0");
        paramsMap.put("payType", "4");
        paramsMap.put("payAmount", total);
        paramsMap.put("cardType", cardBrand);
        paramsMap.put("remark",remark);

        // 获取加密参数
        String paramDecodeStr = ParamUtils.buildParams(paramsMap, 0);

        ServiceFactory.getPayService().prepayCreditCard(paramDecodeStr).compose(BaseSubscriber.<CreditCardPrePay>bindLifecycle()).subscribe(new BaseSubscriber<CreditCardPrePay>() {
            @Override
            public void onSuccess(CreditCardPrePay result) {
                dollorNumber.setText("");
                Bundle bundle = new Bundle();
                bundle.putString("currencyCode", result.getCurrencyCode());
                bundle.putString("payAmount", result.getPayAmount());
                bundle.putString("cardType", result.getCardType());
                bundle.putString("merchantOrderId", result.getMerchantOrderId());
                bundle.putString("merchantName",result.getMerchantName());
                bundle.putString("remark",remark);
                pushController2(new CreditCardPayController(bundle));
            }
        });
    }


}
