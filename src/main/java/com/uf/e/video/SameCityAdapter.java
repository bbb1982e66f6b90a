package com.uf.e.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.media.R;

/**
 *本城
 */

public class SameCityAdapter extends e<VideoDetailBean> {

    private Context context;

    public SameCityAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public a_2 b(ViewGroup parent, int viewType) {
        return new SameCityVideoHolder(parent);
    }


    /**
     * Holder for a same-city video: the team name and picture, heat count, and the first tag.
     */
    public class SameCityVideoHolder extends a_2<VideoDetailBean>{

        private RoundedImageView image = (RoundedImageView) a(R.id.item_image);
        private TextView type = (TextView) a(R.id.item_type);
        private TextView hotNumber = (TextView) a(R.id.item_hotnumber);
        private RoundedImageView userIcon = (RoundedImageView) a(R.id.user_icon);
        private TextView heatNumber = (TextView) a(R.id.heat_number);



        public SameCityVideoHolder(ViewGroup parent) {
            super(parent, R.layout.item_samecity_video);
        }

        @Override
        public void a(VideoDetailBean data) {
            super.a(data);
            // The list must not be null, since size() is called without a check. The tag is hidden
            // if there is none or the first one has an empty name.
            if (data.getSpecialTagList().size() <= 0 || TextUtils.isEmpty(data.getSpecialTagList().get(0).getTagName())) {
                type.setVisibility(View.GONE);
            } else {
                type.setText(data.getSpecialTagList().get(0).getTagName());
                type.setVisibility(View.VISIBLE);
            }
            hotNumber.setText(data.getHotCount());
            heatNumber.setText(data.getTeamName());
            g_2.c(context).a(data.getPicUrl()).d().a(R.drawable.default_w_img).a(image);
            // Team picture cropped to a circle; the default icon shows while loading or on
            // failure.
            g_2.c(context).a(data.getTeamPic()).a(new CircleCropTransformation(a())).d().a(R.drawable.default_icon).a(userIcon);
        }
    }
}
