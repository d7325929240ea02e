/*
 * Connects DialogDocuController's pager and no-content text fields to the views in a source
 * hierarchy, as a ButterKnife Unbinder, and clears them in unbind. Lookups throw if an id is
 * missing or of another type.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class DialogDocuController_ViewBinding<T extends DialogDocuController>
  implements Unbinder
{
  protected T target;

  @UiThread
  public DialogDocuController_ViewBinding(T target, View source)
  {
    this.target = target;

    target.view_pager = (ViewPager)Utils.findRequiredViewAsType(source, R.id.Dialog_view_pager, "field 'view_pager'", ViewPager.class);
    target.NoContent = (TextView)Utils.findRequiredViewAsType(source, R.id.NoContent, "field 'NoContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    // A second call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_pager = null;
    target.NoContent = null;

    this.target = null;
  }
}
