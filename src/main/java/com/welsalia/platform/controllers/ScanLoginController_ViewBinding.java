/*
 * Connects the seven view fields of ScanLoginController to the views in its layout and clears them
 * again on unbind. Each id is looked up in the given root view and cast to the field's type.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class ScanLoginController_ViewBinding<T extends ScanLoginController> implements Unbinder {
  protected T target;

  @UiThread
  public ScanLoginController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or has another type.
    // The quoted field name only appears in that error message.
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.scan_login_btn, "field 'okBtn'", Button.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.scan_login_cancel_btn, "field 'cancelBtn'", Button.class);
    target.hintTv = Utils.findRequiredViewAsType(source, R.id.scan_login_hint_tv, "field 'hintTv'", TextView.class);
    target.hint2Tv = Utils.findRequiredViewAsType(source, R.id.scan_login_hint2_tv, "field 'hint2Tv'", TextView.class);
    target.resultImg = Utils.findRequiredViewAsType(source, R.id.scan_login_result_img, "field 'resultImg'", ImageView.class);
    target.loginDivTv = Utils.findRequiredViewAsType(source, R.id.scan_login_div_tv, "field 'loginDivTv'", TextView.class);
    target.resultLiny = Utils.findRequiredViewAsType(source, R.id.scan_login_result_liny, "field 'resultLiny'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field is set back to null so the controller does not keep views after its view is
    // gone. Code that runs later, such as timer callbacks, has to check for null.
    target.okBtn = null;
    target.cancelBtn = null;
    target.hintTv = null;
    target.hint2Tv = null;
    target.resultImg = null;
    target.loginDivTv = null;
    target.resultLiny = null;

    // Clearing target is what makes a second unbind detectable.
    this.target = null;
  }
}
