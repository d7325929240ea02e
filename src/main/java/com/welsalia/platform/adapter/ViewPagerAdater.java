/*
 * Feeds a fixed list of page Views to a ViewPager, with optional titles. instantiateItem attaches
 * a page to the pager and returns that same View as its key, isViewFromObject matches keys by
 * identity, and destroyItem detaches the page again.
 */
package com.welsalia.platform.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdater extends PagerAdapter {
    private ArrayList<View> pages;
    private String[] titles;

    /**
     * Leaves pages null, so setPages must be called before the pager asks for a count.
     */
    public ViewPagerAdater(){

    }

    public ViewPagerAdater(ArrayList<View> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    public void setPages(ArrayList<View> pages) {
        this.pages = pages;
    }

    public void setTitles(String[] titles){
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is empty; with titles, the array must be at least as
        // long as pages.
        return (titles != null ? titles[position] : "");
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Uses the View-based overloads and casts the container, so the adapter works only with a
     * ViewPager. A View can have one parent, so the same View must not appear twice in pages.
     */
    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(pages.get(position));


        return pages.get(position);
    }

    /**
     * Removes the View at the position from the list rather than the passed object; they are the
     * same View because instantiateItem returned it.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView(pages.get(position));

    }

}
