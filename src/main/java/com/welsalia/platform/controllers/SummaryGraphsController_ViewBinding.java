/*
 * Binds the chart view from the layout into SummaryGraphsController.mView when the view is created
 * and clears the field on unbind. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;
import com.welsalia.platform.chart.StatisticsView;

public class SummaryGraphsController_ViewBinding<T extends SummaryGraphsController> implements Unbinder {
    protected T target;

    @UiThread
    public SummaryGraphsController_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or it is not a StatisticsView.
        target.mView = Utils.findRequiredViewAsType(source, R.id.chart_view, "field 'mView'", StatisticsView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mView = null;

        this.target = null;
    }
}
