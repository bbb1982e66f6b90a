/*
 * Binds a list of MatchRankingAllBean rows in three layouts: a head-to-head fixture row, a group
 * standings row and a points standings row. getViewType picks the layout for each row by comparing
 * its item type with three BaseConstant ranking constants, and OnCreateViewHolder turns that
 * number into a holder. The adapter also serves StickyHeaderDecoration: getHeaderId groups rows by
 * headType, and onBindHeaderViewHolder shows the headText of the row at that position. Each holder
 * fills its views in setData and sets click listeners that open the team detail route for the team
 * shown.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.basiclibrary.constant.BaseConstant;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.beanlibrary.match.MatchRankingAllBean;
import com.uf.publiclibrary.R;

public class MatchRankingAdapter extends RecyclerArrayAdapter<MatchRankingAllBean> implements StickyHeaderDecoration.IStickyHeaderAdapter<MatchRankingAdapter.RankingHeadHolder> {
    /**
     * Kept from the constructor's context to inflate header views, which are built from an
     * inflated view rather than from a parent and layout id like the row holders.
     */
    private LayoutInflater inflater;

    public MatchRankingAdapter(Context context){
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewType(int position) {
        MatchRankingAllBean bean = getItem(position);
        // getItemType() is called before equals, so a row whose item type is null throws
        // NullPointerException here.
        if (bean.getItemType().equals(BaseConstant.RANKING_AGAINST)) {
            return 0;
        } else if (bean.getItemType().equals(BaseConstant.RANKING_GROUP)) {
            return 1;
        } else if (bean.getItemType().equals(BaseConstant.RANKING_POINT)) {
            return 2;
        } else {
            // Unmatched types return -1, and OnCreateViewHolder sends every value other than 0 and
            // 1 to RankingPointHolder, so such rows use the points layout.
            return -1;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new RankingAgainstHolder(parent);
        } else if (viewType == 1) {
            return new RankingGroupHolder(parent);
        } else {
            return new RankingPointHolder(parent);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // With no data the id stays -1 and no item is read.
        long headType = -1;
        if (getAllData().size() > 0){
            int index = position;
            // A position equal to the data size is one past the last item, so it is clamped to the
            // last index; with 3 items, position 3 reads item 2 and shares its header id.
            if (getAllData().size() == position){
                index = (position - 1);
            }
            // The decoration compares these ids between positions, so consecutive rows with equal
            // headType share one header.
            headType = getAllData().get(index).getHeadType();
        }
        return headType;
    }

    @Override
    public RankingHeadHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so the decoration decides where the header view goes
        // while the parent still supplies its layout params.
        View view = inflater.inflate(R.layout.item_ranking_head, parent, false);
        return new RankingHeadHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RankingHeadHolder holder, int position) {
        // the footer row (position == size) reads the last item, as getHeaderId does
        holder.headText.setText(getItem(getAllData().size() == position ? position - 1 : position).getHeadText());
    }

    /**
     * A BaseViewHolder without a data type: it is filled by onBindHeaderViewHolder, not by
     * setData.
     */
    static class RankingHeadHolder extends BaseViewHolder {
        private TextView headText;
        public RankingHeadHolder(View view) {
            super(view);
            headText = (TextView) view.findViewById(R.id.ranking_headtext);
        }
    }

    // 积分 ViewHolder
    class RankingPointHolder extends BaseViewHolder<MatchRankingAllBean> {
        /**
         * pointLayout and lineView form a block that only the row with sortSeq "1" shows, so the
         * block appears once, above the first-ranked team.
         */
        private LinearLayout pointLayout;
        private TextView numberText;
        private TextView nameText;
        private TextView winText;
        private TextView loseText;
        private TextView winRateText;
        private TextView goalDiffText;
        private View lineView;
        private View rootView;

        /**
         * Every child is found once here, so setData, which runs on each rebind, only sets values.
         */
        public RankingPointHolder(ViewGroup parent) {
            super(parent, R.layout.item_ranking_point);
            pointLayout = $(R.id.point_ll);
            numberText = $(R.id.point_number);
            nameText = $(R.id.point_name);
            winText = $(R.id.point_win);
            loseText = $(R.id.point_lose);
            winRateText = $(R.id.win_rate);
            goalDiffText = $(R.id.goal_difference);
            lineView = $(R.id.line);
            rootView = itemView;
        }

        @Override
        public void setData(final MatchRankingAllBean bean) {
            super.setData(bean);
            // Skipped when sortSeq is empty, which leaves numberText and the block's visibility as
            // the recycled view last had them.
            if (!TextUtils.isEmpty(bean.getSortSeq())) {
                numberText.setText(bean.getSortSeq());

                // Compared as a string: "1" shows the block, while "01" or any other value hides
                // it.
                if (bean.getSortSeq().equals("1")) {
                    pointLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    pointLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }
            }

            // Each field below is written only when it is non-empty; an empty value keeps whatever
            // text the view showed for its previous row.
            if (! TextUtils.isEmpty(bean.getT1Name())) {
                nameText.setText(bean.getT1Name());
            }

            if (!TextUtils.isEmpty(bean.getWinCount())) {
                winText.setText(bean.getWinCount());
            }

            if (!TextUtils.isEmpty(bean.getLoseCount())) {
                loseText.setText(bean.getLoseCount());
            }

            if (!TextUtils.isEmpty(bean.getWinData())) {
                winRateText.setText(bean.getWinData());
            }

            // The points layout fills its goal difference view from getScore, while the group
            // layout uses getNetScore.
            if (!TextUtils.isEmpty(bean.getScore())) {
                goalDiffText.setText(bean.getScore());
            }

            // A new listener replaces the previous one on each bind, so a click always uses the
            // bean bound last.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId="+bean.getT1Id());
                }
            });
        }
    }

    // 小组赛 积分 ViewHolder
    class RankingGroupHolder extends BaseViewHolder<MatchRankingAllBean> {
        private View rootView;
        private TextView groupText;
        private TextView numberText;
        private TextView nameText;
        private TextView winText;
        private TextView loseText;
        private TextView winRateText;
        private TextView goalDiffText;
        private LinearLayout groupLayout;
        private View lineView;

        public RankingGroupHolder(ViewGroup parent) {
            super(parent, R.layout.item_ranking_group);
            rootView = itemView;
            groupText = $(R.id.ranking_group);
            numberText = $(R.id.group_number);
            nameText = $(R.id.group_name);
            winText = $(R.id.group_win);
            loseText = $(R.id.group_lose);
            winRateText = $(R.id.win_rate);
            goalDiffText = $(R.id.goal_difference);
            groupLayout = $(R.id.group_ll);
            lineView = $(R.id.line);
        }

        @Override
        public void setData(final MatchRankingAllBean bean) {
            super.setData(bean);
            // groupText carries the group name and, like the other fields, is updated only when
            // the value is non-empty.
            if (! TextUtils.isEmpty(bean.getGroupName())) {
                groupText.setText(bean.getGroupName());
            }
            if (! TextUtils.isEmpty(bean.getSortSeq())) {
                numberText.setText(bean.getSortSeq());

                // The same rule as in the points row: only sortSeq "1" shows groupLayout and the
                // line, so the group heading sits above the row ranked 1.
                if (bean.getSortSeq().equals("1")) {
                    groupLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    groupLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }
            }

            if (! TextUtils.isEmpty(bean.getT1Name())) {
                nameText.setText(bean.getT1Name());
            }

            if (! TextUtils.isEmpty(bean.getWinCount())) {
                winText.setText(bean.getWinCount());
            }

            if (! TextUtils.isEmpty(bean.getLoseCount())) {
                loseText.setText(bean.getLoseCount());
            }

            if (! TextUtils.isEmpty(bean.getWinData())) {
                winRateText.setText(bean.getWinData());
            }

            // Goal difference here comes from getNetScore rather than getScore.
            if (! TextUtils.isEmpty(bean.getNetScore())) {
                goalDiffText.setText(bean.getNetScore());
            }

            // The whole row opens the team detail route for T1Id.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT1Id());
                }
            });
        }
    }

    // 对阵 ViewHolder
    class RankingAgainstHolder extends BaseViewHolder<MatchRankingAllBean> {

        private View rootView;
        private ImageView homeIcon;
        private TextView homeName;
        private TextView homeScore;
        private TextView guestScore;
        private ImageView guestIcon;
        private TextView guestName;

        public RankingAgainstHolder(ViewGroup parent) {
            super(parent, R.layout.item_ranking_against);
            rootView = itemView;
            homeIcon = $(R.id.home_icon);
            homeName = $(R.id.home_name);
            homeScore = $(R.id.home_score);
            guestScore = $(R.id.guest_score);
            guestIcon = $(R.id.guest_icon);
            guestName = $(R.id.guest_name);
        }

        @Override
        public void setData(final MatchRankingAllBean bean) {
            super.setData(bean);
            // Both badges load as bitmaps through CircleCropTransformation, with default_icon
            // shown while loading and on failure.
            Glide.with(getContext()).load(bean.getT1Pic()).asBitmap()
                    .transform(new CircleCropTransformation(getContext())).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(homeIcon);
            Glide.with(getContext()).load(bean.getT2Pic()).asBitmap()
                    .transform(new CircleCropTransformation(getContext())).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(guestIcon);

            if (! TextUtils.isEmpty(bean.getT1Name())) {
                homeName.setText(bean.getT1Name());
            }

            if (! TextUtils.isEmpty(bean.getT2Name())) {
                guestName.setText(bean.getT2Name());
            }

            // The score is expected as home:guest, so "3:1" splits into "3" and "1". A value
            // without a colon yields a one-element array, and score[1] then throws
            // ArrayIndexOutOfBoundsException.
            if (! TextUtils.isEmpty(bean.getScore())) {
                String[] score = bean.getScore().split(":");
                homeScore.setText(score[0]);
                guestScore.setText(score[1]);
            }

            // Each badge opens its own team: the home badge uses T1Id and the guest badge uses
            // T2Id.
            homeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT1Id());
                }
            });
            guestIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT2Id());
                }
            });
        }
    }

}
