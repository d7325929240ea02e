/*
 * Binds the title and time TextViews and the WebView of an AnnounceDetailController to views from
 * its layout, and nulls those fields on unbind so the controller no longer holds them.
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

public class AnnounceDetailController_ViewBinding<T extends AnnounceDetailController> implements Unbinder {
  protected T target;

  @UiThread
  public AnnounceDetailController_ViewBinding(T target, View source) {
    this.target = target;

    // These lookups throw if an id is absent or its view has a different type, naming the field in
    // the message.
    target.tv_announce_title = Utils.findRequiredViewAsType(source, R.id.tv_announce_title, "field 'tv_announce_title'", TextView.class);
    target.tv_announce_time = Utils.findRequiredViewAsType(source, R.id.tv_announce_time, "field 'tv_announce_time'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_detail, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_announce_title = null;
    target.tv_announce_time = null;
    target.webView = null;

    this.target = null;
  }
}
