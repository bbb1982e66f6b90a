/*
 * Binds each AboutWarTeamInfoBean to a row of the item_teams layout, showing the team picture
 * cropped to a circle and the team name.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.publiclibrary.R;

public class AboutWarTeamsAdapter extends RecyclerArrayAdapter<AboutWarTeamInfoBean> {

    public AboutWarTeamsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The 0 passed as the layout is ignored, because ViewHolder always inflates item_teams, so
        // every view type gets the same row.
        ViewHolder myViewHolder = new ViewHolder(parent, 0);
        return myViewHolder;
    }

    class ViewHolder extends BaseViewHolder<AboutWarTeamInfoBean> {

        private ImageView mItemIcon;
        private TextView mItemName;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_teams);
            mItemIcon = $(R.id.item_icon);
            mItemName = $(R.id.item_name);
        }

        @Override
        public void setData(AboutWarTeamInfoBean data) {
            super.setData(data);
            // asBitmap makes Glide decode a still image, so an animated picture shows as a single
            // frame. default_icon is shown while loading and replaces a picture that fails to
            // load.
            Glide.with(getContext())
                    .load(data.getTeamPic())
                    .asBitmap()
                    .transform(new CircleTransform(getContext()))
                    .error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon)
                    .into(mItemIcon);

            mItemName.setText(data.getTeamName());
        }

    }

}
