/*
 * Serves a fixed array of fragments to a pager; the page count is the array length and page i is
 * fragments[i].
 */
package com.soldano.clock.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The main pager's pages, one fragment each, in the order given.
 */
public class VPFragmentAdapter extends FragmentPagerAdapter {
    private final Fragment[] mFragments;

    public VPFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when its fragment is not yet in the
        // FragmentManager, so later visits reuse the same instance.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}
