/*
 * Draws 1dp grey dividers between RecyclerView children and reserves the same space after each
 * item. TYPE_VERTICAL draws full-width lines below each child; TYPE_HORIZONTAL draws short
 * vertical bars to the right of each child, centred in the list's height. The last attached child
 * gets no line, though getItemOffsets still reserves the space after it.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.uf.basiclibrary.utils.DisplayUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int TYPE_VERTICAL = 1;
    public static final int TYPE_HORIZONTAL = 0;

    private int orientation = TYPE_VERTICAL;
    /**
     * Pixel length of each bar in horizontal mode; drawVertical does not read it.
     */
    private int lineLength = 70;//只针对横向

    private int dividerThickness;
    private Paint dividerPaint;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Only 0 and 1 are accepted; any other value throws.
        if (orientation != TYPE_VERTICAL && orientation != TYPE_HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }


        dividerThickness = DisplayUtils.dpToPx(context, 1f);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xFFDBDBDB);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == TYPE_VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //纵向列表：在item下方画横线
    private void drawVertical(Canvas c, RecyclerView parent) {
        //一般需求是不需要最后一个item向其后面画分割线的，所以遍历到getChildCount-2
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // The loop stops at childCount - 1, so the last attached child, which is not necessarily
        // the last adapter item, gets no divider.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerThickness;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        //一般需求是不需要最后一个item向其后面画分割线的，所以遍历到getChildCount-2
        int top = parent.getMeasuredHeight() - parent.getPaddingBottom() - lineLength;
        // The bar is centred vertically. For example, a measured height of 130 with no padding
        // gives top 60 and topHeight 30, so the bar runs from 30 to 100 and is 70 px long.
        // paddingTop is added to top1 but not subtracted from top, so a paddingTop of 10 gives a
        // bar from 40 to 100.
        int topHeight = top / 2;
        int top1 = topHeight + parent.getPaddingTop();
        int top2 = parent.getMeasuredHeight() - parent.getPaddingBottom() -
                topHeight;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight();
            // The bar starts after the child's right margin, inside the space reserved by
            // getItemOffsets.
            int left1 = left + params.rightMargin;
            int right = left1 + dividerThickness;
            c.drawRect(left1, top1, right, top2, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets dividerThickness of extra space at its bottom or
        // right.
        if (orientation == TYPE_VERTICAL) {
            outRect.set(0, 0, 0, dividerThickness);
        } else {
            outRect.set(0, 0, dividerThickness, 0);
        }
    }
}
