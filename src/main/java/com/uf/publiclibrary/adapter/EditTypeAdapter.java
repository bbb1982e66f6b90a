/*
 * Shows transition effect types as icon-and-name tiles and keeps one selected by the effect name
 * in selectedKey plus a selected flag on each TransitionItem. Binding flags the item whose
 * effectName matches the key, then paints the tile from the flag and records its position. A tap
 * clears the previous item's flag, reports the index to the listener, stores the new key and flag,
 * and rebinds every row so all tiles follow the flags.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoTransitionFragment;

import java.util.ArrayList;
import java.util.List;

public class EditTypeAdapter extends RecyclerView.Adapter {
    private List<VideoTransitionFragment.TransitionItem> items = new ArrayList<VideoTransitionFragment.TransitionItem>();
    private Context context;
    private OnTypeSelectListener listener;
    private EditTypeHolder selectedHolder;
    /**
     * Effect name of the chosen item; compared with each item's effectName during binding, so a
     * null key matches nothing while a null effectName throws.
     */
    private String selectedKey = "";
    /**
     * Index of the flagged item; starts at 0 until binding or a tap moves it.
     */
    private int selectedPosition = 0;//当前选中的被点击的view

    public EditTypeAdapter(Context context, List<VideoTransitionFragment.TransitionItem> types, String selectedKey) {
        this.context = context;
        items.addAll(types);
        this.selectedKey = selectedKey;
    }

    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    public EditTypeHolder createItemHolder(ViewGroup parent, int viewType) {
        return new EditTypeHolder(LayoutInflater.from(context).inflate(
                R.layout.item_video_tranf_edit_type,
                parent,
                false));
    }

    public void bindHolder(final EditTypeHolder holder, final int position) {
        VideoTransitionFragment.TransitionItem item = items.get(position);
        // This lets the key given to the constructor show as selected without the caller flagging
        // any item; the check only sets flags, it never clears them.
        if (item.effectName.equals(selectedKey)) {
            item.selected = true;
        }
        selectedHolder = holder;
        if (item.selected) {
            selectedPosition = position;
            holder.setSelectedState(true);
        } else {
            holder.setSelectedState(false);
        }
        holder.iconView.setImageResource(item.iconRes);
        holder.nameView.setText(item.displayName);
        // The listener is called without a null check, so setListener must run before the first
        // tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除之前的选中效果
                if (selectedHolder != null && selectedPosition != position) {
                    selectedHolder.setSelectedState(false);
                    items.get(selectedPosition).selected = false;
                }
                //发送选中变化回调
                listener.onTypeSelected(position);
                //view选中状态的变化
                holder.setSelectedState(true);
                // Storing the key keeps this item flagged on later binds through the match above.
                selectedKey = items.get(position).effectName;
                items.get(position).selected = true;
                selectedPosition = position;
                // Rebinding every row repaints the tile whose flag was just cleared as well as the
                // new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnTypeSelectListener {
        /**
         * @param index 选中第几个
         */
        void onTypeSelected(int index);
    }

    public class EditTypeHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView iconView;
        public View contentView;
        public TextView nameView;

        public EditTypeHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            contentView = itemView.findViewById(R.id.item_content);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
        }

        public void setSelectedState(boolean select) {
            if (select) {
                // ContextCompat.getColor resolves the color resource on old and new API levels
                // alike.
                nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_red));
                contentView.setBackgroundResource(R.drawable.item_video_tranf_selected_bg);
            } else {
                nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.nine_two));
                contentView.setBackgroundResource(R.drawable.item_video_tranf_bg);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((EditTypeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
