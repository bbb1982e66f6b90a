/*
 * Binds video items into a recycler list with a single row type. Each VideoViewHolder shows the
 * first special tag, the title cut to a short caption, the hot count, the cover image and a
 * circle-cropped logo. Glide loads use the context stored at construction.
 */
package com.uf.e.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.media.R;

/**
 * 有趣
 */

public class VideoAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    private Context context;

    public VideoAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }


    public class VideoViewHolder extends BaseViewHolder<VideoDetailBean> {

        private RoundedImageView image = (RoundedImageView) $(R.id.item_image);
        private TextView type = (TextView) $(R.id.item_type);
        private TextView hotNumber = (TextView) $(R.id.item_hotnumber);
        private RoundedImageView userIcon = (RoundedImageView) $(R.id.user_icon);
        private TextView heatNumber = (TextView) $(R.id.heat_number);
        private TextView address = (TextView) $(R.id.item_address);

        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_interesting_video);
        }


        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);

            // The tag always gets the team background and white text, whatever the item.
            type.setBackgroundResource(R.drawable.team_tag_bg);
            type.setTextColor(Color.parseColor("#FFFFFF"));
            // A null or empty title is passed through unchanged, which also skips calling trim on
            // null.
            if(TextUtils.isEmpty(data.getTitle())){
                heatNumber.setText(data.getTitle());
            }else if(data.getTitle().trim().length() > 10){
                heatNumber.setText(data.getTitle().substring(0, 9) + "...");
            }else{
                heatNumber.setText(data.getTitle());
            }

            // Unlike the same-city list, a first tag with an empty name still makes the tag
            // visible, just with empty text.
            if (data.getSpecialTagList() == null || data.getSpecialTagList().size() <= 0) {
                type.setVisibility(View.GONE);
            } else {
                type.setText(data.getSpecialTagList().get(0).getTagName());
                type.setVisibility(View.VISIBLE);
            }
            // The cover image has no crop; the logo below is circle-cropped and shows default_icon
            // until it loads.
            hotNumber.setText(data.getHotCount());
            Glide.with(context).load(data.getPicUrl()).dontAnimate().placeholder(R.drawable.default_w_img).into(image);
            Glide.with(context).load(data.getLogoUrl()).dontAnimate().transform(new CircleCropTransformation(getContext())).placeholder(R.drawable.default_icon).into(userIcon);
        }

    }
}
