/*
 * Binds video records to video_list_item rows in a RecyclerArrayAdapter list. Each holder finds
 * its cover image, team icon and hot-count views once, and setData refreshes them for every record
 * the list shows. Both images load asynchronously with Glide, showing placeholders until the
 * download finishes.
 */
package com.uf.videolibrary.adapter;

import android.content.Context;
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

public class VideoAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    /**
     * Passed to Glide and to CircleTransform in every setData call.
     */
    private Context mContext;

    public VideoAdapter(Context context) {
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
            // dontAnimate makes the cover appear without a transition. The team icon below keeps
            // Glide's default animation and is passed through CircleTransform.
            Glide.with(mContext)
                    .load(data.getPicUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_w_img)
                    .into(img);
            Glide.with(mContext)
                    .load(data.getTeamPic())
                    .transform(new CircleTransform(mContext))
                    .placeholder(R.drawable.default_icon)
                    .into(teamIcon);
            // Set on every bind, so a recycled row always replaces the previous item's count.
            hotCount.setText(data.getHotCount());

        }
    }
}
