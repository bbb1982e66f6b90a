/*
 * Binds the user's match entries into rows that show the match logo, the match name, and the group
 * with its division. Tapping a row's data icon opens the team player detail route for the user id
 * stored in shared preferences. The row's match data plays no part in that tap.
 */
package com.uf.mylibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.my.MyMatchBean;
import com.uf.mylibrary.R;

public class MyMatchAdapter extends RecyclerArrayAdapter<MyMatchBean> {


    /**
     * Needed by the click listener to read preferences and open the route.
     */
    private Context context;

    public MyMatchAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<MyMatchBean> {
        private TextView mMatchName ;
        private RoundedImageView mMyMatchIcon;
        private TextView mMatchGroup;
        private ImageView mMyMatchData;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_my_match);
            mMatchName = $(R.id.match_name);
            mMyMatchIcon = $(R.id.my_match_icon);
            mMatchGroup = $(R.id.match_group);
            mMyMatchData = $(R.id.matchh_data);
        }

        @Override
        public void setData(final MyMatchBean data) {
            super.setData(data);
            // default_w_img shows while loading and also replaces a failed load.
            Glide.with(getContext()).load(data.getMatchLogo())
                    .error(R.drawable.default_w_img)
                    .placeholder(R.drawable.default_w_img)
                    .dontAnimate()
                    .into(mMyMatchIcon);
            if (!StringUtils.isEmpty(data.getMatchName())) {
                mMatchName.setText(data.getMatchName());
            }

            if (!StringUtils.isEmpty(data.getMatchName())) {
                mMatchName.setText(data.getMatchName());
            }
            // Group and division are joined with a hyphen when either one is non-empty, e.g. group
            // A and division East give A-East; the other side is still appended as its getter
            // returns it.
            if (!StringUtils.isEmpty(data.getMatchGroupName()) || (!StringUtils.isEmpty(data.getDivisionName()))) {
                mMatchGroup.setText(data.getMatchGroupName()+"-"+data.getDivisionName());
            }

            // A new listener is set on every bind, replacing the one from the row's earlier data.
            mMyMatchData.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The user id is read at click time from the spName preferences, defaulting to
                    // an empty string when absent, and appended as the userId query parameter.
                    String userId = new SPUtil(context, "spName").getString("userId", "");
                    Routers.open(context,"uf://teamPlayerDetail"+"?userId="+userId);
                }
            });

        }
    }
}
