/*
 * Lists team search results, one row per team showing only its name, reusing the item_video_team
 * layout and item_team view that the player search list fills with nicknames.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.beanlibrary.team.SearchTeamInfoBean;
import com.uf.publiclibrary.AppResources;

public class SearchTeamAdapter extends RecyclerArrayAdapter<SearchTeamInfoBean> {
    private Context context;

    public SearchTeamAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchTeamViewHolder(parent);
    }

    class SearchTeamViewHolder extends BaseViewHolder<SearchTeamInfoBean> {

        private TextView teamView;

        public SearchTeamViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_video_team);
            // Cached once per holder; setData only updates its text.
            teamView = (TextView) $(AppResources.IdRes.item_team);
        }

        @Override
        public void setData(SearchTeamInfoBean data) {
            super.setData(data);
            // Binding is text only, so this single call fully refreshes a recycled row.
            teamView.setText(data.getTeamName());
        }
    }
}
