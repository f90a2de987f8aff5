/*
 * Pager adapter over a caller-supplied list of page views, each view serving as its own page key.
 */
package com.dorreno.commonui.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * view page adapter
 */

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return this.pages != null ? this.pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added to the container and returned as the key, so isViewFromObject matches
        // by identity, and destroyItem removes the same list entry.
        View view = this.pages.get(position);
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.pages.get(position));
    }
}
