/*
 * Each getter returns a value fixed at construction: getTitle gives the string resource, getIcon
 * gives the drawable resource, and getFragment always returns the same fragment instance.
 */
package com.uf.ufball.customviews.tabs;

import android.support.v4.app.Fragment;

/**
 * One tab of MainFragment: icon drawable, label string and the fragment of its page.
 */
public class UFTabItem implements TabData {
    private final int drawableRes;
    private final int stringRes;
    private final Fragment fragment;

    public UFTabItem(int drawableRes, int stringRes, Fragment fragment) {
        this.drawableRes = drawableRes;
        this.stringRes = stringRes;
        this.fragment = fragment;
    }

    @Override
    public int getTitle() {
        return stringRes;
    }

    @Override
    public int getIcon() {
        return drawableRes;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }
}
