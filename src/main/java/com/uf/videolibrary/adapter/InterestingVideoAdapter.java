/*
 * Binds video detail beans into cards showing a cover, a circular logo, a shortened title, a hot
 * count and an optional first special tag. Every row uses the same holder type.
 */
package com.uf.videolibrary.adapter;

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
import com.uf.videolibrary.R;

public class InterestingVideoAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    /**
     * Kept for Glide image loading on each bind.
     */
    private Context mContext;

    public InterestingVideoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }

    /**
     * 有趣视频频道中视频列表
     */
    public class VideoViewHolder extends BaseViewHolder<VideoDetailBean> {
        private RoundedImageView mItemImage;
        private TextView mItemType;
        private TextView mItemHotnumber;
        private RoundedImageView mUserIcon;
        private TextView mHeatNumber;
        private TextView mItemAdress;

        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_interesting_video);
            this.mItemImage = $(R.id.item_image);
            this.mItemType = $(R.id.item_type);
            this.mItemHotnumber = $(R.id.item_hotnumber);
            this.mUserIcon = $(R.id.user_icon);
            this.mHeatNumber = $(R.id.heat_number);
            this.mItemAdress = $(R.id.item_address);
        }

        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);
                // Tag styling is reset on every bind, so all cards here use the team tag look
                // whatever the video.
                mItemType.setBackgroundResource(R.drawable.team_tag_bg);
                mItemType.setTextColor(Color.WHITE);

            // Titles whose trimmed length is over 10 are cut to their first 9 characters plus an
            // ellipsis; for example, a 12-character title shows 9 characters and "...", while a
            // 10-character, empty or null title is shown as is.
            if (!TextUtils.isEmpty(data.getTitle()) && data.getTitle().trim().length() > 10) {
                mHeatNumber.setText(data.getTitle().substring(0, 9) + "...");
            } else {
                mHeatNumber.setText(data.getTitle());
            }
                // Only the first tag in the list is shown; a null or empty list hides the tag
                // view, so a recycled card drops its old tag.
                if (data.getSpecialTagList() != null && data.getSpecialTagList().size() > 0) {
                    mItemType.setText(data.getSpecialTagList().get(0).getTagName());
                    mItemType.setVisibility(View.VISIBLE);
                } else {
                    mItemType.setVisibility(View.GONE);
                }
            mItemHotnumber.setText(data.getHotCount());
            // Placeholders stand in while the images load; the logo is cropped to a circle.
            Glide.with(mContext).load(data.getPicUrl()).dontAnimate().placeholder(R.drawable.default_w_img).into(mItemImage);
            Glide.with(mContext).load(data.getLogoUrl()).dontAnimate().transform(new CircleTransform(getContext())).placeholder(R.drawable.default_icon).into(mUserIcon);
        }
    }
}
