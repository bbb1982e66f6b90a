package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;
import com.uf.beanlibrary.team.SearchTeamInfoBean;
import com.uf.publiclibrary.AppResources;

/**
 * Single-line list of team search results, using the same layout as SearchPlayerAdapter.
 */
public class SearchTeamAdapter extends e<SearchTeamInfoBean> {
    private Context context;

    public SearchTeamAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public a_2 b(ViewGroup parent, int viewType) {
        return new SearchTeamViewHolder(parent);
    }

    class SearchTeamViewHolder extends a_2<SearchTeamInfoBean> {

        private TextView teamView;

        public SearchTeamViewHolder(ViewGroup itemView) {
            super(itemView, AppResources.LayoutIds.item_video_team);
            teamView = (TextView) a(AppResources.IdRes.item_team);
        }

        @Override
        public void a(SearchTeamInfoBean data) {
            super.a(data);
            teamView.setText(data.getTeamName());
        }
    }
}
