/*
 * Binds the login screen's views onto its controller's fields. These are the user-name input with
 * its clear, more and tip icons, the password input with show and delete controls, the history
 * checkbox, the login button and the surrounding layouts. Each view is fetched by id with a type
 * check. unbind nulls every field it set and then the target, so a second unbind throws.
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

public class QuickLoginController_ViewBinding<T extends QuickLoginController> implements Unbinder {
    protected T target;

    @UiThread
    public QuickLoginController_ViewBinding(T target, View source) {
        this.target = target;

        // edtUserName is the LoginAutoComplete widget rather than a plain EditText, so the layout
        // must declare that class at this id.
        target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edt_login_user_name, "field 'edtUserName'", LoginAutoComplete.class);
        target.tvGoMerchantLogin = Utils.findRequiredViewAsType(source, R.id.go_merchant_login, "field 'tvGoMerchantLogin'", TextView.class);
        target.ivCancleUser = Utils.findRequiredViewAsType(source, R.id.iv_login_user_cancle, "field 'ivCancleUser'", ImageView.class);
        target.ivMoreUser = Utils.findRequiredViewAsType(source, R.id.iv_login_user_more, "field 'ivMoreUser'", ImageView.class);
        target.llyLoginUserName = Utils.findRequiredViewAsType(source, R.id.lly_login_user_name, "field 'llyLoginUserName'", LinearLayout.class);
        target.tvLoginUserOffline = Utils.findRequiredViewAsType(source, R.id.tv_login_user_offline, "field 'tvLoginUserOffline'", TextView.class);
        target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edt_login_pwd, "field 'edtPwd'", EditText.class);
        target.cbShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_login_showpwd, "field 'cbShowPwd'", CheckBox.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_login, "field 'btnLogin'", Button.class);
        target.cbHistory = Utils.findRequiredViewAsType(source, R.id.cb_login_history, "field 'cbHistory'", CheckBox.class);
        // llly has its own id, separate from the lly id used for rootLayout on the next line.
        target.llly = Utils.findRequiredViewAsType(source, R.id.llly, "field 'llly'", LinearLayout.class);
        // rootLayout is taken from id lly. A missing or mistyped view reports itself as field
        // 'lly', not 'rootLayout'.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.lly, "field 'lly'", LinearLayout.class);
        target.pwd_del = Utils.findRequiredViewAsType(source, R.id.pwd_del, "field 'pwd_del'", ImageView.class);
        target.login_user_tip = Utils.findRequiredViewAsType(source, R.id.iv_login_user_tip, "field 'login_user_tip'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // This guards against a double unbind: target is set to null at the end, so a second call
        // lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edtUserName = null;
        target.tvGoMerchantLogin = null;
        target.ivCancleUser = null;
        target.ivMoreUser = null;
        target.llyLoginUserName = null;
        target.tvLoginUserOffline = null;
        target.edtPwd = null;
        target.cbShowPwd = null;
        target.btnLogin = null;
        target.cbHistory = null;
        target.llly = null;
        target.rootLayout = null;
        target.pwd_del = null;
        target.login_user_tip = null;

        // Dropping target releases the controller from this binding.
        this.target = null;
    }
}
