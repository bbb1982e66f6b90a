/* Stand-in for EasyRecyclerView (com.jude:easyrecyclerview 4.x, not served): decoration.StickyHeaderDecoration.
 * Groups the data rows by IStickyHeaderAdapter.getHeaderId (data positions: header/footer rows of a
 * RecyclerArrayAdapter are skipped), leaves room above the first row of each group for its header
 * view and draws it there; the header of the top group sticks to the top until the next group's
 * header pushes it out. A header id of NO_HEADER_ID means no header for that row. */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public static final long NO_HEADER_ID = -1L;

    public interface IStickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
        long getHeaderId(int position);

        T onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(T viewholder, int position);
    }

    private final IStickyHeaderAdapter mAdapter;
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();
    private final boolean mRenderInline;

    public StickyHeaderDecoration(IStickyHeaderAdapter adapter) {
        this(adapter, false);
    }

    /** renderInline: the header is drawn over the first row of its group instead of above it. */
    public StickyHeaderDecoration(IStickyHeaderAdapter adapter, boolean renderInline) {
        this.mAdapter = adapter;
        this.mRenderInline = renderInline;
    }

    public void clearHeaderCache() {
        mHeaderCache.clear();
    }

    /** Data position of the row at this adapter position, or -1 for a header/footer row. */
    private int dataPosition(RecyclerView parent, int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return -1;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter a = (RecyclerArrayAdapter) adapter;
            int pos = adapterPosition - a.getHeaderCount();
            return pos >= 0 && pos < a.getCount() ? pos : -1;
        }
        return adapterPosition;
    }

    private boolean hasHeader(int position) {
        return position >= 0 && mAdapter.getHeaderId(position) != NO_HEADER_ID;
    }

    private boolean isFirstOfGroup(int position) {
        return position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(key);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mHeaderCache.put(key, holder);
        }
        mAdapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return holder;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = dataPosition(parent, parent.getChildAdapterPosition(view));
        int top = 0;
        if (!mRenderInline && hasHeader(position) && isFirstOfGroup(position)) {
            top = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long previousHeaderId = Long.MIN_VALUE;
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int position = dataPosition(parent, parent.getChildAdapterPosition(child));
            if (!hasHeader(position)) {
                continue;
            }
            long headerId = mAdapter.getHeaderId(position);
            if (headerId == previousHeaderId) {
                continue;
            }
            boolean top = previousHeaderId == Long.MIN_VALUE;
            previousHeaderId = headerId;
            if (!top && !isFirstOfGroup(position)) {
                continue;
            }
            View header = getHeader(parent, position).itemView;
            canvas.save();
            int left = child.getLeft();
            int y = headerTop(parent, child, header, position, layoutPos, top);
            canvas.translate(left, y);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private int headerTop(RecyclerView parent, View child, View header, int position, int layoutPos,
                          boolean sticky) {
        int headerHeight = header.getHeight();
        int top = ((int) child.getY()) - (mRenderInline ? 0 : headerHeight);
        if (!sticky) {
            return top;
        }
        top = Math.max(0, top);
        long currentId = mAdapter.getHeaderId(position);
        // The next group's header pushes this one up.
        for (int i = layoutPos + 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = dataPosition(parent, parent.getChildAdapterPosition(next));
            if (!hasHeader(nextPosition)) {
                continue;
            }
            if (mAdapter.getHeaderId(nextPosition) != currentId) {
                int nextHeaderHeight = getHeader(parent, nextPosition).itemView.getHeight();
                int nextTop = ((int) next.getY()) - (mRenderInline ? 0 : nextHeaderHeight);
                if (nextTop < top + headerHeight) {
                    top = nextTop - headerHeight;
                }
                break;
            }
        }
        return top;
    }
}
