/*
 * Binds a SettlementController to its layout: the constructor finds the swipe layout, list,
 * back-to-top image and no-content text by id and stores them in the controller's fields, and
 * unbind sets the same four fields back to null. Each lookup throws if the view is missing or is
 * of another class.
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

public class SettlementController_ViewBinding<T extends SettlementController> implements Unbinder {
    protected T target;

    @UiThread
    public SettlementController_ViewBinding(T target, View source) {
        this.target = target;

        target.swipeRefreshLayout_settle = Utils.findRequiredViewAsType(source, R.id.swipeLayout_settlement, "field 'swipeRefreshLayout_settle'", SwipeRefreshLayout.class);
        target.recyclerView_settle = Utils.findRequiredViewAsType(source, R.id.settlement_List, "field 'recyclerView_settle'", RecyclerView.class);
        target.iv_transaction_bottom = Utils.findRequiredViewAsType(source, R.id.iv_transaction_bottom, "field 'iv_transaction_bottom'", ImageView.class);
        target.tv_transaction_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_transaction_nocontent, "field 'tv_transaction_nocontent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // From here on these controller fields are null, which is why the controller's network
        // callbacks check the swipe layout for null before using it.
        target.swipeRefreshLayout_settle = null;
        target.recyclerView_settle = null;
        target.iv_transaction_bottom = null;
        target.tv_transaction_nocontent = null;

        this.target = null;
    }
}
