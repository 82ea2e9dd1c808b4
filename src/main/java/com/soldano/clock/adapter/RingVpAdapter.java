/*
 * Shows a fixed list of prebuilt views in a ViewPager; each view is its own page key, added to the
 * container on demand and removed when the pager lets it go.
 */
package com.soldano.clock.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the ring panel, one view each.
 */
public class RingVpAdapter extends PagerAdapter {
    private final List<View> mViews;

    public RingVpAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view still attached to a parent would make addView throw; destroyItem removing it is
        // what lets the same instance be added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
