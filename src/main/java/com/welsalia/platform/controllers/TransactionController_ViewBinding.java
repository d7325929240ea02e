/*
 * Binds TransactionController's views with Butter Knife. The constructor looks up four views by id
 * in the source view and assigns them to the controller's fields, and unbind sets those fields
 * back to null. Call the constructor first, then unbind once.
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

public class TransactionController_ViewBinding<T extends TransactionController> implements Unbinder {
    protected T target;

    @UiThread
    public TransactionController_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type, so the layout
        // must contain all four views.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_transaction_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_transaction_List, "field 'mRecyclerView'", RecyclerView.class);
        target.iv_transaction_bottom = Utils.findRequiredViewAsType(source, R.id.iv_transaction_bottom, "field 'iv_transaction_bottom'", ImageView.class);
        target.tv_transaction_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_transaction_nocontent, "field 'tv_transaction_nocontent'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.iv_transaction_bottom = null;
        target.tv_transaction_nocontent = null;

        this.target = null;
    }
}
