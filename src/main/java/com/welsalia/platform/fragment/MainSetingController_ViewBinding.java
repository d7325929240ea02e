/*
 * Binds the twelve views of the More tab into MainSetingController and clears them again. Most
 * rows are fetched as RelativeLayout and the exit button as LinearLayout. The two dividers,
 * view_line and qrcode_person_line, use findRequiredView and stay plain View, matching their
 * declared type in the controller. Every lookup throws if its id is missing or, for the typed
 * lookups, if the view is of another class. unbind may run only once: it nulls target first, so a
 * repeat call throws, and then it nulls all twelve fields.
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

public class MainSetingController_ViewBinding<T extends MainSetingController> implements Unbinder {
  protected T target;

  /**
   * Marked for the UI thread and reads views directly from source, so it must run after the layout
   * is inflated.
   */
  @UiThread
  public MainSetingController_ViewBinding(T target, View source) {
    this.target = target;

    target.Collection = Utils.findRequiredViewAsType(source, R.id.Collection, "field 'Collection'", RelativeLayout.class);
    target.transaction_management = Utils.findRequiredViewAsType(source, R.id.transaction_management, "field 'transaction_management'", RelativeLayout.class);
    target.balance_enquiry = Utils.findRequiredViewAsType(source, R.id.balance_enquiry, "field 'balance_enquiry'", RelativeLayout.class);
    target.summary_figure = Utils.findRequiredViewAsType(source, R.id.summary_figure, "field 'summary_figure'", RelativeLayout.class);
    target.transaction_figure = Utils.findRequiredViewAsType(source, R.id.transaction_figure, "field 'transaction_figure'", RelativeLayout.class);
    target.set = Utils.findRequiredViewAsType(source, R.id.set, "field 'set'", RelativeLayout.class);
    target.btn_seting_exit = Utils.findRequiredViewAsType(source, R.id.btn_seting_exit, "field 'btn_seting_exit'", LinearLayout.class);
    target.rl_user_management = Utils.findRequiredViewAsType(source, R.id.rl_user_management, "field 'rl_user_management'", RelativeLayout.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.balance_settle = Utils.findRequiredViewAsType(source, R.id.balance_settle, "field 'balance_settle'", RelativeLayout.class);
    target.qrcode_person = Utils.findRequiredViewAsType(source, R.id.qrcode_person, "field 'qrcode_person'", RelativeLayout.class);
    target.qrcode_person_line = Utils.findRequiredView(source, R.id.qrcode_person_line, "field 'qrcode_person_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets the null check above catch any second call.
    this.target = null;

    target.Collection = null;
    target.transaction_management = null;
    target.balance_enquiry = null;
    target.summary_figure = null;
    target.transaction_figure = null;
    target.set = null;
    target.btn_seting_exit = null;
    target.rl_user_management = null;
    target.view_line = null;
    target.balance_settle = null;
    target.qrcode_person = null;
    target.qrcode_person_line = null;
  }
}
