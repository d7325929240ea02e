/*
 * Binds and releases WechatCollectionController's four view fields. The constructor looks up each
 * one by id in the source view as the required type, passing the field's name for the lookup's
 * error text. unbind sets all four fields and the target to null. Calling unbind twice throws
 * IllegalStateException, because the first call already cleared target.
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

public class WechatCollectionController_ViewBinding<T extends WechatCollectionController> implements Unbinder {
  protected T target;

  @UiThread
  public WechatCollectionController_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_merchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchantName, "field 'tv_merchantName'", TextView.class);
    target.tv_pay_money = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tv_pay_money'", TextView.class);
    target.iv_qcodeImg = Utils.findRequiredViewAsType(source, R.id.iv_qcodeImg, "field 'iv_qcodeImg'", ImageView.class);
    target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_merchantName = null;
    target.tv_pay_money = null;
    target.iv_qcodeImg = null;
    target.btn_share = null;

    this.target = null;
  }
}
