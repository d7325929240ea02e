/*
 * Shifts a Toolbar title sideways relative to the toolbar's first-seen inset with navigation. That
 * original value is kept per toolbar in a weak map, so both overloads work from the same baseline
 * and the map does not hold toolbars in memory.
 */
package com.welsalia.platform.util;

import android.support.v7.widget.Toolbar;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 标题栏位置调整
 */
public class ViewUtils {

    /**
     * 每个标题栏原有的(有返回键时)标题起始缩进
     */
    private static final Map<Toolbar, Integer> DEFAULT_INSETS = new WeakHashMap<>();

    /**
     * 标题相对原位置移动 dp(负数左移，靠近返回键)
     */
    public static void adjustTitle(Toolbar toolbar, float dp) {
        int offset = CommUtils.dpToPx(toolbar.getContext(), dp);
        // The result is clamped at 0; a 72px default with a -100px offset gives 0, not -28.
        toolbar.setContentInsetStartWithNavigation(Math.max(0, defaultInset(toolbar) + offset));
    }

    /**
     * 标题回到原位置
     */
    public static void adjustTitle(Toolbar toolbar) {
        toolbar.setContentInsetStartWithNavigation(defaultInset(toolbar));
    }

    private static int defaultInset(Toolbar toolbar) {
        Integer inset = DEFAULT_INSETS.get(toolbar);
        if (inset == null) {
            inset = toolbar.getContentInsetStartWithNavigation();
            DEFAULT_INSETS.put(toolbar, inset);
        }
        return inset;
    }
}
