/*
 * Shows each MatchDivisionBean as an item_teams row with a circular icon and the division name.
 * The icon is loaded from a fixed one-space string rather than from the bean, and default_icon
 * serves as placeholder and error image.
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
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.publiclibrary.R;

public class MatchAreasAdapter extends RecyclerArrayAdapter<MatchDivisionBean> {

    public MatchAreasAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The 0 is ignored; ViewHolder always inflates item_teams, the same row layout
        // AboutWarTeamsAdapter uses.
        ViewHolder myViewHolder = new ViewHolder(parent, 0);
        return myViewHolder;
    }

    class ViewHolder extends BaseViewHolder<MatchDivisionBean> {

        private ImageView item_icon;
        private TextView item_name;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_teams);
            item_icon = $(R.id.item_icon);
            item_name = $(R.id.item_name);
        }

        @Override
        public void setData(MatchDivisionBean data) {
            super.setData(data);
            Glide.with(getContext())
                    .load(" ")
                    .asBitmap()
                    .transform(new CircleTransform(getContext()))
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(item_icon);

            // The division name is the only field read from the bean.
            item_name.setText(data.getDivisionName());
        }

    }

}
