/*
 * Shows one player's game records as a list: each row gets the match name, the record's date and
 * time, the two team names and three stat values (getZongfen, getLanban, getZhugong), each behind
 * a fixed label. The player's name and picture are not part of each bean. setInfo stores one title
 * and one image URL on the adapter and every row reuses them, so setInfo must be called before
 * rows bind, or the rows must be rebound afterwards, for them to show.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.team.PlayerAgainstListBean;
import com.uf.publiclibrary.AppResources;

public class PlayerAgainstAdapter extends RecyclerArrayAdapter<PlayerAgainstListBean> {
    private Context context;
    private String imageUrl;
    private String title;

    public PlayerAgainstAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * These values are shared by all rows; setting them makes no notify call, so rows already on
     * screen keep what they drew until they are rebound.
     */
    public void setInfo(String title, String imageUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerAgainstViewHolder(parent);
    }

    class PlayerAgainstViewHolder extends BaseViewHolder<PlayerAgainstListBean> {

        private TextView dateView, matchNameView, nameView, homeNameView, guestNameView, scoreView,
                backboardView, assistView;
        private ImageView iconView;

        public PlayerAgainstViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_video_against_player);
            dateView = (TextView) $(AppResources.IdRes.item_date);
            matchNameView = (TextView) $(AppResources.IdRes.item_match_name);
            iconView = (ImageView) $(AppResources.IdRes.item_icon);
            nameView = (TextView) $(AppResources.IdRes.item_name);
            homeNameView = (TextView) $(AppResources.IdRes.item_name1);
            guestNameView = (TextView) $(AppResources.IdRes.item_name2);
            scoreView = (TextView) $(AppResources.IdRes.item_score);
            backboardView = (TextView) $(AppResources.IdRes.item_backboard);
            assistView = (TextView) $(AppResources.IdRes.item_assist);
        }

        @Override
        public void setData(PlayerAgainstListBean data) {
            super.setData(data);
            matchNameView.setText(data.getMatchName());
            // The same createDate is formatted twice, once as a date and once as a time, and the
            // two are joined with one space.
            String date = DateUtils.formatDate(data.getCreateDate());
            String time = DateUtils.formatTime(data.getCreateDate());
            dateView.setText(date + " " + time);
            // Loads the adapter-wide imageUrl, not a per-row value, cropped to a circle;
            // default_icon fills the view while loading and when the load fails.
            Glide.with(getContext()).load(imageUrl)
                    .asBitmap().transform(new CircleCropTransformation(getContext()))
                    .placeholder(AppResources.DrawableRes.default_icon).error(AppResources.DrawableRes.default_icon)
                    .into(iconView);
            nameView.setText(title);
            homeNameView.setText(data.getHomeTeamName());
            guestNameView.setText(data.getGuestTeamName());
            // Each stat is a fixed label prefix with the bean's raw value appended by string
            // concatenation.
            scoreView.setText("得分:"+data.getZongfen());
            backboardView.setText("篮板:"+ data.getLanban());
            assistView.setText("助攻:"+ data.getZhugong());
        }
    }
}
