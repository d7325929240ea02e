/*
 * Draws a horizontal segmented control. setTabData turns titles into clickable TextView children,
 * currentTab holds the selected index, and updateTabSelection repaints every child from that
 * index. A click on an unselected tab selects it and then calls listener.a with its position. A
 * click on the already selected tab only calls listener.b. setCurrentTab changes the selection
 * without notifying the listener.
 */
package com.welsalia.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.platform.R;

/**
 * Segmented tab bar: one TextView per title in a row with a rounded border. The selected
 * segment is filled, the others show only their text.
 */
public class SegmentTabLayout extends LinearLayout {

    private int currentTab;
    private OnTabSelectListener listener;
    private final int selectedColor;
    private final int cornerRadius;
    private final int strokeWidth;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // One color serves as the border stroke, the fill of the selected tab and the text color
        // of the unselected tabs.
        selectedColor = getResources().getColor(R.color.cls_tab_selected);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = (int) (4 * density);
        // The stroke is 1dp truncated to whole pixels, for example 3px at density 3.0. The corner
        // radius is 4dp.
        strokeWidth = (int) density;
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setCornerRadius(cornerRadius);
        border.setStroke(strokeWidth, selectedColor);
        setBackgroundDrawable(border);
        // Padding equal to the stroke keeps the child backgrounds inside the border line, so the
        // filled tab does not paint over it.
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
    }

    /**
     * Replaces all tabs with one per title and selects the first.
     */
    public void setTabData(String[] titles) {
        // titles must be non-null. An empty array leaves no tabs and nothing selected on screen.
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the listener runs, so listener.a already
                    // sees the new state.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.a(position);
                        }
                    } else if (listener != null) {
                        listener.b(position);
                    }
                }
            });
            // Weight 1 with a WRAP_CONTENT width shares the leftover space equally on top of each
            // title's own width. The tabs are therefore equal in width only when their texts are.
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = 0;
        updateTabSelection();
    }

    /**
     * There is no range check here: an index outside the tabs leaves every tab unselected.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TextView, which holds as long as only setTabData adds
            // children.
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            // The selected tab gets white text on a rounded fill. The others get colored text over
            // the transparent parent background.
            tab.setTextColor(selected ? Color.WHITE : selectedColor);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(selectedColor);
                fill.setCornerRadius(cornerRadius);
                tab.setBackgroundDrawable(fill);
            } else {
                tab.setBackgroundDrawable(null);
            }
        }
    }
}
