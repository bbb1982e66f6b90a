/*
 * Shows a list of MyTeamBean items, each row inflated from item_teams with a circular team
 * picture, the team name and a visible item_todetail view. OnCreateViewHolder builds one
 * ViewHolder per row, and the base adapter then calls setData with that row's bean.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;

/**
 * description 我的球队
 */

public class MatchTeamsAdapter extends RecyclerArrayAdapter<MyTeamBean> {


    public MatchTeamsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The 0 passed as the layout is not read, because ViewHolder always inflates item_teams.
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<MyTeamBean> {
        private ImageView mItemIcon;
        private TextView mItemName;
        private TextView mItemTip;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_teams);
            mItemIcon = $(R.id.item_icon);
            mItemName = $(R.id.item_name);
            mItemTip = $(R.id.item_todetail);
            // The detail view is made visible in every row this adapter creates.
            mItemTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void setData(MyTeamBean data) {
            super.setData(data);
            // Glide loads the picture as a bitmap and crops it to a circle. It shows default_icon
            // while loading and when the load fails.
            Glide.with(getContext())
                    .load(data.getTeamPic())
                    .asBitmap()
                    .transform(new CircleTransform(getContext()))
                    .error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon)
                    .into(mItemIcon);
            mItemName.setText(data.getTeamName());


        }
    }
}
