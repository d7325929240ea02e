/*
 * Connects BalanceController's three TextView fields to the views in a given layout and clears
 * them again on unbind.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class BalanceController_ViewBinding<T extends BalanceController> implements Unbinder {
  protected T target;

  @UiThread
  public BalanceController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView, so the layout must contain all three.
    target.tv_balance_withdraw = Utils.findRequiredViewAsType(source, R.id.tv_balance_withdraw, "field 'tv_balance_withdraw'", TextView.class);
    target.balanceNoSettlement = Utils.findRequiredViewAsType(source, R.id.balanceNoSettlement, "field 'balanceNoSettlement'", TextView.class);
    target.balanceFreeze = Utils.findRequiredViewAsType(source, R.id.balanceFreeze, "field 'balanceFreeze'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of passing silently, because the first call cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_balance_withdraw = null;
    target.balanceNoSettlement = null;
    target.balanceFreeze = null;

    this.target = null;
  }
}
