/*
 * Shows selectable video tags as chips: each row shows the tag name and switches between a checked
 * and an unchecked background and text colour according to the bean's selected flag.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.beanlibrary.video.VideoTagBean;
import com.uf.publiclibrary.AppResources;

public class VideoTagAdapter extends RecyclerArrayAdapter<VideoTagBean> {

    public VideoTagAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoTagViewHolder(parent);
    }

    class VideoTagViewHolder extends BaseViewHolder<VideoTagBean> {

        private TextView typeNameView;

        public VideoTagViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_video_tag);
            // The text view is cached once per holder, so each bind only restyles it.
            typeNameView = (TextView) $(AppResources.IdRes.type_name);
        }

        @Override
        public void setData(VideoTagBean data) {
            super.setData(data);
            typeNameView.setText(data.getTagName());
            // Both branches set the background and the text colour, so a recycled row always
            // matches its own item's flag; changing a selection needs the bean updated and the row
            // rebound.
            if (data.isSelected()) {
                typeNameView.setBackgroundResource(AppResources.DrawableRes.videotype_check);
                typeNameView.setTextColor(Color.parseColor("#292929"));
            } else {
                typeNameView.setBackgroundResource(AppResources.DrawableRes.videotype_unchecked);
                typeNameView.setTextColor(Color.parseColor("#929292"));
            }
        }
    }
}
