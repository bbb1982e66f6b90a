/*
 * Binds a list of video records to same-city grid rows: OnCreateViewHolder gives each holder an
 * item_samecity_video row, and the library calls setData on that holder with each record as it is
 * shown. setData fills a tag label, hot count, team name, cover image and team icon. Both images
 * load asynchronously through Glide, with a placeholder shown until they arrive.
 */
package com.uf.videolibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.videolibrary.R;

public class SameCityVideoAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    /**
     * Used by the holder's Glide calls, which reach it because the holder is an inner class.
     */
    private Context mContext;

    public SameCityVideoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }

    public class VideoViewHolder extends BaseViewHolder<VideoDetailBean> {

        private RoundedImageView mItemImage;
        private TextView mItemType;
        private TextView mItemHotnumber;
        private RoundedImageView mUserIcon;
        private TextView mHeatNumber;

        public VideoViewHolder(ViewGroup root) {
            super(root, R.layout.item_samecity_video);
            mItemImage = (RoundedImageView) $(R.id.item_image);
            mItemType = (TextView) $(R.id.item_type);
            mItemHotnumber = (TextView) $(R.id.item_hotnumber);
            mUserIcon = (RoundedImageView) $(R.id.user_icon);
            mHeatNumber = (TextView) $(R.id.heat_number);
        }

        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);
            // Shows only the first special tag, and only when the list is non-null, non-empty and
            // that tag's name is non-empty. An empty list or a blank name hides the label
            // entirely. Setting visibility in both branches keeps a recycled row from keeping the
            // previous item's tag.
            if (data.getSpecialTagList() != null && data.getSpecialTagList().size() > 0 && !TextUtils.isEmpty(data.getSpecialTagList().get(0).getTagName())) {
                mItemType.setText(data.getSpecialTagList().get(0).getTagName());
                mItemType.setVisibility(View.VISIBLE);
            } else {
                mItemType.setVisibility(View.GONE);
            }
            mItemHotnumber.setText(data.getHotCount());
            // The heat_number view shows the team name, not a count.
            mHeatNumber.setText(data.getTeamName());
            Glide.with(mContext)
                    .load(data.getPicUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_w_img)
                    .into(mItemImage);
            // The team picture is passed through CircleTransform before it is displayed.
            Glide.with(mContext)
                    .load(data.getTeamPic())
                    .transform(new CircleTransform(getContext()))
                    .dontAnimate()
                    .placeholder(R.drawable.default_icon)
                    .into(mUserIcon);

        }
    }
}
