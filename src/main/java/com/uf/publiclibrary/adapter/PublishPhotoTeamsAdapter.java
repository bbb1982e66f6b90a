/*
 * Lists MyTeamBean teams by name and marks one row with the item_selected view: the row whose data
 * position equals mSelected.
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
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;

/**
 * description 我的球队
 */

public class PublishPhotoTeamsAdapter extends RecyclerArrayAdapter<MyTeamBean> {


    /**
     * Starts at 0, so the first team is marked until setSelected is called.
     */
    private int mSelected = 0;


    public PublishPhotoTeamsAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, 0);
    }

    /**
     * Only stores the index. The caller must refresh the adapter, for example with
     * notifyDataSetChanged, before the mark moves on screen.
     */
    public void setSelected(int position) {
        mSelected = position;
    }

    class ViewHolder extends BaseViewHolder<MyTeamBean> {
        private TextView itemTitle;
        private ImageView itemIsSelected;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_teamlocation);
            itemTitle = $(R.id.item_title);
            itemIsSelected = $(R.id.item_selected);

        }

        @Override
        public void setData(MyTeamBean data) {
            super.setData(data);
            itemTitle.setText(data.getTeamName());
            // getDataPosition is the index within the data list, not counting header views.
            if (getDataPosition() == mSelected) {
                itemIsSelected.setVisibility(View.VISIBLE);
            } else {
                itemIsSelected.setVisibility(View.GONE);
            }
        }
    }
}
