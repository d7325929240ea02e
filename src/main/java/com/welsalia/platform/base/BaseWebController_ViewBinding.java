/*
 * ButterKnife binding that sets BaseWebController.baseWebView from the webview id when built and
 * clears it on unbind. findRequiredViewAsType throws if the layout lacks that id or holds another
 * view type there; a second unbind throws IllegalStateException.
 */
package com.welsalia.platform.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class BaseWebController_ViewBinding<T extends BaseWebController> implements Unbinder {
  protected T target;

  @UiThread
  public BaseWebController_ViewBinding(T target, View source) {
    this.target = target;

    target.baseWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'baseWebView'", BaseWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.baseWebView = null;

    this.target = null;
  }
}
