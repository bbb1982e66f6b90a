/*
 * Shows the user's teams as rows with a round icon and a name in a RecyclerView. The picture loads
 * through Glide, cropped to a circle, with a default icon while it loads or when no picture is
 * set.
 */
package com.uf.c.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.mine.R2;

public class MyTeamAdapter extends RecyclerArrayAdapter<MyTeamBean> {

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder ignores the second argument; one layout serves every view type.
        return new MyTeamHolder(parent,0);
    }


    public MyTeamAdapter(Context context) {
        super(context);
    }

    class MyTeamHolder extends BaseViewHolder<MyTeamBean> {

        private ImageView imageView;
        private TextView titleText;

        public MyTeamHolder(ViewGroup parent, int unused) {
            super(parent, R2.layout.item_my_team);
            imageView = (ImageView) $(R2.id.item_icon);
            titleText = (TextView) $(R2.id.item_title);
        }

        @Override
        public void setData(MyTeamBean data) {
            super.setData(data);
            // With no picture or name the views are reset, so a recycled holder does not keep the
            // previous team's icon or title.
            if (!StringUtils.isEmpty(data.getTeamPic())){
                // Loads with the holder's context on each bind; the circle crop is applied to the
                // loaded bitmap before it reaches the view.
                Glide.with(getContext())
                        .load(data.getTeamPic())
                        .asBitmap()
                        .transform(new CircleCropTransformation(getContext()))
                        .placeholder(R2.drawable.default_icon)
                        .into(imageView);
            } else {
                // Glide.clear cancels any load still pending for this view, so an earlier slow
                // request cannot replace the default icon.
                Glide.clear(imageView);
                imageView.setImageResource(R2.drawable.default_icon);
            }
            if (!StringUtils.isEmpty(data.getTeamName())){
                titleText.setText(data.getTeamName());
            } else {
                titleText.setText("");
            }
        }

    }
}
