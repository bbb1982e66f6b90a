/*
 * Lists a team's videos grouped by match, each row showing the match name and a grid of video
 * covers. Tapping a cover records the row's match group, opens the video player through the router
 * and then finishes any earlier player found on the activity stack. Tapping the match row starts a
 * fragment listing that match's videos on the parent fragment. Both paths pass teamId on, so
 * setTeamId should be called before rows are tapped.
 */
package com.uf.publiclibrary.adapter;

import android.app.Activity;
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
import com.uf.basiclibrary.utils.ActivityStack;
import com.uf.beanlibrary.video.TeamVideoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.activity.VideoDetailPlayActivity;
import com.uf.publiclibrary.fragment.team.TeamMatchVideoFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class TeamVideoAdapter extends RecyclerArrayAdapter<TeamVideoBean> {

    private String teamId;
    private Context context;
    /**
     * A cover click writes this field just before startVideoPlay reads it, so the group of the row
     * tapped last is sent.
     */
    private String matchGroupId;

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Its parent fragment must be a SupportFragment, because the match-row click casts to it to
     * start the next screen.
     */
    private SupportFragment fragment;

    public TeamVideoAdapter(Context context, SupportFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamVideoViewHolder(parent);

    }


    class TeamVideoViewHolder extends BaseViewHolder<TeamVideoBean> {

        private TextView matchNameView;
        private RelativeLayout matchRowView;
        private NineVideoLayout videoPicsView;

        public TeamVideoViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_team_video);

            matchNameView = (TextView) $(AppResources.IdRes.match_name);
            matchRowView = (RelativeLayout) $(AppResources.IdRes.match_rl);
            videoPicsView = (NineVideoLayout) $(AppResources.IdRes.video_pics);

        }

        @Override
        public void setData(final TeamVideoBean bean) {
            super.setData(bean);
            // The name is only set when it is non-empty; otherwise the view keeps its current
            // text.
            if (!TextUtils.isEmpty(bean.getMatchName())) {
                matchNameView.setText(bean.getMatchName());
            }
            List<NineVideoLayout.VideoItem> videoList = new ArrayList<>();
            NineVideoLayout.VideoItem item;

            // Builds one grid item per video, holding its cover URL, hot count and tag name; the
            // list is rebuilt on every bind.
            for (TeamVideoBean.VideosBean infoFeed : bean.getVideos()) {
                item = videoPicsView.new VideoItem();
                item.setImageUrl(infoFeed.getPicUrl());

                item.setHotFire(infoFeed.getHotCount());
                item.setType(infoFeed.getTagName());
                videoList.add(item);
            }

            videoPicsView.bindVideos(videoList);

            videoPicsView.setOnClickListener(new NineVideoLayout.OnVideoClickListener() {
                @Override
                public void onVideoClick(int position) {
                    matchGroupId = bean.getMatchGroupId();
                    // The existing player is looked up before the new one starts, so only the
                    // earlier instance is finished afterwards.
                    Activity activity = ActivityStack.getInstance().getActivity(VideoDetailPlayActivity.class);
                    startVideoPlay(position, 3, 1);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });

            matchRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The arguments carry the team, the match name and the match group to the
                    // match video fragment.
                    Bundle args = new Bundle();
                    args.putString("teamId", teamId);
                    args.putString("matchName", bean.getMatchName());
                    args.putString("matchGroupId", bean.getMatchGroupId());
                    ((SupportFragment) fragment.getParentFragment()).start(TeamMatchVideoFragment.newInstance(args));

                }
            });
        }
    }
    /**
     * Resolves the player route into an Intent and adds the tapped index, type, page, match group
     * and team id. The context must be able to start an activity.
     */
    private void startVideoPlay(int position, int type, int page) {
        Intent intent = Routers.resolve(context, "uf://videoPlay");
        intent.putExtra("position", position);
        intent.putExtra("type",type);
        intent.putExtra("page",page);
        intent.putExtra("matchGroupId",matchGroupId);
        intent.putExtra("teamId",teamId);
        context.startActivity(intent);
    }

}
