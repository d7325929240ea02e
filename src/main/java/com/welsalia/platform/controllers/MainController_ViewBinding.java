package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class MainController_ViewBinding<T extends MainController> implements Unbinder {
  protected T target;

  @UiThread
  public MainController_ViewBinding(T target, View source) {
    this.target = target;

    target.vp2 = Utils.findRequiredViewAsType(source, R.id.vp_2, "field 'vp2'", ViewPager.class);
    target.tvTabIndex = Utils.findRequiredViewAsType(source, R.id.tv_main_tab_index, "field 'tvTabIndex'", TextView.class);
    target.tvTabMessage = Utils.findRequiredViewAsType(source, R.id.tv_main_tab_message, "field 'tvTabMessage'", TextView.class);
    target.tvTabTransaction = Utils.findRequiredViewAsType(source, R.id.tv_main_tab_transaction, "field 'tvTabTransaction'", TextView.class);
    target.tvTabMore = Utils.findRequiredViewAsType(source, R.id.tv_main_tab_more, "field 'tvTabMore'", TextView.class);
    target.tvMsgCount = Utils.findRequiredViewAsType(source, R.id.tv_main_msgcount, "field 'tvMsgCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp2 = null;
    target.tvTabIndex = null;
    target.tvTabMessage = null;
    target.tvTabTransaction = null;
    target.tvTabMore = null;
    target.tvMsgCount = null;
  }
}
