/*
 * Binds favourite video records into cards whose look depends on video type. Type 1 uses the
 * official tag style and always shows its tag. Type 3 uses the team tag style and shows the first
 * special tag if there is one. Every other type shows the city, the team name instead of the
 * title, and the team picture instead of the logo. After the branch, heat count and cover image
 * are set for every type. Each branch sets both address and tag visibility, so a recycled card
 * never keeps the previous type's layout.
 */
package com.uf.mylibrary.adapter;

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
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.mylibrary.R;

/**
 * 视频列表
 */
public class FavVideoAdapter extends RecyclerArrayAdapter<VideoDetailBean> {


    /**
     * Context passed to Glide for every image load in the holders.
     */
    private Context mContext;

    public FavVideoAdapter(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }


    public class VideoViewHolder extends BaseViewHolder<VideoDetailBean> {
        private RoundedImageView mItemImage;//视频封面
        private TextView mItemType;//类型
        private TextView mItemHotnumber;//热度
        private RoundedImageView mUserIcon;
        private TextView mHeatNumber;
        private TextView mItemAdress;

        public VideoViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_fav_video);
            mItemImage = $(R.id.item_image);
            mItemType = $(R.id.item_type);
            mItemHotnumber = $(R.id.item_hotnumber);
            mUserIcon = $(R.id.user_icon);
            mHeatNumber = $(R.id.heat_number);
            mItemAdress = $(R.id.item_address);
        }

        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);
            // Video type picks the tag style, the name source and which avatar URL is loaded.
            if (data.getVideoType() == 1) {
                mItemType.setBackgroundResource(R.drawable.offical_tag_bg);
                mItemType.setTextColor(Color.parseColor("#666666"));
                mItemAdress.setVisibility(View.GONE);
                // Titles longer than 10 characters after trimming become their first 9 characters
                // plus an ellipsis, e.g. a 12-character title shows 9 characters and three dots,
                // while a title of exactly 10 is shown whole. The length check uses the trimmed
                // text, but the cut is taken from the untrimmed text.
                if (!TextUtils.isEmpty(data.getTitle()) && data.getTitle().trim().length() > 10)
                    mHeatNumber.setText(data.getTitle().substring(0, 9) + "...");
                else
                    mHeatNumber.setText(data.getTitle());
                // Type 1 always shows the tag, even on a holder another type had hidden.
                mItemType.setText(data.getTagName());
                mItemType.setVisibility(View.VISIBLE);
                // The logo is cropped to a circle and shows default_icon until loaded; dontAnimate
                // turns off Glide's transition animation.
                Glide.with(mContext)
                        .load(data.getLogoUrl())
                        .dontAnimate()
                        .transform(new CircleTransform(getContext()))
                        .placeholder(R.drawable.default_icon)
                        .into(mUserIcon);
            } else if (data.getVideoType() == 3) {
                mItemType.setBackgroundResource(R.drawable.team_tag_bg);
                mItemType.setTextColor(Color.WHITE);
                mItemAdress.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getTitle()) && data.getTitle().trim().length() > 10)
                    mHeatNumber.setText(data.getTitle().substring(0, 9) + "...");
                else
                    mHeatNumber.setText(data.getTitle());
                // Only the first special tag is shown; with a null or empty list the tag view is
                // hidden.
                if (data.getSpecialTagList() != null && data.getSpecialTagList().size() > 0) {
                    mItemType.setText(data.getSpecialTagList().get(0).getTagName());
                    mItemType.setVisibility(View.VISIBLE);
                } else {
                    mItemType.setVisibility(View.GONE);
                }
                Glide.with(mContext)
                        .load(data.getLogoUrl())
                        .dontAnimate()
                        .transform(new CircleTransform(getContext()))
                        .placeholder(R.drawable.default_icon)
                        .into(mUserIcon);
            } else {
                mItemType.setBackgroundResource(R.drawable.team_tag_bg);
                mItemType.setTextColor(Color.WHITE);
                // Only this branch shows the address, filled with the city name.
                mItemAdress.setVisibility(View.VISIBLE);
                mItemAdress.setText(data.getCityName());
                // Same 10-character truncation rule as the title, applied to the team name.
                if (!TextUtils.isEmpty(data.getTeamName()) && data.getTeamName().trim().length() > 10)
                    mHeatNumber.setText(data.getTeamName().substring(0, 9) + "...");
                else
                    mHeatNumber.setText(data.getTeamName());
                if (data.getSpecialTagList() != null && data.getSpecialTagList().size() > 0) {
                    mItemType.setText(data.getSpecialTagList().get(0).getTagName());
                    mItemType.setVisibility(View.VISIBLE);
                } else {
                    mItemType.setVisibility(View.GONE);
                }
                // Here the team picture, not the logo, becomes the circular avatar.
                Glide.with(mContext)
                        .load(data.getTeamPic())
                        .dontAnimate()
                        .transform(new CircleTransform(getContext()))
                        .placeholder(R.drawable.default_icon)
                        .into(mUserIcon);
            }
            mItemHotnumber.setText(data.getHotCount());
            // The cover image loads uncropped, with default_w_img as its placeholder, for every
            // video type.
            Glide.with(mContext)
                    .load(data.getPicUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_w_img)
                    .into(mItemImage);
        }
    }
}
