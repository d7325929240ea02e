/*
 * Looks up the fragment's six RelativeLayout rows and its exit LinearLayout in the inflated view
 * and assigns them to its fields. On unbind it sets every one of those fields to null and drops
 * the target, and calling unbind a second time throws IllegalStateException since target is
 * already null.
 */
package com.welsalia.platform.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class SetingFragment_ViewBinding<T extends SetingFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SetingFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if source lacks the id or the view has another type, so the layout
        // must contain all seven views.
        target.Collection = Utils.findRequiredViewAsType(source, R.id.Collection, "field 'Collection'", RelativeLayout.class);
        target.transaction_management = Utils.findRequiredViewAsType(source, R.id.transaction_management, "field 'transaction_management'", RelativeLayout.class);
        target.balance_enquiry = Utils.findRequiredViewAsType(source, R.id.balance_enquiry, "field 'balance_enquiry'", RelativeLayout.class);
        target.summary_figure = Utils.findRequiredViewAsType(source, R.id.summary_figure, "field 'summary_figure'", RelativeLayout.class);
        target.transaction_figure = Utils.findRequiredViewAsType(source, R.id.transaction_figure, "field 'transaction_figure'", RelativeLayout.class);
        target.set = Utils.findRequiredViewAsType(source, R.id.set, "field 'set'", RelativeLayout.class);
        target.btn_seting_exit = Utils.findRequiredViewAsType(source, R.id.btn_seting_exit, "field 'btn_seting_exit'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are nulled before target is cleared, so the fragment holds no views after unbind.
        target.Collection = null;
        target.transaction_management = null;
        target.balance_enquiry = null;
        target.summary_figure = null;
        target.transaction_figure = null;
        target.set = null;
        target.btn_seting_exit = null;

        this.target = null;
    }
}
