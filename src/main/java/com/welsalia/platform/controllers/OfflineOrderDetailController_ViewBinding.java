/*
 * Connects the offline order detail controller's view fields to the views of an inflated layout,
 * and later disconnects them. The constructor looks up each resource id inside source and stores
 * the found view in the matching field of the target. A missing id, or a view of a different class
 * than the field expects, stops binding with an IllegalStateException whose message names the
 * field. unbind reverses this by setting every bound field to null and then dropping its own
 * reference, so a binding can be cleared only once.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

/**
 * The type bound lets the same binding serve the controller or any subclass of it, since only
 * fields the controller declares are assigned.
 */
public class OfflineOrderDetailController_ViewBinding<T extends OfflineOrderDetailController> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its marker that the bindings
   * are gone.
   */
  protected T target;

  /**
   * Runs on the UI thread once source holds the inflated detail layout; every lookup below is
   * required, so the layout must contain all of these ids.
   */
  @UiThread
  public OfflineOrderDetailController_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text is used only to build the error message if the id is missing or the view
    // can't be cast to TextView.
    target.txt_orderId = Utils.findRequiredViewAsType(source, R.id.txt_orderId, "field 'txt_orderId'", TextView.class);
    target.txt_merchantId = Utils.findRequiredViewAsType(source, R.id.txt_merchantId, "field 'txt_merchantId'", TextView.class);
    target.txt_orderDate = Utils.findRequiredViewAsType(source, R.id.txt_orderDate, "field 'txt_orderDate'", TextView.class);
    target.txt_payDate = Utils.findRequiredViewAsType(source, R.id.txt_payDate, "field 'txt_payDate'", TextView.class);
    target.txt_settleDate = Utils.findRequiredViewAsType(source, R.id.txt_settleDate, "field 'txt_settleDate'", TextView.class);
    target.txt_returnDate = Utils.findRequiredViewAsType(source, R.id.txt_returnDate, "field 'txt_returnDate'", TextView.class);
    target.txt_accountCurrency = Utils.findRequiredViewAsType(source, R.id.txt_accountCurrency, "field 'txt_accountCurrency'", TextView.class);
    target.txt_payBank = Utils.findRequiredViewAsType(source, R.id.txt_payBank, "field 'txt_payBank'", TextView.class);
    target.txt_orderAmount = Utils.findRequiredViewAsType(source, R.id.txt_orderAmount, "field 'txt_orderAmount'", TextView.class);
    target.txt_charges = Utils.findRequiredViewAsType(source, R.id.txt_charges, "field 'txt_charges'", TextView.class);
    target.txt_refundAmount = Utils.findRequiredViewAsType(source, R.id.txt_refundAmount, "field 'txt_refundAmount'", TextView.class);
    target.txt_deposit = Utils.findRequiredViewAsType(source, R.id.txt_deposit, "field 'txt_deposit'", TextView.class);
    target.txt_paymentState = Utils.findRequiredViewAsType(source, R.id.txt_paymentState, "field 'txt_paymentState'", TextView.class);
    target.txt_settleStatus = Utils.findRequiredViewAsType(source, R.id.txt_settleStatus, "field 'txt_settleStatus'", TextView.class);
    target.txt_tradeState = Utils.findRequiredViewAsType(source, R.id.txt_tradeState, "field 'txt_tradeState'", TextView.class);
    target.txt_buyRate = Utils.findRequiredViewAsType(source, R.id.txt_buyRate, "field 'txt_buyRate'", TextView.class);
    target.txt_txMoneyt = Utils.findRequiredViewAsType(source, R.id.txt_txMoneyt, "field 'txt_txMoneyt'", TextView.class);
    target.txt_order_user = Utils.findRequiredViewAsType(source, R.id.txt_order_user, "field 'txt_order_user'", TextView.class);
    target.txt_pos_num = Utils.findRequiredViewAsType(source, R.id.txt_pos_num, "field 'txt_pos_num'", TextView.class);
    target.txt_pos_alias = Utils.findRequiredViewAsType(source, R.id.txt_pos_alias, "field 'txt_pos_alias'", TextView.class);
    target.txt_rate = Utils.findRequiredViewAsType(source, R.id.txt_rate, "field 'txt_rate'", TextView.class);
    target.txt_remark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field 'txt_remark'", TextView.class);
    // The ll_ fields are LinearLayout rows; the cast is checked here, so a row declared as another
    // view class in the layout fails at bind time rather than later.
    target.ll_merchant_order_num = Utils.findRequiredViewAsType(source, R.id.ll_merchant_order_num, "field 'll_merchant_order_num'", LinearLayout.class);
    target.ll_settle_time = Utils.findRequiredViewAsType(source, R.id.ll_settle_time, "field 'll_settle_time'", LinearLayout.class);
    target.ll_margin_back_time = Utils.findRequiredViewAsType(source, R.id.ll_margin_back_time, "field 'll_margin_back_time'", LinearLayout.class);
    target.ll_commission_charge = Utils.findRequiredViewAsType(source, R.id.ll_commission_charge, "field 'll_commission_charge'", LinearLayout.class);
    target.ll_refund_money = Utils.findRequiredViewAsType(source, R.id.ll_refund_money, "field 'll_refund_money'", LinearLayout.class);
    target.ll_risk_margin = Utils.findRequiredViewAsType(source, R.id.ll_risk_margin, "field 'll_risk_margin'", LinearLayout.class);
    target.ll_settle_status = Utils.findRequiredViewAsType(source, R.id.ll_settle_status, "field 'll_settle_status'", LinearLayout.class);
    target.ll_complaint_info = Utils.findRequiredViewAsType(source, R.id.ll_complaint_info, "field 'll_complaint_info'", LinearLayout.class);
    target.ll_order_result = Utils.findRequiredViewAsType(source, R.id.ll_order_result, "field 'll_order_result'", LinearLayout.class);
    target.ll_remarks = Utils.findRequiredViewAsType(source, R.id.ll_remarks, "field 'll_remarks'", LinearLayout.class);
    // These two use the untyped lookup, so the view is stored as a plain View and any view class
    // with this id is accepted.
    target.layout_deatial = Utils.findRequiredView(source, R.id.layout_deatial, "field 'layout_deatial'");
    target.layout_order_no_exist = Utils.findRequiredView(source, R.id.layout_order_no_exist, "field 'layout_order_no_exist'");
    // Unlike the two lines above, this container is checked as a LinearLayout.
    target.layout_txMoneyt = Utils.findRequiredViewAsType(source, R.id.layout_txMoneyt, "field 'layout_txMoneyt'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call, or any call after the target was cleared, fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the controller outlive its views without keeping references to them;
    // after this, controller code that reads these fields sees null.
    target.txt_orderId = null;
    target.txt_merchantId = null;
    target.txt_orderDate = null;
    target.txt_payDate = null;
    target.txt_settleDate = null;
    target.txt_returnDate = null;
    target.txt_accountCurrency = null;
    target.txt_payBank = null;
    target.txt_orderAmount = null;
    target.txt_charges = null;
    target.txt_refundAmount = null;
    target.txt_deposit = null;
    target.txt_paymentState = null;
    target.txt_settleStatus = null;
    target.txt_tradeState = null;
    target.txt_buyRate = null;
    target.txt_txMoneyt = null;
    target.txt_order_user = null;
    target.txt_pos_num = null;
    target.txt_pos_alias = null;
    target.txt_rate = null;
    target.txt_remark = null;
    target.ll_merchant_order_num = null;
    target.ll_settle_time = null;
    target.ll_margin_back_time = null;
    target.ll_commission_charge = null;
    target.ll_refund_money = null;
    target.ll_risk_margin = null;
    target.ll_settle_status = null;
    target.ll_complaint_info = null;
    target.ll_order_result = null;
    target.ll_remarks = null;
    target.layout_deatial = null;
    target.layout_order_no_exist = null;
    target.layout_txMoneyt = null;

    // Cleared last, so the guard above trips on any later call.
    this.target = null;
  }
}
