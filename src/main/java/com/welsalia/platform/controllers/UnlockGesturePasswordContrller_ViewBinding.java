/*
 * Links the six view fields of UnlockGesturePasswordContrller to an inflated layout and later
 * releases them. The constructor looks up each view by id and type and stores it on the target.
 * unbind nulls those fields and the target reference.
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
import com.welsalia.platform.view.LockPatternView;

public class UnlockGesturePasswordContrller_ViewBinding<T extends UnlockGesturePasswordContrller> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if a view id is absent or has the wrong type, so a layout
   * missing any of these six views fails at bind time.
   */
  @UiThread
  public UnlockGesturePasswordContrller_ViewBinding(T target, View source) {
    this.target = target;

    target.ivUserIc = Utils.findRequiredViewAsType(source, R.id.gesturepwd_unlock_face, "field 'ivUserIc'", ImageView.class);
    target.mHeadTextView = Utils.findRequiredViewAsType(source, R.id.gesturepwd_unlock_text, "field 'mHeadTextView'", TextView.class);
    target.mLockPatternView = Utils.findRequiredViewAsType(source, R.id.gesturepwd_unlock_lockview, "field 'mLockPatternView'", LockPatternView.class);
    target.tv_forget = Utils.findRequiredViewAsType(source, R.id.gesturepwd_unlock_forget, "field 'tv_forget'", TextView.class);
    target.tv_others = Utils.findRequiredViewAsType(source, R.id.gesturepwd_others_login, "field 'tv_others'", TextView.class);
    target.gestureLayBottom = Utils.findRequiredViewAsType(source, R.id.gesture_lay_bottom, "field 'gestureLayBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call throws here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserIc = null;
    target.mHeadTextView = null;
    target.mLockPatternView = null;
    target.tv_forget = null;
    target.tv_others = null;
    target.gestureLayBottom = null;

    this.target = null;
  }
}
