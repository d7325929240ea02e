/*
 * Connects AddUserController's bound view fields to its layout and clears them again. The
 * constructor looks up each field's view in source by id with findRequiredViewAsType, which
 * requires the view to exist with the given type; the quoted field name is used in the error text.
 * unbind sets every field and the stored target to null, so a second call throws
 * IllegalStateException. Because the fields become null after unbind, callbacks in
 * AddUserController that can arrive late, such as text watchers and the countdown timer, check
 * them for null before use. Each field set in the constructor is cleared in unbind.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class AddUserController_ViewBinding<T extends AddUserController> implements Unbinder {
  /**
   * Controller whose fields are filled; null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public AddUserController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has a different type, so a
    // layout change surfaces right away.
    target.ll_select_role = Utils.findRequiredViewAsType(source, R.id.ll_select_role, "field 'll_select_role'", RelativeLayout.class);
    target.ll_select_country_area = Utils.findRequiredViewAsType(source, R.id.ll_select_country_area, "field 'll_select_country_area'", LinearLayout.class);
    target.tv_country_name = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'tv_country_name'", TextView.class);
    target.tv_phone_area_code = Utils.findRequiredViewAsType(source, R.id.tv_phone_area_code, "field 'tv_phone_area_code'", TextView.class);
    target.edt_add_user_name = Utils.findRequiredViewAsType(source, R.id.edt_add_user_name, "field 'edt_add_user_name'", EditText.class);
    target.edt_add_user_phone = Utils.findRequiredViewAsType(source, R.id.edt_add_user_phone, "field 'edt_add_user_phone'", EditText.class);
    target.et_users_code = Utils.findRequiredViewAsType(source, R.id.et_users_code, "field 'et_users_code'", EditText.class);
    target.btn_verification_code = Utils.findRequiredViewAsType(source, R.id.btn_verification_code, "field 'btn_verification_code'", Button.class);
    target.tv_add_user_role = Utils.findRequiredViewAsType(source, R.id.tv_add_user_role, "field 'tv_add_user_role'", TextView.class);
    target.et_describe = Utils.findRequiredViewAsType(source, R.id.et_describe, "field 'et_describe'", EditText.class);
    target.tv_result_info = Utils.findRequiredViewAsType(source, R.id.tv_result_info, "field 'tv_result_info'", TextView.class);
    target.btn_users_sure = Utils.findRequiredViewAsType(source, R.id.btn_users_sure, "field 'btn_users_sure'", Button.class);
    target.ll_select_role_item = Utils.findRequiredViewAsType(source, R.id.ll_select_role_item, "field 'll_select_role_item'", LinearLayout.class);
    target.ll_administrator_role = Utils.findRequiredViewAsType(source, R.id.ll_administrator_role, "field 'll_administrator_role'", LinearLayout.class);
    target.ll_director_role = Utils.findRequiredViewAsType(source, R.id.ll_director_role, "field 'll_director_role'", LinearLayout.class);
    target.ll_treasurer_role = Utils.findRequiredViewAsType(source, R.id.ll_treasurer_role, "field 'll_treasurer_role'", LinearLayout.class);
    target.ll_user_salesman_role = Utils.findRequiredViewAsType(source, R.id.ll_user_salesman_role, "field 'll_user_salesman_role'", LinearLayout.class);
    target.tv_administrator_role = Utils.findRequiredViewAsType(source, R.id.tv_administrator_role, "field 'tv_administrator_role'", TextView.class);
    target.tv_director_role = Utils.findRequiredViewAsType(source, R.id.tv_director_role, "field 'tv_director_role'", TextView.class);
    target.tv_treasurer_role = Utils.findRequiredViewAsType(source, R.id.tv_treasurer_role, "field 'tv_treasurer_role'", TextView.class);
    target.tv_user_salesman_role = Utils.findRequiredViewAsType(source, R.id.tv_user_salesman_role, "field 'tv_user_salesman_role'", TextView.class);
    target.iv_select_role = Utils.findRequiredViewAsType(source, R.id.iv_select_role, "field 'iv_select_role'", ImageView.class);
    target.edt_add_user_email = Utils.findRequiredViewAsType(source, R.id.edt_add_user_email, "field 'edt_add_user_email'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_select_role = null;
    target.ll_select_country_area = null;
    target.tv_country_name = null;
    target.tv_phone_area_code = null;
    target.edt_add_user_name = null;
    target.edt_add_user_phone = null;
    target.et_users_code = null;
    target.btn_verification_code = null;
    target.tv_add_user_role = null;
    target.et_describe = null;
    target.tv_result_info = null;
    target.btn_users_sure = null;
    target.ll_select_role_item = null;
    target.ll_administrator_role = null;
    target.ll_director_role = null;
    target.ll_treasurer_role = null;
    target.ll_user_salesman_role = null;
    target.tv_administrator_role = null;
    target.tv_director_role = null;
    target.tv_treasurer_role = null;
    target.tv_user_salesman_role = null;
    target.iv_select_role = null;
    target.edt_add_user_email = null;

    // Dropping the target reference also makes any later unbind throw.
    this.target = null;
  }
}
