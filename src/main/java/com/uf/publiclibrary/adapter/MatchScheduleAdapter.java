/*
 * Binds a list of ScheduleBean matches into schedule rows and supplies sticky section headers for
 * StickyHeaderDecoration. Consecutive rows with the same group type share one header, because
 * getHeaderId returns the item's group type as the header key. onBindHeaderViewHolder then labels
 * that header with a date and weekday text built from the item's begin date. Each row shows the
 * two teams' circular icons and names, a status label or score chosen from the numeric status, and
 * an optional ad image. Tapping a team icon opens that team's detail route. Both header lookups
 * read a position equal to the data size as the last item.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.socks.library.KLog;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.StickyHeaderDecoration;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.publiclibrary.R;

/**
 * Acts both as the row adapter and as the header source for StickyHeaderDecoration, typed to
 * HeaderHolder.
 */
public class MatchScheduleAdapter extends RecyclerArrayAdapter<ScheduleBean> implements StickyHeaderDecoration.IStickyHeaderAdapter<MatchScheduleAdapter.HeaderHolder> {

    /**
     * Inflates header views only; rows pass their layout id to BaseViewHolder instead.
     */
    private LayoutInflater mInflater;
    /**
     * Used by ViewHolder.setData for the ad image load in place of the holder's own context.
     */
    private Context mContext;

    public MatchScheduleAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Every view type gets the same match row holder, so viewType is ignored.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {
        // With no data it returns -1, which gives the decoration a key without calling getItem on
        // an empty list.
        if (getAllData().size() <= 0) {
            return -1;
        }
        // A position one past the end is clamped to the last item; e.g. with 5 items, position 5
        // reads item 4 and 3 reads item 3.
        int realPosition = getAllData().size() == position ? position - 1 : position;
        ScheduleBean scheduleBean = getItem(realPosition);
        // Items with equal group types yield equal keys, which is what groups them under one
        // header.
        return scheduleBean.getGroupType();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_schedule_header_view, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // Uses the same end-of-list clamp as getHeaderId, so the key and the label come from the
        // same item.
        ScheduleBean data = getItem(getAllData().size() == position ? position - 1 : position);
        String date = data.getBeginDate();
        viewholder.item_header.setText(TimeStampUtil.getDateWeek(date));
        // Returning true consumes every touch on the header root; apart from a log line nothing
        // else happens.
        viewholder.item_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e("点击head");
                return true;
            }
        });

    }

    /**
     * Static holder for the sticky header, holding the date label and root layout found in
     * item_schedule_header_view.
     */
    static class HeaderHolder extends BaseViewHolder {

        private TextView item_header;
        private LinearLayout item_root;

        public HeaderHolder(View itemView) {
            super(itemView);
            item_header = (TextView) itemView.findViewById(R.id.item_text);
            item_root = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }

    /**
     * Inner, non-static holder so setData can reach the adapter's mContext.
     */
    class ViewHolder extends BaseViewHolder<ScheduleBean> {

        private TextView itemDate;
        private TextView itemMatchName;
        private ImageView itemIcon1;
        private TextView itemScore1;
        private TextView vs1;
        private TextView itemScore2;
        private ImageView itemIcon2;
        private TextView itemName1;
        private TextView itemStatus;
        private TextView itemName2;
        private LinearLayout itemAddressView;
        private TextView itemAddress;
        private ImageView adPic;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_schedule);

            itemDate = $(R.id.item_date);
            itemMatchName = $(R.id.item_match_name);
            itemIcon1 = $(R.id.item_icon1);
            itemScore1 = $(R.id.item_score1);
            vs1 = $(R.id.vs1);
            itemScore2 = $(R.id.item_score2);
            itemIcon2 = $(R.id.item_icon2);
            itemName1 = $(R.id.item_name1);
            itemStatus = $(R.id.item_status);
            itemName2 = $(R.id.item_name2);
            itemAddressView = $(R.id.item_address_view);
            itemAddress = $(R.id.item_address);
            adPic=$(R.id.adpic);

        }

        @Override
        public void setData(final ScheduleBean data) {
            // Holders are recycled, so every branch below sets the visibility of both scores and
            // the status label to keep no state from a previously bound item.
            super.setData(data);

            itemDate.setText(data.getTime());
            itemMatchName.setText(data.getPhaseName());
            // Team icons load as bitmaps cropped to circles, with default_icon while loading and
            // on failure.
            Glide.with(getContext()).load(data.getT1Pic()).asBitmap().transform(new CircleTransform(getContext())).
                    placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(itemIcon1);
            Glide.with(getContext()).load(data.getT2Pic()).asBitmap().transform(new CircleTransform(getContext())).
                    placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(itemIcon2);
            // The status string is parsed to an int: 4 and 5 show the not-started label, 6
            // awaiting score confirmation, 12 both sides forfeited, 7 the two scores, and any
            // other value hides scores and clears the label.
            int matchStatus = StringUtils.toInt(data.getStatus());
            if (matchStatus == 4 || matchStatus == 5) {
                itemScore1.setVisibility(View.GONE);
                itemScore2.setVisibility(View.GONE);
                itemStatus.setVisibility(View.VISIBLE);
                itemStatus.setText("比赛未开始");
            } else {
                if (matchStatus == 6) {
                    itemScore1.setVisibility(View.GONE);
                    itemScore2.setVisibility(View.GONE);
                    itemStatus.setVisibility(View.VISIBLE);
                    itemStatus.setText("等待比分确认");
                } else if (matchStatus == 12) {
                    itemScore1.setVisibility(View.GONE);
                    itemScore2.setVisibility(View.GONE);
                    itemStatus.setVisibility(View.VISIBLE);
                    itemStatus.setText("双方弃权");
                } else if (matchStatus == 7) {
                    itemScore1.setVisibility(View.VISIBLE);
                    itemScore2.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the label's space in the layout while the
                    // scores show.
                    itemStatus.setVisibility(View.INVISIBLE);
                    // Index 0 of the parsed score goes to team 1 and index 1 to team 2.
                    String[] score = StringUtils.parseScore(data.getScore());
                    itemScore1.setText(score[0]);
                    itemScore2.setText(score[1]);
                } else {
                    itemScore1.setVisibility(View.GONE);
                    itemScore2.setVisibility(View.GONE);
                    itemStatus.setVisibility(View.INVISIBLE);
                    itemStatus.setText("");
                }
            }

            itemName1.setText(data.getT1Name());
            itemName2.setText(data.getT2Name());
            // The address block is hidden for every row regardless of the data.
            itemAddressView.setVisibility(View.GONE);

            // The ad shows only for a non-empty URL; otherwise it is set GONE so a recycled holder
            // does not keep the previous row's ad.
            if (!TextUtils.isEmpty(data.getAdPic())){
                adPic.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(data.getAdPic()).centerCrop().placeholder(R.drawable.default_icon).dontAnimate().into(adPic);
            }else {
                adPic.setVisibility(View.GONE);
            }
            // Each icon opens the team detail route with that team's id as the teamId query
            // parameter.
            itemIcon1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Routers.open(getContext(),"uf://teamdetail?teamId="+data.getT1Id());
                }
            });
            itemIcon2.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Routers.open(getContext(),"uf://teamdetail?teamId="+data.getT2Id());
                }
            });
        }
    }
}
