/*
 * Adds spacing around the items of a RecyclerView laid out by a LinearLayoutManager, choosing the
 * axis from its orientation. Both ends of the list get the same gap that separates the items.
 */
package com.uf.basiclibrary.customview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacingHorizontal;
    private int spacingVertical;

    public SpacingItemDecoration(int spacingHorizontal, int spacingVertical) {
        this.spacingHorizontal = spacingHorizontal;
        this.spacingVertical = spacingVertical;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager fails this cast; GridLayoutManager passes because it extends
        // LinearLayoutManager.
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        //线性列表竖直方向
        if(lm.getOrientation()== LinearLayoutManager.VERTICAL ){
            //注意：在RecyclerView中，最后一个Item的位置为 adapter.getItemCount()-1
            if(parent.getChildAdapterPosition(view) == lm.getItemCount()-1){
                // Only the last item adds a bottom inset. Every item sets its top below, so with
                // spacingVertical 10 each gap between items is 10 and both ends are 10.
                outRect.bottom = spacingVertical;
            }
            outRect.top = spacingVertical;
            outRect.left = spacingHorizontal;
            outRect.right = spacingHorizontal;
        }else{
            //线性列表横向排列
            if(parent.getChildAdapterPosition(view) == lm.getItemCount()-1){
                // Mirrors the vertical case: only the last item adds a right inset, so the leading
                // gap, the gaps between items and the trailing gap all equal spacingHorizontal.
                outRect.right = spacingHorizontal;
            }
            outRect.top = spacingVertical;
            outRect.left = spacingHorizontal;
            outRect.bottom = spacingVertical;
        }
    }
}
