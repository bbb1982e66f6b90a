/*
 * Lists map search results (PoiInfo) in a recycler, one row per point of interest, each built from
 * the item_select_location layout and showing one line of text.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.publiclibrary.AppResources;

public class LocationAdapter extends RecyclerArrayAdapter<PoiInfo> {

    public LocationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(parent);
    }

    class LocationViewHolder extends BaseViewHolder<PoiInfo> {

        private TextView nameView;

        public LocationViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_select_location);
            // The row's only bound view is looked up once here, so setData does not search the
            // layout again on every bind.
            nameView = (TextView) $(AppResources.IdRes.item_name);
        }

        @Override
        public void setData(PoiInfo data) {
            super.setData(data);
            // The row shows the address field, not the place name, even though the view id is
            // item_name.
            nameView.setText(data.address);
        }
    }
}
