/*
 * Shows a team's match history: each row holds the match name, the start date and time, and for
 * both sides a circular icon, a name and a score. Every value comes from the row's own bean,
 * unlike the player record list, which takes its name and picture from the adapter. Views are
 * found once per holder and every bind sets all of them.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.team.TeamAgainstListBean;
import com.uf.publiclibrary.AppResources;

public class TeamAgainstAdapter extends RecyclerArrayAdapter<TeamAgainstListBean> {
    private Context context;

    public TeamAgainstAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamAgainstViewHolder(parent);
    }

    class TeamAgainstViewHolder extends BaseViewHolder<TeamAgainstListBean> {

        /**
         * Views come in home and guest pairs: ids ending in 1 hold the home side and ids ending in
         * 2 the guest side.
         */
        private TextView dateView, matchNameView, homeNameView, guestNameView, homeScoreView, guestScoreView;
        private ImageView homeIconView, guestIconView;

        public TeamAgainstViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_video_against_team);
            dateView = (TextView) $(AppResources.IdRes.item_date);
            matchNameView = (TextView) $(AppResources.IdRes.item_match_name);
            homeIconView = (ImageView) $(AppResources.IdRes.item_icon1);
            guestIconView = (ImageView) $(AppResources.IdRes.item_icon2);
            homeNameView = (TextView) $(AppResources.IdRes.item_name1);
            guestNameView = (TextView) $(AppResources.IdRes.item_name2);
            homeScoreView = (TextView) $(AppResources.IdRes.item_score1);
            guestScoreView = (TextView) $(AppResources.IdRes.item_score2);
        }

        @Override
        public void setData(TeamAgainstListBean data) {
            super.setData(data);
            matchNameView.setText(data.getMatchName());
            // Date and time are both formatted from beginDate and joined with one space, so the
            // cell reads as the date followed by the time.
            String date = DateUtils.formatDate(data.getBeginDate());
            String time = DateUtils.formatTime(data.getBeginDate());
            dateView.setText(date + " " + time);
            // The two icons load independently, each cropped to a circle, with default_icon as
            // both the loading placeholder and the error image.
            Glide.with(getContext()).load(data.getHomeTeamImg())
                    .asBitmap().transform(new CircleCropTransformation(getContext()))
                    .placeholder(AppResources.DrawableRes.default_icon).error(AppResources.DrawableRes.default_icon)
                    .into(homeIconView);
            Glide.with(getContext()).load(data.getGuestTeamImg())
                    .asBitmap().transform(new CircleCropTransformation(getContext()))
                    .placeholder(AppResources.DrawableRes.default_icon).error(AppResources.DrawableRes.default_icon)
                    .into(guestIconView);
            // Scores are passed to setText exactly as the bean returns them, with no label, unlike
            // the player list's stat lines.
            homeScoreView.setText(data.getHomeTeamScore());
            guestScoreView.setText(data.getGuestTeamScore());
            homeNameView.setText(data.getHomeTeam());
            guestNameView.setText(data.getGuestTeam());
        }
    }
}
