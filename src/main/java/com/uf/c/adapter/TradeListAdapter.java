/*
 * Lists trade records with sticky month headers through StickyHeaderDecoration. Rows show the
 * amount, trade type, week and date. The decoration reads getHeaderId to group positions, then
 * builds header views with createHeaderHolder and fills them with bindHeader, using the item's
 * year-month text. Both header lookups map a position equal to the data size onto the last item
 * instead of reading past the end.
 */
package com.uf.c.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.beanlibrary.my.TradeBean;
import com.uf.mine.R2;

public class TradeListAdapter extends RecyclerArrayAdapter<TradeBean> implements StickyHeaderDecoration.IStickyHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * Built from the constructor's context; used only to inflate header views, which do not go
     * through OnCreateViewHolder.
     */
    private LayoutInflater inflater;

    public TradeListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TradeItemHolder(parent);
    }

    class TradeItemHolder extends BaseViewHolder<TradeBean> {
        private TextView moneyText;
        private TextView statusText;
        private TextView dateText;
        private TextView weekText;
        private TextView descText;

        public TradeItemHolder(ViewGroup parent) {
            super(parent, R2.layout.item_bill);
            weekText = (TextView) $(R2.id.item_week);
            moneyText = (TextView) $(R2.id.item_money);
            statusText = (TextView) $(R2.id.item_status);
            dateText = (TextView) $(R2.id.item_date);
            descText = (TextView) $(R2.id.item_des);
        }

        @Override
        public void setData(TradeBean accountBean) {
            super.setData(accountBean);
            moneyText.setText(accountBean.getAmount());
            descText.setText(accountBean.getTradeType());
            weekText.setText(accountBean.getWeek());
            dateText.setText(accountBean.getDate());
        }
    }

    @Override
    public long getHeaderId(int position) {
        // 位置等于数据数量时沿用最后一项的分组
        int trianPosition = position;
        // With 5 items, position 5 reads item 4; on an empty list, position 0 maps to index -1,
        // which get rejects.
        if (getAllData().size() == position) {
            trianPosition = position - 1;
        }
        // Items returning the same groupType are treated as one header group.
        return getAllData().get(trianPosition).getGroupType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHeaderViewHolder only ever builds a MonthHeaderHolder.
        bindHeader((MonthHeaderHolder) holder, position);
    }

    // 为 sticky header 创建 ViewHolder
    public MonthHeaderHolder createHeaderHolder(ViewGroup parent) {
        // attachToRoot is false, so parent supplies only layout params and the view is not added
        // to it here.
        View view = inflater.inflate(R2.layout.view_textview, parent, false);
        return new MonthHeaderHolder(view);
    }

    // 为指定位置 (position) 绑定数据给 sticky header view
    public void bindHeader(MonthHeaderHolder holder, int position) {
        // Header text comes from the item at this position (the last item's at position == size,
        // as in getHeaderId), so all rows in one group should share one yearMonth.
        final TradeBean item = getAllData().get(getAllData().size() == position ? position - 1 : position);
        holder.yearMonthText.setText(item.getYearMonth());
    }

    // 用于显示 sticky header 的 view 对象
    static class MonthHeaderHolder extends BaseViewHolder {
        TextView yearMonthText;

        public MonthHeaderHolder(View itemView) {
            super(itemView);
            // Looked up on the given view with findViewById, since this holder wraps an already
            // inflated view.
            yearMonthText = (TextView) itemView.findViewById(R2.id.item_text);
        }
    }
}
