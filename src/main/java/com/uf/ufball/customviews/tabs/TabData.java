/*
 * Describes a tab as a label id, an icon id and the fragment its page shows.
 */
package com.uf.ufball.customviews.tabs;

import android.support.v4.app.Fragment;

/**
 * What UFTabView needs of one tab: its label, its icon and the page it shows.
 */
public interface TabData {
    int getTitle();

    int getIcon();

    Fragment getFragment();
}
