/*
 * Item-click version of the same throttle: onNoDoubleItemClick runs only if more than 1000 ms of
 * uptime separate it from the last accepted item click. A click at exactly 1000 ms is ignored.
 * Items served by one listener instance share the throttle.
 */
package com.uf.basiclibrary.utils;

import android.os.SystemClock;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 对于列表项快速点击解决方法
 */
public abstract class NoDoubleItemClickListener implements RecyclerArrayAdapter.OnItemClickListener {
    /**
     * TAG takes NoDoubleClickListener's simple name, so its log lines read as that class.
     */
    protected static final String TAG = NoDoubleClickListener.class.getSimpleName();
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onItemClick(int position) {
        long currentTime = SystemClock.uptimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleItemClick(position);
        }
    }

    public abstract void onNoDoubleItemClick(int position);
}
