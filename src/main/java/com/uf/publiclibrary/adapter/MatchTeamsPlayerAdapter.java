/*
 * Shows a list of MatchPlayersBean players with the same item_teams row layout as the team list: a
 * circular player picture and the player's nickname. Unlike the team list, it leaves the
 * item_todetail view as the layout defines it.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.publiclibrary.R;

/**
 * description 我的球队-球员
 */

public class MatchTeamsPlayerAdapter extends RecyclerArrayAdapter<MatchPlayersBean> {


    public MatchTeamsPlayerAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The 0 is ignored, because the holder always inflates item_teams.
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<MatchPlayersBean> {
        private ImageView itemIcon;
        private TextView itemTitle;


        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_teams);
            itemIcon = $(R.id.item_icon);
            itemTitle = $(R.id.item_name);

        }

        @Override
        public void setData(MatchPlayersBean data) {
            super.setData(data);

                // Loads the player picture as a circular bitmap, with default_icon shown while
                // loading and on error. Glide's into replaces any earlier request on the same
                // ImageView, so a recycled row does not receive the previous player's image.
                Glide.with(getContext())
                        .load(data.getPic())
                        .asBitmap()
                        .transform(new CircleTransform(getContext()))
                        .error(R.drawable.default_icon)
                        .placeholder(R.drawable.default_icon)
                        .into(itemIcon);
                itemTitle.setText(data.getNickname());


        }
    }
}
