/*
 * Shows subtitle groups as image cards; items carry no selection state, and selectedPosition alone
 * decides which card is highlighted. Binding paints each card by comparing its position with
 * selectedPosition and remembers the matching holder. A tap repaints the old and new holders
 * directly and updates selectedPosition without asking RecyclerView to rebind; clearSelection
 * resets the position to none.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uf.publiclibrary.R;
import com.uf.publiclibrary.SubtitleGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Card adapter that tracks selection by position, so a recycled holder shows the highlight only
 * for the selected item.
 */
public class VideoCardAdapter2 extends RecyclerView.Adapter {
    private List<SubtitleGroup> items = new ArrayList<SubtitleGroup>();
    private Context context;
    private OnCardSelectListener listener;
    private CardViewHolder selectedHolder;
    /**
     * NO_POSITION is -1, which no adapter position equals, so no card starts highlighted.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public VideoCardAdapter2(Context context, List<SubtitleGroup> styles) {
        this.context = context;
        items.addAll(styles);
    }

    public void setListener(OnCardSelectListener listener) {
        this.listener = listener;
    }

    public CardViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_video_card_view,
                parent,
                false));
    }

    public void bindHolder(final CardViewHolder holder, final int position) {
        // getTitleRes is used as a drawable resource id for the card image.
        holder.coverImage.setImageResource(items.get(position).getTitleRes());
        holder.setSelectedState(position == selectedPosition);
        // Only the selected row updates selectedHolder, so it keeps pointing at the highlighted
        // card's holder.
        if (position == selectedPosition) {
            selectedHolder = holder;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here is the one from this bind; a rebind attaches a new
                // listener.
                selectItem(holder, position);
            }
        });
    }

    /**
     * Example: with card 1 selected, a tap on 4 clears holder 1's background, calls the listener
     * with group 4, highlights holder 4 and stores 4. Tapping the selected card again clears and
     * re-highlights it and calls the listener again.
     */
    public void selectItem(CardViewHolder holder, int position) {
        //清除之前的选中效果
        if (selectedHolder != null) {
            selectedHolder.setSelectedState(false);
        }
        //如果注册了回调，通知选中了第几个
        if (listener != null) {
            // The listener's boolean result is ignored.
            listener.onCardSelected(items.get(position), position);
        }
        holder.setSelectedState(true);
        selectedHolder = holder;
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnCardSelectListener {
        /**
         * @param index 选中第几个
         */
        boolean onCardSelected(SubtitleGroup group, int index);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public View itemView;

        public CardViewHolder(View itemView) {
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
        bindHolder((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The background and selected position are reset; selectedHolder is kept, so the next selectItem resets it again
     * harmlessly.
     */
    public void clearSelection() {
        //清除之前的选中效果
        if (selectedHolder != null) {
            selectedHolder.setSelectedState(false);
        }
        // After this no position matches, so later binds draw every card plain.
        selectedPosition = RecyclerView.NO_POSITION;
    }
}
