/*
 * Connects ConditionOrderController's four view fields to views found by id in the given layout;
 * unbind sets those fields and the stored target to null.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class ConditionOrderController_ViewBinding<T extends ConditionOrderController> implements Unbinder {
  protected T target;

  @UiThread
  public ConditionOrderController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and typed; the quoted string names the target field for the error
    // report when the view is missing or has another type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_transaction_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_transaction_List, "field 'mRecyclerView'", RecyclerView.class);
    target.iv_transaction_bottom = Utils.findRequiredViewAsType(source, R.id.iv_transaction_bottom, "field 'iv_transaction_bottom'", ImageView.class);
    target.tv_transaction_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_transaction_nocontent, "field 'tv_transaction_nocontent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the target is set to null at the end, a second unbind call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.iv_transaction_bottom = null;
    target.tv_transaction_nocontent = null;

    this.target = null;
  }
}
