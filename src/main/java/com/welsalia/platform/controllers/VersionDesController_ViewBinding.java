/*
 * Binds and releases VersionDesController's WebView field by id. unbind sets the field and the
 * target to null, and throws IllegalStateException if it is called again.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class VersionDesController_ViewBinding<T extends VersionDesController> implements Unbinder {
  protected T target;

  @UiThread
  public VersionDesController_ViewBinding(T target, View source) {
    this.target = target;

    target.wvVersionDes = Utils.findRequiredViewAsType(source, R.id.wv_version_des, "field 'wvVersionDes'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wvVersionDes = null;

    this.target = null;
  }
}
