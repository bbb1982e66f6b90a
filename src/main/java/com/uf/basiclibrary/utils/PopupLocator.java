/*
 * Computes a popup's screen position from an anchor view and the popup's content view. The result
 * is packed with an above/below flag into a ScreenLocation, which PopupWindowUtil repackages.
 */
package com.uf.basiclibrary.utils;

import android.view.View;

import com.uf.basiclibrary.model.ScreenLocation;

/**
 * Where to show a popup next to an anchor view: below it, or above it when the space below is
 * too small for the popup. The location is the popup's top-left corner on screen, at the right
 * edge of the screen.
 */
public class PopupLocator extends ScreenLocation {

    public PopupLocator(int[] location, boolean up) {
        super(location, up);
    }

    public boolean isShowAbove() {
        return isUp();
    }

    public static PopupLocator calculatePosition(View anchor, View content) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorHeight = anchor.getHeight();
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        // The content must be measured before its size is read; UNSPECIFIED lets it take its
        // natural size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = content.getMeasuredHeight();
        int popupWidth = content.getMeasuredWidth();

        // Screen height 1920, anchor top 1700 and anchor height 100 leave 120 pixels below. A
        // 200-pixel popup does not fit, so up is true and the top is 1700 - 200 = 1500.
        boolean up = screenHeight - anchorLocation[1] - anchorHeight < popupHeight;
        int[] location = new int[2];
        location[0] = screenWidth - popupWidth;
        location[1] = up ? anchorLocation[1] - popupHeight : anchorLocation[1] + anchorHeight;
        return new PopupLocator(location, up);
    }
}
