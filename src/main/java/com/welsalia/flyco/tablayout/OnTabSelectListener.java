package com.welsalia.flyco.tablayout;

/**
 * Tab click callbacks of SegmentTabLayout and SlidingTabLayout: a is called when another tab is
 * picked, b when the tab already selected is tapped again.
 */
public interface OnTabSelectListener {
    void a(int position);

    void b(int position);
}
