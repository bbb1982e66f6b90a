/* Stand-in for EasyRecyclerView (com.jude:easyrecyclerview 4.x, not served): decoration.DividerDecoration.
 * A line of the given colour and height (px) after each row, inset by paddingLeft/paddingRight
 * (top/bottom in a horizontal list). Header and footer rows of a RecyclerArrayAdapter get none unless
 * setDrawHeaderFooter(true); the last item gets one unless setDrawLastItem(false). */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final ColorDrawable mColorDrawable;
    private final int mHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private boolean mDrawLastItem = true;
    private boolean mDrawHeaderFooter = false;

    public DividerDecoration(int color, int height) {
        this(color, height, 0, 0);
    }

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        this.mColorDrawable = new ColorDrawable(color);
        this.mHeight = height;
        this.mPaddingLeft = paddingLeft;
        this.mPaddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean mDrawLastItem) {
        this.mDrawLastItem = mDrawLastItem;
    }

    public void setDrawHeaderFooter(boolean mDrawHeaderFooter) {
        this.mDrawHeaderFooter = mDrawHeaderFooter;
    }

    private int orientation(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).getOrientation();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getOrientation();
        }
        return LinearLayoutManager.VERTICAL;
    }

    /** Whether the row at this adapter position gets a divider. */
    private boolean hasDivider(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return false;
        }
        int itemCount = adapter.getItemCount();
        int dataStart = 0;
        int dataEnd = itemCount;
        if (adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter a = (RecyclerArrayAdapter) adapter;
            dataStart = a.getHeaderCount();
            dataEnd = dataStart + a.getCount();
        }
        boolean isData = position >= dataStart && position < dataEnd;
        if (!isData) {
            return mDrawHeaderFooter;
        }
        return mDrawLastItem || position != dataEnd - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hasDivider(parent, position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mHeight <= 0) {
            return;
        }
        boolean vertical = orientation(parent) == LinearLayoutManager.VERTICAL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            if (vertical) {
                int top = child.getBottom() + lp.bottomMargin + ty;
                mColorDrawable.setBounds(child.getLeft() + mPaddingLeft + tx, top,
                        child.getRight() - mPaddingRight + tx, top + mHeight);
            } else {
                int left = child.getRight() + lp.rightMargin + tx;
                mColorDrawable.setBounds(left, child.getTop() + mPaddingLeft + ty,
                        left + mHeight, child.getBottom() - mPaddingRight + ty);
            }
            mColorDrawable.draw(c);
        }
    }
}
