/*
 * Binds FilterItemController's single RecyclerView field to the view with id rl_filteritem_list in
 * the source layout and clears it again on unbind. A second unbind throws.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class FilterItemController_ViewBinding<T extends FilterItemController> implements Unbinder {
  protected T target;

  @UiThread
  public FilterItemController_ViewBinding(T target, View source) {
    this.target = target;

    target.lvFilterItem = Utils.findRequiredViewAsType(source, R.id.rl_filteritem_list, "field 'lvFilterItem'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so this catches a repeated unbind before any
    // field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvFilterItem = null;

    this.target = null;
  }
}
