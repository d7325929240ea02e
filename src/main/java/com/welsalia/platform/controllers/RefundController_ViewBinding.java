/*
 * Binds and unbinds the seven RefundController views for ButterKnife. The constructor finds each
 * view by id in the source view and assigns it to the matching target field. unbind clears those
 * same fields.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;
import com.welsalia.platform.view.EditTextIntegerComma;

public class RefundController_ViewBinding<T extends RefundController> implements Unbinder {
  protected T target;

  @UiThread
  public RefundController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class, and the
    // quoted field name goes into that error.
    target.mAmountEdit = Utils.findRequiredViewAsType(source, R.id.amountEdit, "field 'mAmountEdit'", EditTextIntegerComma.class);
    target.resultEdit = Utils.findRequiredViewAsType(source, R.id.resultEdit, "field 'resultEdit'", EditText.class);
    target.sureBtn = Utils.findRequiredViewAsType(source, R.id.sureBtn, "field 'sureBtn'", Button.class);
    target.currencySign = Utils.findRequiredViewAsType(source, R.id.currencySign, "field 'currencySign'", TextView.class);
    target.returnPayRel = Utils.findRequiredViewAsType(source, R.id.return_pay_ms_rel, "field 'returnPayRel'", RelativeLayout.class);
    target.returnPayTv = Utils.findRequiredViewAsType(source, R.id.return_pay_getmsg, "field 'returnPayTv'", TextView.class);
    target.returnPayEdt = Utils.findRequiredViewAsType(source, R.id.return_pay_msgcode_edt, "field 'returnPayEdt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAmountEdit = null;
    target.resultEdit = null;
    target.sureBtn = null;
    target.currencySign = null;
    target.returnPayRel = null;
    target.returnPayTv = null;
    target.returnPayEdt = null;

    // Clearing target is what makes a repeated unbind fail.
    this.target = null;
  }
}
