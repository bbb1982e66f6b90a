/*
 * Lists bill trade records under sticky month headers. Each record's group type is its header id,
 * so adjacent records with the same id share one header, and that header's text is the record's
 * year-month. Both header methods map the load-more footer's position, which equals the data size,
 * to the last record. The footer therefore never opens a header of its own.
 */
package com.uf.mylibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.beanlibrary.my.TradeBean;
import com.uf.mylibrary.R;

/**
 * 我的账单的adapter
 */

public class BillAdapter extends RecyclerArrayAdapter<TradeBean> implements StickyHeaderDecoration.IStickyHeaderAdapter<BillAdapter.HeaderHolder> {

    /**
     * Kept for inflating header views, which the sticky decoration requests separately from the
     * item holders.
     */
    private LayoutInflater mInflater;


    public BillAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {

        //有加载更多,如果是最后一个,就显示上一条
        int pos = getAllData().size() == position ? position - 1 : position;
        // Example: with 20 records the footer sits at position 20, so pos is 19 and the footer
        // reuses record 19's header id.
        TradeBean tradeBean = getAllData().get(pos);
        long headerId = tradeBean.getGroupType();
        return headerId;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_textview, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // Header text is the item's year-month; the footer position reads the previous item, as
        // in getHeaderId.
        TradeBean tradeBeans = getAllData().get(getAllData().size() == position ? position - 1 : position);
        viewholder.headView.setText(tradeBeans.getYearMonth());
    }

    //item视图
    class ViewHolder extends BaseViewHolder<TradeBean> {
        private TextView itemWeek;//周
        private TextView itemMoney;//钱
        private TextView itemStatus;
        private TextView itemDate;
        private TextView itemDes;


        /**
         * Inflates item_bill once per holder and caches its text views for later rebinding.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_bill);

            itemWeek = $(R.id.item_week);
            itemMoney = $(R.id.item_money);
            itemStatus = $(R.id.item_status);
            itemDate = $(R.id.item_date);
            itemDes = $(R.id.item_des);


        }

        /**
         * Sets amount, trade type, week and date on every bind, so a recycled row shows the new
         * record's values for these fields.
         */
        @Override
        public void setData(TradeBean data) {
            super.setData(data);
            //设置数据
            itemMoney.setText(data.getAmount());
            itemDes.setText(data.getTradeType());
            itemWeek.setText(data.getWeek());
            itemDate.setText(data.getDate());


        }
    }


    //头部viewholder
    static class HeaderHolder extends BaseViewHolder {
        /**
         * Text view from view_textview that shows the header's year-month.
         */
        TextView headView;

        public HeaderHolder(View itemView) {
            super(itemView);
            headView = (TextView) itemView.findViewById(R.id.item_text);
        }
    }

}
