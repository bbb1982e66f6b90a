/*
 * Binds each match to a row that shows its name. A check mark is visible only on the row whose
 * match id equals the id given at construction.
 */
package com.uf.mylibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.my.MyDataBean;
import com.uf.mylibrary.R;

public class MoreMatchAdapter extends BaseQuickAdapter<MyDataBean.MatchListBean, BaseViewHolder> {
    private String matchId;

    public MoreMatchAdapter(String matchId) {
        super(R.layout.item_more_match);
        this.matchId = matchId;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyDataBean.MatchListBean item) {
        // equals is called on the item's id, so that id must not be null, though the stored id may
        // be. Visibility is set in both branches, so a recycled row never keeps a stale check
        // mark.
        if (item.getMatchId().equals(matchId)) {
            holder.setVisible(R.id.item_checked, true);
        } else
            holder.setVisible(R.id.item_checked, false);
        holder.setText(R.id.item_name, item.getMatchName());
    }
}
