/*
 * Binds video records to video_list_item rows for a detail list, in the same way as the plain
 * video adapter but guarding the hot count against empty values. Each holder looks up its cover,
 * team icon and count views once in its constructor. setData is then called for each record bound
 * to that holder and reloads both images through Glide, with placeholders.
 */
package com.uf.videolibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.videolibrary.R;

public class VideoDetailAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    /**
     * Used for every Glide request and for the CircleTransform instance built on each bind.
     */
    private Context mContext;

    public VideoDetailAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }

    public class VideoViewHolder extends BaseViewHolder<VideoDetailBean> {

        private RoundedImageView img;

        private ImageView teamIcon;

        private TextView hotCount;

        public VideoViewHolder(ViewGroup root) {
            super(root, R.layout.video_list_item);
            img = (RoundedImageView) $(R.id.video_pic);
            teamIcon = (ImageView) $(R.id.team_icon);
            hotCount = (TextView) $(R.id.hotCount);
        }

        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);
            // The cover is loaded without a transition animation, while the team icon is passed
            // through CircleTransform. A new transform object is created on every bind.
            Glide.with(mContext)
                    .load(data.getPicUrl())
                    .placeholder(R.drawable.default_w_img)
                    .dontAnimate()
                    .into(img);
            Glide.with(mContext)
                    .load(data.getTeamPic())
                    .transform(new CircleTransform(mContext))
                    .placeholder(R.drawable.default_icon)
                    .into(teamIcon);
            // An empty hot count clears the TextView, so a recycled row never shows the previous
            // item's count.
            if (!TextUtils.isEmpty(data.getHotCount())) {
                hotCount.setText(data.getHotCount());
            } else {
                hotCount.setText("");
            }

        }
    }
}
