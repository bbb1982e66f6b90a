/*
 * Tracks which item of a RecyclerView shows the largest visible share and reports changes through
 * VisibleItem. Each notifyVisibleItems call measures the visible children, keeps the position with
 * the highest percentage, and calls back with the new and previous positions only when the winner
 * changed. percentPosition persists between calls and can be seeded with setPercentPosition.
 */
package com.uf.basiclibrary.customview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.socks.library.KLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

//计算RecycleView中可见百分比最大的item位置，位置变化时回调maxPercentPosition
public class RecycleViewPercentItem {
    private VisibleItem mVisibleItem;
    /**
     * -1 means no position has been chosen yet, so the first callback receives -1 as the previous
     * position.
     */
    private int percentPosition = -1;//播放位置
    private int lastPercentPosition = -1;

    public RecycleViewPercentItem(VisibleItem mVisibleItem) {
        this.mVisibleItem = mVisibleItem;
    }

    public void setPercentPosition(int percentPosition) {
        this.percentPosition = percentPosition;
    }

    /**
     * The layout manager must be a LinearLayoutManager, or the casts below throw
     * ClassCastException. size is the count of data items, and positions at or beyond it are never
     * candidates.
     */
    public void notifyVisibleItems(RecyclerView mRecyclerView, int size) {
        lastPercentPosition = percentPosition;
        //        可见item
        int visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition()
                - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
//        获取当前屏幕第一条的位置
        int firstPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        Map<Integer, Integer> listItem = new HashMap<>();
        //手动计算可见区域的可见百分比
        for (int i = 0; i < visibleCount; i++) {
            int index = firstPosition + i;
            View view = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findViewByPosition(index);
            if (index < size) {
                if (view == null) {
                    break;
                }
                KLog.e("可见位置："+index+"，可见百分比："+getVisibilityPercents(view));
                // Entries are keyed by percentage, so ties overwrite each other. If items 3 and 4
                // are both fully visible, both map to 100 and the later index, 4, wins.
                listItem.put(getVisibilityPercents(view), index);
            } else {
                break;
            }
        }
        // When no view was measured, percentPosition keeps its old value, which then equals
        // lastPercentPosition, so no callback fires.
        if (listItem.size() > 0) {
            Set<Integer> keys = listItem.keySet();
            percentPosition = listItem.get(Collections.max(keys));
        }
        if(lastPercentPosition == percentPosition){
            KLog.e("lastPercentPosition == percentPosition");
        }else {
            mVisibleItem.maxPercentPosition(percentPosition,lastPercentPosition);
        }
    }

    //获取itemView可视区域百分比
    private int getVisibilityPercents(View view) {

        int percents = 100;//可视的比例

        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int height = view.getHeight();
        if (rect.top == 0 && rect.bottom == height) {
            //完全可见
            percents = 100;
        } else if (rect.top > 0) {
            //部分可见,顶部不可见
            percents = height - rect.top;
            percents = percents * 100 / height;
        } else if (rect.bottom > 0 && rect.bottom < height) {
            //部分可见,底部不可见
            percents = rect.bottom;
            percents = percents * 100 / height;
        }
        return percents;
    }

    public interface VisibleItem {
        void maxPercentPosition(int percentPosition, int lastPercentPosition);
    }
}
