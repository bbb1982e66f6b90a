/*
 * Shows caption style cards as images from the app's assets and keeps one card selected, using
 * each item's selected flag as the source of truth. Binding paints a card from its item's flag and
 * moves selectedPosition to any flagged item it meets. A tap goes through selectItem, which clears
 * the old flag, tells the listener, sets the new flag and asks RecyclerView to rebind both rows.
 * clearSelection drops the flag at selectedPosition and rebinds every row.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.uf.publiclibrary.CaptionStyleItem;
import com.uf.publiclibrary.R;

import java.util.ArrayList;
import java.util.List;

public class AssetCardAdapter extends RecyclerView.Adapter {
    /**
     * Holds a copy of the caller's list, but the CaptionStyleItem objects are shared, so flags set
     * here are visible to the caller.
     */
    private List<CaptionStyleItem> items = new ArrayList<CaptionStyleItem>();
    private Context context;
    /**
     * Starts at 0 and is used as an index into items, so it has to stay within the list's range.
     */
    private int selectedPosition = 0;
    private OnCardSelectListener listener;
    private CardHolder selectedHolder;

    public AssetCardAdapter(Context context, List<CaptionStyleItem> styles) {
        this.context = context;
        items.addAll(styles);
    }

    public void setListener(OnCardSelectListener listener) {
        this.listener = listener;
    }

    public CardHolder createItemHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(
                R.layout.item_video_card_view,
                parent,
                false));
    }

    /**
     * The click listener below captures this position; notifyItemChanged rebinds rows, which
     * attaches a fresh listener with the current position.
     */
    public void bindHolder(final CardHolder holder, final int position) {
        CaptionStyleItem item = items.get(position);
        selectedHolder = holder;
        if (item.isSelected()) {
            selectedPosition = position;
            holder.setSelectedState(true);
        } else {
            holder.setSelectedState(false);
        }
        // The path points into the APK assets folder video_text; DiskCacheStrategy.SOURCE caches
        // the original file data rather than resized results.
        Glide.with(context).load("file:///android_asset/video_text/" + item.getImageName()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.coverImage);
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(holder, position);
            }
        });
    }

    /**
     * Example: with item 2 selected, a tap on 5 clears item 2's flag and rebinds row 2, calls the
     * listener with item 5, then flags item 5, sets selectedPosition to 5 and rebinds row 5.
     * Tapping the selected card again skips the clearing but still calls the listener.
     */
    public void selectItem(CardHolder holder, int position) {
        if (selectedHolder != null && selectedPosition != position) {
            //清除之前的选中效果
            selectedHolder.setSelectedState(false);
            items.get(selectedPosition).setSelected(false);
        }
        notifyItemChanged(selectedPosition);
        //如果注册了回调，通知选中了第几个
        if (listener != null) {
            listener.onCardSelected(items.get(position), position);
        }
        holder.setSelectedState(true);
        items.get(position).setSelected(true);
        selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnCardSelectListener {
        /**
         * The returned boolean is not read by this adapter.
         */
        boolean onCardSelected(CaptionStyleItem item, int index);
    }

    public class CardHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public View itemView;

        public CardHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.item_image);
        }

        public void setSelectedState(boolean select) {
            if (select) {
                itemView.setBackgroundResource(R.drawable.video_card_selected_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.video_card_bg);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((CardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Needs a non-empty list, since items.get(selectedPosition) runs unconditionally;
     * selectedPosition itself is left unchanged.
     */
    public void clearSelection() {
        //清除之前的选中效果
        if (selectedHolder != null) {
            selectedHolder.setSelectedState(false);
        }
        items.get(selectedPosition).setSelected(false);
        notifyDataSetChanged();
    }
}
