/*
 * Shows team search results in a recycler list, one row per SearchTeamBean. OnCreateViewHolder
 * gives every row the same holder. That holder inflates item_search_team and looks up its image
 * and two text views once. setData then fills them for each bound bean, loading the team picture
 * through Glide as a circle-cropped bitmap.
 */
package com.uf.library.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.library.R;

public class SearchTeamAdapter extends RecyclerArrayAdapter<SearchTeamBean> {
    public SearchTeamAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so all rows share one layout.
        return new ViewHolder(parent,0);
    }

    class ViewHolder extends BaseViewHolder<SearchTeamBean> {
        private ImageView item_image;
        private TextView item_name,item_city;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_search_team);

            item_image= (ImageView) $(R.id.item_image);
            item_name = (TextView) $(R.id.item_name);
            item_city = (TextView) $(R.id.item_city);
        }

        @Override
        public void setData(SearchTeamBean data) {
            super.setData(data);

            // asBitmap comes before transform so CircleTransform works on a bitmap; default_icon
            // shows while loading and stays if the load fails.
            Glide.with(getContext()).load(data.getTeamPic())
                    .asBitmap()
                    .error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon)
                    .transform(new CircleTransform(getContext()))
                    .into(item_image);

            item_name.setText(data.getTeamName());

            item_city.setText(data.getCname());
        }
    }
}
