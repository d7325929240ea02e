/*
 * Binds the title text, the time text and the WebView of a NoticeDetailController layout into its
 * fields, and nulls them on unbind. Every lookup is required, so a missing or mistyped view throws
 * during construction.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class NoticeDetailController_ViewBinding<T extends NoticeDetailController> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeDetailController_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_notice_title = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tv_notice_title'", TextView.class);
    target.tv_notice_time = Utils.findRequiredViewAsType(source, R.id.tv_notice_time, "field 'tv_notice_time'", TextView.class);
    // The WebView field is bound here, so it is set before the controller configures it or loads
    // notice HTML into it.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_notice_detail, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the target reference is cleared once the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_notice_title = null;
    target.tv_notice_time = null;
    target.webView = null;

    this.target = null;
  }
}
