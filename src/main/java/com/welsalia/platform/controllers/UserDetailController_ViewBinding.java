/*
 * Binds and releases the view fields of UserDetailController. The constructor looks up each layout
 * id in the source view and stores the typed view in the matching field. unbind sets every field
 * to null again and can run only once.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class UserDetailController_ViewBinding<T extends UserDetailController> implements Unbinder {
    protected T target;

    @UiThread
    public UserDetailController_ViewBinding(T target, View source) {
        this.target = target;

        target.mPositionView = Utils.findRequiredViewAsType(source, R.id.tv_user_role, "field 'mPositionView'", TextView.class);
        target.mIsOnlineView = Utils.findRequiredViewAsType(source, R.id.tv_user_online_state, "field 'mIsOnlineView'", TextView.class);
        target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'mUserNameView'", TextView.class);
        target.mUserStateView = Utils.findRequiredViewAsType(source, R.id.tv_account_state, "field 'mUserStateView'", TextView.class);
        target.mUserCreateTimeView = Utils.findRequiredViewAsType(source, R.id.tv_account_create_time, "field 'mUserCreateTimeView'", TextView.class);
        target.mUserLastloginTimeView = Utils.findRequiredViewAsType(source, R.id.tv_last_login_time, "field 'mUserLastloginTimeView'", TextView.class);
        target.mLayoutLastlogin = Utils.findRequiredViewAsType(source, R.id.layout_last_login, "field 'mLayoutLastlogin'", LinearLayout.class);
        target.mUserLoginCountView = Utils.findRequiredViewAsType(source, R.id.tv_login_count, "field 'mUserLoginCountView'", TextView.class);
        target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.tv_user_icon, "field 'mUserIcon'", ImageView.class);
        target.mUser_statue = Utils.findRequiredViewAsType(source, R.id.user_statue, "field 'mUser_statue'", TextView.class);
    }

    /**
     * Clears the target reference last, so a second call sees null and throws
     * IllegalStateException instead of touching the controller again.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPositionView = null;
        target.mIsOnlineView = null;
        target.mUserNameView = null;
        target.mUserStateView = null;
        target.mUserCreateTimeView = null;
        target.mUserLastloginTimeView = null;
        target.mLayoutLastlogin = null;
        target.mUserLoginCountView = null;
        target.mUserIcon = null;
        target.mUser_statue = null;

        this.target = null;
    }
}
