/*
 * Binds the order detail controller's pager, tab strip, empty-order layout and header views from
 * the inflated layout, and clears them again in unbind. Each lookup is required and type-checked,
 * so a missing id or wrong class throws IllegalStateException naming the field. unbind can run
 * once; a second call throws.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.flyco.tablayout.SlidingTabLayout;
import com.welsalia.platform.R;

public class OrderDetailController_ViewBinding<T extends OrderDetailController> implements Unbinder {
  protected T target;

  @UiThread
  public OrderDetailController_ViewBinding(T target, View source) {
    this.target = target;

    // Field names and ids differ here: ContentVp comes from R.id.viewPager and tabLayout from
    // R.id.tl_3, and the error text names the field, not the id.
    target.ContentVp = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'ContentVp'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_3, "field 'tabLayout'", SlidingTabLayout.class);
    target.layout_order_no_exist = Utils.findRequiredViewAsType(source, R.id.layout_order_no_exist, "field 'layout_order_no_exist'", LinearLayout.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", LinearLayout.class);
    target.menuItemOverFlow = Utils.findRequiredViewAsType(source, R.id.menuItemOverFlow, "field 'menuItemOverFlow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ContentVp = null;
    target.tabLayout = null;
    target.layout_order_no_exist = null;
    target.header_title = null;
    target.left = null;
    target.menuItemOverFlow = null;

    this.target = null;
  }
}
