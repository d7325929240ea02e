/*
 * Connects AddUserResultController's image, text and button fields to views in source by id,
 * requiring each to exist with its type. unbind nulls the fields and the target, so a second call
 * throws IllegalStateException.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class AddUserResultController_ViewBinding<T extends AddUserResultController> implements Unbinder {
  protected T target;

  @UiThread
  public AddUserResultController_ViewBinding(T target, View source) {
    this.target = target;

    target.img_succeed = Utils.findRequiredViewAsType(source, R.id.img_succeed, "field 'img_succeed'", ImageView.class);
    target.tv_succeed = Utils.findRequiredViewAsType(source, R.id.tv_succeed, "field 'tv_succeed'", TextView.class);
    target.back_users_management = Utils.findRequiredViewAsType(source, R.id.back_users_management, "field 'back_users_management'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_succeed = null;
    target.tv_succeed = null;
    target.back_users_management = null;

    this.target = null;
  }
}
