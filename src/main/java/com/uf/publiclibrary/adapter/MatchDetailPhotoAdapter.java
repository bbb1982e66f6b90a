/*
 * Binds match-album entries into a RecyclerArrayAdapter list, with each MatchDetailPhotoBean
 * filling one item_photos row through the inner view holder. The holder shows the poster's
 * nickname, a formatted creation date, an optional memo and a nine-grid of photo URLs. When the
 * bean has a team name, it also shows a tappable team strip that routes to the team detail screen.
 * Every row uses the same holder type, and the row's action icon is always hidden.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.customview.ninegridview.NineGridViewLayout;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.publiclibrary.R;
import com.uf.beanlibrary.match.MatchDetailPhotoBean;

public class MatchDetailPhotoAdapter extends RecyclerArrayAdapter<MatchDetailPhotoBean> {

    private View headerView;
    private PreferenceHelper spUtil;
    private String userId;

    /**
     * Reads the stored user id once from the "spName" preferences and keeps it for the adapter's
     * lifetime, so a later change in preferences is not seen by this adapter.
     */
    public MatchDetailPhotoAdapter(Context context, View headerView) {
        super(context);
        this.headerView = headerView;
        spUtil = new PreferenceHelper(context, "spName");
        userId = spUtil.getString("userId", "");
    }

    class MatchDetailPhotoViewHolder extends BaseViewHolder<MatchDetailPhotoBean> {

        /**
         * Java runs field initializers after the super constructor returns, so these $ lookups run
         * against the row that super(parent, R.layout.item_photos) has already inflated.
         */
        private TextView teamNameView = $(R.id.item_team_name);
        private ImageView doView = $(R.id.item_do);
        private TextView dateView = $(R.id.item_date);
        private TextView desView = $(R.id.item_des);
        private NineGridViewLayout photosView = $(R.id.item_photos);
        private LinearLayout matchView = $(R.id.item_match_view);
        private TextView matchNameView = $(R.id.item_match_name);
        private ImageView logoView = $(R.id.icon);

        public MatchDetailPhotoViewHolder(ViewGroup parent, int type) {
            super(parent, R.layout.item_photos);
            logoView.setImageResource(R.drawable.icon_team_logo);
        }

        @Override
        public void setData(final MatchDetailPhotoBean bean) {
            super.setData(bean);
            if (!StringUtils.isEmpty(bean.getNickname())) {
                teamNameView.setText(bean.getNickname());
            }
            if (!StringUtils.isEmpty(bean.getCreateDate())) {
                dateView.setText(DateUtils.formatCreateDate(bean.getCreateDate()));
            }
            // The memo's visibility is set in both branches, so a recycled row that showed a memo
            // hides it when the new bean has none.
            if(!StringUtils.isEmpty(bean.getAlbumMemo())){
                desView.setText(bean.getAlbumMemo());
                desView.setVisibility(View.VISIBLE);
            }else {
                desView.setVisibility(View.GONE);
            }
            if (bean.getPhotoList() != null && bean.getPhotoList().size() != 0) {
                photosView.setUrlList(bean.getPhotoList());
            }
            // The team strip's visibility is likewise set on every bind, and its click routes with
            // this bean's team id.
            if (!StringUtils.isEmpty(bean.getTeamName())) {
                matchView.setVisibility(View.VISIBLE);
                matchNameView.setText(bean.getTeamName());
            } else {
                matchView.setVisibility(View.GONE);
            }
            matchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getTeamId());
                }
            });
            // The action icon is hidden for every entry in this list, whoever posted it.
            doView.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row gets the same holder, and the 0 passed in is not
        // used by that holder.
        return new MatchDetailPhotoViewHolder(parent, 0);
    }
}
