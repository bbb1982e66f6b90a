/*
 * Shows media materials as thumbnail tiles with a name and keeps one selected through each
 * MaterialItem's checked flag. Binding paints each tile from its flag and records the checked
 * index; a tap on the thumbnail clears the previous item's flag, passes the tapped index to the
 * listener, checks the tapped item and rebinds every row. The list is held by reference, so the
 * flags change the caller's items.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uf.publiclibrary.MaterialItem;
import com.uf.publiclibrary.R;

import java.util.List;

public class VideoImageAdapter extends RecyclerView.Adapter {
    private List<MaterialItem> items;
    private Context context;
    private OnItemSelectListener listener;
    /**
     * Starts at 0 and is used as an index into items when a different tile is tapped, so it must
     * stay within the list's range.
     */
    private int selectedPosition = 0;
    private ImageViewHolder selectedHolder;

    public VideoImageAdapter(Context context, List<MaterialItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The fully qualified R is the same class as the imported R.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(
                com.uf.publiclibrary.R.layout.item_video_image_view,
                parent,
                false));
    }

    public void bindHolder(final ImageViewHolder holder, final int position) {
        MaterialItem item = items.get(position);
        // Set on every bind, not only for the checked row; the full rebind after a tap repaints
        // rows from their flags.
        selectedHolder = holder;
        if (item.isChecked()) {
            selectedPosition = position;
            holder.setSelectedState(true);
        } else {
            holder.setSelectedState(false);
        }
        // The bitmap comes from the item itself, so no loading happens here.
        holder.coverImage.setImageBitmap(items.get(position).getThumbnail());
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already checked tile skips the clearing but still calls the
                // listener.
                if (selectedHolder != null && selectedPosition != position) {
                    //清除之前的选中效果
                    selectedHolder.setSelectedState(false);
                    items.get(selectedPosition).setChecked(false);
                }
                // No null check: setListener must run before the first tap.
                listener.onItemSelected(position);
                holder.setSelectedState(true);
                items.get(position).setChecked(true);
                selectedPosition = position;
                // Rebinding every row repaints the tile whose flag was cleared along with the new
                // one.
                notifyDataSetChanged();
            }
        });
        holder.titleText.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemSelectListener {
        /**
         * 选择了其中一个素材
         */
        void onItemSelected(int index);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        RelativeLayout imageContainer;

        public ImageViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.image_content);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.image_rl);
        }

        public void setSelectedState(boolean select) {
            if (select) {
                imageContainer.setBackgroundResource(R.drawable.video_bgm_selected_bg);
            } else {
                // A null background removes the highlight drawable.
                imageContainer.setBackground(null);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
