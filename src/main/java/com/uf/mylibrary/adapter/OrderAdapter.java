/*
 * Shows event, enrollment and shop orders in one list under sticky month headers. A row's view
 * type comes from its runtime class, and each type gets its own holder. All three holders inflate
 * the same item_order layout and differ only in the description text. Header id is the item's
 * group type, so adjacent orders with the same id share a header showing that order's year-month.
 * Items of any other class get view type 0, which makes holder creation throw, and header id -1.
 * The load-more footer's position is mapped back to the last item.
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
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;
import com.uf.mylibrary.R;

import java.security.InvalidParameterException;

public class OrderAdapter extends RecyclerArrayAdapter<Object> implements StickyHeaderDecoration.IStickyHeaderAdapter<OrderAdapter.HeaderHolder> {


    /**
     * Used only to inflate header views for the sticky decoration.
     */
    private LayoutInflater mInflater;

    /**
     * View type codes start at 1; 0 marks an item of no known order class.
     */
    private int EVENT_ORDER = 1;
    private int ENROLL_ORDER = 2;
    private int SHOP_ORDER = 3;


    public OrderAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getViewType(int position) {
        // Classes are tested in the order event, enroll, shop; e.g. a ShopOrderBean fails the
        // first two checks and yields 3.
        return getItem(position) instanceof EventOrderBean ? EVENT_ORDER :
                (getItem(position) instanceof EnrollOrderBean ? ENROLL_ORDER :
                        (getItem(position) instanceof ShopOrderBean ? SHOP_ORDER : 0));
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        // The view type from getViewType picks the holder, and each holder binds its own bean
        // class.
        if (viewType == EVENT_ORDER) {
            baseViewHolder = new ViewHolderEvent(parent);

        } else if (viewType == ENROLL_ORDER) {
            baseViewHolder = new ViewHolderEnroll(parent);
        } else if (viewType == SHOP_ORDER) {
            baseViewHolder = new ViewHolderShop(parent);
        } else {
            // Any view type other than 1, 2 or 3 ends here, so the data list must hold only the
            // three order classes.
            throw new InvalidParameterException();

        }
        return baseViewHolder;
    }

    @Override
    public long getHeaderId(int position) {
        //有加载更多,如果是最后一个,就显示上一条
        int pos = getAllData().size() == position ? position - 1 : position;

        // Uses the same class test as getViewType, reading each bean's group type; e.g. with 8
        // items the footer at position 8 takes item 7's id, and an item of another class gets -1.
        return getItem(pos) instanceof EventOrderBean ? ((EventOrderBean) getItem(pos)).getGroupType() :
                (getItem(pos) instanceof EnrollOrderBean ? ((EnrollOrderBean) getItem(pos)).getGroupType() :
                        (getItem(pos) instanceof ShopOrderBean ? ((ShopOrderBean) getItem(pos)).getGroupType() : -1L));


    }

    @Override
    public OrderAdapter.HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_textview, parent, false);
        return new OrderAdapter.HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // the load-more footer's position reads the previous item, as in getHeaderId
        if (getAllData().size() == position) {
            // The position is moved before the type checks so that all three reads use the same
            // item.
            position--;
        }
        // Each class exposes its own getYearMonth, so the cast must match the test.
        if (getItem(position) instanceof EventOrderBean) {
            viewholder.headView.setText(((EventOrderBean) getItem(position)).getYearMonth());

        } else if (getItem(position) instanceof EnrollOrderBean) {
            viewholder.headView.setText(((EnrollOrderBean) getItem(position)).getYearMonth());
        } else if (getItem(position) instanceof ShopOrderBean) {
            viewholder.headView.setText(((ShopOrderBean) getItem(position)).getYearMonth());

        }

    }


    /**
     * Event rows show the event order name as the description.
     */
    class ViewHolderEvent extends BaseViewHolder<EventOrderBean> {
        private TextView mItemWeek;//周
        private TextView mItemDes;//描述
        private TextView mItemMoney;//金额
        private TextView mItemDate;//日期
        private TextView mItemStatus;//状态

        public ViewHolderEvent(ViewGroup itemView) {
            super(itemView, R.layout.item_order);
            mItemWeek = $(R.id.item_week);
            mItemDes = $(R.id.item_des);
            mItemMoney = $(R.id.item_money);
            mItemDate = $(R.id.item_date);
            mItemStatus = $(R.id.item_status);
        }

        @Override
        public void setData(EventOrderBean data) {
            super.setData(data);
            mItemWeek.setText(data.getWeek());
            mItemDes.setText(data.getEventOrderName());
            // The amount is passed through FormatNumberUtil before display, the same way in all
            // three holders.
            mItemMoney.setText(FormatNumberUtil.format(data.getAmount()));
            mItemDate.setText(data.getDate());
            mItemStatus.setText(data.getStatusName());
        }
    }


    /**
     * Enrollment rows use the order name as the description.
     */
    class ViewHolderEnroll extends BaseViewHolder<EnrollOrderBean> {
        private TextView mItemWeek;//周
        private TextView mItemDes;//描述
        private TextView mItemMoney;//金额
        private TextView mItemDate;//日期
        private TextView mItemStatus;//状态


        public ViewHolderEnroll(ViewGroup itemView) {
            super(itemView, R.layout.item_order);
            mItemWeek = $(R.id.item_week);
            mItemDes = $(R.id.item_des);
            mItemMoney = $(R.id.item_money);
            mItemDate = $(R.id.item_date);
            mItemStatus = $(R.id.item_status);
        }

        @Override
        public void setData(EnrollOrderBean data) {
            super.setData(data);
            mItemWeek.setText(data.getWeek());
            mItemDes.setText(data.getOrderName());
            mItemMoney.setText(FormatNumberUtil.format(data.getAmount()));
            mItemDate.setText(data.getDate());
            mItemStatus.setText(data.getStatusName());
        }
    }


    /**
     * Shop rows describe the goods together with their count.
     */
    class ViewHolderShop extends BaseViewHolder<ShopOrderBean> {
        private TextView mItemWeek;//周
        private TextView mItemDes;//描述
        private TextView mItemMoney;//金额
        private TextView mItemDate;//日期
        private TextView mItemStatus;//状态


        public ViewHolderShop(ViewGroup itemView) {
            super(itemView, R.layout.item_order);
            mItemWeek = $(R.id.item_week);
            mItemDes = $(R.id.item_des);
            mItemMoney = $(R.id.item_money);
            mItemDate = $(R.id.item_date);
            mItemStatus = $(R.id.item_status);
        }

        @Override
        public void setData(ShopOrderBean data) {
            super.setData(data);
            mItemWeek.setText(data.getWeek());
            // Name and count join with an X, e.g. goods Ball with count 2 show BallX2.
            mItemDes.setText(data.getGoodsName()+"X"+data.getGoodsCount());
            mItemMoney.setText(FormatNumberUtil.format(data.getAmount()));
            mItemDate.setText(data.getDate());
            mItemStatus.setText(data.getStatusName());
        }
    }


    //头部viewholder
    class HeaderHolder extends BaseViewHolder {
        /**
         * The item_text view from view_textview, set to the group's year-month.
         */
        TextView headView;

        public HeaderHolder(View itemView) {
            super(itemView);
            headView = (TextView) itemView.findViewById(R.id.item_text);
        }
    }
}
