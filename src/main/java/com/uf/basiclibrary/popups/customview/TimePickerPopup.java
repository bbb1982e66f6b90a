/*
 * Exposes the hour range, the initial hour and the confirm listener of UFTimeSelectedView under
 * other method names, adapting the confirm listener to an AbstractStringCallback.
 */
package com.uf.basiclibrary.popups.customview;

import com.uf.basiclibrary.popups.callback.AbstractStringCallback;
import com.uf.basiclibrary.popups.listeners.UFOnSelectedItemListener;

/**
 * UFTimeSelectedView (hour and minute picker, "HH:mm") under the names its other callers use.
 */
public class TimePickerPopup extends UFTimeSelectedView {

    /**
     * Hours offered, begin to end inclusive.
     */
    public void setTimeRange(int begin, int end) {
        setBeginTime(begin, end);
    }

    /**
     * The hour selected at first, e.g. "12".
     */
    public void setDefaultTime(String defaultHours) {
        setInitial(defaultHours);
    }

    /**
     * The callback is captured here, and each confirmed selection passes its string to onResult; a
     * null callback fails only when a value is confirmed.
     */
    public void setTimeListener(final AbstractStringCallback callback) {
        setSubmitClickListener(new UFOnSelectedItemListener() {
            @Override
            public void onSelected(String value) {
                callback.onResult(value);
            }
        });
    }
}
