/*
 * Fills SetWriteSNController's single settleWriteSN field with the TextView of that id under
 * source, throwing IllegalStateException if it is missing or of another type; unbind nulls it
 * again and throws if called a second time.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class SetWriteSNController_ViewBinding<T extends SetWriteSNController> implements Unbinder {
  protected T target;

  @UiThread
  public SetWriteSNController_ViewBinding(T target, View source) {
    this.target = target;

    target.settleWriteSN = Utils.findRequiredViewAsType(source, R.id.settleWriteSN, "field 'settleWriteSN'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.settleWriteSN = null;

    this.target = null;
  }
}
