/*
 * Attaches eighteen view fields of LoginController to views found by id in the given source view
 * and releases them on unbind. Two fields, edtMerchantNo and edtUserName, are typed as the
 * LoginAutoComplete widget. The rest are TextView, ImageView, LinearLayout, EditText, CheckBox and
 * Button instances. The constructor must run on the UI thread after the login layout is inflated.
 * Each lookup throws if its id is missing or the view has another class, so a partial layout fails
 * here rather than later on a null field.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.conductor.base.widget.LoginAutoComplete;
import com.welsalia.platform.R;

public class LoginController_ViewBinding<T extends LoginController> implements Unbinder {
  /**
   * Non-null from construction until unbind, and its nullness is the only record of whether unbind
   * already ran.
   */
  protected T target;

  @UiThread
  public LoginController_ViewBinding(T target, View source) {
    this.target = target;

    // The requested class must match the view in the layout, so the element for this id has to be
    // a LoginAutoComplete or a subclass of it, not just any EditText.
    target.edtMerchantNo = Utils.findRequiredViewAsType(source, R.id.edt_login_merchant_no, "field 'edtMerchantNo'", LoginAutoComplete.class);
    target.tvGoQuickLogin = Utils.findRequiredViewAsType(source, R.id.go_quick_login, "field 'tvGoQuickLogin'", TextView.class);
    target.ivCancleMerchant = Utils.findRequiredViewAsType(source, R.id.iv_login_merchant_cancle, "field 'ivCancleMerchant'", ImageView.class);
    target.ivMoreMerchant = Utils.findRequiredViewAsType(source, R.id.iv_login_merchant_more, "field 'ivMoreMerchant'", ImageView.class);
    target.llyLoginMerchantNo = Utils.findRequiredViewAsType(source, R.id.lly_login_merchant_no, "field 'llyLoginMerchantNo'", LinearLayout.class);
    target.tvLoginMerchantLine = Utils.findRequiredViewAsType(source, R.id.tv_login_merchant_line, "field 'tvLoginMerchantLine'", TextView.class);
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edt_login_user_name, "field 'edtUserName'", LoginAutoComplete.class);
    target.ivCancleUser = Utils.findRequiredViewAsType(source, R.id.iv_login_user_cancle, "field 'ivCancleUser'", ImageView.class);
    target.ivMoreUser = Utils.findRequiredViewAsType(source, R.id.iv_login_user_more, "field 'ivMoreUser'", ImageView.class);
    target.llyLoginUserName = Utils.findRequiredViewAsType(source, R.id.lly_login_user_name, "field 'llyLoginUserName'", LinearLayout.class);
    target.tvLoginUserOffline = Utils.findRequiredViewAsType(source, R.id.tv_login_user_offline, "field 'tvLoginUserOffline'", TextView.class);
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edt_login_pwd, "field 'edtPwd'", EditText.class);
    target.cbShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_login_showpwd, "field 'cbShowPwd'", CheckBox.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_login, "field 'btnLogin'", Button.class);
    target.cbHistory = Utils.findRequiredViewAsType(source, R.id.cb_login_history, "field 'cbHistory'", CheckBox.class);
    // llly and lly are distinct ids. The spelling here, on the controller and in the layout must
    // all agree.
    target.llly = Utils.findRequiredViewAsType(source, R.id.llly, "field 'llly'", LinearLayout.class);
    target.lly = Utils.findRequiredViewAsType(source, R.id.lly, "field 'lly'", LinearLayout.class);
    target.pwd_del = Utils.findRequiredViewAsType(source, R.id.pwd_del, "field 'pwd_del'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the controller's references into the view tree, so controller code
    // must not use these fields after unbind.
    target.edtMerchantNo = null;
    target.tvGoQuickLogin = null;
    target.ivCancleMerchant = null;
    target.ivMoreMerchant = null;
    target.llyLoginMerchantNo = null;
    target.tvLoginMerchantLine = null;
    target.edtUserName = null;
    target.ivCancleUser = null;
    target.ivMoreUser = null;
    target.llyLoginUserName = null;
    target.tvLoginUserOffline = null;
    target.edtPwd = null;
    target.cbShowPwd = null;
    target.btnLogin = null;
    target.cbHistory = null;
    target.llly = null;
    target.lly = null;
    target.pwd_del = null;

    // Cleared after the fields so the check above rejects any later call.
    this.target = null;
  }
}
