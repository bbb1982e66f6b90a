/*
 * Shows sticker cards and reports a tapped card to the listener with its position. The selected
 * state is kept in the CardItem objects; selectedPosition tracks the marked row so that a tap
 * redraws only the old row and the new one, while a reset redraws everything.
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
import com.uf.publiclibrary.CardItem;
import com.uf.publiclibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker cards whose pictures are loaded from the assets folder video_card; selection lives in
 * each item's selected flag, as in AssetCardAdapter.
 */
public class VideoCardAdapter extends RecyclerView.Adapter {
    private List<CardItem> items = new ArrayList<>();
    private Context context;
    /**
     * -1 means no row is marked, and selectItem then has no old flag to clear.
     */
    private int selectedPosition = -1;
    private VideoCardSelectListener listener;

    public VideoCardAdapter(Context context, List<CardItem> cards) {
        this.context = context;
        items.addAll(cards);
    }

    public void setOnCardSelectListener(VideoCardSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_video_card_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CardHolder cardHolder = (CardHolder) holder;
        CardItem item = items.get(position);
        // Flags set elsewhere take effect here, once the row is bound.
        if (item.isSelected()) {
            selectedPosition = position;
        }
        cardHolder.setSelectedState(item.isSelected());
        // Pictures come from the app's bundled assets; DiskCacheStrategy.SOURCE keeps the decoded
        // source in Glide's disk cache.
        Glide.with(context).load("file:///android_asset/video_card/" + item.getImageName()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(cardHolder.coverImage);
        // Only the picture reacts to taps, not the whole row; the captured position is used as is.
        cardHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });
    }

    public void selectItem(int position) {
        // Tapping the row that is already marked skips this step but still calls the listener and
        // rebinds that row. Example: a tap on row 3 while row 1 is marked clears row 1 and rebinds
        // it, then marks row 3 and rebinds it.
        if (selectedPosition >= 0 && selectedPosition != position) {
            items.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        if (listener != null) {
            // As in BgmAdapter, the listener is called before the new flag is set.
            listener.onCardSelected(items.get(position), position);
        }
        items.get(position).setSelected(true);
        selectedPosition = position;
        notifyItemChanged(position);
    }

    /**
     * No card marked (the picker is closed).
     */
    public void resetSelection() {
        for (CardItem item : items) {
            item.setSelected(false);
        }
        // Back to the "none marked" value, so the next tap clears nothing.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface VideoCardSelectListener {
        /**
         * The returned boolean is ignored.
         */
        boolean onCardSelected(CardItem item, int position);
    }

    class CardHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;

        CardHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.item_image);
        }

        void setSelectedState(boolean select) {
            if (select) {
                itemView.setBackgroundResource(R.drawable.video_card_selected_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.video_card_bg);
            }
        }
    }
}
