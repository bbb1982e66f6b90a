/*
 * Wheel over KeyValue entries whose rows show getName() and whose selections are forwarded to an
 * optional listener.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.uf.beanlibrary.KeyValue;

/**
 * Wheel picker over KeyValue entries, showing their names (see BaseWheelView).
 */
public class WheelKeyValueView extends BaseWheelView<KeyValue> {
    private OnWheelViewListener listener;

    public WheelKeyValueView(Context context) {
        super(context);
    }

    public WheelKeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String textOf(KeyValue item) {
        // Called once per item while setItems builds the rows.
        return item.getName();
    }

    @Override
    protected void onSelectedCallBack(int selectedIndex, KeyValue item) {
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
        public void onSelected(int selectedIndex, KeyValue item) {
        }
    }

    /**
     * Adds no members, so either name can be subclassed and passed to setOnWheelViewListener.
     */
    public abstract static class AbstractOnWheelViewListener extends OnWheelViewListener {
    }
}
