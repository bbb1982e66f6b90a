/* Stand-in for EasyRecyclerView (com.jude:easyrecyclerview 4.x, not served): adapter.BaseViewHolder,
 * the row holder of RecyclerArrayAdapter. setData(M) is called with the row's item on every bind. */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    /** The adapter that last bound this holder (null for a holder no RecyclerArrayAdapter bound). */
    RecyclerArrayAdapter ownerAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Called on every bind with the item of this row. */
    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** This row's index among the adapter's data items (headers not counted); -1 when unbound. */
    protected int getDataPosition() {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        RecyclerArrayAdapter adapter = ownerAdapter;
        if (adapter == null && itemView.getParent() instanceof RecyclerView) {
            RecyclerView.Adapter a = ((RecyclerView) itemView.getParent()).getAdapter();
            if (a instanceof RecyclerArrayAdapter) {
                adapter = (RecyclerArrayAdapter) a;
            }
        }
        return adapter == null ? position : position - adapter.getHeaderCount();
    }
}
