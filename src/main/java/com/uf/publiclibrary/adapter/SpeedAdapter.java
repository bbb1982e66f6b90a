/*
 * Lists playback speed options as text tiles and keeps one selected through each SpeedOption's
 * selected flag. Binding paints each tile from its flag and records the flagged index in
 * selectedPosition. A tap on a title clears the previous option's flag, passes the tapped index to
 * the listener, flags the tapped option and rebinds every row. The list is held by reference, so
 * the flags change the caller's SpeedOption objects.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uf.publiclibrary.R;
import com.uf.publiclibrary.SpeedOption;

import java.util.List;

/**
 * 变速面板选项适配器
 */
public class SpeedAdapter extends RecyclerView.Adapter {
    /**
     * Index assumed selected before binding finds a flagged option; a tap on another tile calls
     * items.get(2), so with no flagged option the list needs at least three entries.
     */
    private static int DEFAULT_SELECTED_POSITION = 2;

    private List<SpeedOption> items;
    private Context context;
    private OnSpeedSelectListener listener;
    private SpeedHolder selectedHolder;
    private int selectedPosition = DEFAULT_SELECTED_POSITION;

    public SpeedAdapter(Context context, List<SpeedOption> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnSpeedSelectListener listener) {
        this.listener = listener;
    }

    public SpeedHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SpeedHolder(LayoutInflater.from(context).inflate(
                R.layout.item_video_speed_view,
                parent,
                false));
    }

    public void bindHolder(final SpeedHolder holder, final int position) {
        final SpeedOption item = items.get(position);
        // selectedHolder is set on every bind, not only for the flagged row; the full rebind after
        // a tap repaints all rows from their flags.
        selectedHolder = holder;
        if (item.isSelected()) {
            selectedPosition = position;
            holder.setSelectedState(true);
        } else {
            holder.setSelectedState(false);
        }
        holder.titleText.setText(item.getLabel());
        // Only the title text takes taps; the listener is called without a null check, so
        // setListener must run first.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedHolder != null && selectedPosition != position) {
                    //清除之前的选中状态
                    selectedHolder.setSelectedState(false);
                    items.get(selectedPosition).setSelected(false);
                }
                //发送选中变化回调
                listener.onSpeedSelected(position);
                //view选中状态的变化
                holder.setSelectedState(true);
                items.get(position).setSelected(true);
                selectedPosition = position;
                // Rebinding every row makes each background follow the flags.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnSpeedSelectListener {
        /**
         * 选择了其中一个选项
         */
        void onSpeedSelected(int position);
    }

    public class SpeedHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private, read only by this adapter.
         */
        TextView titleText;
        RelativeLayout container;

        public SpeedHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            container = (RelativeLayout) itemView.findViewById(R.id.image_rl);
        }

        /**
         * The highlight is drawn on the RelativeLayout container, not on the text.
         */
        public void setSelectedState(boolean select) {
            if (select) {
                container.setBackgroundResource(R.drawable.video_bgm_selected_bg);
            } else {
                container.setBackground(null);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((SpeedHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
