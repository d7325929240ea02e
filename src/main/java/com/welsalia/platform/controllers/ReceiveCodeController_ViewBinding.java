/*
 * Looks up the controller's five annotated views by id in the inflated layout and assigns them to
 * its fields; the lookup fails when a view is missing or has the wrong type. unbind clears all
 * five fields.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class ReceiveCodeController_ViewBinding<T extends ReceiveCodeController> implements Unbinder {
    protected T target;

    @UiThread
    public ReceiveCodeController_ViewBinding(T target, View source) {
        this.target = target;

        target.saveToSD = Utils.findRequiredViewAsType(source, R.id.saveToSD, "field 'saveToSD'", TextView.class);
        target.QRCodeImg = Utils.findRequiredViewAsType(source, R.id.merQRCode, "field 'QRCodeImg'", ImageView.class);
        target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", LinearLayout.class);
        target.BackView = Utils.findRequiredViewAsType(source, R.id.left, "field 'BackView'", LinearLayout.class);
        target.TitleView = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'TitleView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.saveToSD = null;
        target.QRCodeImg = null;
        target.imgView = null;
        target.BackView = null;
        target.TitleView = null;

        // Dropping the reference lets the controller be released and marks this binding as already
        // cleared.
        this.target = null;
    }
}
