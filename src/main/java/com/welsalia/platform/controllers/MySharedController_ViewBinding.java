/*
 * Connects MySharedController to its layout. The constructor looks each required view up by id,
 * casts it to the field's type and stores it on the controller, and unbind later sets the same
 * eleven fields back to null. Binding and unbinding must pair one to one, because a second unbind
 * finds no target and throws.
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

public class MySharedController_ViewBinding<T extends MySharedController> implements Unbinder {
  protected T target;

  @UiThread
  public MySharedController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when a view is missing or has another type,
    // so a layout that drops one of these ids fails at bind time.
    target.tv_myshared = Utils.findRequiredViewAsType(source, R.id.tv_myshared, "field 'tv_myshared'", TextView.class);
    target.tv_myshared_tip = Utils.findRequiredViewAsType(source, R.id.tv_myshared_tip, "field 'tv_myshared_tip'", TextView.class);
    // lin_myshared_translucent is bound as a TextView, so the layout must declare this id on a
    // TextView or a subclass of it.
    target.lin_myshared_translucent = Utils.findRequiredViewAsType(source, R.id.lin_myshared_translucent, "field 'lin_myshared_translucent'", TextView.class);
    target.lin_shared = Utils.findRequiredViewAsType(source, R.id.lineralayout_shared, "field 'lin_shared'", LinearLayout.class);
    target.linearlayout_wechar = Utils.findRequiredViewAsType(source, R.id.linearlayout_wechar, "field 'linearlayout_wechar'", LinearLayout.class);
    target.linearlayout_circle_of_friends = Utils.findRequiredViewAsType(source, R.id.linearlayout_circle_of_friends, "field 'linearlayout_circle_of_friends'", LinearLayout.class);
    target.linearlayout_tencentqq = Utils.findRequiredViewAsType(source, R.id.linearlayout_tencentqq, "field 'linearlayout_tencentqq'", LinearLayout.class);
    target.linearlayout_qqzone = Utils.findRequiredViewAsType(source, R.id.linearlayout_qqzone, "field 'linearlayout_qqzone'", LinearLayout.class);
    target.linearlayout_message = Utils.findRequiredViewAsType(source, R.id.linearlayout_message, "field 'linearlayout_message'", LinearLayout.class);
    target.linearlayout_cancel_shared = Utils.findRequiredViewAsType(source, R.id.linearlayout_cancel_shared, "field 'linearlayout_cancel_shared'", LinearLayout.class);
    target.linearlayout_shared_info = Utils.findRequiredViewAsType(source, R.id.linearlayout_shared_info_to_freind, "field 'linearlayout_shared_info'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because this.target is cleared at the end, a second unbind fails here instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the views, so the controller stops holding the destroyed view
    // hierarchy.
    target.tv_myshared = null;
    target.tv_myshared_tip = null;
    target.lin_myshared_translucent = null;
    target.lin_shared = null;
    target.linearlayout_wechar = null;
    target.linearlayout_circle_of_friends = null;
    target.linearlayout_tencentqq = null;
    target.linearlayout_qqzone = null;
    target.linearlayout_message = null;
    target.linearlayout_cancel_shared = null;
    target.linearlayout_shared_info = null;

    this.target = null;
  }
}
