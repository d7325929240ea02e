/*
 * Attaches the fragment's annotated view fields to views in an inflated layout and detaches them
 * again. The constructor finds each view by ID, checks its type and assigns it to the target, and
 * unbind sets the same 17 fields back to null. The tablet-only month and user views are not
 * handled here; onCreateView finds them by hand.
 */
package com.welsalia.platform.fragment;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;
import com.welsalia.platform.chart.AreaChartView;
import com.welsalia.platform.view.ClearEditText;

public class IndexFragment_ViewBinding<T extends IndexFragment> implements Unbinder {
  /**
   * Fragment being bound; unbind clears it, which makes any second unbind fail.
   */
  protected T target;

  @UiThread
  public IndexFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivUserIc = Utils.findRequiredViewAsType(source, R.id.iv_index_user_ic, "field 'ivUserIc'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_index_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserRole = Utils.findRequiredViewAsType(source, R.id.tv_index_user_role, "field 'tvUserRole'", TextView.class);
    target.ivWarn = Utils.findRequiredViewAsType(source, R.id.iv_warn, "field 'ivWarn'", ImageView.class);
    target.ivWarnRed = Utils.findRequiredViewAsType(source, R.id.iv_warn_red, "field 'ivWarnRed'", ImageView.class);
    target.ll_index_cartogram = Utils.findRequiredViewAsType(source, R.id.ll_index_cartogram, "field 'll_index_cartogram'", LinearLayout.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_index_search, "field 'edtSearch'", ClearEditText.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_index_search, "field 'btnSearch'", ImageView.class);
    target.paymentLine = Utils.findRequiredViewAsType(source, R.id.paymentLine, "field 'paymentLine'", AreaChartView.class);
    target.llyRade = Utils.findRequiredViewAsType(source, R.id.lly_index_rade, "field 'llyRade'", LinearLayout.class);
    target.tvCurrDayAmount = Utils.findRequiredViewAsType(source, R.id.tv_index_currday_amount, "field 'tvCurrDayAmount'", TextView.class);
    target.tvCurrDayCount = Utils.findRequiredViewAsType(source, R.id.tv_index_currday_count, "field 'tvCurrDayCount'", TextView.class);
    target.llyCurrday = Utils.findRequiredViewAsType(source, R.id.lly_index_currday, "field 'llyCurrday'", LinearLayout.class);
    target.nosettledAmount = Utils.findRequiredViewAsType(source, R.id.tv_index_nosettled_amount, "field 'nosettledAmount'", TextView.class);
    target.llyBalance = Utils.findRequiredViewAsType(source, R.id.lly_index_balance, "field 'llyBalance'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.llyErwm = Utils.findRequiredViewAsType(source, R.id.lly_index_erwm, "field 'llyErwm'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a double unbind, since after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once unbind has run, every bound field reads null, so code that runs after the view is gone
    // must not use these views.
    target.ivUserIc = null;
    target.tvUserName = null;
    target.tvUserRole = null;
    target.ivWarn = null;
    target.ivWarnRed = null;
    target.ll_index_cartogram = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.paymentLine = null;
    target.llyRade = null;
    target.tvCurrDayAmount = null;
    target.tvCurrDayCount = null;
    target.llyCurrday = null;
    target.nosettledAmount = null;
    target.llyBalance = null;
    target.viewPager = null;
    target.llyErwm = null;

    this.target = null;
  }
}
