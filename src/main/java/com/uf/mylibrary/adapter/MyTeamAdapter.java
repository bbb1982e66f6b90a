/*
 * Binds the user's teams into rows with a circular team picture and the team name. A missing
 * picture falls back to the default icon, and a missing name leaves empty text.
 */
package com.uf.mylibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.mylibrary.R;

public class MyTeamAdapter extends RecyclerArrayAdapter<MyTeamBean> {

    public MyTeamAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, 0);

    }

    /**
     * Inflates item_my_team and caches its icon and title views.
     */
    class ViewHolder extends BaseViewHolder<MyTeamBean> {
        private ImageView item_icon ;
        private TextView item_title ;
        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_my_team);
            item_icon = $(R.id.item_icon);

            item_title = $(R.id.item_title);
        }

        @Override
        public void setData(MyTeamBean data) {
            super.setData(data);
            // Empty picture or name resets the view, so recycled rows do not keep the previous
            // team's icon or title.
            if (!StringUtils.isEmpty(data.getTeamPic())) {
                // Decoded as a bitmap and cropped to a circle; default_icon shows until the
                // picture arrives.
                Glide.with(getContext()).load(data.getTeamPic()).asBitmap()
                        .transform(new CircleTransform(getContext()))
                        .placeholder(R.drawable.default_icon)
                        .into(item_icon);
            } else {
                // Clearing cancels any load still pending from the row's previous team, so its
                // late result cannot overwrite the default icon set next.
                Glide.clear(item_icon);
                item_icon.setImageResource(R.drawable.default_icon);
            }
            if (!StringUtils.isEmpty(data.getTeamName())) {
                item_title.setText(data.getTeamName());
            } else {
                item_title.setText("");
            }
        }
    }
}
