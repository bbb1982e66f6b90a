/*
 * Binds each RankPlayerItemBean section to an ItemTypeView with four titles and the section's
 * initial list. When the view reports a change, the listener replaces that list with either the
 * sum or the average list from allData. The choice depends on the section's data position and on
 * isSelectDefault. setAllData must have been called before a change for real data to appear.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.customview.ItemTypeView;
import com.uf.beanlibrary.match.RankPlayerDataBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.constant.RankPlayerItemBean;

import java.util.ArrayList;

public class RankPlayerDataAdapter extends RecyclerArrayAdapter<RankPlayerItemBean> {

    /**
     * Read each time the listener fires, so a later setAllData call takes effect on the next
     * change without rebinding.
     */
    private RankPlayerDataBean allData;
    private Context context;

    public RankPlayerDataAdapter(Context context) {
        super(context);
        this.context=context;
    }

    public void setAllData(RankPlayerDataBean allData) {
        this.allData = allData;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<RankPlayerItemBean> {
        private ItemTypeView itemTypeView;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_rank_player_view);
            itemTypeView=(ItemTypeView) itemView.findViewById(R.id.item_view);
        }

        @Override
        public void setData(RankPlayerItemBean data) {
            super.setData(data);
            itemTypeView.setDefaultVisiCount(5);
            itemTypeView.setTitles(data.getTitle1(),data.getTitle2(),data.getTitle3(),data.getTitle4());
            itemTypeView.setDataSource(data.getData());
            itemTypeView.setOnChangeListener(new ItemTypeView.onChangeLisenter() {
                @Override
                public void onChange() {
                    // Without allData the view gets an empty list rather than keeping its current
                    // rows.
                    if (allData==null){
                        itemTypeView.setDataSource(new ArrayList<>());
                    }else if (getDataPosition()==0){
                        if (itemTypeView.isSelectDefault){
                            itemTypeView.setDataSource(allData.getScoreListSum());
                        }else {
                            itemTypeView.setDataSource(allData.getScoreListAvg());
                        }
                    }else if (getDataPosition()==1){
                        if (itemTypeView.isSelectDefault){
                            itemTypeView.setDataSource(allData.getReboundListSum());
                        }else {
                            itemTypeView.setDataSource(allData.getReboundListAvg());
                        }
                    }else if (getDataPosition()==2){
                        if (itemTypeView.isSelectDefault){
                            itemTypeView.setDataSource(allData.getAssistListSum());
                        }else {
                            itemTypeView.setDataSource(allData.getAssistListAvg());
                        }
                    }
                }
            });
        }
    }
}
