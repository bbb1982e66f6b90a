package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;
import com.uf.beanlibrary.team.SearchPlayerInfoBean;
import com.uf.publiclibrary.AppResources;

/**
 * Single-line list of player search results, reusing the team search row layout.
 */
public class SearchPlayerAdapter extends e<SearchPlayerInfoBean> {
    private Context context;

    public SearchPlayerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public a_2 b(ViewGroup parent, int viewType) {
        return new SearchPlayerViewHolder(parent);
    }

    class SearchPlayerViewHolder extends a_2<SearchPlayerInfoBean> {

        private TextView teamView;

        public SearchPlayerViewHolder(ViewGroup itemView) {
            super(itemView, AppResources.LayoutIds.item_video_team);
            teamView = (TextView) a(AppResources.IdRes.item_team);
        }

        @Override
        public void a(SearchPlayerInfoBean data) {
            super.a(data);
            teamView.setText(data.getNickName());
        }
    }
}
