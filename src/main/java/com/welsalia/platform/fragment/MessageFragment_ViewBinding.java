/*
 * Connects the four message-screen views to the fields of a MessageFragment and releases them
 * again. The constructor looks up each view in the given root and assigns it to the fragment.
 * unbind must then be called exactly once; it nulls the same four fields so the fragment no longer
 * holds the old view tree.
 */
package com.welsalia.platform.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, and that null is what marks the
   * bindings as already released.
   */
  protected T target;

  @UiThread
  public MessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent from source or the view is
    // not of the requested class, so a layout change surfaces here at bind time rather than later
    // as a null field.
    target.ll_message_announce = Utils.findRequiredViewAsType(source, R.id.ll_message_announce, "field 'll_message_announce'", LinearLayout.class);
    target.ll_message_notice = Utils.findRequiredViewAsType(source, R.id.ll_message_notice, "field 'll_message_notice'", LinearLayout.class);
    target.tv_announce_msgcount = Utils.findRequiredViewAsType(source, R.id.tv_announce_msgcount, "field 'tv_announce_msgcount'", TextView.class);
    target.tv_notice_msgcount = Utils.findRequiredViewAsType(source, R.id.tv_notice_msgcount, "field 'tv_notice_msgcount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here, because the first call already cleared the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so even if a later step fails, this
    // binding already counts as released.
    this.target = null;

    target.ll_message_announce = null;
    target.ll_message_notice = null;
    target.tv_announce_msgcount = null;
    target.tv_notice_msgcount = null;
  }
}
