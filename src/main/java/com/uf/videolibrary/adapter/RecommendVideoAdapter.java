/*
 * Shows recommended videos as cards and places a web advertisement at any item whose video id is
 * "-1". getViewType picks the holder type for each item, and OnCreateViewHolder maps type 1 to the
 * web holder and every other type to the video card holder. Video cards switch between an official
 * style and a team style by video type. The ad row stays collapsed until its page signals through
 * the JS listener.
 */
package com.uf.videolibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.socks.library.KLog;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.Util;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.videolibrary.R;

public class RecommendVideoAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    private Context mContext;

    public RecommendVideoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getViewType(int position) {
        // Every item must have a non-null video id, since equals is called on it; "-1" gives type
        // 1 and any other id gives type 0.
        return (getItem(position).getVideoId().equals("-1")) ? 1 : 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new WebViewHolder(parent);
        }
        return new VideoViewHolder(parent);
    }

    /**
     * 推荐视频列表
     */
    public class VideoViewHolder extends BaseViewHolder<VideoDetailBean> {
        private RoundedImageView mItemImage;
        private TextView mItemType;
        private TextView mItemHotnumber;
        private RoundedImageView mUserIcon;
        private TextView mHeatNumber;
        private TextView mItemAdress;

        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_video);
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
            // Each branch sets the tag background, text color, address visibility, title text, tag
            // text and avatar, so a recycled card keeps nothing from its previous video.
            if (data.getVideoType() == 1) {//官方发布
                mItemType.setBackgroundResource(R.drawable.offical_tag_bg);
                mItemType.setTextColor(Color.parseColor("#666666"));
                mItemAdress.setVisibility(View.GONE);
                // Official cards show the title, which must be non-null, cut to 9 characters plus
                // "..." when its trimmed length is over 10; for example, a 15-character title
                // shows its first 9 characters.
                if (data.getTitle().trim().length() > 10)
                    mHeatNumber.setText(data.getTitle().substring(0, 9) + "...");
                else
                    mHeatNumber.setText(data.getTitle());
                mItemType.setText(data.getTagName());
                Glide.with(mContext).load(data.getLogoUrl()).dontAnimate().transform(new CircleTransform(getContext())).placeholder(R.drawable.default_icon).into(mUserIcon);
            } else {
                mItemType.setBackgroundResource(R.drawable.team_tag_bg);
                mItemType.setTextColor(Color.WHITE);
                mItemAdress.setVisibility(View.VISIBLE);
                mItemAdress.setText(data.getCityName());
                // Team cards apply the same rule to the team name; a 10-character name is shown
                // whole.
                if (data.getTeamName().trim().length() > 10)
                    mHeatNumber.setText(data.getTeamName().substring(0, 9) + "...");
                else
                    mHeatNumber.setText(data.getTeamName());
                // Team videos show the first special tag; an empty or null list leaves the tag blank.
                if (data.getSpecialTagList() != null && !data.getSpecialTagList().isEmpty())
                    mItemType.setText(data.getSpecialTagList().get(0).getTagName());
                else
                    mItemType.setText("");
                // Team cards use the team picture as the circular avatar, and official cards use
                // the logo.
                Glide.with(mContext).load(data.getTeamPic()).dontAnimate().transform(new CircleTransform(getContext())).placeholder(R.drawable.default_icon).into(mUserIcon);
            }
            mItemHotnumber.setText(data.getHotCount());
            Glide.with(mContext).load(data.getPicUrl()).dontAnimate().placeholder(R.drawable.default_w_img).into(mItemImage);
        }
    }

    /**
     * 推荐视频列表中广告WebView
     */
    public class WebViewHolder extends BaseViewHolder<VideoDetailBean> {
        InsertWebView mWebView;

        public WebViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_webview);
            this.mWebView = $(R.id.item_webview);
        }

        @Override
        public void setData(VideoDetailBean data) {
            super.setData(data);
            // On every bind the row starts hidden with zero height, so it takes no space until the
            // page calls closeListener.
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
            // The page is reloaded and the listener replaced on each bind.
            mWebView.loadUrl(UrlConstant.getInstance().RECOMMEND_VIDEO_AD());
            mWebView.setJsListener(new InsertWebView.JsListener() {
                @Override
                public void closeListener() {
                    KLog.e(getAdapterPosition());
                    // Posting to the web view applies the size change on its UI thread, making the
                    // row visible at 60 dp.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            itemView.setVisibility(View.VISIBLE);
                            itemView.getLayoutParams().height = Util.dip2px(mContext, 60);
                        }
                    });
                }

                @Override
                public void errorListener() {

                }
            });
        }
    }
}
