/*
 * Lets a component hand out the ActionBar it owns to other code.
 */
package com.welsalia.conductor.base.controllers.base;

import android.support.v7.app.ActionBar;

public interface ActionBarProvider {

  ActionBar getActionBar();

}
