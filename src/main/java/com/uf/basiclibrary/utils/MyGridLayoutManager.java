/*
 * A GridLayoutManager with a switch that can stop vertical scrolling; horizontal behaviour is
 * untouched.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose scrolling can be turned off, for a grid that grows with its content inside an
 * outer scrolling layout.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold: with the switch on, the grid still scrolls only when its
        // orientation allows vertical scrolling.
        return scrollEnabled && super.canScrollVertically();
    }
}
