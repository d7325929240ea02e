/*
 * Assigns the seven view fields of ChangePasswordController from a layout and sets them back to
 * null on unbind. Controller code that runs later, such as CodeCountDownTimer, must cope with
 * these fields becoming null after unbind.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class ChangePasswordController_ViewBinding<T extends ChangePasswordController> implements Unbinder {
  protected T target;

  @UiThread
  public ChangePasswordController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different type, so the
    // layout must hold all seven views with these types.
    target.oldPwd = Utils.findRequiredViewAsType(source, R.id.oldPwd, "field 'oldPwd'", EditText.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.newPwd, "field 'newPwd'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verifyCode, "field 'verifyCode'", EditText.class);
    target.btn_verifyCode = Utils.findRequiredViewAsType(source, R.id.btn_verifyCode, "field 'btn_verifyCode'", Button.class);
    target.sure_change = Utils.findRequiredViewAsType(source, R.id.sure_change, "field 'sure_change'", Button.class);
    target.cb_showpwd = Utils.findRequiredViewAsType(source, R.id.cb_showpwd, "field 'cb_showpwd'", CheckBox.class);
    target.error_reminder = Utils.findRequiredViewAsType(source, R.id.error_reminder, "field 'error_reminder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.oldPwd = null;
    target.newPwd = null;
    target.verifyCode = null;
    target.btn_verifyCode = null;
    target.sure_change = null;
    target.cb_showpwd = null;
    target.error_reminder = null;

    // Clearing target here is what lets the check above catch a repeated call.
    this.target = null;
  }
}
