/*
 * Lists nearby map points of interest by name and address and, when icons are enabled, marks one
 * selected row with an icon. The selected index is plain state that each row reads as it binds.
 */
package com.uf.ufball.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.ufball.R;

public class AddressNearByAdapter extends RecyclerArrayAdapter<PoiInfo> {
    boolean isShowIcon = false;
    /**
     * Starts at 0, so with icons enabled the first data row is marked until setSelected is called.
     */
    int selectedPosition = 0;

    public AddressNearByAdapter(Context context, boolean isShowIcon) {
        super(context);
        this.isShowIcon = isShowIcon;
    }

    /**
     * Only stores the index; rows already on screen keep their icon until they are bound again.
     */
    public void setSelected(int position) {
        this.selectedPosition = position;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one holder type; the holder ignores its layout argument and always
        // inflates item_address.
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<PoiInfo> {

        private TextView item_name;
        private TextView item_address;
        private ImageView item_icon;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_address);
            item_name = $(R.id.item_name);
            item_address = $(R.id.item_address);
            item_icon = $(R.id.item_icon);
        }

        @Override
        public void setData(PoiInfo data) {
            super.setData(data);
            item_name.setText(data.name);
            item_address.setText(data.address);
            // Compares with getDataPosition, which excludes header items, so selectedPosition must be
            // a data index.
            if (isShowIcon && getDataPosition() == selectedPosition) {
                item_icon.setVisibility(View.VISIBLE);
            } else {
                item_icon.setVisibility(View.GONE);
            }
        }
    }
}
