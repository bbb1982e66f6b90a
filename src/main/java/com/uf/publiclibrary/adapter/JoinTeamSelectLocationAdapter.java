/*
 * Lists KeyValue options by name and shows a check image only on the row whose data position
 * equals mSelected. Selection starts at 0, so the first option is marked before any choice is
 * made.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.beanlibrary.KeyValue;
import com.uf.publiclibrary.R;

/**
 * 加入球队选择项目
 */

public class JoinTeamSelectLocationAdapter extends RecyclerArrayAdapter<KeyValue> {

    private int mSelected = 0;//选择的位置

    public JoinTeamSelectLocationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The 0 is ignored; ViewHolder always inflates item_teamlocation.
        ViewHolder myViewHolder = new ViewHolder(parent, 0);
        return myViewHolder;
    }

    class ViewHolder extends BaseViewHolder<KeyValue> {

        private TextView itemTitle;
        private ImageView itemIsSelected;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_teamlocation);
            itemTitle = $(R.id.item_title);
            itemIsSelected = $(R.id.item_selected);
        }

        @Override
        public void setData(KeyValue data) {
            super.setData(data);
            itemTitle.setText(data.getName());
            // getDataPosition excludes header views, so mSelected is a data index, not an adapter
            // position.
            if(getDataPosition() == mSelected){
                itemIsSelected.setVisibility(View.VISIBLE);
            }else{
                itemIsSelected.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设想点击的位置
     * @param position
     */
    public void setSelected(int position){
        // Only stores the index. Visible rows keep their old check mark until they are bound
        // again, so the caller must notify the adapter afterwards. An index outside the data marks
        // no row.
        mSelected = position;
    }
}
