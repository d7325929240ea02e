/*
 * Binds QrcodeDisplayController's QR image, amount, merchant, order, note and animation views from
 * its layout onto its fields, and clears them in unbind. Each lookup checks the view's class. It
 * throws, naming the quoted field, if the id is absent or the view has another type.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;
import com.welsalia.platform.view.GifView;

public class QrcodeDisplayController_ViewBinding<T extends QrcodeDisplayController> implements Unbinder {
    /**
     * Held from construction until unbind. A null value marks the binding as already released.
     */
    protected T target;

    @UiThread
    public QrcodeDisplayController_ViewBinding(T target, View source) {
        this.target = target;

        target.mQcodeImg = Utils.findRequiredViewAsType(source, R.id.qcodeImg, "field 'mQcodeImg'", ImageView.class);
        target.mAmountView = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmountView'", TextView.class);
        target.mUser_nameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUser_nameView'", TextView.class);
        target.mPayAmount_valueView = Utils.findRequiredViewAsType(source, R.id.payAmount_value, "field 'mPayAmount_valueView'", TextView.class);
        target.mQcodeType_valueView = Utils.findRequiredViewAsType(source, R.id.qcodeType_value, "field 'mQcodeType_valueView'", TextView.class);
        target.mTradeDeal_value = Utils.findRequiredViewAsType(source, R.id.tradeDeal_value, "field 'mTradeDeal_value'", TextView.class);
        target.mTradeTime_value = Utils.findRequiredViewAsType(source, R.id.tradeTime_value, "field 'mTradeTime_value'", TextView.class);
        target.mNote_value = Utils.findRequiredViewAsType(source, R.id.note_value, "field 'mNote_value'", TextView.class);
        target.mGifview = Utils.findRequiredViewAsType(source, R.id.gifview, "field 'mGifview'", GifView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mQcodeImg = null;
        target.mAmountView = null;
        target.mUser_nameView = null;
        target.mPayAmount_valueView = null;
        target.mQcodeType_valueView = null;
        target.mTradeDeal_value = null;
        target.mTradeTime_value = null;
        target.mNote_value = null;
        target.mGifview = null;

        // Every field set in the constructor is now null, so controller code touching those views
        // after unbind meets nulls.
        this.target = null;
    }
}
