/* Stand-in for NineGridLayout (com.github.mzule.ninegridlayout:library, not served):
 * AbstractNineGridLayout, a grid of up to nine cells, three a row, square cells of equal width.
 * The subclass inflates its cell layout nine times in fill() (through fill(int layoutId)), finds
 * the views of all cells with findInChildren, and shows the first n cells with setDisplayCount(n).
 * The tree holds only ViewGetter of this library. */
package com.github.mzule.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Array;

public abstract class AbstractNineGridLayout<T> extends ViewGroup {
    private static final int MAX_CELLS = 9;
    private static final int COLUMNS = 3;
    private final int spacing;
    private int displayCount;

    public AbstractNineGridLayout(Context context) {
        this(context, null);
    }

    public AbstractNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
        fill();
        setDisplayCount(0);
    }

    /** Creates the nine cells, normally through fill(int). */
    protected abstract void fill();

    /** Inflates layoutId nine times as the cells of the grid. */
    protected void fill(int layoutId) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < MAX_CELLS; i++) {
            addView(inflater.inflate(layoutId, this, false));
        }
    }

    /** The view with viewId in each cell, in cell order. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V[] findInChildren(int viewId, Class<V> clazz) {
        V[] result = (V[]) Array.newInstance(clazz, getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            result[i] = (V) getChildAt(i).findViewById(viewId);
        }
        return result;
    }

    /** Shows the first count cells (at most nine) and hides the rest. */
    public void setDisplayCount(int count) {
        displayCount = Math.max(0, Math.min(count, getChildCount()));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < displayCount ? VISIBLE : GONE);
        }
        requestLayout();
    }

    public int getDisplayCount() {
        return displayCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < displayCount; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int rows = (displayCount + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < displayCount; i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
