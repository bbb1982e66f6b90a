package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;
import com.uf.publiclibrary.AppResources;

/**
 * List of PoiInfo results for picking a location.
 */
public class LocationAdapter extends e<PoiInfo> {

    public LocationAdapter(Context context) {
        super(context);
    }

    @Override
    public a_2 b(ViewGroup parent, int viewType) {
        return new LocationViewHolder(parent);
    }

    class LocationViewHolder extends a_2<PoiInfo> {

        private TextView nameView;

        public LocationViewHolder(ViewGroup itemView) {
            super(itemView, AppResources.LayoutIds.item_select_location);
            nameView = (TextView) a(AppResources.IdRes.item_name);
        }

        @Override
        public void a(PoiInfo data) {
            super.a(data);
            nameView.setText(data.address);
        }
    }
}
