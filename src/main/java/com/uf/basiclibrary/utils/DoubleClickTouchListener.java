/*
 * Turns up events on a view into single or double clicks, using the system double-tap timeout.
 * Each up either completes a pending tap as a double click or starts a new single click that is
 * posted to the main thread. The posted Runnable and the singlePending flag are the state shared
 * by onTouch and that delayed callback.
 */
package com.uf.basiclibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells single taps from double taps on a view. A tap is reported as a single click once the
 * double-tap time has passed without a second tap; a second tap within that time is reported as
 * a double click instead (with its event) and the single click is dropped.
 */
public class DoubleClickTouchListener implements View.OnTouchListener {

    public interface Callback {
        void onSingleClick();

        void onDoubleClick(MotionEvent event);
    }

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastUpTime;
    /**
     * True from the first up until the delayed single click fires or a second up turns the tap
     * into a double click.
     */
    private boolean singlePending;

    private final Runnable singleClick = new Runnable() {
        @Override
        public void run() {
            singlePending = false;
            callback.onSingleClick();
        }
    };

    public DoubleClickTouchListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            long timeout = ViewConfiguration.getDoubleTapTimeout();
            long now = event.getEventTime();
            // With a 300 ms timeout, ups at 1000 and 1200 give 200 <= 300, so this is a double
            // click. A third quick up then finds singlePending false and starts a new single
            // click.
            if (singlePending && now - lastUpTime <= timeout) {
                handler.removeCallbacks(singleClick);
                singlePending = false;
                callback.onDoubleClick(event);
            } else {
                singlePending = true;
                handler.postDelayed(singleClick, timeout);
            }
            lastUpTime = now;
        }
        // Returning true consumes every event, so the view's own click handling never sees any of
        // them.
        return true;
    }
}
