/*
 * Binds the views of QcodeGetMoneyController's layout onto its fields and clears them again. The
 * constructor finds each view in the source view by resource id and writes it straight into a
 * target field, so those fields must be non-private and of matching types. unbind then sets each
 * of those same fields to null and drops the target, after which this binding cannot be reused.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;
import com.welsalia.platform.view.EditTextIntegerComma;

public class QcodeGetMoneyController_ViewBinding<T extends QcodeGetMoneyController> implements Unbinder {
    /**
     * The controller being bound. It is non-null from construction until unbind, and unbind uses
     * its nullness to detect a second call.
     */
    protected T target;

    @UiThread
    public QcodeGetMoneyController_ViewBinding(T target, View source) {
        // Each lookup below throws if the id is missing from source. The typed lookups also throw
        // if the view has another class, and the quoted field name is what the error message
        // reports.
        this.target = target;

        // layout_help is the only view fetched without a type check, so it stays a plain View.
        target.layout_help = Utils.findRequiredView(source, R.id.layout_help, "field 'layout_help'");
        target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
        target.dollorNumber = Utils.findRequiredViewAsType(source, R.id.dollor_number, "field 'dollorNumber'", EditTextIntegerComma.class);
        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTipView'", ImageView.class);
        target.zero = Utils.findRequiredViewAsType(source, R.id.zero, "field 'zero'", TextView.class);
        target.one = Utils.findRequiredViewAsType(source, R.id.one, "field 'one'", TextView.class);
        target.two = Utils.findRequiredViewAsType(source, R.id.two, "field 'two'", TextView.class);
        target.three = Utils.findRequiredViewAsType(source, R.id.three, "field 'three'", TextView.class);
        target.four = Utils.findRequiredViewAsType(source, R.id.four, "field 'four'", TextView.class);
        target.five = Utils.findRequiredViewAsType(source, R.id.five, "field 'five'", TextView.class);
        target.six = Utils.findRequiredViewAsType(source, R.id.six, "field 'six'", TextView.class);
        target.seven = Utils.findRequiredViewAsType(source, R.id.seven, "field 'seven'", TextView.class);
        target.eight = Utils.findRequiredViewAsType(source, R.id.eight, "field 'eight'", TextView.class);
        target.nine = Utils.findRequiredViewAsType(source, R.id.nine, "field 'nine'", TextView.class);
        target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
        target.tip_cur = Utils.findRequiredViewAsType(source, R.id.tip_cur, "field 'tip_cur'", TextView.class);
        target.tip_amount = Utils.findRequiredViewAsType(source, R.id.tip_amount, "field 'tip_amount'", TextView.class);
        target.idGgallery = Utils.findRequiredViewAsType(source, R.id.id_gallery, "field 'idGgallery'", HorizontalScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice fails loudly instead of doing nothing, because target is cleared at the
        // end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layout_help = null;
        target.remarks = null;
        target.dollorNumber = null;
        target.mTipView = null;
        target.zero = null;
        target.one = null;
        target.two = null;
        target.three = null;
        target.four = null;
        target.five = null;
        target.six = null;
        target.seven = null;
        target.eight = null;
        target.nine = null;
        target.point = null;
        target.delete = null;
        target.tip_cur = null;
        target.tip_amount = null;
        target.idGgallery = null;

        // Releasing the reference lets the controller and its views be collected once the caller
        // drops this binding.
        this.target = null;
    }
}
