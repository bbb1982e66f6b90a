/*
 * Finds which visible RecyclerView item shows the largest share of its height and reports when
 * that item changes. notifyVisibleItems walks the visible range, maps each item's visible percent
 * to its position and picks the highest percent. It calls the listener only when the winner
 * differs from the previous one; setPercentPosition seeds that previous value.
 */
package com.uf.basiclibrary.customview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VisibleItemTracker {
    private int percentPosition = -1;
    private int lastPercentPosition = -1;

    private OnPercentChangeListener listener;

    public interface OnPercentChangeListener {
        void onPercentChanged(int percentPosition, int lastPercentPosition);
    }

    public VisibleItemTracker(OnPercentChangeListener listener) {
        this.listener = listener;
    }

    public void setPercentPosition(int position) {
        percentPosition = position;
    }


    public void notifyVisibleItems(RecyclerView rv, int rvSize) {
        // Saved before the scan, so an unchanged winner, or a scan that finds no items, triggers
        // no callback.
        lastPercentPosition = percentPosition;

        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        int visibleCount = lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition() + 1;
        int firstPosition = lm.findFirstVisibleItemPosition();
        Map<Integer, Integer> maps = new HashMap<>();
        for (int i = 0; i < visibleCount; i++) {
            int position = i + firstPosition;
            View targetView = lm.findViewByPosition(position);
            // Stops at the first position past rvSize or without a laid-out view, and later
            // positions are not checked.
            if (position >= rvSize || targetView == null) {
                break;
            }
            com.socks.library.KLog.e("可见位置：" + position + "，可见百分比：" + computeVisiblePercent(targetView));
            // Keyed by percent, so items with equal shares overwrite each other: for positions 3,
            // 4 and 5 at 40, 100 and 100, the map keeps 5 as the 100 entry.
            maps.put(computeVisiblePercent(targetView), position);
        }
        if (maps.size() > 0) {
            //那个百分比大获取那个
            percentPosition = maps.get(Collections.max(maps.keySet()));
        }
        if (lastPercentPosition == percentPosition) {
            com.socks.library.KLog.e("lastPercentPosition == percentPosition" );
        }else{
            listener.onPercentChanged(percentPosition, lastPercentPosition);
        }

    }


    /**
     * Integer share of the view's height inside its visible rect. For height 200, a top clipped at
     * 50 gives 75 and a bottom at 60 gives 30; every other case returns 100.
     */
    private int computeVisiblePercent(View view) {
        int percent = 100;
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);


        int height = view.getHeight();
        if (rect.top == 0 && rect.bottom == height) {
            // fully visible
        } else if (rect.top > 0) {//向上滑动rect会变小，top值变大，bottom值不会变
            percent = (height - rect.top) * 100 / height;
        } else {
            if (rect.bottom > 0 && rect.bottom < height) {
                percent = rect.bottom * 100 / height;
            }
        }
        return percent;
    }


}
