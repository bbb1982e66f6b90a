/*
 * Shows a mixed search result list in which each item is a SearchMatchBean or a SearchTeamBean,
 * told apart by runtime type in getViewType. Both holders load a logo and a name, and show a
 * section title on the first match row and the first team row they bind. Two adapter-wide flags
 * record whether a match or a team has been bound yet. The row that clears a flag also marks its
 * own bean with showTitle, so that row keeps its title when it is rebound after scrolling.
 */
package com.uf.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.home.SearchMatchBean;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.library.R;

/**
 * 搜索赛事队伍列表
 */

public class SearchMatchAdapter extends RecyclerArrayAdapter<Object> {

    /**
     * Both flags start true and are only ever set false in this class, so the title goes to
     * whichever row of each kind binds first, not to a fixed position.
     */
    private boolean isFirstMatch = true;   //是否是第一条赛事
    private boolean isFirstTeam  = true;   //是否是第一条球队

    public SearchMatchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        Object object = getItem(position);
        // Any other object type gives -1.
        return object instanceof SearchMatchBean ? 0 : object instanceof SearchTeamBean ? 1 : -1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets the match layout; 1, and any other value, gets the team layout.
        return viewType == 0 ? new MatchViewHolder(parent) : new TeamViewHolder(parent);
    }

    class MatchViewHolder extends BaseViewHolder<SearchMatchBean> {
        private ImageView item_image;
        private TextView item_name;
        private View item_view;
        private TextView item_tv;

        public MatchViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_search_match);
            item_image = (ImageView) $(R.id.item_image);
            item_name = (TextView) $(R.id.item_name);
            item_view = $(R.id.match_view);
            item_tv = (TextView) $(R.id.match_tv);
        }

        @Override
        public void setData(SearchMatchBean data) {
            super.setData(data);

            item_name.setText(data.getMatchName());
            // dontAnimate skips Glide's fade-in, so the placeholder switches straight to the logo.
            // Match logos are not cropped to circles, unlike team pictures.
            Glide.with(getContext())
                    .load(data.getMatchLogo())
                    .asBitmap()
                    .error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon)
                    .dontAnimate()
                    .into(item_image);

            // Example with results match A, match B, team C: binding A clears isFirstMatch and
            // marks A, so A shows the heading. B finds the flag cleared and itself unmarked, so it
            // hides the heading. C is the first team bound, so it shows the team heading.
            if (isFirstMatch || data.isShowTitle()) {
                isFirstMatch = false;
                data.setShowTitle(true);
                item_view.setVisibility(View.VISIBLE);
                item_tv.setVisibility(View.VISIBLE);
            } else {
                item_view.setVisibility(View.GONE);
                item_tv.setVisibility(View.GONE);
            }
        }
    }

    class TeamViewHolder extends BaseViewHolder<SearchTeamBean> {
        private ImageView item_image;
        private TextView item_name;
        private TextView item_city;
        private View item_view;
        private TextView item_tv;

        public TeamViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_search_team);
            item_image = (ImageView) $(R.id.item_image);
            item_name = (TextView) $(R.id.item_name);
            item_city = (TextView) $(R.id.item_city);
            item_view = $(R.id.team_view);
            item_tv = (TextView) $(R.id.team_tv);
        }

        @Override
        public void setData(SearchTeamBean data) {
            super.setData(data);
            // Team pictures are cropped to circles by CircleTransform, with the default icon shown
            // while loading and after a failed load.
            Glide.with(getContext())
                    .load(data.getTeamPic())
                    .asBitmap()
                    .error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon)
                    .transform(new CircleTransform(getContext()))
                    .into(item_image);
            item_name.setText(data.getTeamName());
            item_city.setText(data.getCname());

            // The same first-bind rule as match rows applies, using isFirstTeam, so the team
            // heading sits on the first team row bound.
            if (isFirstTeam || data.isShowTitle()) {
                isFirstTeam = false;
                data.setShowTitle(true);
                item_view.setVisibility(View.VISIBLE);
                item_tv.setVisibility(View.VISIBLE);
            } else {
                item_view.setVisibility(View.GONE);
                item_tv.setVisibility(View.GONE);
            }


        }
    }
}
