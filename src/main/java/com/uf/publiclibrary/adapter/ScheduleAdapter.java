/*
 * Lists ScheduleBean fixtures under sticky date headers. getHeaderId groups rows by groupType, and
 * onBindHeaderViewHolder formats the beginDate of the row at the header's position through
 * DateUtils. Both header methods map a position equal to the data size onto the last item.
 * ScheduleItemHolder fills each fixture row with the time, the phase name, circular team badges, a
 * score or status line chosen by status, an optional advertisement image, and badge clicks that
 * open the team detail route.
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
import com.socks.library.KLog;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.publiclibrary.R;

public class ScheduleAdapter extends RecyclerArrayAdapter<ScheduleBean> implements StickyHeaderDecoration.IStickyHeaderAdapter<ScheduleAdapter.ScheduleHeaderHolder> {
    private LayoutInflater inflater;
    /**
     * Kept for the advertisement image load in ScheduleItemHolder, which uses this context while
     * the badges use the holder's getContext().
     */
    private Context context;
    public ScheduleAdapter(Context context){
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleItemHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {
        // With no data every position gets id -1.
        long headType = -1;
        if (getAllData().size() > 0){
            int index = position;
            // A position equal to the size is clamped to the last item; with 5 fixtures, position
            // 5 reads item 4.
            if (getAllData().size() == position){
                index = (position - 1);
            }
            // Consecutive fixtures with the same groupType share one header, so fixtures of a
            // group appear under a single header only when they are adjacent in the data.
            headType = getItem(index).getGroupType();
        }
        return headType;
    }

    @Override
    public ScheduleHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_schedule_header_view, parent, false);
        return new ScheduleHeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(ScheduleHeaderHolder holder, int position) {
        ScheduleBean scheduleBean = getItem(getAllData().size() == position ? position - 1 : position);
        holder.dateText.setText(DateUtils.formatDate(scheduleBean.getBeginDate()));
        // Returning true marks every touch on the header root as consumed; the listener's only
        // other action is a log line.
        holder.rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e("点击head");
                return true;
            }
        });

    }
    class ScheduleItemHolder extends BaseViewHolder<ScheduleBean> {
        private TextView dateText;
        private TextView matchName;
        private ImageView homeIcon;
        private TextView homeScore;
        private TextView vsText;
        private TextView guestScore;
        private ImageView guestIcon;
        private TextView homeName;
        private TextView statusText;
        private TextView guestName;
        private LinearLayout addressLayout;
        private TextView addressText;
        private ImageView adPicView;

        public ScheduleItemHolder(ViewGroup parent){
            super(parent, R.layout.item_schedule);
            dateText = $(R.id.item_date);
            matchName = $(R.id.item_match_name);
            homeIcon = $(R.id.item_icon1);
            homeScore = $(R.id.item_score1);
            vsText = $(R.id.vs1);
            guestScore = $(R.id.item_score2);
            guestIcon = $(R.id.item_icon2);
            homeName = $(R.id.item_name1);
            statusText = $(R.id.item_status);
            guestName = $(R.id.item_name2);
            addressLayout = $(R.id.item_address_view);
            addressText = $(R.id.item_address);
            adPicView = $(R.id.adpic);
        }

        @Override
        public void setData(final ScheduleBean bean) {
            super.setData(bean);
            // Time and phase name are set without an empty check, and a null value shows as blank
            // text.
            dateText.setText(bean.getTime());
            matchName.setText(bean.getPhaseName());
            Glide.with(getContext()).load(bean.getT1Pic()).asBitmap()
                    .transform(new CircleCropTransformation(getContext())).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(homeIcon);
            Glide.with(getContext()).load(bean.getT2Pic()).asBitmap()
                    .transform(new CircleCropTransformation(getContext())).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(guestIcon);

            // Statuses 4 and 5 mean not started, 6 waits for score confirmation, 12 means both
            // sides forfeited, and 7 shows the score. Any other status hides the scores and clears
            // the status text.
            int status = StringUtils.safeInteger(bean.getStatus());
            if (status == 4 || status == 5) {
                homeScore.setVisibility(View.GONE);
                guestScore.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("比赛未开始");
            } else if (status == 6) {
                homeScore.setVisibility(View.GONE);
                guestScore.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("等待比分确认");
            } else if (status == 12) {
                homeScore.setVisibility(View.GONE);
                guestScore.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("双方弃权");
            } else if (status == 7) {
                homeScore.setVisibility(View.VISIBLE);
                guestScore.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the status view's space in the layout while the
                // scores show.
                statusText.setVisibility(View.INVISIBLE);
                // score[0] goes to the home side and score[1] to the guest side.
                String[] score = StringUtils.splitScore(bean.getScore());
                homeScore.setText(score[0]);
                guestScore.setText(score[1]);
            } else {
                homeScore.setVisibility(View.GONE);
                guestScore.setVisibility(View.GONE);
                statusText.setVisibility(View.INVISIBLE);
                // The text is cleared here too, since a recycled view may still carry a status
                // label from an earlier row.
                statusText.setText("");
            }
            homeName.setText(bean.getT1Name());
            guestName.setText(bean.getT2Name());
            // The address row is hidden for every fixture; addressText is looked up but never
            // filled.
            addressLayout.setVisibility(View.GONE);
            // The ad image shows only for a non-empty adPic and is GONE otherwise, so a recycled
            // row does not keep an earlier row's image visible.
            if (!TextUtils.isEmpty(bean.getAdPic())){
                adPicView.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.getAdPic()).centerCrop().placeholder(R.mipmap.default_icon).dontAnimate().into(adPicView);
            } else {
                adPicView.setVisibility(View.GONE);
            }
            // Both badges open team detail through DebouncedClickListener: the home badge with
            // T1Id, the guest badge with T2Id.
            homeIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId="+bean.getT1Id());
                }
            });
            guestIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId="+bean.getT2Id());
                }
            });

        }
    }

    /**
     * Views are looked up with findViewById because the header is created from an already inflated
     * view rather than from a parent and layout id.
     */
    static class ScheduleHeaderHolder extends BaseViewHolder {
        private TextView dateText;
        private LinearLayout rootLayout;
        public ScheduleHeaderHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.item_text);
            rootLayout = (LinearLayout) view.findViewById(R.id.root);
        }
    }
}
