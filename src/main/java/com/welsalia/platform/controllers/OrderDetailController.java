/*
 * Shows one trade order's details in five swipeable tabs and offers follow-up actions on that
 * order. The Bundle constructor takes an order id, an optional TradeOrder and an optional amount.
 * initViews inflates the five pages, binds their text views and links the pager to the sliding
 * tabs. initData then requests the order by id from the trade service; a success status fills
 * every page, turning status and type codes into localized labels, while any other outcome hides
 * the tabs and shows the "order does not exist" layout. The overflow popup starts a refund screen
 * or a resend-notice request, and back or the left header button closes an open popup before
 * leaving.
 */
package com.welsalia.platform.controllers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.flyco.tablayout.SlidingTabLayout;
import com.welsalia.conductor.base.controllers.base.ZoomOutPageTransformer;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.IntegerListAdapter;
import com.welsalia.platform.adapter.ViewPagerAdater;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.model.OrderDetailInfo;
import com.welsalia.platform.model.TradeOrder;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ToastUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailController extends BaseController implements View.OnClickListener {

    /**
     * Filled by ButterKnife from the root layout, which requires these fields to be non-private;
     * the page text views further down are instead looked up by hand from the separately inflated
     * pages.
     */
    @BindView(R.id.header_title)
    TextView header_title;
    @BindView(R.id.menuItemOverFlow)
    TextView menuItemOverFlow;
    /**
     * Shown in place of the tabs and pager when the query fails or returns a non-success status,
     * and hidden again by a successful load.
     */
    @BindView(R.id.layout_order_no_exist)
    LinearLayout layout_order_no_exist;
    @BindView(R.id.left)
    LinearLayout left;
    @BindView(R.id.tl_3)
    SlidingTabLayout tabLayout;
    /**
     * The TextView fields from here through productAddText are null until initViews runs the five
     * bind methods. Each group belongs to one pager page, and showOrderDetail writes them all
     * after a successful load.
     */
    private TextView orderIdText, merchantIdText;/*订单号*/
    private TextView orderDateText;/*订单日期*/
    private TextView payDateText;/*支付日期*/
    private TextView settleDateText;/*结算日期*/
    private TextView returnDateText;/*回调日期*/
    private TextView accountCurrencyText;/*币种*/
    private TextView payBankText;/*发卡行*/
    private TextView orderAmountText;/*订单金额*/
    private TextView chargesText;/*手续费*/
    private TextView refundAmountText;/*退款*/
    private TextView depositText;/*保证金*/
    private TextView paymentStateText;/*支付状态*/
    private TextView settleStatusText;
    private TextView tradeStateText;
    private TextView buyRateText;
    private TextView txMoneyText;
    private TextView receiveNotifyText;
    private TextView receiverNameText;
    private TextView transportTypeText;
    private TextView transportCompText;
    private TextView transportIdText;
    private TextView receiverTelephoneText;
    private TextView receiverEmailText;
    private TextView receivingAreaText;
    private TextView receiverAddrText;
    private TextView receiverPostCodeText;
    private TextView receiverRemarkText;
    private TextView customerNameText;
    private TextView customerCardNoText;
    private TextView customerTelephoneText;
    private TextView customerEmailText;
    private TextView customerIpText;
    private TextView customerAreaText;
    private TextView customerAddrText;
    private TextView customerPostCodeText;
    private TextView invoiceNumberText;
    private TextView customerRemarkText;
    private TextView customerVerificationText;
    private TextView orderUserText;
    private TextView posNumText;
    private TextView posAliasText;
    private TextView rateText;
    private TextView productIdText;
    private TextView productNameText;
    private TextView productDescribeText;
    private TextView productNumText;
    private TextView productAddText;
    /**
     * Pager holding the five pages; it is hidden together with tabLayout whenever the order cannot
     * be shown.
     */
    @BindView(R.id.viewPager)
    ViewPager ContentVp;
    /**
     * Created on the first overflow tap and reused afterwards, so its item list is fixed when it
     * is built; onAttach resets it to null so a reattached view gets a popup anchored to its own
     * button.
     */
    private ListPopupWindow popupWindow;
    private boolean popupShowing;
    private View productView;
    private View customerView;
    private View transportView;
    /**
     * Parallel by index with pageViews: tabTitles[i] labels pageViews.get(i), so reordering one
     * list without the other mislabels the tabs.
     */
    private String[] tabTitles;
    private ArrayList<View> pageViews;
    private View detailView;
    private View receiverView;
    /**
     * Assigned only when the query returns a success status; it stays null otherwise, and
     * showPopupMenu treats null as allowing the refund item.
     */
    private OrderDetailInfo orderDetailInfo;
    /**
     * Amount passed in by the caller; if it is empty when a refund starts without a TradeOrder, it
     * is filled from the loaded details' txMoney and kept.
     */
    private String amount;
    /**
     * Starts as the "orderId" argument and is replaced by the server's order id after a successful
     * load; both popup actions fall back to it when no TradeOrder was passed.
     */
    private String requestOrderId;
    /**
     * Optional order passed by the caller; when present it takes priority over requestOrderId and
     * amount for both popup actions.
     */
    private TradeOrder tradeOrder;
    private View buyRateLayout, txMoneyLayout;
    /**
     * Labels compared with the order's goods name in showOrderDetail; a match replaces the name
     * with a localized resource string. Tags 07 and 08 are tested only after the credit-card bank
     * check, so that check takes precedence over those two.
     */
    private static final String GOODS_TAG_01 = "微信收款";
    private static final String GOODS_TAG_02 = "智汇宝收款";
    private static final String GOODS_TAG_03 = "支付宝收款";
    private static final String GOODS_TAG_04 = "微信扫码";
    private static final String GOODS_TAG_05 = "智汇宝扫码";
    private static final String GOODS_TAG_06 = "支付宝扫码";
    private static final String GOODS_TAG_07 = "银联收款";
    private static final String GOODS_TAG_08 = "银联扫码";
    private static final String GOODS_TAG_09 = "微信二维码收款";
    private static final String GOODS_TAG_10 = "智汇宝二维码收款";
    private static final String GOODS_TAG_11 = "支付宝二维码收款";
    private static final String GOODS_TAG_12 = "微信扫码收款";
    private static final String GOODS_TAG_13 = "智汇宝扫码收款";
    private static final String GOODS_TAG_14 = "支付宝扫码收款";
    private static final String GOODS_TAG_15 = "二维码收款";

    /**
     * Only this constructor turns on the options menu; the Bundle constructor leaves that setting
     * to the superclass.
     */
    public OrderDetailController() {
        this.setHasOptionsMenu(true);
    }

    /**
     * Reads "orderId", "amount" and the Serializable "tradeOrder" from args; a missing key leaves
     * its field null, a null Bundle leaves all three null, and a "tradeOrder" value of another
     * type makes the cast throw ClassCastException.
     */
    public OrderDetailController(Bundle args) {
        super(args);
        if (args != null) {
            this.requestOrderId = args.getString("orderId");
            this.tradeOrder = (TradeOrder) args.getSerializable("tradeOrder");
            this.amount = args.getString("amount");
        }
    }


    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Hides the shared toolbar; this screen's title and buttons are the header views bound
        // above instead.
        this.toolbar.setVisibility(View.GONE);
        // Dropping the old popup makes the next overflow tap build a new one anchored to the newly
        // attached button, and popupShowing is reset to match.
        this.popupWindow = null;
        this.popupShowing = false;
        if (!CommUtils.isStatusBarTranslucent(this.activity) && this.toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.adjustTitle(this.toolbar, -48.0F);
        }
    }


    @Override
    protected void initViews(@NonNull final View rootView) {
        // Builds the header and the five pages; everything here must finish before initData, whose
        // response handler writes into the views bound below.
        header_title.setText(R.string.order_detail_title);
        left.setOnClickListener(this);
        menuItemOverFlow.setCompoundDrawablePadding(0);
        // setBounds is needed because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws with the drawable's current bounds, which
        // are empty for a freshly loaded drawable, so the icon would not appear.
        Drawable drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_more_vert_black_48dp);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        menuItemOverFlow.setCompoundDrawables(drawable, null, null, null);
        menuItemOverFlow.setOnClickListener(this);
        // Titles in the same order as pageViews below: details, consignee, payer, product,
        // transportation.
        tabTitles = new String[]{getResources().getString(R.string.order_detail_message),
                getResources().getString(R.string.consignee_detail_message),
                getResources().getString(R.string.payer_detail_title),
                getResources().getString(R.string.product_detail),
                getResources().getString(R.string.transportation_detail)};
        pageViews = new ArrayList<>(5);
        // Pages are inflated with no parent because the pager adapter attaches them; the bind
        // methods below search inside these views, so they must run after inflation.
        detailView = this.activity.getLayoutInflater().inflate(R.layout.layout_detail, null);
        receiverView = this.activity.getLayoutInflater().inflate(R.layout.layout_recevier, null);
        customerView = this.activity.getLayoutInflater().inflate(R.layout.layout_customer, null);
        productView = this.activity.getLayoutInflater().inflate(R.layout.layout_product, null);
        transportView = this.activity.getLayoutInflater().inflate(R.layout.layout_transportation, null);
        pageViews.add(detailView);
        pageViews.add(receiverView);
        pageViews.add(customerView);
        pageViews.add(productView);
        pageViews.add(transportView);
        this.bindPaymentViews();
        this.bindReceiverViews();
        this.bindCustomerViews();
        this.bindProductViews();
        this.bindTransportViews();
        // The adapter gets its titles and pages before being set, and it is set on the pager
        // before tabLayout.setViewPager so the tab strip is linked to a pager that already has its
        // pages.
        ViewPagerAdater mAdapter = new ViewPagerAdater();
        mAdapter.setTitles(tabTitles);
        mAdapter.setPages(pageViews);
        ContentVp.setAdapter(mAdapter);
        tabLayout.setViewPager(ContentVp);
        // Passing true asks ViewPager to draw pages in reverse order while the zoom-out
        // transformer is applied.
        ContentVp.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    @Override
    protected void initData() {
        // Starts the only network load of this screen; the results land in the text views bound by
        // initViews.
        loadOrderDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }


    /**
     * Looks up the first page's views in layout_detail; findViewById returns null for an id
     * missing from that layout, and showOrderDetail's setText on that field would then throw
     * NullPointerException.
     */
    private void bindPaymentViews() {
        ((TextView) detailView.findViewById(R.id.txt_payBank_title)).setText(R.string.trade_detail_payBank);
        buyRateLayout = detailView.findViewById(R.id.layout_buyRate);
        txMoneyLayout = detailView.findViewById(R.id.layout_txMoneyt);
        orderIdText = (TextView) detailView.findViewById(R.id.txt_orderId);
        merchantIdText = (TextView) detailView.findViewById(R.id.txt_merchantId);
        orderDateText = (TextView) detailView.findViewById(R.id.txt_orderDate);
        payDateText = (TextView) detailView.findViewById(R.id.txt_payDate);
        settleDateText = (TextView) detailView.findViewById(R.id.txt_settleDate);
        returnDateText = (TextView) detailView.findViewById(R.id.txt_returnDate);
        accountCurrencyText = (TextView) detailView.findViewById(R.id.txt_accountCurrency);
        payBankText = (TextView) detailView.findViewById(R.id.txt_payBank);
        orderAmountText = (TextView) detailView.findViewById(R.id.txt_orderAmount);
        chargesText = (TextView) detailView.findViewById(R.id.txt_charges);
        refundAmountText = (TextView) detailView.findViewById(R.id.txt_refundAmount);
        depositText = (TextView) detailView.findViewById(R.id.txt_deposit);
        paymentStateText = (TextView) detailView.findViewById(R.id.txt_paymentState);
        settleStatusText = (TextView) detailView.findViewById(R.id.txt_settleStatus);
        tradeStateText = (TextView) detailView.findViewById(R.id.txt_tradeState);
        receiveNotifyText = (TextView) detailView.findViewById(R.id.txt_receiveNotify);
        buyRateText = (TextView) detailView.findViewById(R.id.txt_buyRate);
        txMoneyText = (TextView) detailView.findViewById(R.id.txt_txMoneyt);
        orderUserText = (TextView) detailView.findViewById(R.id.txt_order_user);
        posNumText = (TextView) detailView.findViewById(R.id.txt_pos_num);
        posAliasText = (TextView) detailView.findViewById(R.id.txt_pos_alias);
        rateText = (TextView) detailView.findViewById(R.id.txt_rate);
    }

    /**
     * Binds the product page; productNameText later shows the goods name after tag replacement.
     */
    private void bindProductViews() {
        productIdText = (TextView) productView.findViewById(R.id.txt_productId);
        productNameText = (TextView) productView.findViewById(R.id.txt_productName);
        productDescribeText = (TextView) productView.findViewById(R.id.txt_productDescribe);
        productNumText = (TextView) productView.findViewById(R.id.txt_productNum);
        productAddText = (TextView) productView.findViewById(R.id.txt_productAdd);
    }

    /**
     * Binds the payer page; showOrderDetail copies the customer fields into these views unchanged.
     */
    private void bindCustomerViews() {
        customerNameText = (TextView) customerView.findViewById(R.id.txt_customerName);
        customerCardNoText = (TextView) customerView.findViewById(R.id.txt_customerCardNo);
        customerTelephoneText = (TextView) customerView.findViewById(R.id.txt_customerTelephone);
        customerEmailText = (TextView) customerView.findViewById(R.id.txt_customerEmail);
        customerIpText = (TextView) customerView.findViewById(R.id.txt_customerIp);
        customerAreaText = (TextView) customerView.findViewById(R.id.txt_customerArea);
        customerAddrText = (TextView) customerView.findViewById(R.id.txt_customerAddr);
        customerPostCodeText = (TextView) customerView.findViewById(R.id.txt_customerPostCode);
        invoiceNumberText = (TextView) customerView.findViewById(R.id.txt_invoiceNumber);
        customerRemarkText = (TextView) customerView.findViewById(R.id.txt_customerRemark);
        customerVerificationText = (TextView) customerView.findViewById(R.id.txt_customerVerification);
    }

    /**
     * Binds the consignee page; the receiver fields are copied into these views unchanged.
     */
    private void bindReceiverViews() {
        receiverNameText = (TextView) receiverView.findViewById(R.id.txt_recevierName);
        receiverTelephoneText = (TextView) receiverView.findViewById(R.id.txt_recevierTelephone);
        receiverEmailText = (TextView) receiverView.findViewById(R.id.txt_recevierEmail);
        receivingAreaText = (TextView) receiverView.findViewById(R.id.txt_receivingArea);
        receiverAddrText = (TextView) receiverView.findViewById(R.id.txt_recevierAddr);
        receiverPostCodeText = (TextView) receiverView.findViewById(R.id.txt_recevierPostCode);
        receiverRemarkText = (TextView) receiverView.findViewById(R.id.txt_recevierRemark);
    }

    /**
     * Binds the transportation page; transportTypeText shows the logistics type after its code is
     * replaced by a label.
     */
    private void bindTransportViews() {
        transportTypeText = (TextView) transportView.findViewById(R.id.txt_transportType);
        transportCompText = (TextView) transportView.findViewById(R.id.txt_transportComp);
        transportIdText = (TextView) transportView.findViewById(R.id.txt_transportId);
    }

    /**
     * 获取订单详情
     */
    private void loadOrderDetail() {
        // The request carries only the order id, which is null when no "orderId" argument was
        // given.
        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", requestOrderId);
        String paramsJson = ParamUtils.buildParams(paramsMap, 0);
        // Failures go to showOrderNotFound and successes to showOrderDetail, which still checks
        // the response status itself before filling the pages.
        ServiceFactory.getTradeService().searchOrder(paramsJson)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {

                    @Override
                    protected void handleFailure(BaseResponse response, String msg) {
                        // showOrderNotFound reads neither argument, so every failure produces the
                        // same not-found view.
                        showOrderNotFound((OrderDetailInfo) response, msg);

                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The cast assumes searchOrder delivers OrderDetailInfo; any other
                        // response subtype would throw ClassCastException here.
                        showOrderDetail((OrderDetailInfo) response);
                    }

                    public void showOrderDetail(final OrderDetailInfo orderDetailInfo) {
                        // A delivered response with a non-success status takes the else branch at
                        // the end and hides the pages.
                        if (ResultCode.STATUS_SUCCESS.getCode().equals(orderDetailInfo.getResponseStatus())) {
                            OrderDetailController.this.orderDetailInfo = orderDetailInfo;
                            // The server's order id replaces the requested one, so later refund
                            // and resend actions use the id the server returned.
                            requestOrderId = orderDetailInfo.getOrderId();
                            detailView.setVisibility(View.VISIBLE);
                            layout_order_no_exist.setVisibility(View.GONE);
                            orderIdText.setText(orderDetailInfo.getOrderId());
                            merchantIdText.setText(orderDetailInfo.getMerchantOrderId());
                            orderDateText.setText(orderDetailInfo.getOrderDate());
                            payDateText.setText(orderDetailInfo.getPayDate());
                            settleDateText.setText(orderDetailInfo.getSettleDate());
                            returnDateText.setText(orderDetailInfo.getReturnDate());
                            orderAmountText.setText(CommUtils.formatAmount(orderDetailInfo.getOrderAmount()));
                            chargesText.setText(CommUtils.formatAmount(orderDetailInfo.getCharges()));
                            refundAmountText.setText(CommUtils.formatAmount(orderDetailInfo.getRefundAmount()));
                            depositText.setText(CommUtils.formatAmount(orderDetailInfo.getDeposit()));
                            payBankText.setText(orderDetailInfo.getPayBank());
                            // These four optional fields are set only when non-empty, so an empty
                            // value leaves the layout's default text in place instead of clearing
                            // it.
                            if (!TextUtils.isEmpty(orderDetailInfo.getUserId())) {
                                orderUserText.setText(orderDetailInfo.getUserId());
                            }
                            if (!TextUtils.isEmpty(orderDetailInfo.getPosCode())) {
                                posNumText.setText(orderDetailInfo.getPosCode());
                            }
                            if (!TextUtils.isEmpty(orderDetailInfo.getPosAlias())) {
                                posAliasText.setText(orderDetailInfo.getPosAlias());
                            }
                            if (!TextUtils.isEmpty(orderDetailInfo.getPosBuyRate())) {
                                rateText.setText(orderDetailInfo.getPosBuyRate());
                            }
                            // The setters below overwrite codes with display labels on the same
                            // object stored in the orderDetailInfo field, so afterwards it holds
                            // labels, not server codes, for currency, payment state, settle
                            // status, receive notify, goods name and logistics type.
                            String accountCurrency = orderDetailInfo.getAccountCurrency();
                            // TODO ? 当币种属性 != 如下值时, 该属性值没有处理
                            if ("CNY".equals(accountCurrency)) {
                                orderDetailInfo.setAccountCurrency(getResources()
                                        .getString(R.string.trade_yuan));
                            } else if ("HKD".equals(accountCurrency)) {
                                orderDetailInfo.setAccountCurrency(getResources()
                                        .getString(R.string.trade_HKD));
                            } else if ("USD".equals(accountCurrency)) {
                                orderDetailInfo.setAccountCurrency(getResources()
                                        .getString(R.string.trade_USD));
                            } else if ("EUR".equals(accountCurrency)) {
                                orderDetailInfo.setAccountCurrency(getResources()
                                        .getString(R.string.trade_EUR));
                            }
                            accountCurrencyText.setText(orderDetailInfo.getAccountCurrency());
                            // The colour is decided from the raw paymentState before that field is
                            // overwritten with a label below; "2" gives green and any other value
                            // the default content colour.
                            if ("2".equals(orderDetailInfo.getPaymentState())) {
                                paymentStateText.setTextColor(ContextCompat.getColor(activity, R.color.green));
                            } else {
                                paymentStateText.setTextColor(ContextCompat.getColor(activity, R.color.black_content));
                            }
                            // The label comes from paymentStatus, not paymentState: paymentStatus
                            // "3" stores the trade_filter_payFail label into paymentState, while
                            // "1" or any unlisted value leaves paymentState as the server sent it,
                            // and that raw value is displayed.
                            String paymentStatus = orderDetailInfo.getPaymentStatus();
                            if ("0".equals(paymentStatus)) {
                                orderDetailInfo.setPaymentState(activity.getResources()
                                        .getString(R.string.trade_filter_noPay));
                            } else if ("2".equals(paymentStatus)) {
                                orderDetailInfo.setPaymentState(activity.getResources()
                                        .getString(R.string.trade_filter_paySuccess));
                            } else if ("3".equals(paymentStatus)) {
                                orderDetailInfo.setPaymentState(activity.getResources()
                                        .getString(R.string.trade_filter_payFail));
                            } else if ("4".equals(paymentStatus)) {
                                orderDetailInfo.setPaymentState(activity.getResources()
                                        .getString(R.string.trade_filter_applyRefund));
                            } else if ("5".equals(paymentStatus)) {
                                orderDetailInfo.setPaymentState(activity.getResources()
                                        .getString(R.string.trade_filter_refunding));
                            } else if ("6".equals(paymentStatus)) {
                                orderDetailInfo.setPaymentState(activity.getResources()
                                        .getString(R.string.trade_filter_refunded));
                            } else if ("7".equals(paymentStatus)) {
                                orderDetailInfo.setPaymentState(activity.getResources()
                                        .getString(R.string.order_undo));
                            }
                            paymentStateText.setText(orderDetailInfo.getPaymentState());
                            // Only "0" and "1" are turned into settlement labels; any other value
                            // is shown exactly as received.
                            String settleStatus = orderDetailInfo.getSettleStatus();
                            if ("0".equals(settleStatus)) {
                                orderDetailInfo.setSettleStatus(activity.getResources()
                                        .getString(R.string.trade_filter_noSettlement));
                            } else if ("1".equals(settleStatus)) {
                                orderDetailInfo.setSettleStatus(activity.getResources()
                                        .getString(R.string.trade_filter_settlement));
                            }
                            settleStatusText.setText(orderDetailInfo.getSettleStatus());
                            // Unlike the fields above, the order status label is written straight
                            // to the view and the object keeps its code; an unmatched code leaves
                            // tradeStateText with its previous text.
                            String orderStatus = orderDetailInfo.getOrderStatus();
                            if ("0".equals(orderStatus)) {
                                tradeStateText.setText(R.string.trade_filter_normal);
                            } else if ("1".equals(orderStatus)) {
                                tradeStateText.setText(R.string.trade_filter_freeze);
                            } else if ("2".equals(orderStatus)) {
                                tradeStateText.setText(R.string.trade_filter_complaints);
                            } else if ("3".equals(orderStatus)) {
                                tradeStateText.setText(R.string.trade_filter_complaintsSolve);
                            } else if ("4".equals(orderStatus)) {
                                tradeStateText.setText(R.string.trade_filter_dishonoured);
                            } else if ("5".equals(orderStatus)) {
                                tradeStateText.setText(R.string.trade_filter_honouredUp);
                            } else if ("6".equals(orderStatus)) {
                                tradeStateText.setText(R.string.trade_filter_honouredSure);
                            }
                            // Colour is chosen separately from the label: "1" is deep red, "2"
                            // deep orange, and everything else the default, so "3" shows the
                            // trade_filter_complaintsSolve label in the default colour.
                            if ("1".equals(orderStatus)) {
                                tradeStateText.setTextColor(ContextCompat.getColor(activity, R.color.deepred));
                            } else if ("2".equals(orderStatus)) {
                                tradeStateText.setTextColor(ContextCompat.getColor(activity, R.color.deeporange));
                            } else {
                                tradeStateText.setTextColor(ContextCompat.getColor(activity, R.color.black_content));
                            }
                            // With digit strings equalsIgnoreCase acts like equals; values other
                            // than "0" and "1" are displayed unchanged.
                            if ("0".equalsIgnoreCase(orderDetailInfo.getReceiveNotify())) {
                                orderDetailInfo.setReceiveNotify(getResources()
                                        .getString(R.string.trade_noReceive));
                            } else if ("1".equalsIgnoreCase(orderDetailInfo.getReceiveNotify())) {
                                orderDetailInfo.setReceiveNotify(getResources()
                                        .getString(R.string.trade_Receive));
                            }
                            receiveNotifyText.setText(orderDetailInfo.getReceiveNotify());
                            // Receiver and customer fields are copied into their pages without any
                            // conversion.
                            receiverNameText.setText(orderDetailInfo.getRecevierName());
                            receiverTelephoneText.setText(orderDetailInfo.getRecevierTelephone());
                            receiverEmailText.setText(orderDetailInfo.getRecevierEmail());
                            receivingAreaText.setText(orderDetailInfo.getReceivingArea());
                            receiverAddrText.setText(orderDetailInfo.getRecevierAddr());
                            receiverPostCodeText.setText(orderDetailInfo.getRecevierPostCode());
                            receiverRemarkText.setText(orderDetailInfo.getRecevierRemark());
                            customerNameText.setText(orderDetailInfo.getCustomerName());
                            customerCardNoText.setText(orderDetailInfo.getCustomerCardno());
                            customerTelephoneText.setText(orderDetailInfo.getCustomerTelephone());
                            customerEmailText.setText(orderDetailInfo.getCustomerEmail());
                            customerIpText.setText(orderDetailInfo.getCustomerIp());
                            customerAreaText.setText(orderDetailInfo.getCustomerArea());
                            customerAddrText.setText(orderDetailInfo.getCustomerAddr());
                            customerPostCodeText.setText(orderDetailInfo.getCustomerPostCode());
                            invoiceNumberText.setText(orderDetailInfo.getInvoiceNumber());
                            customerRemarkText.setText(orderDetailInfo.getCustomerRemark());
                            customerVerificationText.setText(orderDetailInfo.getCustomerVerification());
                            // A null goods name is compared as "" so the equals calls cannot
                            // throw; it then matches no tag, and unless the bank check below
                            // applies, the product name shown stays null.
                            String goodsName = orderDetailInfo.getGoodsName() == null ? "" : orderDetailInfo.getGoodsName();
                            // The first match wins, and paired tags share a label: GOODS_TAG_01
                            // and GOODS_TAG_09 both yield wechayPay_sta, GOODS_TAG_02 and
                            // GOODS_TAG_10 both DDBill_Pay, and so on through GOODS_TAG_06 and
                            // GOODS_TAG_14.
                            if (goodsName.equals(GOODS_TAG_01)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.wechayPay_sta));
                            } else if (goodsName.equals(GOODS_TAG_02)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.DDBill_Pay));
                            } else if (goodsName.equals(GOODS_TAG_03)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.Alipay));
                            } else if (goodsName.equals(GOODS_TAG_04)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.WeChat_Scan));
                            } else if (goodsName.equals(GOODS_TAG_05)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.DDBill_Scan));
                            } else if (goodsName.equals(GOODS_TAG_06)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.Alipay_Scan));
                            } else if (goodsName.equals(GOODS_TAG_09)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.wechayPay_sta));
                            } else if (goodsName.equals(GOODS_TAG_10)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.DDBill_Pay));
                            } else if (goodsName.equals(GOODS_TAG_11)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.Alipay));
                            } else if (goodsName.equals(GOODS_TAG_12)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.WeChat_Scan));
                            } else if (goodsName.equals(GOODS_TAG_13)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.DDBill_Scan));
                            } else if (goodsName.equals(GOODS_TAG_14)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.Alipay_Scan));
                            } else if (goodsName.equals(GOODS_TAG_15)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.erweimashoukuan));
                            } else if (orderDetailInfo.getPayBank() != null
                                    && "Credit_Card_PAY".equals(orderDetailInfo.getPayBank())) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.Credit_Card_PAY));
                            } else if (goodsName.equals(GOODS_TAG_07)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.up_Pay));
                            } else if (goodsName.equals(GOODS_TAG_08)) {
                                orderDetailInfo.setGoodsName(getResources()
                                        .getString(R.string.up_scan_Pay));
                            }
                            // Product page values are copied as received, except the name, which
                            // may have been replaced above.
                            productAddText.setText(orderDetailInfo.getGoodsUrl());
                            productDescribeText.setText(orderDetailInfo.getGoodsDes());
                            productIdText.setText(orderDetailInfo.getGoodsNumber());
                            productNameText.setText(orderDetailInfo.getGoodsName());
                            productNumText.setText(orderDetailInfo.getGoodsCount());
                            // Logistics codes "0", "1" and "2" become the overseas, bondedHouse
                            // and territory labels; any other value is displayed as received.
                            String logisticsType = orderDetailInfo.getLogisticsType();
                            if ("0".equals(logisticsType)) {
                                orderDetailInfo.setLogisticsType(getResources()
                                        .getString(R.string.overseas));
                            } else if ("1".equals(logisticsType)) {
                                orderDetailInfo.setLogisticsType(getResources()
                                        .getString(R.string.bondedHouse));
                            } else if ("2".equals(logisticsType)) {
                                orderDetailInfo.setLogisticsType(getResources()
                                        .getString(R.string.territory));
                            }
                            transportCompText.setText(orderDetailInfo.getLogisticsCompany());
                            transportIdText.setText(orderDetailInfo.getTrackingNumber());
                            transportTypeText.setText(orderDetailInfo.getLogisticsType());
                            // The overflow button appears when either refund or resend is allowed;
                            // INVISIBLE keeps its space in the header and stops it from taking
                            // clicks. The popup itself always offers resend and checks only
                            // displayRefund for the refund item.
                            if (orderDetailInfo.getDisplayRefund() == 1
                                    || orderDetailInfo.getDisplayResend() == 1) {
                                menuItemOverFlow.setVisibility(View.VISIBLE);
                            } else {
                                menuItemOverFlow.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Same hiding as showOrderNotFound, with the toolbar menu also
                            // cleared.
                            toolbar.getMenu().clear();
                            tabLayout.setVisibility(View.GONE);
                            ContentVp.setVisibility(View.GONE);
                            detailView.setVisibility(View.GONE);
                            menuItemOverFlow.setVisibility(View.INVISIBLE);
                            layout_order_no_exist.setVisibility(View.VISIBLE);
                        }
                    }

                    // Hides the tabs, pager and detail page and makes the overflow button
                    // unclickable, leaving only the not-found layout; it is also reached from the
                    // failure callback.
                    protected void showOrderNotFound(OrderDetailInfo response, String msg) {
                        tabLayout.setVisibility(View.GONE);
                        ContentVp.setVisibility(View.GONE);
                        detailView.setVisibility(View.GONE);
                        menuItemOverFlow.setVisibility(View.INVISIBLE);
                        layout_order_no_exist.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Asks the trade service to resend the notice for orderId; this subscriber overrides only
     * onSuccess, and a toast appears only when the response status is "0".
     */
    private void sendReplaceNotice(String orderId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        String paramsJson = ParamUtils.buildParams(paramsMap, 0);
        ServiceFactory.getTradeService().resendNotice(paramsJson)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (baseResponse != null
                                && baseResponse.getResponseStatus().equals("0")) {
                            ToastUtils.makeTextRes(OrderDetailController.this.activity,
                                    R.string.trade_noticeSuccess, 0, true);
                        }

                    }
                });

    }

    /**
     * Opens the overflow menu: replace notice first, then refund when the order allows it.
     */
    private void showPopupMenu(View anchor) {
        // The popup is built only once per attach; later taps just show it again with the same
        // items and listener.
        if (this.popupWindow == null) {
            this.popupWindow = new ListPopupWindow(this.activity);
            // Uses the shadow background drawable so the list looks like a floating menu.
            this.popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dialog_shadow_bg));
            this.popupWindow.setAnchorView(anchor);
            ArrayList<Integer> messageList = new ArrayList<>();
            // Resend is always the first item; refund follows when no details are loaded or
            // displayRefund is 1. Example: details loaded with displayRefund 0 give a one-item
            // list holding only trade_replaceNotice.
            messageList.add(R.string.trade_replaceNotice);
            if (this.orderDetailInfo == null || this.orderDetailInfo.getDisplayRefund() == 1) {
                messageList.add(R.string.balanceRefund);
            }
            IntegerListAdapter adapter = new IntegerListAdapter(this.activity, messageList);
            this.popupWindow.setAdapter(adapter);
            // Offsets place the popup over the button: with an anchor 48 px high and 48 px wide
            // and a width of 312 px, the vertical offset is 10 - 48 = -38 and the horizontal
            // offset 48 - 10 - 312 = -274, so the popup's top sits 10 px below the anchor's top
            // and its right edge 10 px inside the anchor's right edge.
            int width = CommUtils.dpToPx(this.activity, 156.0F);
            this.popupWindow.setWidth(width);
            this.popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
            this.popupWindow.setVerticalOffset(10 - anchor.getHeight());
            this.popupWindow.setHorizontalOffset(anchor.getWidth() - 10 - width);
            this.popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item's string resource id is read back from the label's tag, which
                    // IntegerListAdapter must set; the (int) cast requires that tag to be an
                    // Integer.
                    IntegerListAdapter.IntegerHolder holder = (IntegerListAdapter.IntegerHolder) view.getTag();
                    int resId = (int) holder.getLabel().getTag();
                    switch (resId) {
                        case R.string.balanceRefund:
                            // With a TradeOrder, the refund screen gets its id, status, payment
                            // status and amount; otherwise only an id and amount are passed.
                            Bundle refundExtraData = null;
                            if (OrderDetailController.this.tradeOrder != null) {
                                refundExtraData = new BundleBuilder(new Bundle())
                                        .putString("billid", OrderDetailController.this.tradeOrder.getOrderId())
                                        .putString("billStatus", OrderDetailController.this.tradeOrder.getOrderStatus())
                                        .putString("paystatus", OrderDetailController.this.tradeOrder.getPaymentStatus())
                                        .putString("amount", OrderDetailController.this.tradeOrder.getOrderAmount())
                                        .build();
                            } else {
                                // Without a caller-supplied amount, the loaded txMoney is used and
                                // cached in the amount field for later taps; if details never
                                // loaded, amount stays empty.
                                if (TextUtils.isEmpty(OrderDetailController.this.amount) && OrderDetailController.this.orderDetailInfo != null) {
                                    OrderDetailController.this.amount = OrderDetailController.this.orderDetailInfo.getTxMoney();
                                }
                                refundExtraData = new BundleBuilder(new Bundle())
                                        .putString("billid", OrderDetailController.this.requestOrderId)
                                        .putString("amount", OrderDetailController.this.amount)
                                        .build();
                            }
                            // Opens the refund screen with the prepared bundle; this screen stays
                            // below it.
                            OrderDetailController.this.pushController2(new RefundController(refundExtraData));
                            break;
                        case R.string.trade_replaceNotice:
                            // Resend uses the TradeOrder's id first, then requestOrderId; when
                            // neither is available nothing is sent.
                            if (tradeOrder != null) {
                                sendReplaceNotice(tradeOrder.getOrderId());
                            } else {
                                if (!TextUtils.isEmpty(requestOrderId)) {
                                    sendReplaceNotice(requestOrderId);
                                }
                            }
                            break;
                    }
                    // Dismissed after any choice, including an id neither case handles.
                    OrderDetailController.this.popupWindow.dismiss();
                }
            });
        }
        // Shown on every call, whether the popup is new or reused.
        this.popupWindow.show();

        // ListPopupWindow creates its ListView during show(), so the divider can only be removed
        // after that call.
        ListView listView = this.popupWindow.getListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }


    @Override
    public void onClick(View v) {
        // Handles the two header buttons: left and overflow.
        switch (v.getId()) {
            case R.id.left:
                // popupShowing is set when the menu opens and cleared only here and in onAttach.
                // isShowing() decides whether this button closes the popup or leaves the screen.
                if (this.popupWindow != null && this.popupWindow.isShowing()) {
                    this.popupWindow.dismiss();
                    this.popupShowing = false;
                } else {
                    // Removes this screen from the router's back stack.
                    getRouter().popController(this);
                }
                break;
            case R.id.menuItemOverFlow:
                // showPopupMenu always leaves popupWindow non-null, so the isShowing() call that
                // follows cannot hit a null reference.
                this.showPopupMenu(v);
                if (this.popupWindow.isShowing()) {
                    this.popupShowing = true;
                }
                break;
        }
    }


    @Override
    public boolean handleBack() {
        // A back press first closes an open popup and is consumed; only when no popup is showing
        // does the superclass handle it.
        boolean handled = false;
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            handled = true;
        } else {
            // Defers to the superclass, whose result decides whether the back press is consumed.
            handled = super.handleBack();
        }
        return handled;
    }

}
