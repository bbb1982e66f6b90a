/*
 * Gives FragmentAdapter another class name plus addFrag, which forwards its fragment and title
 * unchanged to the inherited addFragment.
 */
package com.uf.basiclibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * FragmentAdapter under the running callers' name: addFrag adds a page and its title.
 */
public class ViewPagerAdapter extends FragmentAdapter {

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFrag(Fragment fragment, String title) {
        addFragment(fragment, title);
    }
}
