/*
 * Butter Knife binding for SplashController: the constructor looks up five views in the inflated
 * layout by id and writes them into the controller's fields, and unbind sets those fields back to
 * null.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class SplashController_ViewBinding<T extends SplashController> implements Unbinder {
  protected T target;

  @UiThread
  public SplashController_ViewBinding(T target, View source) {
    // findRequiredViewAsType throws if an id is missing or its view has another type, naming the
    // field in the message.
    this.target = target;

    target.ivSplashIc = Utils.findRequiredViewAsType(source, R.id.iv_splash_ic, "field 'ivSplashIc'", ImageView.class);
    target.mvPlay = Utils.findRequiredViewAsType(source, R.id.mv_play, "field 'mvPlay'", SurfaceView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.ivSplashFirst = Utils.findRequiredViewAsType(source, R.id.iv_splash_first, "field 'ivSplashFirst'", ImageView.class);
    target.splash = Utils.findRequiredViewAsType(source, R.id.splash, "field 'splash'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSplashIc = null;
    target.mvPlay = null;
    target.tvTop = null;
    target.ivSplashFirst = null;
    target.splash = null;

    this.target = null;
  }
}
