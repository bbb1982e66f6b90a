/*
 * Binds team match entries into recycler rows. Each row shows a title built from the home and
 * guest team names, a formatted start time, the location and a grid of video thumbnails. The team
 * id and match name are held on the adapter through setters and shared by every row's click
 * handlers. The handlers read them when a tap happens, not when the row is bound. Tapping a
 * thumbnail opens the video player route, and tapping the match header opens the match's video
 * list route with the match details.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.uf.beanlibrary.video.TeamMatchVideosBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class TeamMatchVideoAdapter extends RecyclerArrayAdapter<TeamMatchVideosBean> {

    /**
     * Used both to resolve router URIs and to start the resolved activities.
     */
    private Context mContext;
    private SupportFragment mFragment;
    /**
     * Stays null until setMatchName is called, and is then passed as is into the header click
     * bundle.
     */
    private String mMatchName;
    /**
     * Stays null until setTeamId is called, and is sent with both the header route and the video
     * player route.
     */
    private String mTeamId;


    public TeamMatchVideoAdapter(Context context, SupportFragment fragment) {
        super(context);
        mContext = context;
        mFragment = fragment;
    }

    public void setTeamId(String teamId) {
        mTeamId = teamId;
    }

    public void setMatchName(String matchName) {
        mMatchName = matchName;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamMatchVideoAdapter.ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TeamMatchVideosBean> {
        private TextView mMatchNameView;
        private RelativeLayout mMatchRl;
        private TextView mItemDate;
        private TextView mItemAddress;
        private NineVideoLayout mVideoList;

        public ViewHolder(ViewGroup parent) {
            // Views are looked up once per holder, inside the inflated item_teammatch_video
            // layout.
            super(parent, R.layout.item_teammatch_video);
            mMatchNameView = $(R.id.match_name);
            mMatchRl = $(R.id.match_rl);
            mItemDate = $(R.id.item_date);
            mItemAddress = $(R.id.item_address);
            mVideoList = $(R.id.video_pics);
        }

        @Override
        public void setData(TeamMatchVideosBean data) {
            super.setData(data);
            // The "VS" title is written only when both names are non-empty. Otherwise the title
            // is cleared.
            if (!TextUtils.isEmpty(data.getHomeTeamName()) && !TextUtils.isEmpty(data.getGuestTeamName())) {
                mMatchNameView.setText(data.getHomeTeamName() + " VS " + data.getGuestTeamName());
            } else {
                mMatchNameView.setText("");
            }
            // An empty date blanks the text rather than leaving it alone, so a recycled row cannot
            // keep the previous match's date or location.
            if (!TextUtils.isEmpty(data.getBeginDate())) {
                mItemDate.setText(TimeStampUtil.getDate_Time(data.getBeginDate()));
            } else {
                mItemDate.setText("");
            }
            if (!TextUtils.isEmpty(data.getLocation())) {
                mItemAddress.setText(data.getLocation());
            } else {
                mItemAddress.setText("");
            }

            // With no videos the grid is hidden, so a recycled row does not show the last bound
            // match's videos.
            if (data.getVideos() != null && data.getVideos().size() > 0) {
                mVideoList.setVisibility(View.VISIBLE);
                // Each video bean is copied into a grid bean with its hot count, picture URL and
                // tag name, in the order getVideos returns them.
                List<NineVideoLayout.NineVideoBean> nineVideoBeen = new ArrayList<>();
                for (MyTeamVideosBean.VideosBean videosBean : data.getVideos()) {
                    // NineVideoBean is an inner class, so it must be created through an enclosing
                    // NineVideoLayout instance.
                    NineVideoLayout.NineVideoBean nineVideoBean = mVideoList.new NineVideoBean();
                    nineVideoBean.setHot(videosBean.getHotCount());
                    nineVideoBean.setPicUrl(videosBean.getPicUrl());
                    nineVideoBean.setTagName(videosBean.getTagName());
                    nineVideoBeen.add(nineVideoBean);

                }
                mVideoList.render(nineVideoBeen);

            } else {
                mVideoList.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, even when the grid is hidden, so it always
            // captures the event id of the match now bound.
            mVideoList.setOnClickListener(new NineVideoLayout.OnClickImgListener() {
                @Override
                public void onClick(int i) {
                    // Passes an empty video list, the tapped thumbnail index, type 4, page 1 and
                    // this match's event id.
                    startVideoPlay(new ArrayList<VideoDetailBean>(), i, 4, 1, data.getEventId());
                }
            });

            mMatchRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("matchName",mMatchName);
                    // The title here is rebuilt from the names without the emptiness check used
                    // for the displayed title.
                    bundle.putString("teamName",data.getHomeTeamName() + " VS " + data.getGuestTeamName());
                    bundle.putString("eventTime",TimeStampUtil.getDate_Time(data.getBeginDate()));
                    bundle.putString("eventAddress",data.getLocation());
                    bundle.putString("teamId",mTeamId);
                    bundle.putString("eventId",data.getEventId());
                    // The route URI is resolved to an Intent, and the bundle is attached before
                    // the activity starts.
                    Intent intent = Routers.resolve(mContext, "uf://teamEventVideosList");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });


        }

    }


    /**
     * The list is cast to Serializable so it can be an Intent extra; the ArrayList passed by the
     * thumbnail handler satisfies that cast. The adapter's team id is added alongside the caller's
     * arguments.
     */
    private void startVideoPlay(List<VideoDetailBean> videoList, int position,
                                int type, int page, String eventId) {
        Intent intent = Routers.resolve(mContext, "uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        intent.putExtra("eventId", eventId);
        intent.putExtra("teamId", mTeamId);
        mContext.startActivity(intent);

    }
}
