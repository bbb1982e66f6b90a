/*
 * Shows player ranking tables, one row per RankPlayerRow, each drawn by an ItemTypeView with a
 * title, two tab titles and a column title. On bind the row's own player list is shown first. A
 * tab change replaces it with a list from the RankPlayerDataBean given through the adapter's
 * setData. The list is chosen by the row's data position (0 score, 1 rebound, 2 assist) and by
 * which tab is selected (Sum or Avg). Without that data, a tab change empties the table.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.customview.ItemTypeView;
import com.uf.beanlibrary.match.RankPlayerDataBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.model.RankPlayerRow;

import java.util.ArrayList;

public class RankPlayerAdapter extends RecyclerArrayAdapter<RankPlayerRow> {


    private Context context;


    /**
     * Full ranking data for all rows. Only the tab listener reads it, so a new value is seen on
     * the next tab change, not by rows already drawn.
     */
    private RankPlayerDataBean data;


    /**
     * Only stores the data; nothing is redrawn here.
     */
    public void setData(RankPlayerDataBean data) {
        this.data = data;
    }

    public RankPlayerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankPlayerViewHolder(parent, 0);
    }

    class RankPlayerViewHolder extends BaseViewHolder<RankPlayerRow> {


        private ItemTypeView typeView;

        public RankPlayerViewHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_rank_player_view);

            typeView = (ItemTypeView) itemView.findViewById(R.id.item_view);
        }

        @Override
        public void setData(RankPlayerRow row) {
            super.setData(row);
            // Set on every bind, so a reused view always starts with a count of 5.
            typeView.setDefaultVisiCount(5);
            typeView.setTitles(row.getTitle(), row.getFirstTabTitle(), row.getSecondTabTitle(), row.getColumnTitle());
            typeView.setDataSource(row.getPlayers());


            // A new listener is attached on each bind and reads getDataPosition only when a tab
            // changes, so it uses the row's position at that moment.
            typeView.setOnChangeListener(new ItemTypeView.OnTabChangeListener() {
                @Override
                public void onTabChanged() {

                    // With no data set, a tab change shows an empty list instead of reading
                    // through null.
                    if (data == null) {
                        typeView.setDataSource(new ArrayList<>());
                    } else {
                        // Example: the row at data position 1 with the first tab selected shows
                        // getReboundListSum. A position above 2 matches no branch and keeps its
                        // current list.
                        if (getDataPosition() == 0) {
                            if (typeView.firstTabSelected) {
                                typeView.setDataSource(data.getScoreListSum());
                            } else {
                                typeView.setDataSource(data.getScoreListAvg());

                            }
                        } else if (getDataPosition() == 1) {

                            if (typeView.firstTabSelected) {
                                typeView.setDataSource(data.getReboundListSum());

                            } else {
                                typeView.setDataSource(data.getReboundListAvg());
                            }
                        } else if (getDataPosition() == 2) {


                            if (typeView.firstTabSelected) {
                                typeView.setDataSource(data.getAssistListSum());

                            } else {
                                typeView.setDataSource(data.getAssistListAvg());
                            }
                        }
                    }

                }
            });

        }
    }
}
