/*
 * RecyclerView adapter that shows each String in items in item_popup_list's tv_popup. When a
 * listener is set before binding, it reports clicks with the anchor view, the anchor's stored
 * position, the clicked row and its index. ListPopup sets the anchor, position and listener before
 * attaching it.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uf.basiclibrary.R;

import java.util.List;

public class ListPopupAdapter extends RecyclerView.Adapter<ListPopupAdapter.ItemViewHolder> {
    private List<String> items;
    private OnItemClickListener listener;
    private View anchorView;
    private int position;//anchorView在list里面的位置

    public ListPopupAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_list, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(cell);
        viewHolder.textView = (TextView) cell.findViewById(R.id.tv_popup);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.textView.setText(items.get(position));
        // Rows bound before a listener is set get no click handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ListPopupAdapter.this.position is the anchor's position from setPosition and
                    // is read at click time; the bare position is this row's index, fixed when the
                    // row was bound.
                    listener.onItemClick(anchorView, ListPopupAdapter.this.position, holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View anchorView, int position, View itemView, int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
