/*
 * Gives FragmentAdapter a second class name; it adds nothing and passes the manager straight to
 * the superclass.
 */
package com.uf.basiclibrary.adapter;

import android.support.v4.app.FragmentManager;

/**
 * FragmentAdapter under the name its other callers use (pages added with addFragment).
 */
public class TabPagerAdapter extends FragmentAdapter {

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
