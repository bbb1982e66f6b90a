/*
 * The constructor wraps menuLayout in a focusable PopupWindow with a transparent background and
 * puts a touch listener on each direct child. Only children present at construction are watched,
 * and a touch inside a nested view reports its direct child. The show methods place the menu as a
 * drop-down; showAtLocation moves it above the anchor when there is no room below.
 */
package com.uf.basiclibrary.customview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Focusable wrap-content popup menu built from a layout; shown under an anchor. The items keep
 * their own click listeners; a released touch on a direct child is also reported to the
 * OnMenuItemSelectedListener. An outside touch dismisses it.
 */
public class PopupMenu extends PopupWindow {
    /**
     * Protected so subclasses can measure the menu or reach its items.
     */
    protected ViewGroup menuLayout;
    private OnMenuItemSelectedListener listener;

    public PopupMenu(ViewGroup menuLayout) {
        super(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.menuLayout = menuLayout;
        // A background drawable is set so the window reacts to outside touches.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The listener is read at touch time, so one set after construction still
                    // receives items.
                    if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                        listener.onMenuItemSelected(view);
                    }
                    // Returning false leaves the event to the child, so its own click listener and
                    // pressed state still work.
                    return false;
                }
            });
        }
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * Under the anchor, moved by x and y.
     */
    public void show(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    /**
     * Above the anchor when the menu does not fit under it on the screen, else under it.
     */
    public void showAtLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // UNSPECIFIED measures the menu's natural height before it is shown.
        menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = menuLayout.getMeasuredHeight();
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        // For example, anchor top 1700, anchor height 48 and menu height 200 on a 1920 px screen
        // give 1948 > 1920, so the menu goes above.
        if (location[1] + anchor.getHeight() + height > screenHeight) {
            // An offset of -(anchor height + menu height) moves the menu from under the anchor to
            // just above it: 48 and 200 give -248.
            showAsDropDown(anchor, 0, -(anchor.getHeight() + height));
        } else {
            showAsDropDown(anchor);
        }
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(View menuItem);
    }
}
