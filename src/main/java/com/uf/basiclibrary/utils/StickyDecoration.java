/*
 * Adapts an EasyRecyclerView sticky-header adapter to StickyHeaderDecoration. It wraps that
 * adapter in an anonymous IStickyHeaderAdapter whose three calls forward unchanged, so the
 * decoration draws and hit-tests headers that the EasyRecyclerView adapter builds and binds.
 */
package com.uf.basiclibrary.utils;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * {@link StickyHeaderDecoration} (sticky group headers that can tell a tap on a header's child
 * view) for a list adapter written against EasyRecyclerView's IStickyHeaderAdapter.
 */
public class StickyDecoration extends StickyHeaderDecoration {

    public StickyDecoration(final com.jude.easyrecyclerview.decoration.StickyHeaderDecoration.IStickyHeaderAdapter headerAdapter) {
        super(new IStickyHeaderAdapter<RecyclerView.ViewHolder>() {
            @Override
            public long getHeaderId(int position) {
                return headerAdapter.getHeaderId(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
                return headerAdapter.onCreateHeaderViewHolder(parent);
            }

            // The EasyRecyclerView adapter is used as a raw type, so binding the view holder is an
            // unchecked call.
            @SuppressWarnings("unchecked")
            @Override
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                headerAdapter.onBindHeaderViewHolder(viewHolder, position);
            }
        });
    }

    public boolean isHeaderClicked(float x, float y, int childResourceId) {
        return isViewClicked(x, y, childResourceId);
    }
}
