package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.team.TeamAgainstListBean;
import com.uf.publiclibrary.AppResources;

/**
 * Match rows with home and guest icons, names and scores.
 */
public class TeamAgainstAdapter extends e<TeamAgainstListBean> {
    private Context context;

    public TeamAgainstAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public a_2 b(ViewGroup parent, int viewType) {
        return new TeamAgainstViewHolder(parent);
    }

    class TeamAgainstViewHolder extends a_2<TeamAgainstListBean> {

        private TextView dateView, matchNameView, homeNameView, guestNameView, homeScoreView, guestScoreView;
        private ImageView homeIconView, guestIconView;

        public TeamAgainstViewHolder(ViewGroup itemView) {
            super(itemView, AppResources.LayoutIds.item_video_against_team);
            dateView = (TextView) a(AppResources.IdRes.item_date);
            matchNameView = (TextView) a(AppResources.IdRes.item_match_name);
            homeIconView = (ImageView) a(AppResources.IdRes.item_icon1);
            guestIconView = (ImageView) a(AppResources.IdRes.item_icon2);
            homeNameView = (TextView) a(AppResources.IdRes.item_name1);
            guestNameView = (TextView) a(AppResources.IdRes.item_name2);
            homeScoreView = (TextView) a(AppResources.IdRes.item_score1);
            guestScoreView = (TextView) a(AppResources.IdRes.item_score2);
        }

        @Override
        public void a(TeamAgainstListBean data) {
            super.a(data);
            matchNameView.setText(data.getMatchName());
            String date = DateUtils.formatDate(data.getBeginDate());
            String time = DateUtils.formatTime(data.getBeginDate());
            dateView.setText(date + " " + time);
            // Both team icons use the same circle-crop chain, with default_icon in both the a and
            // b slots.
            g_2.c(a()).a(data.getHomeTeamImg())
                    .j().a(new com.bumptech.glide.load.resource.bitmap.d[]{new CircleCropTransformation(a())})
                    .a(AppResources.DrawableRes.default_icon).b(AppResources.DrawableRes.default_icon)
                    .a(homeIconView);
            g_2.c(a()).a(data.getGuestTeamImg())
                    .j().a(new com.bumptech.glide.load.resource.bitmap.d[]{new CircleCropTransformation(a())})
                    .a(AppResources.DrawableRes.default_icon).b(AppResources.DrawableRes.default_icon)
                    .a(guestIconView);
            homeScoreView.setText(data.getHomeTeamScore());
            guestScoreView.setText(data.getGuestTeamScore());
            homeNameView.setText(data.getHomeTeam());
            guestNameView.setText(data.getGuestTeam());
        }
    }
}
