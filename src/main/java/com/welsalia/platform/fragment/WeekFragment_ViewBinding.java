/*
 * Butter Knife binding for WeekFragment. The constructor fills rl_statistics_List from source by
 * id, throwing if the view is missing or is not a RecyclerView, and unbind clears it.
 */
package com.welsalia.platform.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class WeekFragment_ViewBinding<T extends WeekFragment> implements Unbinder {
  protected T target;

  @UiThread
  public WeekFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_statistics_List = Utils.findRequiredViewAsType(source, R.id.rl_statistics_List, "field 'rl_statistics_List'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_statistics_List = null;

    this.target = null;
  }
}
