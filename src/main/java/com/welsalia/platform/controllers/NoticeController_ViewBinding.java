/*
 * Binds four views of a NoticeController layout into that controller's fields and clears them
 * again on unbind. The constructor fills the fields from the given root view, and unbind nulls the
 * same four fields. Each lookup is required, so a missing id or a view of the wrong type makes the
 * constructor throw rather than leave a null field.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class NoticeController_ViewBinding<T extends NoticeController> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeController_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_notice_List, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_notice_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.iv_notice_bottom = Utils.findRequiredViewAsType(source, R.id.iv_notice_bottom, "field 'iv_notice_bottom'", ImageView.class);
    // The field name differs from the view id; the quoted text names the field so a lookup failure
    // points to it.
    target.tv_announce_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_notice_nocontent, "field 'tv_announce_nocontent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of this method, so a second unbind throws here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.iv_notice_bottom = null;
    target.tv_announce_nocontent = null;

    this.target = null;
  }
}
