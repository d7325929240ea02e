/*
 * Butter Knife binding for StatisticsController: the constructor finds eleven views by id and
 * assigns them to the controller's fields, and unbind clears them all and then its own target
 * reference.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class StatisticsController_ViewBinding<T extends StatisticsController> implements Unbinder {
  protected T target;

  @UiThread
  public StatisticsController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType checks both presence and type and throws, naming the field, if either
    // check fails; the three underline views use findRequiredView because any View type is
    // accepted for them.
    target.total_statistics = Utils.findRequiredViewAsType(source, R.id.total_statistics, "field 'total_statistics'", ViewPager.class);
    target.comments_line1 = Utils.findRequiredView(source, R.id.comments_line1, "field 'comments_line1'");
    target.comments_line2 = Utils.findRequiredView(source, R.id.comments_line2, "field 'comments_line2'");
    target.comments_line3 = Utils.findRequiredView(source, R.id.comments_line3, "field 'comments_line3'");
    target.comments_text_tab_1 = Utils.findRequiredViewAsType(source, R.id.comments_text_tab_1, "field 'comments_text_tab_1'", TextView.class);
    target.comments_text_tab_2 = Utils.findRequiredViewAsType(source, R.id.comments_text_tab_2, "field 'comments_text_tab_2'", TextView.class);
    target.comments_text_tab_3 = Utils.findRequiredViewAsType(source, R.id.comments_text_tab_3, "field 'comments_text_tab_3'", TextView.class);
    // The overflow id menuItemOverFlow is bound to the field menuItem, and R.id.left to leftBack;
    // the controller's onClick switches on these same ids.
    target.menuItem = Utils.findRequiredViewAsType(source, R.id.menuItemOverFlow, "field 'menuItem'", TextView.class);
    target.leftBack = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftBack'", LinearLayout.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.bakc_img = Utils.findRequiredViewAsType(source, R.id.bakc_img, "field 'bakc_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.total_statistics = null;
    target.comments_line1 = null;
    target.comments_line2 = null;
    target.comments_line3 = null;
    target.comments_text_tab_1 = null;
    target.comments_text_tab_2 = null;
    target.comments_text_tab_3 = null;
    target.menuItem = null;
    target.leftBack = null;
    target.header_title = null;
    target.bakc_img = null;

    this.target = null;
  }
}
