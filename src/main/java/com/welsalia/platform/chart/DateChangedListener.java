/*
 * Callback contract handing a clicked View to whoever registers for it.
 */
package com.welsalia.platform.chart;

import android.view.View;

public interface DateChangedListener {
    void onViewClick(View v);
}
