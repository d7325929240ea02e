/*
 * Keeps a row of equal-width tabs in step with a ViewPager. setViewPager registers one page
 * listener and builds a TextView for each adapter page, and each tab click switches the pager. The
 * listener feeds currentTab and currentPositionOffset back into the view. Text colors change only
 * when a page is selected, while the underline is redrawn in onDraw on every scroll frame, sliding
 * between the current tab and the next one.
 */
package com.welsalia.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.platform.R;

/**
 * Tab row for a ViewPager: one TextView per page title from the pager's adapter, with a line
 * under the current page that follows the swipe.
 */
public class SlidingTabLayout extends LinearLayout {

    private ViewPager viewPager;
    private int currentTab;
    private float currentPositionOffset;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int selectedColor;
    private final int normalColor;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, and the underline is drawn there, so drawing has
        // to be enabled.
        setWillNotDraw(false);
        selectedColor = getResources().getColor(R.color.cls_tab_selected);
        normalColor = getResources().getColor(R.color.cls_tab_normal);
        // The indicator height is 2dp in pixels, for example 6px at density 3.0.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * The pager must already have its adapter; the tabs are built from its page titles.
     */
    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
        // Removing the listener first keeps a repeat call with the same pager from registering it
        // twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Rebuilds all tabs from scratch. A null page title shows as an empty tab.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pager changes here; the page listener then updates the text colors
                    // and the underline.
                    viewPager.setCurrentItem(position);
                }
            });
            // A zero width with weight 1 gives every tab the same share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = viewPager.getCurrentItem();
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == currentTab ? selectedColor : normalColor);
        }
        invalidate();
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the left page of the pair in view plus the fraction scrolled
            // toward the next one. currentTab can therefore briefly differ from the selected page
            // during a swipe.
            currentTab = position;
            currentPositionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            updateTabSelection();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist, or if the pager index runs past them.
        if (getChildCount() == 0 || currentTab >= getChildCount()) {
            return;
        }
        View current = getChildAt(currentTab);
        float left = current.getLeft();
        float right = current.getRight();
        // Both edges are interpolated toward the next tab. With tabs 100px wide, currentTab 1
        // (from 100 to 200) and offset 0.25, the underline runs from 125 to 225.
        if (currentPositionOffset > 0 && currentTab < getChildCount() - 1) {
            View next = getChildAt(currentTab + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        // The underline is drawn along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
