/*
 * Shows one list that mixes official venues and team-chosen home sites, with a category heading
 * above the first row of each kind. getViewType maps each item's class to a view type, and
 * OnCreateViewHolder picks the matching holder; both holders draw the same venue layout. Icons
 * come from one URL per category, set through the two setters, so those should be set before rows
 * are bound. Tapping a row's address opens a map-detail route built from the venue's longitude,
 * latitude and address. Only official venues can show an advertising picture.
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
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.beanlibrary.match.OfficialVenuesBean;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.publiclibrary.AppResources;

public class VenueAdapter extends RecyclerArrayAdapter<Object> {
    /**
     * Stays set until the first official venue is bound. After that, the item keeps its heading
     * through its own showTitle flag. These two flags are cleared only in the holders.
     */
    private boolean showOfficialTitle = true;
    private boolean showTeamTitle = true;
    private String officialIconUrl;
    private String teamIconUrl;
    private Context context;

    public VenueAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getViewType(int position) {
        // Items of any other class yield -1, which OnCreateViewHolder treats like 1, binding them
        // with a TeamSiteViewHolder.
        Object venues = getItem(position);
        if (venues instanceof OfficialVenuesBean) {
            return 0; //官方场馆
        } else if (venues instanceof TeamSitesBean) {
            return 1; //自选主场
        }
        return -1;
    }

    public void setOfficialIconUrl(String officialIconUrl) {
        this.officialIconUrl = officialIconUrl;
    }

    public void setTeamIconUrl(String teamIconUrl) {
        this.teamIconUrl = teamIconUrl;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new OfficialVenueViewHolder(parent);
        } else {
            return new TeamSiteViewHolder(parent);
        }
    }

    class TeamSiteViewHolder extends BaseViewHolder<TeamSitesBean> {
        private View titleContainer = $(AppResources.IdRes.item_view);
        private TextView categoryTitle = (TextView) $(AppResources.IdRes.offical_title);
        private View dividerLine = $(AppResources.IdRes.item_line);
        private TextView name = (TextView) $(AppResources.IdRes.item_title);
        private ImageView icon = (ImageView) $(AppResources.IdRes.item_icon);
        private TextView address = (TextView) $(AppResources.IdRes.item_address);
        private View addressView = $(AppResources.IdRes.item_address_view);
        private ImageView adPic = (ImageView) $(AppResources.IdRes.adpic);

        public TeamSiteViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_venue);
        }

        @Override
        public void setData(final TeamSitesBean site) {
            super.setData(site);
            // The first team site bound clears showTeamTitle and marks its bean, so it keeps the
            // heading on later rebinds. For example, with [official A, official B, site C, site D]
            // bound from the top, A shows the official heading, C shows the team heading, and B
            // and D hide theirs.
            if (showTeamTitle || site.isShowTitle()) {
                showTeamTitle = false;
                site.setShowTitle(true);
                categoryTitle.setText("自选主场");
                titleContainer.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.VISIBLE);
            } else {
                titleContainer.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
            }

            //最后一个item没有分割线
            if (getDataPosition() == (getAllData().size() - 1)) {
                dividerLine.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }

            name.setText(site.getName());

            Glide.with(getContext()).load(teamIconUrl)
                    .asBitmap()
                    .transform(new CircleCropTransformation(getContext()))
                    .error(AppResources.DrawableRes.default_icon)
                    .placeholder(AppResources.DrawableRes.default_icon)
                    .into(icon);

            address.setText(site.getAddress());
            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route carries the site's longitude, latitude and address as query
                    // parameters, and Routers resolves it.
                    String url = "uf://mapdetail?longitude=" +
                            site.getLongitude() + "&latitude=" +
                            site.getLatitude() + "&location=" +
                            site.getAddress();
                    Routers.open(getContext(), url);
                }
            });

            // Team sites never show an advertising picture, so it is hidden on every bind in case
            // the recycled view showed one.
            adPic.setVisibility(View.GONE);
        }
    }

    class OfficialVenueViewHolder extends BaseViewHolder<OfficialVenuesBean> {
        private View titleContainer = $(AppResources.IdRes.item_view);
        private TextView categoryTitle = (TextView) $(AppResources.IdRes.offical_title);
        private View dividerLine = $(AppResources.IdRes.item_line);
        private TextView name = (TextView) $(AppResources.IdRes.item_title);
        private ImageView icon = (ImageView) $(AppResources.IdRes.item_icon);
        private ImageView adPic = (ImageView) $(AppResources.IdRes.adpic);
        private TextView address = (TextView) $(AppResources.IdRes.item_address);
        private View addressView = $(AppResources.IdRes.item_address_view);

        public OfficialVenueViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_venue);
        }

        @Override
        public void setData(final OfficialVenuesBean venue) {
            super.setData(venue);
            // Applies the same heading rule as team sites, using showOfficialTitle, so the first
            // official venue bound keeps the heading.
            if (showOfficialTitle || venue.isShowTitle()) {
                showOfficialTitle = false;
                venue.setShowTitle(true);
                categoryTitle.setText("官方场馆");
                titleContainer.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.VISIBLE);
            } else {
                titleContainer.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
            }

            //最后一个item没有分割线
            if (getDataPosition() == (getAllData().size() - 1)) {
                dividerLine.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }

            name.setText(venue.getName());
            address.setText(venue.getAddress());
            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "uf://mapdetail?longitude=" +
                            venue.getLongitude() + "&latitude=" +
                            venue.getLatitude() + "&location=" +
                            venue.getAddress();
                    Routers.open(getContext(), url);
                }
            });

            // Every official row uses the same official icon URL; Glide circle-crops it and falls
            // back to default_icon.
            Glide.with(getContext()).load(officialIconUrl)
                    .asBitmap()
                    .transform(new CircleCropTransformation(getContext()))
                    .error(AppResources.DrawableRes.default_icon)
                    .placeholder(AppResources.DrawableRes.default_icon)
                    .into(icon);

            // The ad picture is loaded centre-cropped, without the fade animation, only when
            // getPicAd is non-empty. Otherwise it is hidden so a recycled view does not keep
            // another venue's picture.
            if (!TextUtils.isEmpty(venue.getPicAd())) {
                adPic.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(venue.getPicAd())
                        .centerCrop()
                        .placeholder(AppResources.DrawableRes.default_icon)
                        .dontAnimate()
                        .into(adPic);
            } else {
                adPic.setVisibility(View.GONE);
            }
        }
    }
}
