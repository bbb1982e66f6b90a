/*
 * Runs onNoDoubleClick only when more than 1000 ms of uptime have passed since the last accepted
 * click. Clicks inside that window are dropped, not queued. lastClickTime belongs to each
 * instance, so one shared listener throttles all of its views together.
 */
package com.uf.basiclibrary.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 对于View快速点击解决方法
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    protected static final String TAG = NoDoubleClickListener.class.getSimpleName();
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
