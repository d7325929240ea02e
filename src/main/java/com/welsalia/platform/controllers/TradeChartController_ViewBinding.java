/*
 * Binds the tab layout and pager views by id and loads the three tab-title strings from resources
 * into TradeChartController when its view is created. unbind clears only the two view fields; the
 * strings stay assigned. A second unbind throws IllegalStateException because target is already
 * null.
 */
package com.welsalia.platform.controllers;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.flyco.tablayout.SegmentTabLayout;
import com.welsalia.platform.R;

public class TradeChartController_ViewBinding<T extends TradeChartController> implements Unbinder {
    protected T target;

    @UiThread
    public TradeChartController_ViewBinding(T target, View source) {
        this.target = target;

        target.tl_1 = Utils.findRequiredViewAsType(source, R.id.tl_1, "field 'tl_1'", SegmentTabLayout.class);
        target.viewPagers = Utils.findRequiredViewAsType(source, R.id.viewpagers, "field 'viewPagers'", ViewPager.class);
        // The strings are read from the source view's Resources, so they follow that view's
        // current configuration and locale.
        Resources res = source.getResources();
        target.renly9day = res.getString(R.string.trade_ninedays);
        target.trade_nineweek = res.getString(R.string.trade_nineweek);
        target.trade_ninemonth = res.getString(R.string.trade_ninemonth);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only the view references are cleared; the string fields keep their values after
        // unbinding.
        target.tl_1 = null;
        target.viewPagers = null;

        this.target = null;
    }
}
