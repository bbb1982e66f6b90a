package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.publiclibrary.AppResources;

public class MatchDivisionAdapter extends e<MatchDivisionBean> {
    public MatchDivisionAdapter(Context context) {
        super(context);
    }

    @Override
    public a_2 b(ViewGroup parent, int viewType) {
        return new MatchDivisionViewHolder(parent, 0);
    }

    class MatchDivisionViewHolder extends a_2<MatchDivisionBean> {
        private ImageView icon = (ImageView) a(AppResources.IdRes.item_icon);
        private TextView name = (TextView) a(AppResources.IdRes.item_name);

        public MatchDivisionViewHolder(ViewGroup parent, int viewType) {
            super(parent, AppResources.LayoutIds.item_teams);
        }

        @Override
        public void a(final MatchDivisionBean data) {
            super.a(data);
            // Always loads a blank URL, so the icon is one of the default drawables rather than a
            // per-division image.
            g_2.c(a()).a(" ")
                    .j()
                    .a(new CircleCropTransformation(a()))
                    .a(AppResources.DrawableRes.default_icon)
                    .b(AppResources.DrawableRes.default_icon)
                    .a(icon);
            // Only the division name varies between rows.
            name.setText(data.getDivisionName());
        }
    }
}
