/*
 * Draws group headers over a RecyclerView as an item decoration; adjacent items with the same
 * header id form a group. getItemOffsets leaves room above each group's first item, and onDrawOver
 * paints the group's header there, keeping the top group's header pinned until the next one pushes
 * it up. getHeaderHolder creates, binds, measures and lays out each header once per id and caches
 * it; headers are drawn straight onto the canvas rather than added as children. With
 * easyrecyclerview's RecyclerArrayAdapter, its own header and footer rows are skipped and
 * positions are shifted before reaching the header adapter.
 */
package com.uf.basiclibrary.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private IStickyHeaderAdapter headerAdapter;
    /**
     * Keyed by header id, so each group's header is bound once, with the first position requested.
     * The cache also keeps each header's last drawn translation for the hit tests.
     */
    private Map<Long, RecyclerView.ViewHolder> viewHolderCache;
    /**
     * When true, headers take no space because getHeaderHeight returns 0, so items aren't pushed
     * down and headers are drawn over them.
     */
    private boolean overlay = false;
    private boolean skipAdapterCheck = false;

    public StickyHeaderDecoration(IStickyHeaderAdapter headerAdapter) {
        this(headerAdapter, false);
    }

    public StickyHeaderDecoration(IStickyHeaderAdapter headerAdapter, boolean overlay) {
        this.headerAdapter = headerAdapter;
        this.viewHolderCache = new HashMap<>();
        this.overlay = overlay;
    }

    /**
     * getHeaderId returns -1 for an item with no header, and adjacent items with equal ids share
     * one header.
     */
    public interface IStickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

        long getHeaderId(int position);

        T onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(T viewHolder, int position);
    }

    // Reserves space above the first item of each header group
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // RecyclerArrayAdapter counts its header rows first. Rows before or after the items return
        // before outRect is touched, and item rows are shifted so the first item reaches the
        // header adapter as position 0.
        if (!skipAdapterCheck && parent.getAdapter() instanceof com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) {
            int headerCount = ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) parent.getAdapter()).getHeaderCount();
            ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) parent.getAdapter()).getFooterCount();
            int itemCount = ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) parent.getAdapter()).getCount();
            if (itemPosition < headerCount || itemPosition >= headerCount + itemCount) {
                return;
            } else if (itemPosition >= headerCount) {
                itemPosition = itemPosition - headerCount;
            }
        }

        if (itemPosition == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Only a group's first item gets a gap, sized to its header's laid-out height.
        if (hasHeader(itemPosition) && isHeaderPosition(itemPosition)) {
            int headerHeight = 0;
            RecyclerView.ViewHolder holder = getHeaderHolder(parent, itemPosition);
            headerHeight = getHeaderHeight(holder.itemView);
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    private boolean isHeaderPosition(int itemPosition) {
        // An item starts a group when it is first or its id differs from the previous item's: ids
        // [5, 5, 7] make positions 0 and 2 header positions.
        if (itemPosition == 0) {
            return true;
        }
        if (headerAdapter.getHeaderId(itemPosition - 1) != headerAdapter.getHeaderId(itemPosition)) {
            return true;
        }
        return false;
    }

    public View findHeaderViewAt(float x, float y) {
        // Bounds are the header's layout at (0, 0) plus the translation onDrawOver last set, which
        // matches where it was drawn. The first matching cached header is returned.
        for (RecyclerView.ViewHolder vh : viewHolderCache.values()) {
            View child = vh.itemView;
            float translationX = ViewCompat.getTranslationX(child);
            float translationY = ViewCompat.getTranslationY(child);
            if (x >= child.getLeft() + translationX
                    && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY
                    && y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }


    public boolean isViewClicked(float x, float y, int childResourceId) {
        for (RecyclerView.ViewHolder vh : viewHolderCache.values()) {
            View child = findHeaderViewAt(x, y);
            if (child == null) {
                return false;
            }

            float translationX = ViewCompat.getTranslationX(child);
            float translationY = ViewCompat.getTranslationY(child);
            // headerChild's bounds are relative to its parent, so adding the header's translation
            // maps them to RecyclerView coordinates when that parent is the header's root view.
            View headerChild = child.findViewById(childResourceId);
            if (headerChild == null) {
                return false;
            }
            if (x >= headerChild.getLeft() + translationX
                    && x <= headerChild.getRight() + translationX
                    && y >= headerChild.getTop() + translationY
                    && y <= headerChild.getBottom() + translationY) {
                return true;
            }
        }

        return false;
    }

    private boolean hasHeader(int itemPosition) {
        return headerAdapter.getHeaderId(itemPosition) != -1;
    }

    private RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, int itemPosition) {
        final long headerId = headerAdapter.getHeaderId(itemPosition);

        if (viewHolderCache.containsKey(headerId)) {
            return viewHolderCache.get(headerId);
        } else {
            RecyclerView.ViewHolder holder =
                    headerAdapter.onCreateHeaderViewHolder(parent);
            View header = holder.itemView;
            headerAdapter.onBindHeaderViewHolder(holder, itemPosition);

            // Width comes from the RecyclerView's width less its horizontal padding, resolved
            // against the header's layout params, which must be set. Height is UNSPECIFIED, so a
            // wrap_content header takes its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    header.getLayoutParams().height);

            header.measure(childWidth, childHeight);

            // A layout is needed because the header never gets a parent; without it getHeight()
            // stays 0, so the offsets and the drawing below would have no size.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            viewHolderCache.put(headerId, holder);

            return holder;
        }
    }

    // Draws one header per group, pinned to the top for the first visible group
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (parent.getAdapter() == null) {
            return;
        }

        final int count = parent.getChildCount();
        // Starts at -1, the no-header id, so the first child with a header always draws one. After
        // that only the first visible child of each new id draws, giving one header per group on
        // screen.
        long previousHeaderId = -1;

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);

            int itemPosition = adapterPos;

            if (!skipAdapterCheck && parent.getAdapter() instanceof com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) {
                int headerCount = ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) parent.getAdapter()).getHeaderCount();
                ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) parent.getAdapter()).getFooterCount();
                int itemCount = ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) parent.getAdapter()).getCount();
                if (adapterPos < headerCount) {
                    continue;
                }
                if (adapterPos >= headerCount + itemCount) {
                    continue;
                }
                if (adapterPos >= headerCount) {
                    itemPosition = adapterPos - headerCount;
                }
            }


            if (itemPosition == RecyclerView.NO_POSITION) {
                continue;
            }


            if (hasHeader(itemPosition)) {
                long headerId = headerAdapter.getHeaderId(itemPosition);
                if (headerId != previousHeaderId) {
                    previousHeaderId = headerId;
                    View header = getHeaderHolder(parent, itemPosition).itemView;

                    // Translating the canvas places the header at the child's left and the
                    // computed top. The same values are stored as the view's translation so
                    // findHeaderViewAt can hit-test it.
                    c.save();
                    final int left = child.getLeft();
                    final int top = getHeaderOffset(parent, child, header, itemPosition, layoutPos);
                    c.translate(left, top);
                    header.setTranslationX(left);
                    header.setTranslationY(top);
                    header.draw(c);
                    c.restore();
                }
            }
        }
    }

    private int getHeaderOffset(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int headerHeight = getHeaderHeight(header);
        int top = ((int) child.getY() - headerHeight);
        // The topmost child's header is pinned: it is clamped to 0, or pushed up while the next
        // group's child is closer than both headers' heights. With 50 px headers and the next
        // group's child at y 80, offset = 80 - (50 + 50) = -20, so the header is drawn at -20.
        if (layoutPos == 0) {
            int count = parent.getChildCount();
            final long currentId = headerAdapter.getHeaderId(adapterPos);
            for (int i = 1; i < count; i++) {
                int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPosHere == RecyclerView.NO_POSITION || headerAdapter.getHeaderId(adapterPosHere) == currentId) {
                    continue;
                }
                final View next = parent.getChildAt(i);
                final int offset = ((int) next.getY() - (headerHeight + getHeaderHolder(parent, adapterPosHere).itemView.getHeight()));
                if (offset < 0) {
                    return offset;
                } else {
                    // Only the first child of a different group is checked.
                    break;
                }
            }

            top = Math.max(0, top);
        }
        return top;
    }

    private int getHeaderHeight(View header) {
        return overlay ? 0 : header.getHeight();
    }
}
