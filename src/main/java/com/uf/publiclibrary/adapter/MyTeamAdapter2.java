/*
 * Lists the user's teams as a round team picture, the team name and a detail label, using the
 * item_teams layout. The holder makes the detail label visible once, at creation. Each bind loads
 * the team picture through Glide with a circle crop and a default_icon fallback.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;

public class MyTeamAdapter2 extends RecyclerArrayAdapter<MyTeamBean> {


    public MyTeamAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTeamViewHolder(parent, 0);
    }

    class MyTeamViewHolder extends BaseViewHolder<MyTeamBean> {

        private ImageView icon;

        private TextView nameView;
        private TextView detailButton;

        public MyTeamViewHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_teams);

            icon = (ImageView) $(R.id.item_icon);

            nameView = (TextView) $(R.id.item_name);
            detailButton = (TextView) $(R.id.item_todetail);

            // setData never touches the detail label, so setting it visible once here keeps it
            // visible on every reused row.
            detailButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void setData(MyTeamBean data) {
            super.setData(data);

            // The same circle crop and default_icon placeholder and error image as the player
            // list, so both lists draw avatars alike.
            Glide.with(getContext()).load(data.getTeamPic()).asBitmap().transform(new CircleCropTransformation(getContext())).error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon).into(icon);

            nameView.setText(data.getTeamName());
        }
    }
}
