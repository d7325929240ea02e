/*
 * Connects CreateGesturePasswordContrller's seven view fields, among them the pattern grid, the
 * ring preview, the header text and the reset and skip links, to the views in a source hierarchy,
 * as a ButterKnife Unbinder. Each lookup uses Utils.findRequiredViewAsType, which throws if an id
 * is missing or of another type. unbind nulls the same fields and the target, so it can succeed
 * only once.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;
import com.welsalia.platform.view.LockPatternView;
import com.welsalia.platform.view.LockRingView;

public class CreateGesturePasswordContrller_ViewBinding<T extends CreateGesturePasswordContrller>
  implements Unbinder
{
  /**
   * Held only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public CreateGesturePasswordContrller_ViewBinding(T target, View source)
  {
    this.target = target;

    target.gesturepwd_face = (LockRingView)Utils.findRequiredViewAsType(source, R.id.gesturepwd_face, "field 'gesturepwd_face'", LockRingView.class);
    target.text_set = (TextView)Utils.findRequiredViewAsType(source, R.id.gesturepwd_create_text_set, "field 'text_set'", TextView.class);
    target.mHeaderText = (TextView)Utils.findRequiredViewAsType(source, R.id.gesturepwd_create_text, "field 'mHeaderText'", TextView.class);
    target.mLockPatternView = Utils.findRequiredViewAsType(source, R.id.gesturepwd_create_lockview, "field 'mLockPatternView'", LockPatternView.class);
    target.gestureLayBottom = (LinearLayout)Utils.findRequiredViewAsType(source, R.id.gesture_lay_bottom, "field 'gestureLayBottom'", LinearLayout.class);
    target.tvReset = (TextView)Utils.findRequiredViewAsType(source, R.id.gesturepwd_reset, "field 'tvReset'", TextView.class);
    target.gettureSkipTv = (TextView)Utils.findRequiredViewAsType(source, R.id.gesturepwd_skip_reset, "field 'gettureSkipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    // A second call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gesturepwd_face = null;
    target.text_set = null;
    target.mHeaderText = null;
    target.mLockPatternView = null;
    target.gestureLayBottom = null;
    target.tvReset = null;
    target.gettureSkipTv = null;

    // Cleared last so the controller is no longer reachable through this binder.
    this.target = null;
  }
}
