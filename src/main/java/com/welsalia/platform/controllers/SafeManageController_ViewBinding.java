/*
 * Binds the five SafeManageController views for ButterKnife. The constructor finds each layout row
 * and switch image by id in the source view and stores it in the target's field. unbind sets those
 * fields back to null.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class SafeManageController_ViewBinding<T extends SafeManageController> implements Unbinder {
  protected T target;

  @UiThread
  public SafeManageController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different class, and the field
    // name appears in the message.
    target.llyGesturePwd = Utils.findRequiredViewAsType(source, R.id.lly_safemanage_gesturepwd, "field 'llyGesturePwd'", LinearLayout.class);
    target.llyPaint = Utils.findRequiredViewAsType(source, R.id.lly_safemanage_paint, "field 'llyPaint'", LinearLayout.class);
    target.llyModifyPwd = Utils.findRequiredViewAsType(source, R.id.lly_safemanage_modifypwd, "field 'llyModifyPwd'", LinearLayout.class);
    target.ivGesturePwd = Utils.findRequiredViewAsType(source, R.id.iv_safemanage_gesturepwd, "field 'ivGesturePwd'", ImageView.class);
    target.ivPaint = Utils.findRequiredViewAsType(source, R.id.iv_safemanage_paint, "field 'ivPaint'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llyGesturePwd = null;
    target.llyPaint = null;
    target.llyModifyPwd = null;
    target.ivGesturePwd = null;
    target.ivPaint = null;

    this.target = null;
  }
}
