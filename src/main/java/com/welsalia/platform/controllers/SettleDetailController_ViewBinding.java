/*
 * Binds seventeen views from a settlement detail layout into fields of a SettleDetailController,
 * and later clears them. The constructor looks up each view by id under the given source view and
 * casts it to the field's type. unbind nulls every one of those fields and then the stored target,
 * so the binding can be released only once. Binding must happen before the controller touches any
 * of these fields, and unbinding must come after its last use of them.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

/**
 * The type parameter lets the same binding serve any subclass of SettleDetailController, because
 * the fields are written through the target reference.
 */
public class SettleDetailController_ViewBinding<T extends SettleDetailController> implements Unbinder {
  /**
   * Holds the controller being bound from construction until unbind; a null value marks the
   * bindings as already cleared.
   */
  protected T target;

  /**
   * The annotation marks the constructor for the UI thread, since it reads views out of the view
   * hierarchy.
   */
  @UiThread
  public SettleDetailController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // requested class, and its message names the field; a layout change that drops one of these
    // ids therefore fails here at bind time rather than later.
    target.settleNo = Utils.findRequiredViewAsType(source, R.id.txt_No, "field 'settleNo'", TextView.class);
    target.settleTransferNo = Utils.findRequiredViewAsType(source, R.id.txt_MerchantTransferNo, "field 'settleTransferNo'", TextView.class);
    target.settleAppliedOn = Utils.findRequiredViewAsType(source, R.id.txt_Appliedon, "field 'settleAppliedOn'", TextView.class);
    target.settleAmount = Utils.findRequiredViewAsType(source, R.id.txt_Settlement_Amount, "field 'settleAmount'", TextView.class);
    target.settleFee = Utils.findRequiredViewAsType(source, R.id.txt_Transaction_Fee, "field 'settleFee'", TextView.class);
    target.settleExchange_Rate = Utils.findRequiredViewAsType(source, R.id.txt_Settlement_Exchange_Rate, "field 'settleExchange_Rate'", TextView.class);
    target.settleReceived_Amounted_on = Utils.findRequiredViewAsType(source, R.id.txt_AppliActual_Received_Amounted_on, "field 'settleReceived_Amounted_on'", TextView.class);
    target.settleRecipient_Name = Utils.findRequiredViewAsType(source, R.id.txt_Recipient_Name, "field 'settleRecipient_Name'", TextView.class);
    target.settleRecipient_Bank = Utils.findRequiredViewAsType(source, R.id.txt_Recipient_Bank, "field 'settleRecipient_Bank'", TextView.class);
    target.settleRecipient_Account = Utils.findRequiredViewAsType(source, R.id.txt_Recipient_Account, "field 'settleRecipient_Account'", TextView.class);
    target.SettleStatus = Utils.findRequiredViewAsType(source, R.id.txt_Status, "field 'SettleStatus'", TextView.class);
    target.settleProcessing_Date = Utils.findRequiredViewAsType(source, R.id.txt_Processing_Date, "field 'settleProcessing_Date'", TextView.class);
    target.settleFailed_reason = Utils.findRequiredViewAsType(source, R.id.txt_failed_reason, "field 'settleFailed_reason'", TextView.class);
    target.settleBank_document = Utils.findRequiredViewAsType(source, R.id.txt_Bank_document, "field 'settleBank_document'", TextView.class);
    // Unlike the labels above, these three are containers (two LinearLayouts and a ScrollView), so
    // the layout must declare them with matching types or the cast fails.
    target.exchange_line = Utils.findRequiredViewAsType(source, R.id.exchange_line, "field 'exchange_line'", LinearLayout.class);
    target.layout_order_no_exist = Utils.findRequiredViewAsType(source, R.id.layout_order_no_exist, "field 'layout_order_no_exist'", LinearLayout.class);
    target.layout_detail = Utils.findRequiredViewAsType(source, R.id.layout_detail, "field 'layout_detail'", ScrollView.class);
  }

  /**
   * The annotation requires subclasses that override unbind to call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding instance can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the controller's references to views of a hierarchy it no longer
    // shows.
    target.settleNo = null;
    target.settleTransferNo = null;
    target.settleAppliedOn = null;
    target.settleAmount = null;
    target.settleFee = null;
    target.settleExchange_Rate = null;
    target.settleReceived_Amounted_on = null;
    target.settleRecipient_Name = null;
    target.settleRecipient_Bank = null;
    target.settleRecipient_Account = null;
    target.SettleStatus = null;
    target.settleProcessing_Date = null;
    target.settleFailed_reason = null;
    target.settleBank_document = null;
    target.exchange_line = null;
    target.layout_order_no_exist = null;
    target.layout_detail = null;

    // Setting target to null last is what makes the guard above trip on any later call.
    this.target = null;
  }
}
