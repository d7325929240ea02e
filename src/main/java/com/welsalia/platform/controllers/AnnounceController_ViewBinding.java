/*
 * Looks up the four views an AnnounceController uses in its inflated layout and stores them in its
 * fields, then sets those fields back to null on unbind. The constructor must run before the
 * controller reads those fields, and unbind can succeed only once per binding.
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

public class AnnounceController_ViewBinding<T extends AnnounceController> implements Unbinder {
  protected T target;

  @UiThread
  public AnnounceController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent or the view is not of the given class,
    // findRequiredViewAsType throws, and the quoted field name appears in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_announce_List, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_announce_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.iv_announce_bottom = Utils.findRequiredViewAsType(source, R.id.iv_announce_bottom, "field 'iv_announce_bottom'", ImageView.class);
    target.tv_announce_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_announce_nocontent, "field 'tv_announce_nocontent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call lands here and throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.iv_announce_bottom = null;
    target.tv_announce_nocontent = null;

    this.target = null;
  }
}
