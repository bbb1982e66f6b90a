/*
 * Lists background-music choices and turns a tap into exactly one listener call: onNoneSelected
 * for the first row, onBgmSelected for the others. The selected state is kept in the MusicItem
 * objects themselves; selectedPosition only remembers which flag to clear on the next tap. Every
 * change redraws the whole list.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uf.publiclibrary.MusicItem;
import com.uf.publiclibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Background music picker: position 0 (id 0) means no music, the others show the music's picture
 * from the assets folder video_music. Selection lives in each item's selected flag, as in
 * ThemeAdapter.
 */
public class BgmAdapter extends RecyclerView.Adapter {

    public interface BgmSelectListener {
        void onNoneSelected();

        /**
         * The returned boolean is ignored.
         */
        boolean onBgmSelected(MusicItem item);
    }

    /**
     * A copy of the caller's list, so adding to or removing from that list later does not change
     * these rows; the MusicItem objects are shared, and their selected flags are changed here.
     */
    private List<MusicItem> items = new ArrayList<>();
    private Context context;
    private BgmSelectListener listener;
    /**
     * Starts at 0, so the first tap clears row 0's flag even if nothing was marked.
     */
    private int selectedPosition = 0;

    public BgmAdapter(Context context, List<MusicItem> musics) {
        this.context = context;
        items.addAll(musics);
    }

    public void setOnBgmSelectListener(BgmSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgmViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_bgm, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BgmViewHolder bgmHolder = (BgmViewHolder) holder;
        MusicItem item = items.get(position);
        // Flags set elsewhere take effect here: the last bound row that is marked becomes the one
        // cleared on the next tap.
        if (item.isSelected()) {
            selectedPosition = position;
        }
        bgmHolder.setSelected(item.isSelected());
        // Rows are told apart only by id: id 0 shows the name text and hides the picture, any
        // other id shows the asset picture.
        if (item.getId() != 0) {
            bgmHolder.nameView.setVisibility(View.GONE);
            bgmHolder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load("file:///android_asset/video_music/" + item.getImageName()).into(bgmHolder.imageView);
        } else {
            bgmHolder.nameView.setVisibility(View.VISIBLE);
            bgmHolder.imageView.setVisibility(View.GONE);
        }
        // The captured position stays correct because every selection change rebinds all rows
        // through notifyDataSetChanged.
        bgmHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBgm(position);
            }
        });
    }

    /**
     * Clears the previous item's flag, tells the listener and marks the new item; position 0 calls
     * onNoneSelected instead of onBgmSelected.
     */
    public void selectBgm(int position) {
        // Example: row 2 is marked and row 4 is tapped. Row 2's flag is cleared, the listener gets
        // item 4, row 4 is marked, and selectedPosition becomes 4. Tapping the same row again
        // clears its flag and sets it again, so the listener is called a second time.
        items.get(selectedPosition).setSelected(false);
        if (listener != null) {
            if (position == 0) {
                listener.onNoneSelected();
            } else {
                listener.onBgmSelected(items.get(position));
            }
        }
        // The listener runs before this line, so at the time of the call the new item's flag is
        // still false.
        items.get(position).setSelected(true);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Back to no item marked (the picker is closed).
     */
    public void resetSelection() {
        for (MusicItem item : items) {
            item.setSelected(false);
        }
        // Reset to 0, the same starting value as a new adapter.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BgmViewHolder extends RecyclerView.ViewHolder {
        View borderView;
        ImageView imageView;
        TextView nameView;

        BgmViewHolder(View itemView) {
            super(itemView);
            borderView = itemView.findViewById(R.id.item_border);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
        }

        void setSelected(boolean selected) {
            if (selected) {
                borderView.setBackgroundResource(R.drawable.video_bgm_selected_bg);
            } else {
                borderView.setBackground(null);
            }
        }
    }
}
