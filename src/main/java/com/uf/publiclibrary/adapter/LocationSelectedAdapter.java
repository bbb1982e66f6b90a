/*
 * Lists a team's chosen home grounds in the item_venue layout. Each row shows the team logo from
 * the constructor as a circular icon, plus the site name and address. Tapping the address opens
 * the map detail route with the site's coordinates, and the divider is hidden under the last row.
 * The layout's section title and ad views are never touched here, so they keep the visibility the
 * layout declares.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.publiclibrary.R;

public class LocationSelectedAdapter extends RecyclerArrayAdapter<TeamSitesBean> {

    /**
     * Same logo for every row; it is fixed at construction and has no setter.
     */
    private String mTeamLogo;

    public LocationSelectedAdapter(Context context,String teamlogo) {
        super(context);
        mTeamLogo = teamlogo;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The 0 is ignored; ViewHolder always inflates item_venue.
        ViewHolder myViewHolder = new ViewHolder(parent, 0);
        return myViewHolder;
    }

    class ViewHolder extends BaseViewHolder<TeamSitesBean> {

        private View item_line;
        private TextView item_title;
        private ImageView item_icon;
        private TextView item_address;
        private View item_address_view;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_venue);
            item_line = $(R.id.item_line);
            item_title = $(R.id.item_title);
            item_icon = $(R.id.item_icon);
            item_address = $(R.id.item_address);
            item_address_view = $(R.id.item_address_view);
        }

        @Override
        public void setData(final TeamSitesBean data) {
            super.setData(data);
            // Compares against the size of getAllData, so with [A, B, C] only C (data position 2)
            // hides its divider.
            if (getDataPosition() == getAllData().size() - 1) {
                item_line.setVisibility(View.GONE);
            } else {
                item_line.setVisibility(View.VISIBLE);
            }

            item_title.setText(data.getName());
            Glide.with(getContext())
                    .load(mTeamLogo)
                    .asBitmap()
                    .transform(new CircleTransform(getContext()))
                    .error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon)
                    .into(item_icon);
            item_address.setText(data.getAddress());
            item_address_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is rebuilt on each binding from this row's bean, so a recycled
                    // view opens the site it currently shows.
                    Routers.open(getContext(),"uf://mapdetail?longitude="+data.getLongitude()+"&latitude="+data.getLatitude()+"&location="+data.getAddress());
                }
            });
        }
    }
}
