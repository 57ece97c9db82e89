/*
 * Pager adapter over a fixed list of prebuilt views: position i shows the i-th view, which is
 * added to the container when instantiated and removed when destroyed. The view itself is the page
 * key, so isViewFromObject compares by identity.
 */
package com.elronor.rpapp.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个给定的 View
 */
public class ViewPagerAdapters extends PagerAdapter {
    private List<View> mPageViews;

    /**
     * The activity argument is not stored, and the list is kept as passed, so a change to it needs
     * notifyDataSetChanged.
     */
    public ViewPagerAdapters(List<View> mPageViews, Activity activity) {
        this.mPageViews = mPageViews;
    }

    @Override
    public int getCount() {
        return mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
