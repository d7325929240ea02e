/*
 * Connects CountryController's view fields to the views in a source hierarchy and releases them
 * again, as a ButterKnife Unbinder. The constructor looks up each view by id with
 * Utils.findRequiredViewAsType, which throws if an id is missing or the view has the wrong type.
 * unbind then nulls the same fields and the target, so it can succeed only once.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;
import com.welsalia.platform.country.SideBar;

public class CountryController_ViewBinding<T extends CountryController>
  implements Unbinder
{
  /**
   * Held only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public CountryController_ViewBinding(T target, View source)
  {
    this.target = target;

    target.country_edt_search = (EditText)Utils.findRequiredViewAsType(source, R.id.country_et_search, "field 'country_edt_search'", EditText.class);
    target.country_lv_countryList = (ListView)Utils.findRequiredViewAsType(source, R.id.country_lv_list, "field 'country_lv_countryList'", ListView.class);
    target.country_iv_clearText = (ImageView)Utils.findRequiredViewAsType(source, R.id.country_iv_cleartext, "field 'country_iv_clearText'", ImageView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.country_sidebar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.country_dialog, "field 'dialog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    // A second call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.country_edt_search = null;
    target.country_lv_countryList = null;
    target.country_iv_clearText = null;
    target.sideBar = null;
    target.dialog = null;

    // Dropping the reference last lets the controller be collected even if this binder is kept.
    this.target = null;
  }
}
