/*
 * Binds video detail beans to rows of the item_tag_video layout: a cover image, a hot count, the
 * first special tag and a source block. What the source block shows depends on getVideoType: type
 * 2 uses the team picture, team name and city, and type 3 uses the logo and title and hides the
 * address.
 */
package com.uf.publiclibrary.adapter;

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
import com.uf.publiclibrary.AppResources;

public class VideoDetailAdapter extends e<VideoDetailBean> {
    private Context context;

    public VideoDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public a_2 b(ViewGroup parent, int viewType) {
        return new VideoDetailViewHolder(parent);
    }

    public class VideoDetailViewHolder extends a_2<VideoDetailBean> {
        private RoundedImageView coverView, userIconView;
        private TextView typeView, hotView, addressView, teamNameView;

        public VideoDetailViewHolder(ViewGroup itemView) {
            super(itemView, AppResources.LayoutIds.item_tag_video);
            // Each view is fetched by id once per holder and cast to the view type the layout is
            // expected to hold there.
            coverView = (RoundedImageView) a(AppResources.IdRes.item_image);
            typeView = (TextView) a(AppResources.IdRes.item_type);
            hotView = (TextView) a(AppResources.IdRes.item_hotnumber);
            addressView = (TextView) a(AppResources.IdRes.item_address);
            userIconView = (RoundedImageView) a(AppResources.IdRes.user_icon);
            teamNameView = (TextView) a(AppResources.IdRes.item_teamName);
        }

        @Override
        public void a(VideoDetailBean data) {
            super.a(data);
            // The cover request starts from getPicUrl, with default_w_img passed as a drawable
            // resource in the chain that ends on coverView.
            g_2.c(context)
                    .a(data.getPicUrl())
                    .a(AppResources.DrawableRes.default_w_img)
                    .d().a(coverView);
            // An empty hotCount clears the text, so a recycled row never shows the previous item's
            // count.
            if (!TextUtils.isEmpty(data.getHotCount())) {
                hotView.setText(data.getHotCount());
            } else {
                hotView.setText("");
            }

            // Only the first special tag is shown; a null or empty list hides the tag view, so a
            // recycled row does not keep an old tag visible.
            if (data.getSpecialTagList() != null && data.getSpecialTagList().size() != 0) {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(data.getSpecialTagList().get(0).getTagName());
            } else {
                typeView.setVisibility(View.GONE);
            }

            // Types 2 and 3 differ in which picture, name and address fields they read; both pass
            // a circle-crop transformation and default_icon for the user icon. Video types other
            // than 2 and 3 set none of these views.
            if (data.getVideoType() == 2) {
                g_2.c(context).a(data.getTeamPic())
                        .a(new com.bumptech.glide.load.resource.bitmap.d[]{new CircleCropTransformation(context)})
                        .a(AppResources.DrawableRes.default_icon)
                        .a(userIconView);
                teamNameView.setText(data.getTeamName());
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(data.getCityName());
            } else if (data.getVideoType() == 3) {
                g_2.c(context).a(data.getLogoUrl())
                        .a(new com.bumptech.glide.load.resource.bitmap.d[]{new CircleCropTransformation(context)})
                        .a(AppResources.DrawableRes.default_icon)
                        .a(userIconView);
                // For type 3 the title fills the team-name slot, and the address is both hidden
                // and emptied.
                teamNameView.setText(data.getTitle());
                addressView.setVisibility(View.GONE);
                addressView.setText("");
            }

        }
    }
}
