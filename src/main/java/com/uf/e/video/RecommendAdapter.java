/*
 * Binds recommended video items into a recycler list that has two row types: a web banner row and
 * a video card. getViewType picks the type for each position, OnCreateViewHolder turns that type
 * into a holder, and each holder's setData fills its views from the item. The video card styles
 * itself according to the item's videoType. The banner row starts collapsed and expands only when
 * the page's close callback fires. Images are loaded with Glide using the context stored at
 * construction.
 */
package com.uf.e.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.media.R;

/**
 *推荐
 */

public class RecommendAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    /**
     * Used for Glide loads and for the dp-to-pixel conversion in the banner row.
     */
    private Context context;

    public RecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getViewType(int position) {
        VideoDetailBean bean = getItem(position);
        // An item whose video id equals "-1" marks the banner row. The id must not be null,
        // because equals is called on it.
        if(bean.getVideoId().equals("-1")){
            return 1;
        }
        return 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 maps to the banner holder; type 0, or any other value, maps to the video card.
        if(viewType == 1){
            return new WebViewHolder(parent);
        }
        return new RecommendVideoHolder(parent);
    }




    /**
     * Video card holder; its view fields are looked up in item_recommend_video when the holder is
     * built.
     */
    public class RecommendVideoHolder extends BaseViewHolder<VideoDetailBean>{

        private RoundedImageView image = (RoundedImageView) $(R.id.item_image);
        private TextView type = (TextView) $(R.id.item_type);
        private TextView hotNumber = (TextView) $(R.id.item_hotnumber);
        private RoundedImageView userIcon = (RoundedImageView) $(R.id.user_icon);
        private TextView heatNumber = (TextView) $(R.id.heat_number);
        private TextView address = (TextView) $(R.id.item_address);



        public RecommendVideoHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_video);
        }

        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);

            // videoType 1 gives the official style: grey tag text, no address, the title as
            // caption, the tag name as the tag and the logo as the avatar. Every other value gives
            // the team style with the city, team name, first special tag and team picture.
            if(data.getVideoType() == 1){
                type.setBackgroundResource(R.drawable.offical_tag_bg);
                type.setTextColor(Color.parseColor("#666666"));
                address.setVisibility(View.GONE);
                // The length test uses the trimmed title, but substring cuts the untrimmed one and
                // keeps 9 characters. A 12-character title becomes its first 9 characters plus
                // "...", while a title of exactly 10 characters is shown whole.
                if(data.getTitle().trim().length() > 10){
                    heatNumber.setText(data.getTitle().substring(0, 9) + "...");
                }else{
                    heatNumber.setText(data.getTitle());
                }
                type.setText(data.getTagName());
                Glide.with(context).load(data.getLogoUrl()).dontAnimate().transform(new CircleCropTransformation(getContext())).placeholder(R.drawable.default_icon).into(userIcon);

            }else{
                type.setBackgroundResource(R.drawable.team_tag_bg);
                type.setTextColor(Color.parseColor("#FFFFFF"));
                address.setVisibility(View.VISIBLE);
                address.setText(data.getCityName());
                // Team names are cut by the same rule as titles: more than 10 trimmed characters
                // become the first 9 plus "...".
                if(data.getTeamName().trim().length() > 10){
                    heatNumber.setText(data.getTeamName().substring(0, 9) + "...");
                }else{
                    heatNumber.setText(data.getTeamName());
                }
                // Shows the first tag; an empty or null list leaves the tag blank.
                if (data.getSpecialTagList() != null && !data.getSpecialTagList().isEmpty())
                    type.setText(data.getSpecialTagList().get(0).getTagName());
                else
                    type.setText("");
                Glide.with(context).load(data.getTeamPic()).dontAnimate().transform(new CircleCropTransformation(getContext())).placeholder(R.drawable.default_icon).into(userIcon);
            }

            // The hot count and the cover image are set the same way for both styles; the cover is
            // not circle-cropped.
            hotNumber.setText(data.getHotCount());
            Glide.with(context).load(data.getPicUrl()).dontAnimate().placeholder(R.drawable.default_w_img).into(image);

        }

    }


    /**
     * 网页
     */
    public class WebViewHolder extends BaseViewHolder<VideoDetailBean>{
        /**
         * Looked up in item_recommend_webview when the holder is built.
         */
        InsertWebView webView = (InsertWebView) $(R.id.item_webview);

        public WebViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_webview);
        }


        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);
            // Every bind hides the row and sets its height to zero, so the banner takes no space
            // until onClose runs.
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
            webView.loadBanner(UrlConfig.getInstance().getSlideAdUrl());
            webView.setJsListener(new InsertWebView.JsListener() {
                // onError does nothing, so a failed page leaves the row collapsed.
                @Override
                public void onError() {

                }

                @Override
                public void onClose() {
                    // On close, the adapter position is logged. The row is then
                    // shown at 60dp from a post on the web view, so the change runs on the UI
                    // thread after the callback returns.
                    com.socks.library.KLog.e(getAdapterPosition());
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            itemView.setVisibility(View.VISIBLE);
                            // The row height becomes 60dp converted to pixels for the screen's
                            // density.
                            itemView.getLayoutParams().height = DensityUtils.dip2px(context, 60);
                        }
                    });
                }
            });
        }
    }
}
