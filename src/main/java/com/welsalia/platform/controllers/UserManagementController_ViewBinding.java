/*
 * Binds and releases UserManagementController's three view fields. The constructor looks up each
 * view by id in the source view, passing the field's name for the lookup's error text. unbind sets
 * those fields and the target to null. A second call to unbind throws IllegalStateException
 * because target is already null.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class UserManagementController_ViewBinding<T extends UserManagementController> implements Unbinder {
  protected T target;

  @UiThread
  public UserManagementController_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_user_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_user_List, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_addUser_noContent = Utils.findRequiredViewAsType(source, R.id.tv_addUser_noContent, "field 'tv_addUser_noContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.tv_addUser_noContent = null;

    this.target = null;
  }
}
