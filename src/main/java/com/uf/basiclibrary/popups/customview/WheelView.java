/*
 * Wheel over plain strings, each shown as it is, with selections forwarded to an optional
 * listener.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel picker over strings (see BaseWheelView).
 */
public class WheelView extends BaseWheelView<String> {
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String textOf(String item) {
        return item;
    }

    @Override
    protected void onSelectedCallBack(int selectedIndex, String item) {
        // With no listener set, selections are dropped.
        if (listener != null) {
            listener.onSelected(selectedIndex, item);
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Abstract but with an empty onSelected; selectedIndex is the row index, blank offset rows
     * included.
     */
    public abstract static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Adds no members, so either name can be subclassed and passed to setOnWheelViewListener.
     */
    public abstract static class AbstractOnWheelViewListener extends OnWheelViewListener {
    }
}
