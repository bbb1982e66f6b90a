/*
 * Binds same-city video items into a recycler list with a single row type. Each
 * SameCityVideoHolder fills in the first special tag, the hot count, the team name, the cover
 * image and a circle-cropped team picture from a VideoDetailBean. Glide loads use the context
 * stored at construction.
 */
package com.uf.e.video;

import android.content.Context;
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
 *本城
 */

public class SameCityAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    private Context context;

    public SameCityAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, because this list has only one row layout.
        return new SameCityVideoHolder(parent);
    }


    public class SameCityVideoHolder extends BaseViewHolder<VideoDetailBean>{

        private RoundedImageView image = (RoundedImageView) $(R.id.item_image);
        private TextView type = (TextView) $(R.id.item_type);
        private TextView hotNumber = (TextView) $(R.id.item_hotnumber);
        private RoundedImageView userIcon = (RoundedImageView) $(R.id.user_icon);
        private TextView heatNumber = (TextView) $(R.id.heat_number);



        public SameCityVideoHolder(ViewGroup parent) {
            super(parent, R.layout.item_samecity_video);
        }

        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);
            // The tag is hidden if the list is null or empty or the first tag has an empty name.
            if (data.getSpecialTagList() == null || data.getSpecialTagList().size() <= 0 || TextUtils.isEmpty(data.getSpecialTagList().get(0).getTagName())) {
                type.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches because holders are reused, so a tag hidden
                // for one item must be shown again for the next.
                type.setText(data.getSpecialTagList().get(0).getTagName());
                type.setVisibility(View.VISIBLE);
            }
            hotNumber.setText(data.getHotCount());
            // The team name is shown whole here, without the 10-character cut the other video
            // adapters apply.
            heatNumber.setText(data.getTeamName());
            Glide.with(context).load(data.getPicUrl()).dontAnimate().placeholder(R.drawable.default_w_img).into(image);
            // The team picture is circle-cropped and shows default_icon until it loads.
            Glide.with(context).load(data.getTeamPic()).transform(new CircleCropTransformation(getContext())).dontAnimate().placeholder(R.drawable.default_icon).into(userIcon);
        }
    }
}
