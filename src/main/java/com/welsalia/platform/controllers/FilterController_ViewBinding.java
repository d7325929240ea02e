/*
 * Connects a FilterController to the views of its inflated layout. The constructor looks up twenty
 * views by resource id in the given source view, casts each one to LinearLayout or TextView, and
 * stores it straight into a field of the target. unbind later sets those same fields to null and
 * drops the target. The constructor must run on the UI thread once the layout exists. unbind may
 * be called only once per instance, after which the binding is spent.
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

public class FilterController_ViewBinding<T extends FilterController> implements Unbinder {
  /**
   * Held only between construction and unbind and null afterwards, which is how unbind detects a
   * second call.
   */
  protected T target;

  @UiThread
  public FilterController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the stated class,
    // and the quoted string names the field in that error. The six rows here are LinearLayouts and
    // the fourteen lines below are TextViews.
    target.llyQuickDate = Utils.findRequiredViewAsType(source, R.id.lly_filter_quickdate, "field 'llyQuickDate'", LinearLayout.class);
    target.llyStartDate = Utils.findRequiredViewAsType(source, R.id.lly_filter_startdate, "field 'llyStartDate'", LinearLayout.class);
    target.llyEndDate = Utils.findRequiredViewAsType(source, R.id.lly_filter_enddate, "field 'llyEndDate'", LinearLayout.class);
    target.llyPayState = Utils.findRequiredViewAsType(source, R.id.lly_filter_paystate, "field 'llyPayState'", LinearLayout.class);
    target.llySettleState = Utils.findRequiredViewAsType(source, R.id.lly_filter_settlestate, "field 'llySettleState'", LinearLayout.class);
    target.llyOrderState = Utils.findRequiredViewAsType(source, R.id.lly_filter_orderstate, "field 'llyOrderState'", LinearLayout.class);
    // Field names are used exactly as declared on FilterController. Renaming one there needs the
    // matching change both here and in unbind.
    target.f_tiem = Utils.findRequiredViewAsType(source, R.id.f_tiem, "field 'f_tiem'", TextView.class);
    target.f_bianjie = Utils.findRequiredViewAsType(source, R.id.f_bianjie, "field 'f_bianjie'", TextView.class);
    target.tv_filter_quickdate = Utils.findRequiredViewAsType(source, R.id.tv_filter_quickdate, "field 'tv_filter_quickdate'", TextView.class);
    target.f_start = Utils.findRequiredViewAsType(source, R.id.f_start, "field 'f_start'", TextView.class);
    target.tv_filter_startdate = Utils.findRequiredViewAsType(source, R.id.tv_filter_startdate, "field 'tv_filter_startdate'", TextView.class);
    target.f_end = Utils.findRequiredViewAsType(source, R.id.f_end, "field 'f_end'", TextView.class);
    target.tv_filter_enddate = Utils.findRequiredViewAsType(source, R.id.tv_filter_enddate, "field 'tv_filter_enddate'", TextView.class);
    target.f_zhuangtai = Utils.findRequiredViewAsType(source, R.id.f_zhuangtai, "field 'f_zhuangtai'", TextView.class);
    target.f_fukuangzhuangtai = Utils.findRequiredViewAsType(source, R.id.f_fukuangzhuangtai, "field 'f_fukuangzhuangtai'", TextView.class);
    target.tv_filter_paystate = Utils.findRequiredViewAsType(source, R.id.tv_filter_paystate, "field 'tv_filter_paystate'", TextView.class);
    target.f_jeisuan = Utils.findRequiredViewAsType(source, R.id.f_jeisuan, "field 'f_jeisuan'", TextView.class);
    target.tv_filter_settlestate = Utils.findRequiredViewAsType(source, R.id.tv_filter_settlestate, "field 'tv_filter_settlestate'", TextView.class);
    target.f_dingdan = Utils.findRequiredViewAsType(source, R.id.f_dingdan, "field 'f_dingdan'", TextView.class);
    target.tv_filter_orderstate = Utils.findRequiredViewAsType(source, R.id.tv_filter_orderstate, "field 'tv_filter_orderstate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the null check and the clearing below act on one reference.
    T target = this.target;
    // A second call finds target already null and fails instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field releases the controller's hold on the view tree, so the
    // controller must not touch these fields after unbind.
    target.llyQuickDate = null;
    target.llyStartDate = null;
    target.llyEndDate = null;
    target.llyPayState = null;
    target.llySettleState = null;
    target.llyOrderState = null;
    target.f_tiem = null;
    target.f_bianjie = null;
    target.tv_filter_quickdate = null;
    target.f_start = null;
    target.tv_filter_startdate = null;
    target.f_end = null;
    target.tv_filter_enddate = null;
    target.f_zhuangtai = null;
    target.f_fukuangzhuangtai = null;
    target.tv_filter_paystate = null;
    target.f_jeisuan = null;
    target.tv_filter_settlestate = null;
    target.f_dingdan = null;
    target.tv_filter_orderstate = null;

    // Dropping the target last marks this binding as spent, and any later unbind hits the check
    // above.
    this.target = null;
  }
}
