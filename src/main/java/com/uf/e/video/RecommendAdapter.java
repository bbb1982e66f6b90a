package com.uf.e.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;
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

public class RecommendAdapter extends e<VideoDetailBean> {

    private Context context;

    public RecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A row whose videoId is exactly "-1" is a placeholder for the web banner (type 1); every
     * other row is a normal video (type 0). A null videoId throws here.
     */
    @Override
    public int d(int position) {
        VideoDetailBean bean = e(position);
        if(bean.getVideoId().equals("-1")){
            return 1;
        }
        return 0;
    }

    @Override
    public a_2 b(ViewGroup parent, int viewType) {
        // Must match the view types above: 1 builds the web holder, and anything else builds the
        // video card.
        if(viewType == 1){
            return new WebViewHolder(parent);
        }
        return new RecommendVideoHolder(parent);
    }




    public class RecommendVideoHolder extends a_2<VideoDetailBean>{

        private RoundedImageView image = (RoundedImageView) a(R.id.item_image);
        private TextView type = (TextView) a(R.id.item_type);
        private TextView hotNumber = (TextView) a(R.id.item_hotnumber);
        private RoundedImageView userIcon = (RoundedImageView) a(R.id.user_icon);
        private TextView heatNumber = (TextView) a(R.id.heat_number);
        private TextView address = (TextView) a(R.id.item_address);



        public RecommendVideoHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_video);
        }

        @Override
        public void a(VideoDetailBean data) {
            super.a(data);

            // Video type 1 shows the title with the official tag style and no city. Every other
            // type shows the team name and city, with the team tag style.
            if(data.getVideoType() == 1){
                type.setBackgroundResource(R.drawable.offical_tag_bg);
                type.setTextColor(Color.parseColor("#666666"));
                address.setVisibility(View.GONE);
                // getTitle must not be null on this path. Longer than 10 after trimming, it is cut
                // to 9 characters plus "...".
                if(data.getTitle().trim().length() > 10){
                    heatNumber.setText(data.getTitle().substring(0, 9) + "...");
                }else{
                    heatNumber.setText(data.getTitle());
                }
                type.setText(data.getTagName());
                g_2.c(context).a(data.getLogoUrl()).d().a(new CircleCropTransformation(a())).a(R.drawable.default_icon).a(userIcon);

            }else{
                type.setBackgroundResource(R.drawable.team_tag_bg);
                type.setTextColor(Color.parseColor("#FFFFFF"));
                address.setVisibility(View.VISIBLE);
                address.setText(data.getCityName());
                // The team name is cut the same way; it must not be null.
                if(data.getTeamName().trim().length() > 10){
                    heatNumber.setText(data.getTeamName().substring(0, 9) + "...");
                }else{
                    heatNumber.setText(data.getTeamName());
                }
                // Assumes the tag list holds at least one entry; an empty or null list throws
                // here.
                type.setText(data.getSpecialTagList().get(0).getTagName());
                g_2.c(context).a(data.getTeamPic()).d().a(new CircleCropTransformation(a())).a(R.drawable.default_icon).a(userIcon);
            }

            hotNumber.setText(data.getHotCount());
            g_2.c(context).a(data.getPicUrl()).d().a(R.drawable.default_w_img).a(image);

        }

    }


    /**
     * 网页
     */
    public class WebViewHolder extends a_2<VideoDetailBean>{
        InsertWebView webView = (InsertWebView) a(R.id.item_webview);

        public WebViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_webview);
        }


        /**
         * The banner row binds hidden at zero height, so it takes no room until the page's close
         * callback runs.
         */
        @Override
        public void a(VideoDetailBean data) {
            super.a(data);
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
            webView.loadBanner(UrlConfig.getInstance().getSlideAdUrl());
            webView.setJsListener(new InsertWebView.JsListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onClose() {
                    // On close, the adapter position is handed to com.c.a.a_2.c. The row is then
                    // shown at 60dp from a post on the web view, so the change runs on the UI
                    // thread after the callback returns.
                    com.c.a.a_2.c(getAdapterPosition());
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            itemView.setVisibility(View.VISIBLE);
                            itemView.getLayoutParams().height = DensityUtils.dip2px(context, 60);
                        }
                    });
                }
            });
        }
    }
}
