/*
 * show(anchor, x, y) is overridden so x is an absolute screen position and y is measured from the
 * anchor's top on screen: with y = 10 and the anchor top at 300, the menu is shown at 310.
 */
package com.uf.basiclibrary.customview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * PopupMenu placed at a screen x (e.g. centred: screen width / 2 - menu width / 2) and at y below
 * the anchor's top.
 */
public class PopupCenterMenu extends PopupMenu {

    public PopupCenterMenu(ViewGroup menuLayout) {
        super(menuLayout);
    }

    @Override
    public void show(View anchor, int x, int y) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, x, location[1] + y);
    }
}
