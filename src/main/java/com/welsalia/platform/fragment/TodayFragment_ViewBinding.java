/*
 * Connects rl_statistics_List to the RecyclerView of that id when built and sets the field back to
 * null on unbind; unbinding twice throws IllegalStateException.
 */
package com.welsalia.platform.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class TodayFragment_ViewBinding<T extends TodayFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TodayFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup fails if the id is missing from source or the view is not a RecyclerView.
        target.rl_statistics_List = Utils.findRequiredViewAsType(source, R.id.rl_statistics_List, "field 'rl_statistics_List'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_statistics_List = null;

        this.target = null;
    }
}
