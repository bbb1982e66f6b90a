/*
 * Lists match players as a round avatar beside a nickname. OnCreateViewHolder builds the same
 * holder from item_teams for every view type. Each bind starts a Glide load of the player's
 * picture with a circle crop, using default_icon while loading and on error.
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
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.publiclibrary.R;

public class MatchPlayersAdapter extends RecyclerArrayAdapter<MatchPlayersBean> {
    public MatchPlayersAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder's constructor does not read the second argument, so every row uses one
        // layout.
        return new MatchPlayersViewHolder(parent, 0);
    }

    class MatchPlayersViewHolder extends BaseViewHolder<MatchPlayersBean> {

        private ImageView icon;

        private TextView nameView;

        public MatchPlayersViewHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_teams);

            icon = (ImageView) $(R.id.item_icon);
            nameView = (TextView) $(R.id.item_name);
        }

        @Override
        public void setData(MatchPlayersBean data) {
            super.setData(data);

            // asBitmap lets the bitmap transformation apply. The circle crop comes from
            // CircleCropTransformation, and default_icon is both the placeholder and the error
            // image.
            Glide.with(getContext()).load(data.getPic()).asBitmap().transform(new CircleCropTransformation(getContext())).error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon).into(icon);

            nameView.setText(data.getNickname());

        }
    }
}
