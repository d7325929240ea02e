/*
 * Assigns the fragment's tvempty TextView and ly LinearLayout from the inflated view on
 * construction. On unbind it nulls both fields and the target, throwing IllegalStateException if
 * unbind was already called.
 */
package com.welsalia.platform.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class TradeChartFrament_ViewBinding<T extends TradeChartFrament> implements Unbinder {
    protected T target;

    @UiThread
    public TradeChartFrament_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if source has no view with that id or the view is of another type.
        target.tvempty = Utils.findRequiredViewAsType(source, R.id.tvempty, "field 'tvempty'", TextView.class);
        target.ly = Utils.findRequiredViewAsType(source, R.id.ly, "field 'ly'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvempty = null;
        target.ly = null;

        this.target = null;
    }
}
