/*
 * Attaches LanguageController's twelve view fields to views found by id in the source layout and
 * nulls them again on unbind. These are three LinearLayout rows, three ImageView icons and six
 * TextViews. The constructor fails as soon as any id is missing from source or names a view of
 * another class. The layout given must therefore contain every one of these ids, including
 * ShowPushStatus, ShowStartTime and ShowEndTime. unbind works once: it clears the target reference
 * last, and a second call throws IllegalStateException.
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

public class LanguageController_ViewBinding<T extends LanguageController> implements Unbinder {
  protected T target;

  @UiThread
  public LanguageController_ViewBinding(T target, View source) {
    this.target = target;

    target.languageCn = Utils.findRequiredViewAsType(source, R.id.language_cn, "field 'languageCn'", LinearLayout.class);
    target.languageEn = Utils.findRequiredViewAsType(source, R.id.language_en, "field 'languageEn'", LinearLayout.class);
    target.defaultSet = Utils.findRequiredViewAsType(source, R.id.language_defaultSet, "field 'defaultSet'", LinearLayout.class);
    target.imageCn = Utils.findRequiredViewAsType(source, R.id.image_cn, "field 'imageCn'", ImageView.class);
    target.imageEn = Utils.findRequiredViewAsType(source, R.id.image_en, "field 'imageEn'", ImageView.class);
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.image_default, "field 'imgDefault'", ImageView.class);
    target.follow_system = Utils.findRequiredViewAsType(source, R.id.follow_system, "field 'follow_system'", TextView.class);
    target.chinese = Utils.findRequiredViewAsType(source, R.id.chinese, "field 'chinese'", TextView.class);
    target.english = Utils.findRequiredViewAsType(source, R.id.english, "field 'english'", TextView.class);
    // The controller's click listener reads ShowPushStatus's text, so this field must be bound
    // before any row can be tapped.
    target.ShowPushStatus = Utils.findRequiredViewAsType(source, R.id.ShowPushStatus, "field 'ShowPushStatus'", TextView.class);
    target.ShowStartTime = Utils.findRequiredViewAsType(source, R.id.ShowStartTime, "field 'ShowStartTime'", TextView.class);
    target.ShowEndTime = Utils.findRequiredViewAsType(source, R.id.ShowEndTime, "field 'ShowEndTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.languageCn = null;
    target.languageEn = null;
    target.defaultSet = null;
    target.imageCn = null;
    target.imageEn = null;
    target.imgDefault = null;
    target.follow_system = null;
    target.chinese = null;
    target.english = null;
    target.ShowPushStatus = null;
    target.ShowStartTime = null;
    target.ShowEndTime = null;

    // After this the instance cannot bind again, and binding anew needs a new instance.
    this.target = null;
  }
}
