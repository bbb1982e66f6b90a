/*
 * Shows sticker pictures from a list of PicsBean in a RecyclerView and keeps one of them
 * highlighted. A tap clears the highlight of the last tapped holder and highlights the tapped one.
 * It then passes the picture URL to OnStickerItemClick and records the holder and its adapter
 * position. onBindViewHolder redraws the highlight from mSelectedPosition, so it follows the item
 * when rows are recycled.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.uf.beanlibrary.video.VideoSourcesBean;
import com.uf.publiclibrary.R;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ImageHolder> {


    private List<VideoSourcesBean.PicsBean> mDataSource = new ArrayList<>();

    private Context mContext;
    private ImageHolder mLastHolder;

    /**
     * NO_POSITION means nothing is highlighted. setDataSource does not reset it, so the same index
     * stays highlighted in a new list.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public StickerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to datas are not seen.
     * Passing null throws from addAll.
     */
    public void setDataSource(List<VideoSourcesBean.PicsBean> datas) {
        mDataSource.clear();
        mDataSource.addAll(datas);
        notifyDataSetChanged();
    }

    private OnStickerItemClick mOnStickerItemClick;


    public void setOnStickerItemClick(OnStickerItemClick stickerItemClick) {
        mOnStickerItemClick = stickerItemClick;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so all holders come from sticker_item.
        int type = 1;
        return type;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
        ImageHolder holer = new ImageHolder(v);

        return holer;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        VideoSourcesBean.PicsBean item = mDataSource.get(position);
        Glide.with(mContext)
                .load(item.getUrl())
                .error(R.drawable.default_w_img)
                .dontAnimate()
                .placeholder(R.drawable.default_w_img)
                .into(holder.image); //the view to which this target is attached
        // The URL is stored on the ImageView with its own id as the key, which lets the click
        // listener read it back without looking up the position.
        holder.image.setTag(holder.image.getId(), item.getUrl());
        holder.image.setOnClickListener(new ImageClick(holder));
        holder.setActivated(position == mSelectedPosition);
    }


    public class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public FrameLayout bg;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.sticker_img);
            bg = (FrameLayout) itemView.findViewById(R.id.bg);
        }

        public void setActivated(boolean active) {
            if (active) {
                bg.setBackgroundResource(R.drawable.video_bgm_selected_bg);
            } else {
                bg.setBackground(null);
            }
        }

    }

    private final class ImageClick implements View.OnClickListener {
        private ImageHolder holder;

        public ImageClick(ImageHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Clears the earlier highlight directly on its holder, without rebinding.
            if (mLastHolder != null)
                mLastHolder.setActivated(false);
            holder.setActivated(true);
            String data = (String) v.getTag(v.getId());
            if (null != mOnStickerItemClick) {
                mOnStickerItemClick.selectedStickerItem(data);
            }
            mLastHolder = holder;
            // getAdapterPosition is taken at click time, so it matches the list even if items have
            // shifted since binding.
            mSelectedPosition = holder.getAdapterPosition();
        }

    }

    public interface OnStickerItemClick {
        void selectedStickerItem(String data);
    }
}
