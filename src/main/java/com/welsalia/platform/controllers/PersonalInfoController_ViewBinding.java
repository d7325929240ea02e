/*
 * Binds the personal info controller's profile text views, avatar image and back button from the
 * inflated layout, and clears them again. Each view is looked up by id in source and cast to the
 * field's type; a missing id or a wrong class throws IllegalStateException naming the field.
 * unbind nulls every field and then its own target reference, so it can run only once.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

/**
 * Any subclass of the controller can be bound, since only fields the controller declares are
 * assigned.
 */
public class PersonalInfoController_ViewBinding<T extends PersonalInfoController> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalInfoController_ViewBinding(T target, View source) {
    this.target = target;

    target.txt_userName = Utils.findRequiredViewAsType(source, R.id.txt_userName, "field 'txt_userName'", TextView.class);
    target.txt_position = Utils.findRequiredViewAsType(source, R.id.txt_position, "field 'txt_position'", TextView.class);
    target.txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field 'txt_mobile'", TextView.class);
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", TextView.class);
    target.txt_status = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txt_status'", TextView.class);
    target.txt_createTime = Utils.findRequiredViewAsType(source, R.id.txt_createTime, "field 'txt_createTime'", TextView.class);
    target.txt_loginTime = Utils.findRequiredViewAsType(source, R.id.txt_loginTime, "field 'txt_loginTime'", TextView.class);
    target.txt_loginIp = Utils.findRequiredViewAsType(source, R.id.txt_loginIp, "field 'txt_loginIp'", TextView.class);
    target.txt_loginCount = Utils.findRequiredViewAsType(source, R.id.txt_loginCount, "field 'txt_loginCount'", TextView.class);
    // The avatar field is img_headImage but its id is R.id.user_head_image; the error message uses
    // the field name.
    target.img_headImage = Utils.findRequiredViewAsType(source, R.id.user_head_image, "field 'img_headImage'", ImageView.class);
    // initViews attaches the back listener to this field, so the binding must be in place before
    // initViews runs.
    target.info_back = Utils.findRequiredViewAsType(source, R.id.info_back, "field 'info_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txt_userName = null;
    target.txt_position = null;
    target.txt_mobile = null;
    target.txt_email = null;
    target.txt_status = null;
    target.txt_createTime = null;
    target.txt_loginTime = null;
    target.txt_loginIp = null;
    target.txt_loginCount = null;
    target.img_headImage = null;
    target.info_back = null;

    // Cleared last so the guard catches any later call.
    this.target = null;
  }
}
