package com.uf.library.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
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
import com.socks.library.KLog;
import com.uf.basiclibrary.popups.UFBottomPopup;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.match.MatchGroupBean;
import com.uf.beanlibrary.match.MatchListBean;
import com.uf.library.R;

import java.util.List;

/**
 * 首页赛事适配器
 */

public class HomeMatchAdapter extends RecyclerArrayAdapter<MatchListBean> {

    /**
     * The id starts as an empty string and the name as null until setSelectedTeam runs. The click
     * listeners read both fields when they fire, not when the row is bound.
     */
    private String mTeamId = "";
    private String mTeamName;
    /**
     * The view that moreMatchGroup passes to the popup with its content. It is kept for the
     * adapter's lifetime.
     */
    private View rootView;
    /**
     * Created once from the adapter's context and reused to inflate the popup content and every
     * group button.
     */
    private LayoutInflater    mInflater;

    public HomeMatchAdapter(Context context, View rootView) {
        super(context);
        this.rootView = rootView;
        mInflater = LayoutInflater.from(getContext());
    }

    /**
     * Only stores the values and redraws nothing. Every later matchtopics link, inline or in the
     * popup, appends this id and name.
     */
    public void setSelectedTeam(String teamId, String teamName) {
        this.mTeamId = teamId;
        this.mTeamName = teamName;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is not consulted and every row gets the same
        // holder.
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<MatchListBean> {

        private TextView      item_title;
        private ImageView     item_icon;
        private TextView      item_date;
        private LinearLayout  item_container;
        private ImageView     item_image;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            // The res argument is not used; the layout is fixed to item_home_matches here.
            super(parent, R.layout.item_home_matches);

            item_title = $(R.id.item_title);
            item_icon =  $(R.id.item_icon);
            item_date = $(R.id.item_date);
            item_container = $(R.id.item_container);
            item_image = $(R.id.item_image);
        }

        @Override
        public void setData(final MatchListBean data) {
            super.setData(data);
            if (!StringUtils.isEmpty(data.getMatchName())) {
                item_title.setText(data.getMatchName());
            }
            if (!StringUtils.isEmpty(data.getThemePic())) {
                // adjustViewBounds lets the ImageView resize its bounds to keep the loaded
                // picture's aspect ratio. The same default drawable is the placeholder while
                // loading and the fallback on a failed load.
                item_image.setAdjustViewBounds(true);
                Glide.with(getContext())
                        .load(data.getThemePic())
                        .error(R.drawable.default_w_img)
                        .placeholder(R.drawable.default_w_img)
                        .into(item_image);
            }

            // StringUtils.toInt reads isHot (null as 0); the hot icon shows
            // only when that value is 1.
            if (StringUtils.toInt(data.getIsHot()) == 1) {
                item_icon.setVisibility(View.VISIBLE);
            } else {
                item_icon.setVisibility(View.GONE);
            }
            // Both dates go through TimeStampUtil.getDate and are joined with a spaced dash. The
            // popup header uses the same format without the spaces.
            item_date.setText(TimeStampUtil.getDate(data.getBeginDate()) + " - " + TimeStampUtil.getDate(data.getEndDate()));

            // The container must be cleared first, because a recycled holder still holds the
            // previous match's group cells and views() only appends.
            item_container.removeAllViews();

            // The listener captures this bind's data and is replaced on every rebind, so a tap
            // opens the popup for the match the row currently shows.
            item_image.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreMatchGroup(data);
                }
            });

            // getMatchGroup() may be null, as in moreMatchGroup; such a row gets no group cells.
            if (data.getMatchGroup() != null) {
                views(data.getMatchGroup());
            }


        }

        /**
         * 点击更多展示赛事列表
         */
        private void moreMatchGroup(final MatchListBean data) {
            // A new popup is built on every tap. It inflates home_bottom_popup_view without a
            // parent, fills the header from data, adds one button per group, and only then
            // attaches the content and shows it.
            final UFBottomPopup popup = new UFBottomPopup(getContext(), true);
            final View contentView = mInflater.inflate(R.layout.home_bottom_popup_view, null, false);
            ImageView back = (ImageView) contentView.findViewById(R.id.back_icon);
            ImageView matchImage = (ImageView) contentView.findViewById(R.id.match_image);
            TextView matchTitle = (TextView) contentView.findViewById(R.id.match_title);
            TextView  matchDate = (TextView) contentView.findViewById(R.id.match_date);
            LinearLayout btn_container = (LinearLayout) contentView.findViewById(R.id.btn_container);

            // The back icon only dismisses the popup. The popup is final so the inner listeners
            // can reach it.
            back.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            Glide.with(getContext())
                    .load(data.getThemePic())
                    .error(R.drawable.default_w_img)
                    .placeholder(R.drawable.default_w_img)
                    .into(matchImage);

            matchTitle.setText(data.getMatchName());
            matchDate.setText(TimeStampUtil.getDate(data.getBeginDate()) + "-" + TimeStampUtil.getDate(data.getEndDate()));

            final List<MatchGroupBean> lists = data.getMatchGroup();
            // With a null or empty group list no buttons are added, and the popup still shows with
            // only its header.
            if (lists != null && lists.size() != 0) {

                int len = lists.size();

                for (int i = 0; i < len; i++) {
                    final MatchGroupBean bean = lists.get(i);
                    View container = mInflater.inflate(R.layout.match_group_button, null);
                    TextView txt = (TextView) container.findViewById(R.id.group);
                    txt.setText(bean.getMatchGroupName());
                    // Each button spans the container's width and has a 20-pixel bottom gap.
                    // LayoutParams margins are raw pixels, not dp.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 20);

                    txt.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup is dismissed before routing. The link carries this
                            // button's group id and the team currently stored on the adapter.
                            popup.dismiss();
                            Routers.open(getContext(), "uf://matchtopics?matchGroupId=" + bean.getMatchGroupId() + "&teamId=" + mTeamId + "&teamName=" + mTeamName);
                        }
                    });
                    btn_container.addView(container, lp);

                }
                // Logs how many buttons the container now holds, at error level.
                KLog.e("count"+btn_container.getChildCount());

            }
            // The content is handed over only after all buttons exist, and show() must follow
            // setViews.
            popup.setViews(rootView, contentView);
            popup.show();
        }

        /**
         * Appends one horizontal cell per non-null group to item_container, with a thin divider
         * between cells. For example, three named groups give cell, divider, cell, divider, cell,
         * which is five children.
         */
        private void views(List<MatchGroupBean> group) {
            int len = group.size();
            for (int j = 0; j < len; j++) {
                final MatchGroupBean groupBean = group.get(j);
                if (groupBean != null) {
                    LinearLayout subView = new LinearLayout(getContext());
                    subView.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    lp.setMargins(0, 0, 10, 0);
                    subView.setGravity(Gravity.CENTER);

                    TextView group_name = new TextView(getContext());
                    // A group with an empty name gets no label added. The unattached TextView is
                    // still coloured below, so such a cell may hold only the badge or nothing.
                    if (!StringUtils.isEmpty(groupBean.getMatchGroupName())) {
                        group_name.setText(groupBean.getMatchGroupName());
                        // The one-argument setTextSize takes scaled pixels (sp).
                        group_name.setTextSize(13);
                        subView.addView(group_name, lp);
                    }


                    // A toInt value of 3 marks the group as enrolled, which turns the name red
                    // and adds a badge.
                    if (StringUtils.toInt(groupBean.getIsEnroll()) == 3) { //已报名
                        group_name.setTextColor(ContextCompat.getColor(getContext(), R.color.common_red));
                        TextView sign = new TextView(getContext());
                        // The badge is a separate small TextView placed after the name, with
                        // 10-pixel side padding, so enrolled cells come out wider.
                        sign.setBackgroundResource(R.drawable.home_match_status_sign);
                        sign.setText("已报名");
                        sign.setTextSize(9);
                        sign.setPadding(10, 0, 10, 0);
                        sign.setTextColor(ContextCompat.getColor(getContext(), R.color.common_red));
                        subView.addView(sign);
                    } else {
                        // Any enroll value other than 3 gets the nine_two colour and no badge.
                        group_name.setTextColor(ContextCompat.getColor(getContext(), R.color.nine_two));
                    }

                    // Weight 1 on every cell lets item_container share its free space equally
                    // among the cells.
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp1.weight = 1;
                    lp1.gravity = Gravity.CENTER;

                    View lin = new View(getContext());
                    lin.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_line));
                    // The divider is 2 pixels wide, with 20-pixel top and bottom margins.
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp2.setMargins(0, 20, 0, 20);
                    item_container.addView(subView, lp1);
                    // The divider is skipped after the last index, so n groups give n-1 dividers.
                    if (j != len - 1) item_container.addView(lin, lp2);

                    // Inline cells use NoDoubleClickListener where the popup buttons use a plain
                    // listener. The link they build is the same as the popup's.
                    subView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Routers.open(getContext(), "uf://matchtopics?matchGroupId=" + groupBean.getMatchGroupId() + "&teamId=" + mTeamId + "&teamName=" + mTeamName);
                        }
                    });


                }
            }

        }
    }
}
