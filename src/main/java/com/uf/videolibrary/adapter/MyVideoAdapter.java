/*
 * Lists team matches as a "home VS guest" title, a start date, a location and a grid of video
 * thumbnails. Tapping a thumbnail resolves the videoPlay route and starts it with the tapped
 * index, type 4, the match's event id and the team id stored through setTeamId.
 */
package com.uf.videolibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.customview.NineVideoLayout;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.video.MyTeamVideosBean;
import com.uf.videolibrary.R;

import java.util.ArrayList;
import java.util.List;

public class MyVideoAdapter extends RecyclerArrayAdapter<MyTeamVideosBean> {

    private Context mContext;
    /**
     * Read only when a thumbnail is tapped; it stays null until setTeamId is called, and that null
     * is then passed as the teamId extra.
     */
    private String mTeamId;

    public void setTeamId(String teamId) {
        mTeamId = teamId;
    }

    public MyVideoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }

    /**
     * 我的视频
     */
    public class VideoViewHolder extends BaseViewHolder<MyTeamVideosBean> {
        private RelativeLayout mMatchRl;
        private TextView mMatchName;
        private TextView mItemDate;
        private TextView mItemAddress;
        private NineVideoLayout mVideoPics;

        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_video);
            this.mMatchRl = $(R.id.match_rl);
            this.mMatchName = $(R.id.match_name);
            this.mItemDate = $(R.id.item_date);
            this.mItemAddress = $(R.id.item_address);
            this.mVideoPics = $(R.id.video_pics);
        }

        @Override
        public void setData(MyTeamVideosBean data) {
            super.setData(data);
            // A null team name is concatenated as the text "null".
            mMatchName.setText(data.getHomeTeamName() + " VS " + data.getGuestTeamName());
            // The raw date is set first and then replaced by the formatted one when non-empty; an
            // empty date leaves the view INVISIBLE, so the row layout keeps its space.
            mItemDate.setText(data.getBeginDate());
            if (!TextUtils.isEmpty(data.getBeginDate())) {
                mItemDate.setText(TimeStampUtil.getDate_Time(data.getBeginDate()));
                mItemDate.setVisibility(View.VISIBLE);
            } else {
                mItemDate.setVisibility(View.INVISIBLE);
            }
            mItemAddress.setText(data.getLocation());
            // With no videos the grid is hidden, so a recycled holder does not show the previous
            // row's grid.
            if (data.getVideos() != null && data.getVideos().size() > 0) {
                mVideoPics.setVisibility(View.VISIBLE);
                List<NineVideoLayout.NineVideoBean> nineVideoBeen = new ArrayList<>();
                // Each video becomes one grid bean with its hot count, picture and tag name, in
                // list order, so grid positions match the videos list.
                for (MyTeamVideosBean.VideosBean videosBean : data.getVideos()) {
                    // NineVideoBean is an inner class, so it has to be created through the grid
                    // instance.
                    NineVideoLayout.NineVideoBean nineVideoBean = mVideoPics.new NineVideoBean();
                    nineVideoBean.setHot(videosBean.getHotCount());
                    nineVideoBean.setPicUrl(videosBean.getPicUrl());
                    nineVideoBean.setTagName(videosBean.getTagName());
                    nineVideoBeen.add(nineVideoBean);
                }
                mVideoPics.render(nineVideoBeen);
                // The listener is replaced on every bind, so a tap uses the eventId of the row
                // currently shown.
                mVideoPics.setOnClickListener(new NineVideoLayout.OnClickImgListener() {
                    @Override
                    public void onClick(int position) {
                        startVideoPlay(position, 4, data.getEventId());
                    }
                });
            } else {
                mVideoPics.setVisibility(View.GONE);
            }
        }
    }

    private void startVideoPlay(int position, int type, String eventId) {
        Intent intent = Routers.resolve(mContext, "uf://videoPlay");
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("eventId", eventId);
        intent.putExtra("teamId", mTeamId);
        mContext.startActivity(intent);
    }
}
