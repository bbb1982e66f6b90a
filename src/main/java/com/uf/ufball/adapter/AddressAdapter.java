/*
 * Shows a list of PoiInfo results, each row giving the place name and address, and can mark one
 * row with an icon. The adapter holds the selected index, and a row shows the icon only when
 * selection display was turned on in the constructor and the row's data position equals that
 * index.
 */
package com.uf.ufball.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.ufball.R;

public class AddressAdapter extends RecyclerArrayAdapter<PoiInfo> {

    boolean showSelection = false;
    int selectedIndex = 0;

    public AddressAdapter(Context context, boolean showSelection) {
        super(context);
        this.showSelection = showSelection;
    }

    /**
     * Only stores the index, so rows already on screen keep their icon state until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder and layout, so viewType is not looked at.
        return new AddressViewHolder(parent, 0);
    }

    class AddressViewHolder extends BaseViewHolder<PoiInfo> {

        private TextView nameView,addressView;
        private ImageView iconView;

        public AddressViewHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_address);
            nameView = $(R.id.item_name);
            addressView = $(R.id.item_address);
            iconView = $(R.id.item_icon);
        }

        @Override
        public void setData(PoiInfo object) {
            super.setData(object);
            nameView.setText(object.name);
            addressView.setText(object.address);
            if (showSelection && getDataPosition() == selectedIndex){
                iconView.setVisibility(View.VISIBLE);
            }else{
                iconView.setVisibility(View.GONE);
            }

        }
    }
}
