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
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.video.MyTeamVideosBean;
import com.uf.beanlibrary.video.TeamMatchVideosBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class TeamMatchVideosAdapter extends RecyclerArrayAdapter<TeamMatchVideosBean> {

    /**
     * Resolves router links and starts the target activities for both click paths.
     */
    private Context context;

    private SupportFragment fragment;

    /**
     * Read when the match header is tapped, not at bind, so a later setMatchName also affects rows
     * already drawn.
     */
    private String matchName;//赛事名称

    /**
     * Sent as the "teamId" extra to both the player route and the event video list route.
     */
    private String teamId;

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }


    public TeamMatchVideosAdapter(Context context, SupportFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamMatchVideosViewHolder(parent);
    }

    class TeamMatchVideosViewHolder extends BaseViewHolder<TeamMatchVideosBean> {

        private TextView matchNameView;//赛事
        private RelativeLayout matchLayout;//赛事提点

        private TextView dateView;//比赛日期
        private TextView addressView;//比赛地址
        private NineVideoLayout videoLayout;//视频九宫格


        public TeamMatchVideosViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_teammatch_video);

            matchNameView = (TextView) $(R.id.match_name);
            matchLayout = (RelativeLayout) $(R.id.match_rl);
            dateView = (TextView) $(R.id.item_date);
            addressView = (TextView) $(R.id.item_address);
            videoLayout = (NineVideoLayout) $(R.id.video_pics);


        }

        @Override
        public void setData(TeamMatchVideosBean data) {
            super.setData(data);

            //比赛信息
            if (!TextUtils.isEmpty(data.getHomeTeamName()) && !TextUtils.isEmpty(data.getGuestTeamName())) {
                // Example: a home team A and a guest team B give the title "A VS B". The title is
                // written only when both names are present.
                matchNameView.setText(data.getHomeTeamName() + " VS " + data.getGuestTeamName());
            }
            //比赛时间
            if (!TextUtils.isEmpty(data.getBeginDate())) {
                // DateUtils.formatDate turns the raw begin date into display text, and an empty
                // date skips it.
                dateView.setText(DateUtils.formatDate(data.getBeginDate()));
            }
            //比赛地址
            if (!TextUtils.isEmpty(data.getLocation())) {
                addressView.setText(data.getLocation());
            }


            //视频
            if (data.getVideos() != null && data.getVideos().size() > 0) {
                List<NineVideoLayout.VideoItem> list = new ArrayList<>();
                NineVideoLayout.VideoItem item;

                for (MyTeamVideosBean.VideosBean videosBean : data.getVideos()) {
                    // VideoItem is an inner class of NineVideoLayout, so each item must be created
                    // through the layout instance.
                    item = videoLayout.new VideoItem();
                    item.setHotFire(videosBean.getHotCount());
                    item.setImageUrl(videosBean.getPicUrl());
                    item.setType(videosBean.getTagName());

                    list.add(item);
                }
                videoLayout.bindVideos(list);
                videoLayout.setVisibility(View.VISIBLE);
            } else {
                videoLayout.setVisibility(View.GONE);
            }

            //点击处理
            videoLayout.setOnClickListener(new NineVideoLayout.OnVideoClickListener() {
                @Override
                public void onVideoClick(int position) {
                    //跳转视频播放页
                    List<VideoDetailBean> videoList = new ArrayList<>();

                    openVideoPlay(videoList, position, 4, 1, data.getEventId());
                }
            });

            // The tap handler packs the match details into a Bundle for the event video list.
            // Title and date are rebuilt from the data rather than read from the views.
            matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("matchName", matchName);

                    // The "teamName" extra carries the combined "home VS guest" title, not a
                    // single team's name.
                    bundle.putString("teamName", data.getHomeTeamName() + " VS " + data.getGuestTeamName());
                    String matchTime = DateUtils.formatDate(data.getBeginDate());
                    bundle.putString("eventTime", matchTime);
                    bundle.putString("eventAddress", data.getLocation());
                    bundle.putString("teamId", teamId);
                    bundle.putString("eventId", data.getEventId());

                    Intent intent = Routers.resolve(context, "uf://teamEventVideosList");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * 跳转视频播放页
     */
    private void openVideoPlay(List<VideoDetailBean> videoDetailBeanList, int position, int type, int page, String eventId) {

        // Resolves the player route and passes the list, start position, type, page, eventId and
        // the adapter's teamId as extras. The Serializable cast needs a list type that implements
        // it, such as the ArrayList built by the click handler.
        Intent intent = Routers.resolve(context, "uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videoDetailBeanList);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        intent.putExtra("eventId", eventId);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);

    }
}
