/*
 * Lists a team's matches. Each row shows the two team names, the date, the location and a grid of
 * that match's videos. Tapping a video calls openVideoPlay, which resolves the videoPlay route and
 * starts it with the tapped position, a fixed type, the row's event id and the adapter's team id.
 * The team id is shared by all rows through setTeamId; it stays null in the extras if setTeamId
 * has not been called before a tap.
 */
package com.uf.e.video;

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
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.video.MyTeamVideosBean;
import com.uf.media.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车队视频adapter
 */

public class TeamVideoAdapter extends RecyclerArrayAdapter<MyTeamVideosBean> {

    private Context context;
    /**
     * Null until setTeamId is called; read when a video is tapped, not when a row is bound.
     */
    private String teamId;

    public void setTeamId(String teamId){
        this.teamId = teamId;
    }

    public TeamVideoAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVideoViewHolder(parent);
    }


    public class MyVideoViewHolder extends BaseViewHolder<MyTeamVideosBean> {

        private RelativeLayout matchLayout = (RelativeLayout) $(R.id.match_rl);
        private TextView matchName = (TextView) $(R.id.match_name);
        private TextView date = (TextView) $(R.id.item_date);
        private TextView address = (TextView) $(R.id.item_address);
        private NineVideoLayout videoPics = (NineVideoLayout) $(R.id.video_pics);


        public MyVideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_video);
        }


        @Override
        public void setData(final MyTeamVideosBean data) {
            super.setData(data);
            // Shown as "home VS guest"; string concatenation turns a null name into the text
            // "null".
            matchName.setText(data.getHomeTeamName() + " VS " + data.getGuestTeamName());
            // The raw date is set first and then replaced by the formatted one when it is
            // non-empty. An empty date makes the view INVISIBLE, so it keeps its space in the
            // layout.
            date.setText(data.getBeginDate());
            if(!TextUtils.isEmpty(data.getBeginDate())) {
                date.setText(DateUtils.formatDate(data.getBeginDate()));
                date.setVisibility(View.VISIBLE);
            }else{
                date.setVisibility(View.INVISIBLE);
            }
            address.setText(data.getLocation());

            // With no videos, the grid is hidden so the items and click listener from whatever row
            // this holder showed before are not shown.
            if (data.getVideos() != null && data.getVideos().size() > 0) {
                videoPics.setVisibility(View.VISIBLE);
                List<NineVideoLayout.VideoItem> list = new ArrayList<>();
                for (MyTeamVideosBean.VideosBean videoBean : data.getVideos()) {
                    // VideoItem is an inner class of NineVideoLayout, so each item is created
                    // through the grid instance.
                    NineVideoLayout.VideoItem item = videoPics.new VideoItem();
                    item.setHotFire(videoBean.getHotCount());
                    item.setImageUrl(videoBean.getPicUrl());
                    item.setType(videoBean.getTagName());
                    list.add(item);
                }
                // The grid items follow the order of getVideos, one item for each video.
                videoPics.bindVideos(list);
                videoPics.setOnClickListener(new NineVideoLayout.OnVideoClickListener() {
                    @Override
                    public void onVideoClick(int position) {
                        // data is final so the listener can capture it. A tap passes the tapped
                        // position, the fixed type 4 and this row's event id.
                        openVideoPlay(position, 4, data.getEventId());
                    }
                });
            } else {
                videoPics.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 跳转视频播放页面
     */
    private void openVideoPlay(int position, int type, String eventId){
        // Routers.resolve builds the Intent for the videoPlay route, and the four extras are
        // attached to it before the activity starts.
        Intent intent = Routers.resolve(context, "uf://videoPlay");
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("eventId", eventId);
        // The team id comes from the adapter field, so it is the same for every row.
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }
}
