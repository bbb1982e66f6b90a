/*
 * Serves a caller-supplied list of fragments to a ViewPager, where page i is the fragment at index
 * i and the page count is the list size.
 */
package com.uf.ufball.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, not copied.
     */
    List<Fragment> fragments;

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Defers to FragmentPagerAdapter, which detaches the fragment rather than removing it.
        super.destroyItem(container, position, object);
    }
}
