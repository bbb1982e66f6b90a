/* Stand-in for EasyRecyclerView (com.jude:easyrecyclerview 4.x, not served): decoration.SpaceDecoration.
 * Equal gaps of `space` px between the items of a linear, grid or staggered list; the outer sides
 * are padded too when paddingEdgeSide (default true), the first row when paddingStart (default
 * true); header and footer rows of a RecyclerArrayAdapter only when paddingHeaderFooter (default
 * false). */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private boolean paddingEdgeSide = true;
    private boolean paddingStart = true;
    private boolean paddingHeaderFooter = false;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        this.paddingEdgeSide = paddingEdgeSide;
    }

    public void setPaddingStart(boolean paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        this.paddingHeaderFooter = paddingHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        int dataStart = 0;
        int dataEnd = adapter.getItemCount();
        if (adapter instanceof RecyclerArrayAdapter) {
            dataStart = ((RecyclerArrayAdapter) adapter).getHeaderCount();
            dataEnd = dataStart + ((RecyclerArrayAdapter) adapter).getCount();
        }

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int orientation = LinearLayoutManager.VERTICAL;
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        boolean firstLine;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            orientation = glm.getOrientation();
            spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            firstLine = position >= dataStart
                    && lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(dataStart, spanCount);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            orientation = sglm.getOrientation();
            spanCount = sglm.getSpanCount();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = lp.isFullSpan() ? 0 : Math.max(lp.getSpanIndex(), 0);
            spanSize = lp.isFullSpan() ? spanCount : 1;
            firstLine = position - dataStart < spanCount;
        } else {
            if (lm instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) lm).getOrientation();
            }
            firstLine = position == dataStart;
        }

        boolean isData = position >= dataStart && position < dataEnd;
        int across1; // left (vertical) or top (horizontal)
        int across2; // right or bottom
        int along1;  // top or left
        int along2;  // bottom or right
        if (!isData) {
            if (!paddingHeaderFooter) {
                return;
            }
            across1 = paddingEdgeSide ? space : 0;
            across2 = paddingEdgeSide ? space : 0;
            along1 = position < dataStart && position == 0 && paddingStart ? space : 0;
            along2 = space;
        } else {
            int end = spanIndex + spanSize; // span after this item
            if (paddingEdgeSide) {
                across1 = space - spanIndex * space / spanCount;
                across2 = end * space / spanCount;
            } else {
                across1 = spanIndex * space / spanCount;
                across2 = space - end * space / spanCount;
            }
            along1 = firstLine && paddingStart ? space : 0;
            along2 = space;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(across1, along1, across2, along2);
        } else {
            outRect.set(along1, across1, along2, across2);
        }
    }
}
