/*
 * Shows a titled ranking list of players with a two-title toggle and a collapsible footer.
 * setDataSource stores the list and draws the rows through refreshList, which the footer click
 * also calls after it flips the collapsed flag. While collapsed, only the first
 * defaultVisibleCount players are drawn. The toggle keeps its state in firstTabSelected and copies
 * it into isSelectDefault; it works only after setOnChangeListener attaches the click handler.
 * setTitles resets both flags to the first title. Tapping a row opens that player's detail route.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.R;
import com.uf.beanlibrary.match.RankPlayerBean;

import java.util.List;

public class ItemTypeView extends LinearLayout {

    private TextView title1;
    private TextView title2;
    private View selectView;

    private TextView title3;
    private TextView title4;
    /**
     * True while title3 carries the highlight colour and title4 the dimmed one.
     */
    public boolean firstTabSelected = true;
    /**
     * Copy of firstTabSelected, updated just before the change listener runs.
     */
    public boolean isSelectDefault = true;
    private LinearLayout contentContainer;
    private TextView moreText;
    private View moreView;
    /**
     * Row cap while collapsed; changing it redraws nothing until refreshList runs again.
     */
    private int defaultVisibleCount = 5;
    /**
     * While this is true, refreshList caps the rows and shows the "查看更多" label.
     */
    private boolean collapsed = true;
    private List<RankPlayerBean> dataSource;

    public ItemTypeView(Context context) {
        super(context);
        initView(context);
    }

    public ItemTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {

        // Inflating with this view as root attaches the layout and returns this view itself, so
        // the cast holds and the lookups below search the inflated children.
        LinearLayout itemTypeView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_type_view, this);

        title1 = itemTypeView.findViewById(R.id.item_title1);
        title2 = itemTypeView.findViewById(R.id.item_title2);
        selectView = itemTypeView.findViewById(R.id.select_view);
        title3 = itemTypeView.findViewById(R.id.item_title3);
        title4 = itemTypeView.findViewById(R.id.item_title4);

        contentContainer = itemTypeView.findViewById(R.id.content_container);
        moreText = itemTypeView.findViewById(R.id.more);

        moreView = itemTypeView.findViewById(R.id.more_view);
        // Each click flips the collapsed state, swaps the arrow and the label, then redraws so the
        // row count follows the new state.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) {
                    collapsed = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_up_red);
                    // setCompoundDrawables draws nothing without bounds, so the drawable is first
                    // sized to its minimum width and height.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    moreText.setCompoundDrawables(null, null, drawable, null);
                    moreText.setText("收起");
                } else {
                    collapsed = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_down_red);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    moreText.setCompoundDrawables(null, null, drawable, null);
                    moreText.setText("查看更多");

                }
                refreshList();
            }
        });


    }


    public void setTitles(String title1, String title2, String title3, String title4) {
        this.title1.setText(title1);
        this.title2.setText(title2);
        this.title3.setText(title3);
        this.title3.setTextColor(Color.parseColor("#507daf"));
        this.title4.setText(title4);
        this.title4.setTextColor(Color.parseColor("#929292"));
        firstTabSelected = true;
        isSelectDefault = true;
    }

    public void setDefaultVisiCount(int count) {

        defaultVisibleCount = count;
    }

    public void setDataSource(List<RankPlayerBean> data) {
        dataSource = data;
        refreshList();
    }

    private void refreshList() {
        // Rows are rebuilt from scratch on every call, so repeated calls never stack duplicate
        // rows.
        contentContainer.removeAllViews();
        // A null list and an empty list both show the empty placeholder and hide the footer label.
        if (dataSource == null || dataSource.size() == 0) {
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_empty_view,null);
            contentContainer.addView(emptyView);
            moreText.setVisibility(GONE);
            return;
        }

        moreText.setVisibility(VISIBLE);
        int showCount = dataSource.size();
        // The footer shows only when some players do not fit: with 8 players and the default of 5
        // it stays visible, and with 5 it is hidden.
        if (showCount <= defaultVisibleCount) {
            moreView.setVisibility(GONE);
        } else {
            moreView.setVisibility(VISIBLE);
        }
        // Only the collapsed state caps the rows and resets the label; when expanded, the label
        // set by the click handler stays. With 8 players, collapsed draws 5 rows and expanded
        // draws 8.
        if (collapsed) {
            showCount = showCount > defaultVisibleCount ? defaultVisibleCount : showCount;
            Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_down_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreText.setCompoundDrawables(null, null, drawable, null);
            moreText.setText("查看更多");

        }
        for (int i = 0; i < showCount; i++) {
            RankPlayerBean player = dataSource.get(i);
            LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_type_view_item,null);
            TextView data1 = item.findViewById(R.id.item_data1);
            TextView data2 = item.findViewById(R.id.item_data2);
            TextView data3 = item.findViewById(R.id.item_data3);
            // The rank is the list position plus one, so the first player reads as 1.
            data1.setText((i + 1) + " " + player.getNickname());

            // Names over ten characters are cut to nine plus an ellipsis: a 12-character name
            // shows 9 characters and "...", while a name of exactly ten shows in full.
            if (player.getTname().length() > 10) {
                data2.setText(player.getTname().substring(0, 9) + "...");
            } else {
                data2.setText(player.getTname());
            }
            data3.setText(player.getDataValue());

            View line = item.findViewById(R.id.line);
            contentContainer.addView(item);
            // The divider is dropped under the last row drawn, whether the list is capped or not.
            if(i == showCount - 1){
                line.setVisibility(GONE);
            }else {
                line.setVisibility(VISIBLE);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own player, so a tap opens that row's uid.
                    Routers.open(getContext(),"uf://teamPlayerDetail?userId=" + player.getUid());
                }
            });
        }
    }
    public void setOnChangeListener(OnTabChangeListener listener) {
        // Replaces any earlier handler. The listener is called on every toggle without a null
        // check, so it must not be null.
        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstTabSelected) {
                    firstTabSelected = false;
                    title4.setTextColor(Color.parseColor("#507daf"));
                    title3.setTextColor(Color.parseColor("#929292"));
                } else {
                    title3.setTextColor(Color.parseColor("#507daf"));
                    title4.setTextColor(Color.parseColor("#929292"));
                    firstTabSelected = true;
                }
                isSelectDefault = firstTabSelected;
                listener.onTabChanged();
            }
        });

    }


    public interface OnTabChangeListener {
        void onTabChanged();
    }

    /**
     * Adapter whose onChange receives every onTabChanged call.
     */
    public interface onChangeLisenter extends OnTabChangeListener {
        void onChange();

        @Override
        default void onTabChanged() {
            onChange();
        }
    }
}
