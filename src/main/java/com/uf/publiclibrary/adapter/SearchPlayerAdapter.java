/*
 * Lists player search results, each row showing only the player's nickname in the item_video_team
 * layout, the same row layout the team search list uses.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.beanlibrary.team.SearchPlayerInfoBean;
import com.uf.publiclibrary.AppResources;

public class SearchPlayerAdapter extends RecyclerArrayAdapter<SearchPlayerInfoBean> {
    private Context context;

    public SearchPlayerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchPlayerViewHolder(parent);
    }

    class SearchPlayerViewHolder extends BaseViewHolder<SearchPlayerInfoBean> {

        private TextView teamView;

        public SearchPlayerViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_video_team);
            // The single text view is cached once per holder, so each bind only sets its text.
            teamView = (TextView) $(AppResources.IdRes.item_team);
        }

        @Override
        public void setData(SearchPlayerInfoBean data) {
            super.setData(data);
            // Only the nickname is bound; any other view in the shared layout keeps what the
            // layout itself defines.
            teamView.setText(data.getNickName());
        }
    }
}
