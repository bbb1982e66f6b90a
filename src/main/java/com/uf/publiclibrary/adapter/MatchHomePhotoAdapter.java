/*
 * Binds match photo-album entries into a recycler list. The constructor reads a stored user id
 * through SPUtil, and OnCreateViewHolder builds the one ViewHolder type for every row.
 * ViewHolder.setData fills each row from a MatchDetailPhotoBean with the nickname, formatted date,
 * memo, photo grid and team link. Tapping the team row opens a team-detail route keyed by the
 * bean's team id, and the action icon stays hidden in this list.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.customview.ninegridview.NineGridViewLayout;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.match.MatchDetailPhotoBean;
import com.uf.publiclibrary.R;

public class MatchHomePhotoAdapter extends RecyclerArrayAdapter<MatchDetailPhotoBean> {
    private View root;
    private SPUtil spUtil;
    private String mUserId;

    public MatchHomePhotoAdapter(Context context, View root) {
        super(context);
        this.root = root;
        spUtil = new SPUtil(context, "spName");
        mUserId = spUtil.getString("userId", "");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored and the layout argument 0 is never used, because the ViewHolder
        // constructor always inflates R.layout.item_photos.
        return new ViewHolder(parent, 0);
    }


    class ViewHolder extends BaseViewHolder<MatchDetailPhotoBean> {
        private TextView itemTeamName;
        private ImageView itemDo;
        private TextView itemDate;
        private TextView itemDes;
        private NineGridViewLayout itemPhotos;
        private LinearLayout itemMatchView;
        private TextView itemMatchName;
        private ImageView itemIcon;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_photos);
            itemTeamName = $(R.id.item_team_name);
            itemDo = $(R.id.item_do);
            itemDate = $(R.id.item_date);
            itemDes = $(R.id.item_des);
            itemPhotos = $(R.id.item_photos);
            itemMatchView = $(R.id.item_match_view);
            itemMatchName = $(R.id.item_match_name);
            itemIcon = $(R.id.icon);
            // The icon is set once when the holder is created, not per bind, so every row shows
            // the same team logo whatever its data.
            itemIcon.setImageResource(R.drawable.icon_team_logo);
        }

        @Override
        public void setData(final MatchDetailPhotoBean data) {
            super.setData(data);
            if (!StringUtils.isEmpty(data.getNickname())) {
                itemTeamName.setText(data.getNickname());
            }

            if (!StringUtils.isEmpty(data.getCreateDate())) {
                itemDate.setText(TimeStampUtil.getDate_Time(data.getCreateDate()));
            }

            // Visibility is set in both branches so that a recycled holder hides the previous
            // row's memo when the new entry has none.
            if (!StringUtils.isEmpty(data.getAlbumMemo())) {
                itemDes.setText(data.getAlbumMemo());
                itemDes.setVisibility(View.VISIBLE);
            } else {
                itemDes.setVisibility(View.GONE);
            }

            // The grid gets a URL list only when there is at least one photo; a null or empty list
            // leaves the grid untouched.
            if (data.getPhotoList() != null && data.getPhotoList().size() != 0) {
                itemPhotos.setUrlList(data.getPhotoList());
            }

            // The team row appears only when the entry names a team; otherwise the whole row is
            // gone, together with its click target.
            if (!StringUtils.isEmpty(data.getTeamName())) {
                itemMatchView.setVisibility(View.VISIBLE);
                itemMatchName.setText(data.getTeamName());
            } else {
                itemMatchView.setVisibility(View.GONE);
            }

            itemMatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + data.getTeamId());
                }
            });

            // Unlike album rows in MatchPhotoAdapter, this list never offers the per-row action,
            // whoever owns the entry.
            itemDo.setVisibility(View.GONE);

        }
    }
}
