/*
 * Binds VideoDetailBean entries into cover-image cards in a RecyclerView. setData branches on
 * getVideoType. Type 1 shows the title and the tag name on a grey-text tag; type 3 shows the title
 * and the first special tag. Any other type shows the team name, city and first special tag, with
 * the team picture as the icon. Each branch styles the tag, sets whether the address shows and
 * loads a circular icon through Glide. After the branch, every card gets its hot count and cover
 * image.
 */
package com.uf.c.adapter;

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
import com.uf.mine.R2;

public class VideoListAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    /**
     * Kept for Glide.with; the crop transformation uses the holder's getContext() instead.
     */
    private Context context;

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoItemHolder(parent);
    }


    public VideoListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public class VideoItemHolder extends BaseViewHolder<VideoDetailBean> {

        private RoundedImageView coverImage;
        private TextView typeText;
        private TextView hotText;
        private RoundedImageView userIcon;
        private TextView heatText;
        private TextView addressText;

        public VideoItemHolder(ViewGroup parent) {
            super(parent, R2.layout.item_fav_video);
            coverImage = (RoundedImageView) $(R2.id.item_image);
            typeText = (TextView) $(R2.id.item_type);
            hotText = (TextView) $(R2.id.item_hotnumber);

            userIcon = (RoundedImageView) $(R2.id.user_icon);
            heatText = (TextView) $(R2.id.heat_number);
            addressText = (TextView) $(R2.id.item_address);


        }

        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);
            // Types 1 and 3 both hide the address and load the logo URL as the icon; they differ
            // in the tag style and the source of the tag text.
            if (data.getVideoType() == 1) {
                typeText.setBackgroundResource(R2.drawable.offical_tag_bg);
                typeText.setTextColor(Color.parseColor("#666666"));
                addressText.setVisibility(View.GONE);
                // trim() is used only in the length test, and substring runs on the untrimmed
                // title. For example, a 12-character title shows its first 9 characters plus
                // "...", while a title of exactly 10 trimmed characters shows in full.
                if (!TextUtils.isEmpty(data.getTitle()) && data.getTitle().trim().length() > 10) {
                    heatText.setText(data.getTitle().substring(0, 9) + "...");
                } else {
                    heatText.setText(data.getTitle());
                }
                // The tag is made visible for type 1 whatever getTagName returns.
                typeText.setText(data.getTagName());
                typeText.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(data.getLogoUrl())
                        .dontAnimate()
                        .transform(new CircleCropTransformation(getContext()))
                        .placeholder(R2.drawable.default_icon)
                        .into(userIcon);
            } else if (data.getVideoType() == 3) {
                typeText.setBackgroundResource(R2.drawable.team_tag_bg);
                typeText.setTextColor(Color.parseColor("#FFFFFF"));
                addressText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getTitle()) && data.getTitle().trim().length() > 10) {
                    heatText.setText(data.getTitle().substring(0, 9) + "...");
                } else {
                    heatText.setText(data.getTitle());
                }
                // Only the first special tag is shown. A null or empty list hides the tag view,
                // and a later bind that has a tag makes it visible again.
                if (data.getSpecialTagList() != null && data.getSpecialTagList().size() > 0) {
                    typeText.setText(data.getSpecialTagList().get(0).getTagName());
                    typeText.setVisibility(View.VISIBLE);
                } else {
                    typeText.setVisibility(View.GONE);
                }
                Glide.with(context)
                        .load(data.getLogoUrl())
                        .dontAnimate()
                        .transform(new CircleCropTransformation(getContext()))
                        .placeholder(R2.drawable.default_icon)
                        .into(userIcon);
            } else {
                typeText.setBackgroundResource(R2.drawable.team_tag_bg);
                typeText.setTextColor(Color.parseColor("#FFFFFF"));
                // Visibility is set every time, because types 1 and 3 hide the address and holders
                // are reused across types.
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(data.getCityName());
                if (!TextUtils.isEmpty(data.getTeamName()) && data.getTeamName().trim().length() > 10) {
                    heatText.setText(data.getTeamName().substring(0, 9) + "...");
                } else {
                    heatText.setText(data.getTeamName());
                }
                if (data.getSpecialTagList() != null && data.getSpecialTagList().size() > 0) {
                    typeText.setText(data.getSpecialTagList().get(0).getTagName());
                    typeText.setVisibility(View.VISIBLE);
                } else {
                    typeText.setVisibility(View.GONE);
                }
                // This branch uses the team picture, not the logo URL, as the icon.
                Glide.with(context)
                        .load(data.getTeamPic())
                        .dontAnimate()
                        .transform(new CircleCropTransformation(getContext()))
                        .placeholder(R2.drawable.default_icon)
                        .into(userIcon);
            }

            // Set after the branches, so every type shows its hot count and cover; the cover uses
            // its own placeholder and no crop.
            hotText.setText(data.getHotCount());

            Glide.with(context)
                    .load(data.getPicUrl())
                    .dontAnimate()
                    .placeholder(R2.drawable.default_w_img)
                    .into(coverImage);

        }

    }
}
