/*
 * Binds a SettleFilterController to its layout: the constructor looks up each TextView and
 * LinearLayout by resource id and stores it in the matching field of the controller, and unbind
 * sets those same fields back to null. The constructor must run on the UI thread before the
 * controller uses any of these fields, and unbind may run only once per binding.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class SettleFilterController_ViewBinding<T extends SettleFilterController> implements Unbinder {
    /**
     * The controller whose fields are filled; unbind sets it to null so that a second unbind call
     * can be detected.
     */
    protected T target;

    @UiThread
    public SettleFilterController_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: if the layout lacks the id or the view is not of the given
        // class, the call throws, and the quoted field name goes into the message, so no field is
        // silently left null.
        target.SetTime = Utils.findRequiredViewAsType(source, R.id.Set_time, "field 'SetTime'", TextView.class);
        target.SetApplyDate = Utils.findRequiredViewAsType(source, R.id.Set_applyDate, "field 'SetApplyDate'", TextView.class);
        target.lly_filter_settleApplyDate = Utils.findRequiredViewAsType(source, R.id.lly_filter_settle_applyDate, "field 'lly_filter_settleApplyDate'", LinearLayout.class);
        target.settleApplyDate = Utils.findRequiredViewAsType(source, R.id.settle_applyDate, "field 'settleApplyDate'", TextView.class);
        target.SetStatueType = Utils.findRequiredViewAsType(source, R.id.Set_StatueType, "field 'SetStatueType'", TextView.class);
        target.SetStatue = Utils.findRequiredViewAsType(source, R.id.Set_statue, "field 'SetStatue'", TextView.class);
        target.SetType = Utils.findRequiredViewAsType(source, R.id.Set_type, "field 'SetType'", TextView.class);
        target.lly_filter_settleState = Utils.findRequiredViewAsType(source, R.id.lly_filter_settle_statue, "field 'lly_filter_settleState'", LinearLayout.class);
        target.settleState = Utils.findRequiredViewAsType(source, R.id.settle_state, "field 'settleState'", TextView.class);
        target.lly_filter_settleType = Utils.findRequiredViewAsType(source, R.id.lly_filter_settle_type, "field 'lly_filter_settleType'", LinearLayout.class);
        target.settleType = Utils.findRequiredViewAsType(source, R.id.settle_type, "field 'settleType'", TextView.class);
        target.SetSn = Utils.findRequiredViewAsType(source, R.id.Set_sn, "field 'SetSn'", TextView.class);
        target.SetOsn = Utils.findRequiredViewAsType(source, R.id.Set_O_sn, "field 'SetOsn'", TextView.class);
        target.SetTransferNo = Utils.findRequiredViewAsType(source, R.id.Set_transferNo, "field 'SetTransferNo'", TextView.class);
        target.lly_filter_settleSn = Utils.findRequiredViewAsType(source, R.id.lly_filter_settle_sn, "field 'lly_filter_settleSn'", LinearLayout.class);
        target.settleSn = Utils.findRequiredViewAsType(source, R.id.settle_sn, "field 'settleSn'", TextView.class);
        target.lly_filter_settleTransNo = Utils.findRequiredViewAsType(source, R.id.lly_filter_settle_transferNo, "field 'lly_filter_settleTransNo'", LinearLayout.class);
        target.settleTransferNo = Utils.findRequiredViewAsType(source, R.id.settle_transferNo, "field 'settleTransferNo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than touching the controller
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Once every bound field is cleared, the controller no longer holds these views, and any
        // later use of one of these fields in the controller meets null.
        target.SetTime = null;
        target.SetApplyDate = null;
        target.lly_filter_settleApplyDate = null;
        target.settleApplyDate = null;
        target.SetStatueType = null;
        target.SetStatue = null;
        target.SetType = null;
        target.lly_filter_settleState = null;
        target.settleState = null;
        target.lly_filter_settleType = null;
        target.settleType = null;
        target.SetSn = null;
        target.SetOsn = null;
        target.SetTransferNo = null;
        target.lly_filter_settleSn = null;
        target.settleSn = null;
        target.lly_filter_settleTransNo = null;
        target.settleTransferNo = null;

        this.target = null;
    }
}
