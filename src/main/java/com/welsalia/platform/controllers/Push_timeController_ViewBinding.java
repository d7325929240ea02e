/*
 * Binds the time screen's two tappable rows and four text views from the inflated layout, and
 * clears them in unbind. Every lookup is required and cast to the field's type, so a missing id or
 * a wrong class throws IllegalStateException. unbind nulls each field and the target, and a second
 * call throws.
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

public class Push_timeController_ViewBinding<T extends Push_timeController> implements Unbinder {
  protected T target;

  @UiThread
  public Push_timeController_ViewBinding(T target, View source) {
    this.target = target;

    // These rows are LinearLayouts that receive the click listener in initViews; startTime and
    // endTime below hold the HH:mm text.
    target.push_startTime = Utils.findRequiredViewAsType(source, R.id.push_startTime, "field 'push_startTime'", LinearLayout.class);
    target.push_endTime = Utils.findRequiredViewAsType(source, R.id.push_endTime, "field 'push_endTime'", LinearLayout.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTime'", TextView.class);
    target.p_start_time = Utils.findRequiredViewAsType(source, R.id.p_start_time, "field 'p_start_time'", TextView.class);
    target.p_end_time = Utils.findRequiredViewAsType(source, R.id.p_end_time, "field 'p_end_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means these bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.push_startTime = null;
    target.push_endTime = null;
    target.startTime = null;
    target.endTime = null;
    target.p_start_time = null;
    target.p_end_time = null;

    this.target = null;
  }
}
