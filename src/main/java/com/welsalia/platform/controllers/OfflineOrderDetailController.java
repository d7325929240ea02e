/*
 * Shows the details of one offline order and offers follow-up actions on it. The constructor reads
 * the order id, an optional TradeOrder and an amount from the Bundle, and initViews hides most
 * optional rows. initData then starts queryOrderDetail, which fills the views from the response or
 * swaps in the "order does not exist" layout. When the response allows refund or resend, a toolbar
 * menu opens a popup that either resends the notice or pushes RefundController. orderId,
 * orderDetail and amount are shared between the query callback and the popup handlers, so the
 * popup sees whatever the last query stored.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.IntegerListAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.model.OrderDetailInfo;
import com.welsalia.platform.model.TradeOrder;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfflineOrderDetailController extends BaseController {

	/**
	 * Detail container, shown or hidden as the opposite of layout_order_no_exist in every branch
	 * of the query callback.
	 */
	@BindView(R.id.layout_deatial)
	View layout_deatial;

	@BindView(R.id.layout_order_no_exist)
	View layout_order_no_exist;

	// 订单ID
	@BindView(R.id.txt_orderId)
	TextView txt_orderId;

	// 机构订单号
	@BindView(R.id.txt_merchantId)
	TextView txt_merchantId;

	// POS机编号
	@BindView(R.id.txt_pos_num)
	TextView txt_pos_num;

	// 别名
	@BindView(R.id.txt_pos_alias)
	TextView txt_pos_alias;

	// 操作员
	@BindView(R.id.txt_order_user)
	TextView txt_order_user;

	// 下单日期
	@BindView(R.id.txt_orderDate)
	TextView txt_orderDate;

	// 最新交易日期
	@BindView(R.id.txt_payDate)
	TextView txt_payDate;

	// 结算日期
	@BindView(R.id.txt_settleDate)
	TextView txt_settleDate;

	// 归还保证金日期
	@BindView(R.id.txt_returnDate)
	TextView txt_returnDate;

	// 交易金额
	@BindView(R.id.txt_orderAmount)
	TextView txt_orderAmount;

	// 手续费
	@BindView(R.id.txt_charges)
	TextView txt_charges;

	// 已退款
	@BindView(R.id.txt_refundAmount)
	TextView txt_refundAmount;

	// 保证金
	@BindView(R.id.txt_deposit)
	TextView txt_deposit;

	// 支付方式
	@BindView(R.id.txt_payBank)
	TextView txt_payBank;

	// 交易状态
	@BindView(R.id.txt_paymentState)
	TextView txt_paymentState;

	// 结算状态
	@BindView(R.id.txt_settleStatus)
	TextView txt_settleStatus;

	// 风险状态
	@BindView(R.id.txt_tradeState)
	TextView txt_tradeState;

	// paybuyRate
	@BindView(R.id.txt_buyRate)
	TextView txt_buyRate;

	/**
	 * Filled with the POS buy rate only when that value is non-empty; otherwise it keeps its
	 * layout text.
	 */
	@BindView(R.id.txt_rate)
	TextView txt_rate;

	// accountCurrency
	@BindView(R.id.txt_accountCurrency)
	TextView txt_accountCurrency;

	// 交易金额
	@BindView(R.id.txt_txMoneyt)
	TextView txt_txMoneyt;

	// remark
	@BindView(R.id.txt_remark)
	TextView txt_remark;

	/**
	 * Row containers for optional fields; initViews sets their visibility once, before any data
	 * arrives.
	 */
	@BindView(R.id.ll_refund_money)
	LinearLayout ll_refund_money;
	@BindView(R.id.layout_txMoneyt)
	LinearLayout layout_txMoneyt;
	@BindView(R.id.ll_settle_time)
	LinearLayout ll_settle_time;
	@BindView(R.id.ll_margin_back_time)
	LinearLayout ll_margin_back_time;
	@BindView(R.id.ll_merchant_order_num)
	LinearLayout ll_merchant_order_num;
	@BindView(R.id.ll_commission_charge)
	LinearLayout ll_commission_charge;
	@BindView(R.id.ll_risk_margin)
	LinearLayout ll_risk_margin;
	@BindView(R.id.ll_settle_status)
	LinearLayout ll_settle_status;
	@BindView(R.id.ll_complaint_info)
	LinearLayout ll_complaint_info;
	@BindView(R.id.ll_order_result)
	LinearLayout ll_order_result;
	@BindView(R.id.ll_remarks)
	LinearLayout ll_remarks;

	/**
	 * Replaced by the id returned in a successful response, and read by both popup actions.
	 */
	private String orderId;// 从上个页面传递过来的订单号

	/**
	 * Optional; when present, its fields take priority over orderId and amount in the popup
	 * actions.
	 */
	private TradeOrder tradeOrder;

	/**
	 * Set only when the response status is success, so it stays null after a failed or missing
	 * order.
	 */
	private OrderDetailInfo orderDetail; // 订单详细数据
	/**
	 * Built lazily in showMoreMenu and reset to null in onAttach.
	 */
	private ListPopupWindow popupMenu;

	/**
	 * Refund amount from the caller; if empty, it is filled from orderDetail's txMoney when a
	 * refund starts.
	 */
	private String amount;

	/**
	 * Leaves orderId, tradeOrder and amount null, so the query is sent with a null orderId.
	 */
	public OfflineOrderDetailController() {
		setHasOptionsMenu(true);
	}

	/**
	 * A null Bundle is tolerated and leaves the same fields null as the no-arg constructor.
	 */
	public OfflineOrderDetailController(Bundle args) {
		super(args);
		if (null != args) {
			orderId = args.getString("orderId");
			tradeOrder = (TradeOrder) args.getSerializable("tradeOrder");
			amount = args.getString("amount");
		}
		setHasOptionsMenu(true);
	}

	/**
	 * Runs on every attach, so the popup is rebuilt against the current toolbar view the next time
	 * it opens.
	 */
	@Override
	protected void onAttach(@NonNull View view) {
		super.onAttach(view);
		toolbar.setVisibility(View.VISIBLE);
		popupMenu = null;
		setTitle(R.string.order_detail_title);

		// The toolbar was just made visible, so in practice only the status-bar check decides
		// whether the title is shifted.
		if (!CommUtils.isStatusBarTranslucent(activity) && toolbar.getVisibility() == View.VISIBLE) {
			ViewUtils.adjustTitle(toolbar, -48.0F);
		}

	}

	@Override
	protected void initViews(@NonNull View rootView) {
		// Of the optional rows, only remarks stays visible; layout_txMoneyt is not touched here
		// and keeps its layout visibility.
		ll_merchant_order_num.setVisibility(View.GONE);
		ll_settle_time.setVisibility(View.GONE);
		ll_margin_back_time.setVisibility(View.GONE);
		ll_commission_charge.setVisibility(View.GONE);
		ll_refund_money.setVisibility(View.GONE);
		ll_risk_margin.setVisibility(View.GONE);
		ll_settle_status.setVisibility(View.GONE);
		ll_complaint_info.setVisibility(View.GONE);
		ll_order_result.setVisibility(View.GONE);
		ll_remarks.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		queryOrderDetail();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_offline_detail;
	}

	/**
	 * 根据订单号查询交易详情
	 */
	private void queryOrderDetail() {
		// The request carries only the order id; ParamUtils encodes it before searchOrder is
		// called.
		Map<String, String> params = new HashMap<>();
		params.put("orderId", orderId);

		String request = ParamUtils.buildParams(params, 0);
		ServiceFactory.getTradeService().searchOrder(request)
				.compose(BaseSubscriber.bindLifecycle())
				.subscribe(new BaseSubscriber<OrderDetailInfo>() {
					// No loading indicator is shown, so until the response arrives the screen
					// shows whatever the layout holds.
					@Override
					public boolean shouldShowLoading() {
						return false;
					}

					// The tip text is passed on but not shown; any failure only swaps the detail
					// layout for the not-exist layout.
					@Override
					protected void handleFailure(OrderDetailInfo response, String tip) {
						showOrderNotExist((OrderDetailInfo)response,tip);
					}

					@Override
					public void onSuccess(OrderDetailInfo data) {
						showOrderDetail(data);
					}

					protected void showOrderNotExist(OrderDetailInfo data, String respMsg){
						layout_deatial.setVisibility(View.GONE);
						layout_order_no_exist.setVisibility(View.VISIBLE);
					}
					protected void showOrderDetail(OrderDetailInfo data){
						// 请求成功
						if (ResultCode.STATUS_SUCCESS.getCode().equals(data.getResponseStatus())) {

							orderDetail = data;

							layout_deatial.setVisibility(View.VISIBLE);
							layout_order_no_exist.setVisibility(View.GONE);

							// Later resend and refund actions use this id from the server instead
							// of the one passed in.
							orderId = data.getOrderId();
							txt_orderId.setText(data.getOrderId());

							txt_merchantId.setText(data.getMerchantOrderId());

							txt_orderDate.setText(data.getOrderDate());

							txt_payDate.setText(data.getPayDate());
							txt_settleDate.setText(data.getSettleDate());
							txt_returnDate.setText(data.getReturnDate());

							// The four amounts go through CommUtils.formatAmount, while the
							// remaining text fields are shown as received.
							txt_orderAmount.setText(CommUtils.formatAmount(data.getOrderAmount()));
							txt_charges.setText(CommUtils.formatAmount(data.getCharges()));
							txt_refundAmount.setText(CommUtils.formatAmount(data.getRefundAmount()));
							txt_deposit.setText(CommUtils.formatAmount(data.getDeposit()));
							txt_payBank.setText(data.getPayBank());
							txt_remark.setText(data.getCustomerRemark());

							// Empty values are skipped, so these four views keep their layout text
							// instead of being blanked.
							if(!TextUtils.isEmpty(data.getUserId())){
								txt_order_user.setText(data.getUserId());
							}

							if(!TextUtils.isEmpty(data.getPosCode())){
								txt_pos_num.setText(data.getPosCode());
							}

							if (!TextUtils.isEmpty(data.getPosAlias())) {
								txt_pos_alias.setText(data.getPosAlias());
							}

							if (!TextUtils.isEmpty(data.getPosBuyRate())) {
								txt_rate.setText(data.getPosBuyRate());
							}

							// The code is replaced in place with a localized label; for example,
							// "USD" becomes the trade_USD string. Codes other than the four listed
							// are shown unchanged.
							String accountCurrency = data.getAccountCurrency();
							if ("CNY".equals(accountCurrency)) {
								data.setAccountCurrency(getResources().getString(R.string.trade_yuan));
							} else if ("HKD".equals(accountCurrency)) {
								data.setAccountCurrency(getResources().getString(R.string.trade_HKD));
							} else if ("USD".equals(accountCurrency)) {
								data.setAccountCurrency(getResources().getString(R.string.trade_USD));
							} else if ("EUR".equals(accountCurrency)) {
								data.setAccountCurrency(getResources().getString(R.string.trade_EUR));
							}

							txt_accountCurrency.setText(data.getAccountCurrency());

							String PayStatus = data.getPaymentStatus();

							// Colour depends only on status "2": green for it, the default content
							// colour for any other value, including null.
							if ("2".equals(PayStatus)) {
								txt_paymentState.setTextColor(ContextCompat.getColor(activity, R.color.green));
							} else {
								txt_paymentState.setTextColor(ContextCompat.getColor(activity, R.color.black_content));
							}

							// Codes 0 and 2 to 7 are turned into labels. Any other code, such as
							// "1", leaves the server's paymentState text unchanged.
							if ("0".equals(PayStatus)) {
								data.setPaymentState(activity.getResources().getString(R.string.trade_filter_noPay));
							} else if ("2".equals(PayStatus)) {
								data.setPaymentState(
										activity.getResources().getString(R.string.trade_filter_paySuccess));
							} else if ("3".equals(PayStatus)) {
								data.setPaymentState(activity.getResources().getString(R.string.trade_filter_payFail));
							} else if ("4".equals(PayStatus)) {
								data.setPaymentState(
										activity.getResources().getString(R.string.trade_filter_applyRefund));
							} else if ("5".equals(PayStatus)) {
								data.setPaymentState(
										activity.getResources().getString(R.string.trade_filter_refunding));
							} else if ("6".equals(PayStatus)) {
								data.setPaymentState(activity.getResources().getString(R.string.trade_filter_refunded));
							} else if ("7".equals(PayStatus)) {
								data.setPaymentState(activity.getResources().getString(R.string.order_undo));
							}
							txt_paymentState.setText(data.getPaymentState());

							// Only "0" and "1" are mapped; any other value is displayed as sent.
							String settleSatus = data.getSettleStatus();
							if ("0".equals(settleSatus)) {
								data.setSettleStatus(activity.getResources().getString(R.string.trade_filter_noSettlement));
							} else if ("1".equals(settleSatus)) {
								data.setSettleStatus(activity.getResources().getString(R.string.trade_filter_settlement));
							}
							txt_settleStatus.setText(data.getSettleStatus());

							String tradeStateS = data.getOrderStatus();
							// Only codes "0" to "6" set text. Any other code leaves the view's
							// previous text, because text is never reset here.
							if ("0".equals(tradeStateS)) {
								txt_tradeState.setText(R.string.trade_filter_normal);

							} else if ("1".equals(tradeStateS)) {
								txt_tradeState.setText(R.string.trade_filter_freeze);

							} else if ("2".equals(tradeStateS)) {
								txt_tradeState.setText(R.string.trade_filter_complaints);

							} else if ("3".equals(tradeStateS)) {
								txt_tradeState.setText(R.string.trade_filter_complaintsSolve);

							} else if ("4".equals(tradeStateS)) {
								txt_tradeState.setText(R.string.trade_filter_dishonoured);

							} else if ("5".equals(tradeStateS)) {
								txt_tradeState.setText(R.string.trade_filter_honouredUp);

							} else if ("6".equals(tradeStateS)) {
								txt_tradeState.setText(R.string.trade_filter_honouredSure);

							}
							// Colour follows separately from text: "1" is deep red, "2" is deep
							// orange, and anything else is the default colour.
							if ("1".equals(tradeStateS)) {
								txt_tradeState.setTextColor(ContextCompat.getColor(activity, R.color.deepred));
							} else if ("2".equals(tradeStateS)) {
								txt_tradeState.setTextColor(ContextCompat.getColor(activity, R.color.deeporange));
							} else {
								txt_tradeState.setTextColor(ContextCompat.getColor(activity, R.color.black_content));
							}

							// Converted in place on the same object stored as orderDetail; the
							// comparison ignores case.
							if("0".equalsIgnoreCase(data.getReceiveNotify())){
								data.setReceiveNotify(getResources().getString(R.string.trade_noReceive));
							} else if("1".equalsIgnoreCase(data.getReceiveNotify())){
								data.setReceiveNotify(getResources().getString(R.string.trade_Receive));
							}

							// Either flag alone is enough to show the same two-item menu. The menu
							// is cleared before inflating, so repeated queries do not stack items.
							if(data.getDisplayRefund() == 1 || data.getDisplayResend() == 1){
								toolbar.getMenu().clear();
								toolbar.inflateMenu(R.menu.order_toolbar_menu);
								toolbar.getMenu().findItem(R.id.submenu_more).getActionView().setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showMoreMenu(v);
									}
								});
							} else {
								toolbar.getMenu().clear();
							}

						} else {
							toolbar.getMenu().clear();
							layout_deatial.setVisibility(View.GONE);
							layout_order_no_exist.setVisibility(View.VISIBLE);
						}

					}

				});
	}

	/**
	 * A toast appears only when the response is non-null and its status is "0"; other outcomes
	 * produce no message here.
	 */
	private void resendNotice(String orderId) {
		Map<String, String> params = new HashMap<>();
		params.put("orderId", orderId);
		String request = ParamUtils.buildParams(params, 0);
		ServiceFactory.getTradeService().resendNotice(request)
				.compose(BaseSubscriber.bindLifecycle())
				.subscribe(new BaseSubscriber<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse data) {
					if (null != data && data.getResponseStatus().equals("0"))
						showToastRes(R.string.trade_noticeSuccess);
				}
		});
	}

	/**
	 * On first call, builds a popup anchored to the tapped view; later calls reuse it. Each item's
	 * label carries its string resource id as its tag, and the click handler branches on that id.
	 */
	private void showMoreMenu(View view) {
		if(popupMenu == null){
			popupMenu = new ListPopupWindow(activity);
			popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_shadow_bg));
			popupMenu.setAnchorView(view);
			ArrayList<Integer> list = new ArrayList<>();
			list.add(R.string.trade_replaceNotice);
			list.add(R.string.balanceRefund);
			IntegerListAdapter adapter = new IntegerListAdapter(activity, list);
			popupMenu.setAdapter(adapter);

			// Worked example: at 3x density the width is 468 px. With a 48 px anchor, the
			// horizontal offset is 48 - 10 - 468 = -430, so the popup's right edge sits 10 px left
			// of the anchor's right edge. The vertical offset is 10 - 48 = -38, which lifts the
			// popup to 10 px below the anchor's top.
			int width = CommUtils.dpToPx(activity,156.0F);
			popupMenu.setWidth(width);
			popupMenu.setHeight(ListPopupWindow.WRAP_CONTENT);
			popupMenu.setVerticalOffset(10 - view.getHeight());
			popupMenu.setHorizontalOffset(view.getWidth() - 10 - width);


			popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The tag on the label, not the list position, decides the action, so
					// reordering the list does not change the behaviour.
					IntegerListAdapter.IntegerHolder holder = (IntegerListAdapter.IntegerHolder) view.getTag();
					int tag = (int) holder.getLabel().getTag();
					switch (tag) {
						case R.string.trade_replaceNotice://重新发送通知
							// With neither a TradeOrder nor a non-empty orderId, nothing is sent
							// but the popup is still dismissed.
							if(tradeOrder != null){
								resendNotice(tradeOrder.getOrderId());
							}else if(!TextUtils.isEmpty(orderId)){
								resendNotice(orderId);
							}
							break;

						case R.string.balanceRefund://余额退款
							Bundle bundle;
							// A TradeOrder supplies the id, both statuses and the amount; without
							// one, only the id and amount are passed.
							if (tradeOrder != null) {
								bundle = new BundleBuilder(new Bundle())
										.put("billid", tradeOrder.getOrderId())
										.put("billStatus", tradeOrder.getOrderStatus())
										.put("paystatus", tradeOrder.getPaymentStatus())
										.put("amount", tradeOrder.getOrderAmount())
										.build();
							} else {
								// The fallback applies only when no amount came from the caller
								// and a successful query has stored orderDetail.
								if(TextUtils.isEmpty(amount) && orderDetail != null)
									amount = orderDetail.getTxMoney();
								bundle = new BundleBuilder(new Bundle())
										.put("billid", orderId)
										.put("amount", amount)
										.build();
							}
							pushController2(new RefundController(bundle));

						default:
							break;
					}
					// Runs after every item click, whether or not an action was taken.
					popupMenu.dismiss();
				}
			});
		}

		// Dividers are removed after show because ListPopupWindow creates its list view only when
		// it is shown.
		popupMenu.show();
		popupMenu.getListView().setDivider(null);
		popupMenu.getListView().setDividerHeight(0);
	}

	/**
	 * Always returns true: the first back press closes an open popup, and the next one pops this
	 * controller.
	 */
	@Override
	public boolean handleBack() {
		if(popupMenu != null && popupMenu.isShowing()){
			popupMenu.dismiss();
		} else {
			getRouter().popController(this);
		}
		return true;
	}

}
