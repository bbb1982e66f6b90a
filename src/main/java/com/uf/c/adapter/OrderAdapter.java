/*
 * Shows event, enrollment and shop orders in one RecyclerView list, grouped under sticky month
 * headers. getViewType maps each item's class to a type code, and OnCreateViewHolder turns that
 * code into the matching holder. Each holder fills the same item_order layout from its own bean
 * type. The header decoration gets a group id from getHeaderId and binds header text through
 * onBindHeaderViewHolder. Both methods read the item at a position, stepping back one at the
 * position just past the end.
 */
package com.uf.c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.account.R2;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;

import java.security.InvalidParameterException;

public class OrderAdapter extends RecyclerArrayAdapter<Object>
        implements StickyHeaderDecoration.IStickyHeaderAdapter<OrderAdapter.MonthHolder> {

    /**
     * Built once from the constructor's context and used only to inflate header views.
     */
    private LayoutInflater inflater;
    /**
     * Item type codes; 0 is left for any other item class, and OnCreateViewHolder rejects it.
     */
    private int typeEvent=1;
    private int typeEnroll=2;
    private int typeShop=3;

    public OrderAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewType(int position) {
        // The instanceof chain picks the first matching bean class; any other object, or null,
        // yields 0.
        return getItem(position) instanceof EventOrderBean?typeEvent:
                getItem(position) instanceof EnrollOrderBean?typeEnroll:
                        getItem(position) instanceof ShopOrderBean?typeShop:0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        BaseViewHolder holder;
        if (viewType == typeEvent) {
            holder = new EventOrderHolder(viewGroup);
        }else if(viewType==typeEnroll) {
            holder = new EnrollOrderHolder(viewGroup);
        }else if(viewType==typeShop){
            holder = new ShopOrderHolder(viewGroup);
        }else {
            // An item of another class ends here, so the data list must hold only the three order
            // bean classes.
            throw new InvalidParameterException();
        }
        return holder;
    }

    @Override
    public long getHeaderId(int position) {
        // Position may be one past the last item; stepping back reads the last item instead of
        // going out of range. With 5 items, position 5 reads item 4.
        if (getAllData().size() == position) {
            position--;
        }
        // The group id comes from the bean's group type, so items with equal group types get equal
        // ids; an item of any other class gets -1.
        return getItem(position) instanceof EventOrderBean?((EventOrderBean)getItem(position)).getGroupType():
                getItem(position) instanceof EnrollOrderBean?((EnrollOrderBean)getItem(position)).getGroupType():
                        getItem(position) instanceof ShopOrderBean?((ShopOrderBean)getItem(position)).getGroupType():-1;
    }

    @Override
    public MonthHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        // attachToRoot is false, so the view is returned unattached and the decoration decides
        // where to draw it.
        View view = inflater.inflate(R2.layout.view_textview, parent, false);
        return new MonthHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(MonthHolder monthHolder, int position) {
        // The header shows the year-month of the first item in its group; an item of any other
        // class leaves the recycled header text unchanged. The footer's position (one past the last
        // item) reads the last item, as in getHeaderId.
        if (getAllData().size() == position) {
            position--;
        }
        if(getItem(position) instanceof EventOrderBean) {
            monthHolder.monthText.setText(((EventOrderBean) getItem(position)).getYearMonth());
        }else if(getItem(position) instanceof EnrollOrderBean) {
            monthHolder.monthText.setText(((EnrollOrderBean)getItem(position)).getYearMonth());
        }else if(getItem(position) instanceof ShopOrderBean) {
            monthHolder.monthText.setText(((ShopOrderBean)getItem(position)).getYearMonth());
        }
    }

    /**
     * Binds a shop order; the description line joins the goods name and count.
     */
    class ShopOrderHolder extends BaseViewHolder<ShopOrderBean>{
        private TextView weekText;
        private TextView descText;
        private TextView moneyText;
        private TextView dateText;
        private TextView statusText;

        public ShopOrderHolder(ViewGroup itemView) {
            super(itemView, R2.layout.item_order);
            weekText=$(R2.id.item_week);
            descText=$(R2.id.item_des);
            moneyText=$(R2.id.item_money);
            dateText=$(R2.id.item_date);
            statusText=$(R2.id.item_status);
        }

        @Override
        public void setData(ShopOrderBean data) {
            // Lets the base holder keep the bound bean before the views are filled.
            super.setData(data);
            weekText.setText(data.getWeek());
            // Name and count are joined with a literal X, so name "Ball" with count 2 shows
            // "BallX2".
            descText.setText(data.getGoodsName()+"X"+data.getGoodsCount());
            // The amount goes through MoneyFormatter rather than being shown raw.
            moneyText.setText(MoneyFormatter.format(data.getAmount()));
            dateText.setText(data.getDate());
            statusText.setText(data.getStatusName());
        }
    }

    /**
     * Binds an enrollment order; it differs from the shop holder only in using the order name as
     * its description.
     */
    class EnrollOrderHolder extends BaseViewHolder<EnrollOrderBean>{

        private TextView weekText;
        private TextView descText;
        private TextView moneyText;
        private TextView dateText;
        private TextView statusText;

        public EnrollOrderHolder(ViewGroup itemView) {
            super(itemView, R2.layout.item_order);
            weekText=$(R2.id.item_week);
            descText=$(R2.id.item_des);
            moneyText=$(R2.id.item_money);
            dateText=$(R2.id.item_date);
            statusText=$(R2.id.item_status);
        }

        @Override
        public void setData(EnrollOrderBean data) {
            super.setData(data);
            weekText.setText(data.getWeek());
            descText.setText(data.getOrderName());
            moneyText.setText(MoneyFormatter.format(data.getAmount()));
            dateText.setText(data.getDate());
            statusText.setText(data.getStatusName());
        }
    }

    /**
     * Binds an event order, using the event order name as its description.
     */
    class EventOrderHolder extends BaseViewHolder<EventOrderBean>{

        private TextView weekText;
        private TextView descText;
        private TextView moneyText;
        private TextView dateText;
        private TextView statusText;
        public EventOrderHolder(ViewGroup itemView) {
            super(itemView, R2.layout.item_order);
            weekText=$(R2.id.item_week);
            descText=$(R2.id.item_des);
            moneyText=$(R2.id.item_money);
            dateText=$(R2.id.item_date);
            statusText=$(R2.id.item_status);

        }

        @Override
        public void setData(EventOrderBean data) {
            super.setData(data);
            weekText.setText(data.getWeek());
            descText.setText(data.getEventOrderName());
            moneyText.setText(MoneyFormatter.format(data.getAmount()));
            dateText.setText(data.getDate());
            statusText.setText(data.getStatusName());
        }
    }


    /**
     * Header holder; it keeps only the text view that onBindHeaderViewHolder fills with the
     * year-month.
     */
    class MonthHolder extends BaseViewHolder{

        TextView monthText;

        public MonthHolder(View itemView) {
            super(itemView);
            monthText=((TextView) itemView.findViewById(R2.id.item_text));
        }
    }
}
