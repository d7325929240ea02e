/*
 * Attaches a SetController to the views of an inflated layout and later detaches it. The
 * constructor keeps the target, then looks up each of 32 ids under source, casts the view to the
 * field's widget type and writes it straight into the target's field. unbind nulls the same 32
 * fields and then drops the target. Calls must come in order: one construction, then at most one
 * unbind, since a second unbind finds no target and throws.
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

/**
 * T lets this binding accept SetController or any subclass of it; every field it writes has to be
 * reachable on SetController from this package.
 */
public class SetController_ViewBinding<T extends SetController> implements Unbinder {
    /**
     * Holds the bound controller from construction until unbind; null afterwards is how unbind
     * knows the binding was already cleared.
     */
    protected T target;

    /**
     * Must run on the UI thread with a source view that already contains every id below. A missing
     * id, or a view of another widget type, makes findRequiredViewAsType throw
     * IllegalStateException whose message uses the quoted field description. Fields assigned
     * before the failing lookup stay set.
     */
    @UiThread
    public SetController_ViewBinding(T target, View source) {
        // Stored before any lookup so unbind can reach the controller later.
        this.target = target;

        target.push_way = Utils.findRequiredViewAsType(source, R.id.push_way, "field 'push_way'", LinearLayout.class);
        target.push_time = Utils.findRequiredViewAsType(source, R.id.push_time, "field 'push_time'", LinearLayout.class);
        target.push = Utils.findRequiredViewAsType(source, R.id.push, "field 'push'", TextView.class);
        target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", TextView.class);
        target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", TextView.class);
        target.open_or_close = Utils.findRequiredViewAsType(source, R.id.open_or_close, "field 'open_or_close'", TextView.class);
        target.safe_gesturepwd = Utils.findRequiredViewAsType(source, R.id.safe_gesturepwd, "field 'safe_gesturepwd'", LinearLayout.class);
        target.update_password = Utils.findRequiredViewAsType(source, R.id.update_password, "field 'update_password'", LinearLayout.class);
        target.set_language = Utils.findRequiredViewAsType(source, R.id.set_language, "field 'set_language'", LinearLayout.class);
        target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", LinearLayout.class);
        target.about_version_des = Utils.findRequiredViewAsType(source, R.id.about_version_des, "field 'about_version_des'", LinearLayout.class);
        target.about_check_txt = Utils.findRequiredViewAsType(source, R.id.about_check_txt, "field 'about_check_txt'", LinearLayout.class);
        target.I_want_to_share = Utils.findRequiredViewAsType(source, R.id.I_want_to_share, "field 'I_want_to_share'", LinearLayout.class);
        target.Focus_on_ddbill = Utils.findRequiredViewAsType(source, R.id.Focus_on_ddbill, "field 'Focus_on_ddbill'", LinearLayout.class);
        target.language_type = Utils.findRequiredViewAsType(source, R.id.language_type, "field 'language_type'", TextView.class);
        target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", TextView.class);
        target.push_m = Utils.findRequiredViewAsType(source, R.id.push_m, "field 'push_m'", TextView.class);
        target.push_f = Utils.findRequiredViewAsType(source, R.id.push_f, "field 'push_f'", TextView.class);
        target.push_sti = Utils.findRequiredViewAsType(source, R.id.push_sti, "field 'push_sti'", TextView.class);
        target.dao = Utils.findRequiredViewAsType(source, R.id.dao, "field 'dao'", TextView.class);
        target.ag = Utils.findRequiredViewAsType(source, R.id.ag, "field 'ag'", TextView.class);
        target.S_MM = Utils.findRequiredViewAsType(source, R.id.S_MM, "field 'S_MM'", TextView.class);
        target.tv_update_Password = Utils.findRequiredViewAsType(source, R.id.tv_update_Password, "field 'tv_update_Password'", TextView.class);
        target.qita = Utils.findRequiredViewAsType(source, R.id.qita, "field 'qita'", TextView.class);
        target.Lag = Utils.findRequiredViewAsType(source, R.id.Lag, "field 'Lag'", TextView.class);
        target.lixikefu = Utils.findRequiredViewAsType(source, R.id.lixikefu, "field 'lixikefu'", TextView.class);
        target.banbenshuoming = Utils.findRequiredViewAsType(source, R.id.banbenshuoming, "field 'banbenshuoming'", TextView.class);
        target.banbenjiance = Utils.findRequiredViewAsType(source, R.id.banbenjiance, "field 'banbenjiance'", TextView.class);
        target.fengxiang = Utils.findRequiredViewAsType(source, R.id.fengxiang, "field 'fengxiang'", TextView.class);
        target.guanzhu = Utils.findRequiredViewAsType(source, R.id.guanzhu, "field 'guanzhu'", TextView.class);
        // The layout id differs from the field name here; the description string names the field,
        // so a lookup error reports returnPayCB rather than the id.
        target.returnPayCB = Utils.findRequiredViewAsType(source, R.id.return_pay_ms_check, "field 'returnPayCB'", ImageView.class);
        target.return_pay_ms_liny = Utils.findRequiredViewAsType(source, R.id.return_pay_ms_liny, "field 'return_pay_ms_liny'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails loudly here instead of silently nulling fields of a controller that
        // is no longer bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Every view reference taken in the constructor is dropped, so the controller keeps no
        // hold on the views of a layout that is being torn down.
        target.push_way = null;
        target.push_time = null;
        target.push = null;
        target.start = null;
        target.end = null;
        target.open_or_close = null;
        target.safe_gesturepwd = null;
        target.update_password = null;
        target.set_language = null;
        target.other = null;
        target.about_version_des = null;
        target.about_check_txt = null;
        target.I_want_to_share = null;
        target.Focus_on_ddbill = null;
        target.language_type = null;
        target.call = null;
        target.push_m = null;
        target.push_f = null;
        target.push_sti = null;
        target.dao = null;
        target.ag = null;
        target.S_MM = null;
        target.tv_update_Password = null;
        target.qita = null;
        target.Lag = null;
        target.lixikefu = null;
        target.banbenshuoming = null;
        target.banbenjiance = null;
        target.fengxiang = null;
        target.guanzhu = null;
        target.returnPayCB = null;
        target.return_pay_ms_liny = null;

        // Cleared last; any later unbind now hits the guard above.
        this.target = null;
    }
}
