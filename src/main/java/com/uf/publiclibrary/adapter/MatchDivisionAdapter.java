/*
 * Lists match divisions, one row per MatchDivisionBean, each showing a round icon and the division
 * name in the shared team-row layout. Rows hold no state and have no click handling, so each bind
 * only maps a bean onto its two views.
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
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.publiclibrary.AppResources;

public class MatchDivisionAdapter extends RecyclerArrayAdapter<MatchDivisionBean> {
    public MatchDivisionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MatchDivisionViewHolder(parent, 0);
    }

    class MatchDivisionViewHolder extends BaseViewHolder<MatchDivisionBean> {
        private ImageView icon = (ImageView) $(AppResources.IdRes.item_icon);
        private TextView name = (TextView) $(AppResources.IdRes.item_name);

        public MatchDivisionViewHolder(ViewGroup parent, int viewType) {
            super(parent, AppResources.LayoutIds.item_teams);
        }

        @Override
        public void setData(final MatchDivisionBean data) {
            super.setData(data);
            // The icon request does not use the bean. Glide circle-crops the loaded bitmap through
            // CircleCropTransformation and shows default_icon both while loading and on error.
            Glide.with(getContext()).load(" ")
                    .asBitmap()
                    .transform(new CircleCropTransformation(getContext()))
                    .placeholder(AppResources.DrawableRes.default_icon)
                    .error(AppResources.DrawableRes.default_icon)
                    .into(icon);
            // The name is the only field read from the bean.
            name.setText(data.getDivisionName());
        }
    }
}
