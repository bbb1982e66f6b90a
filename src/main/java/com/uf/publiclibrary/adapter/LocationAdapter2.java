/*
 * Lists name/value choices and shows a check icon on a single row: the one whose data position
 * equals selectedPosition, which starts at 0.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.beanlibrary.KeyValue;
import com.uf.publiclibrary.AppResources;

public class LocationAdapter2 extends RecyclerArrayAdapter<KeyValue> {

    /**
     * 被选中的位置，默认为选中第一个即位置0
     */
    private int selectedPosition = 0;

    public LocationAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(parent, 0);
    }

    /**
     * 默认选中第一个
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index. Rows read it when they are next bound, so callers refresh the
        // adapter after setting it to move the check mark.
        this.selectedPosition = selectedPosition;
    }

    class LocationViewHolder extends BaseViewHolder<KeyValue> {
        private TextView title = (TextView) $(AppResources.IdRes.item_title);
        private ImageView checkIcon = (ImageView) $(AppResources.IdRes.item_selected);

        public LocationViewHolder(ViewGroup parent, int viewType) {
            super(parent, AppResources.LayoutIds.item_teamlocation);
        }

        @Override
        public void setData(KeyValue data) {
            super.setData(data);
            title.setText(data.getName());
            // Both branches set the visibility because holders are recycled; a row that showed the
            // check before must be hidden again.
            if (getDataPosition() == selectedPosition) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }
    }
}
