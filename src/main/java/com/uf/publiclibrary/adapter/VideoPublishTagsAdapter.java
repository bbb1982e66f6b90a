/*
 * Adapter listing video tags by name, with a checked or unchecked background chosen from each
 * tag's selected flag.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.beanlibrary.video.VideoTagBean;
import com.uf.publiclibrary.R;

public class VideoPublishTagsAdapter extends RecyclerArrayAdapter<VideoTagBean> {
    public VideoPublishTagsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing 0 has no effect, because the ViewHolder constructor always inflates
        // item_video_tag.
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<VideoTagBean> {
        private TextView mItemName;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_video_tag);
            mItemName = $(R.id.type_name);
        }

        @Override
        public void setData(VideoTagBean data) {
            super.setData(data);
            mItemName.setText(data.getTagName());
            // Both branches set a background, so a recycled row never keeps another tag's selected
            // state.
            if (data.isSelected()){
                mItemName.setBackgroundResource(R.drawable.videotype_check);
            }else {
                mItemName.setBackgroundResource(R.drawable.videotype_unchecked);
            }

        }
    }
}
