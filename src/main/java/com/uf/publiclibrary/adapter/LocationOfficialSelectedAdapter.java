/*
 * Shows a mixed list of venues in the item_venue layout: OfficialVenuesBean items as official
 * venues and TeamSitesBean items as team-chosen home grounds. getViewType maps the bean class to a
 * type, and OnCreateViewHolder picks the holder from it. Each section shows its title on the first
 * item of that kind to be bound, and that bean is then marked with setShowTitle(true) so the title
 * returns when the row is rebound after scrolling. Icons come from the logos set through
 * setMatchLogo and setTeamLogo. Tapping an address opens the map detail route with the venue's
 * coordinates.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.match.OfficialVenuesBean;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.publiclibrary.R;

/**
 * Describe: 比赛场地的adapter
 */

public class LocationOfficialSelectedAdapter extends RecyclerArrayAdapter<Object> {

    /**
     * Circle icon for every official row. Rows bound before it is set keep the old image until
     * they are bound again.
     */
    private String mMatchLogo;
    private String mTeamLogo;
    private Context mContext;

    /**
     * Flips to false on the first official binding and is never reset here. Data added later shows
     * no official title unless one of its beans is already marked.
     */
    private boolean isFirstOfficial = true;//是否是官方场馆的第一个
    private boolean isFirstTeams = true;//是否是自行主场的第一个

    public LocationOfficialSelectedAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getViewType(int position) {
        Object object = getItem(position);
        // Any object that is neither bean type gets -1.
        return object instanceof OfficialVenuesBean ? 0
                : object instanceof TeamSitesBean ? 1 : -1;
    }

    public void setMatchLogo(String picUrl){
        mMatchLogo = picUrl;
    }
    public void setTeamLogo(String picUrl){
        mTeamLogo = picUrl;
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets OfficialViewHolder; every other type, including -1, gets
        // TeamSitesViewHolder.
        return viewType == 0 ? new OfficialViewHolder(parent) : new TeamSitesViewHolder(parent);
    }

    class OfficialViewHolder extends BaseViewHolder<OfficialVenuesBean> {

        private TextView categoryTitle;
        private View item_view;
        private View item_line;
        private TextView item_title;
        private ImageView item_icon;
        private ImageView item_ad;
        private TextView item_address;
        private View item_address_view;
        public OfficialViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_venue);
            item_view = $(R.id.item_view);
            categoryTitle = $(R.id.offical_title);
            item_line = $(R.id.item_line);
            item_title = $(R.id.item_title);
            item_icon = $(R.id.item_icon);
            item_ad = $(R.id.adpic);
            item_address = $(R.id.item_address);
            item_address_view = $(R.id.item_address_view);
        }
        @Override
        public void setData(final OfficialVenuesBean data) {
            super.setData(data);
            // Example with [O1, O2, T1]: O1 binds first, sees isFirstOfficial true, shows "官方场馆"
            // and marks O1. O2 finds the flag false and no mark, so its title is hidden. T1 shows
            // "自选主场" through the separate team flag. The title goes to whichever official bean
            // binds first, which is the top one only when binding starts at the top.
            if (isFirstOfficial || data.isShowTitle()) {
                isFirstOfficial = false;
                data.setShowTitle(true);
                categoryTitle.setText("官方场馆");
                item_view.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.VISIBLE);
            } else {
                item_view.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
            }
            // Hides the divider only under the last item of the whole list, not at the end of the
            // official section.
            if (getDataPosition() == getAllData().size() - 1) {
                item_line.setVisibility(View.GONE);
            } else {
                item_line.setVisibility(View.VISIBLE);
            }
            item_title.setText(data.getName());
            item_address.setText(data.getAddress());
            item_address_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route carries the venue's longitude, latitude and address as query
                    // values.
                    Routers.open(getContext(),"uf://mapdetail?longitude="+data.getLongitude()+"&latitude="+data.getLatitude()+"&location="+data.getAddress());
                }
            });
            Glide.with(getContext())
                    .load(mMatchLogo)
                    .asBitmap()
                    .transform(new CircleTransform(getContext()))
                    .error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon)
                    .into(item_icon);
            // The ad image appears only when picAd is non-null and non-empty. Otherwise it is
            // hidden, so a recycled row does not keep an earlier ad.
            if (!TextUtils.isEmpty(data.getPicAd())) {
                item_ad.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(data.getPicAd())
                        .centerCrop()
                        .placeholder(R.drawable.default_icon)
                        .dontAnimate()
                        .into(item_ad);
            }else{
                item_ad.setVisibility(View.GONE);
            }
        }
    }

    class TeamSitesViewHolder extends BaseViewHolder<TeamSitesBean> {

        private TextView categoryTitle;
        private View item_view;
        private View item_line;
        private TextView item_title;
        private ImageView item_icon;
        private TextView item_address;
        private View item_address_view;
        private ImageView item_ad;

        public TeamSitesViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_venue);
            item_view = $(R.id.item_view);
            categoryTitle = $(R.id.offical_title);
            item_line = $(R.id.item_line);
            item_title = $(R.id.item_title);
            item_icon = $(R.id.item_icon);
            item_address = $(R.id.item_address);
            item_address_view = $(R.id.item_address_view);
            item_ad = $(R.id.adpic);
        }

        @Override
        public void setData(final TeamSitesBean data) {
            super.setData(data);
            // Same first-bound rule as the official rows, tracked by isFirstTeams so each section
            // gets its own title.
            if (isFirstTeams || data.isShowTitle()) {
                isFirstTeams = false;
                data.setShowTitle(true);
                categoryTitle.setText("自选主场");
                item_view.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.VISIBLE);
            } else {
                item_view.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
            }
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
                    Routers.open(getContext(),"uf://mapdetail?longitude="+data.getLongitude()+"&latitude="+data.getLatitude()+"&location="+data.getAddress());
                }
            });
            // Team rows never show the ad image that item_venue contains.
            item_ad.setVisibility(View.GONE);
        }
    }
}
