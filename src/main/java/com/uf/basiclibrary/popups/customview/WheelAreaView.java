/*
 * Wheel over AreaDataBean whose rows show getName() and whose selections are forwarded to an
 * optional listener.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.uf.beanlibrary.AreaDataBean;

/**
 * Wheel picker over areas (province / city), showing their names (see BaseWheelView).
 */
public class WheelAreaView extends BaseWheelView<AreaDataBean> {
    private OnWheelViewListener listener;

    public WheelAreaView(Context context) {
        super(context);
    }

    public WheelAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String textOf(AreaDataBean item) {
        // Called once per item while setItems builds the rows.
        return item.getName();
    }

    @Override
    protected void onSelectedCallBack(int selectedIndex, AreaDataBean item) {
        // With no listener set, selections are dropped.
        if (listener != null) {
            listener.onSelected(selectedIndex, item);
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Abstract but with an empty onSelected, so callers override only what they need;
     * selectedIndex is the row index, blank offset rows included.
     */
    public abstract static class OnWheelViewListener {
        public void onSelected(int selectedIndex, AreaDataBean item) {
        }
    }
}
