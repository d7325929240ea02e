/*
 * Connects the four view fields of SecurityVerificationController to the views in its layout and
 * clears them again on unbind.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class SecurityVerificationController_ViewBinding<T extends SecurityVerificationController> implements Unbinder {
  protected T target;

  @UiThread
  public SecurityVerificationController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or has another type, which stops binding at the
    // first bad view.
    target.moblie = Utils.findRequiredViewAsType(source, R.id.return_pay_mobile, "field 'moblie'", TextView.class);
    target.getMsgTv = Utils.findRequiredViewAsType(source, R.id.return_pay_getmsg_tv, "field 'getMsgTv'", TextView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.return_pay_btn, "field 'okBtn'", Button.class);
    target.codeMsgEdit = Utils.findRequiredViewAsType(source, R.id.vali_msgcode_edt, "field 'codeMsgEdit'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moblie = null;
    // Once this is null, ResendTimer's null checks stop it from touching the button after the view
    // is gone.
    target.getMsgTv = null;
    target.okBtn = null;
    target.codeMsgEdit = null;

    this.target = null;
  }
}
