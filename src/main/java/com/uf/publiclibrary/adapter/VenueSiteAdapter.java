/*
 * Lists bookable venue slots, showing each slot's name, its date range, and its original and
 * discounted prices. Rows are display-only; each bind formats the bean's fields onto the text
 * views.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.beanlibrary.match.VenueSiteBean;
import com.uf.publiclibrary.AppResources;

public class VenueSiteAdapter extends RecyclerArrayAdapter<VenueSiteBean> {
    public VenueSiteAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VenueSiteViewHolder(parent);
    }


    class VenueSiteViewHolder extends BaseViewHolder<VenueSiteBean> {
        private TextView date = (TextView) $(AppResources.IdRes.item_date);
        private TextView oldPrice = (TextView) $(AppResources.IdRes.item_oldprice);
        private TextView newPrice = (TextView) $(AppResources.IdRes.item_newprice);
        private TextView address = (TextView) $(AppResources.IdRes.item_address);
        private TextView button = (TextView) $(AppResources.IdRes.item_btn);

        public VenueSiteViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_location);
        }

        @Override
        public void setData(VenueSiteBean data) {
            super.setData(data);
            address.setText(data.getName());
            // Formats both dates with DateUtils and joins them with a hyphen. The range is wrapped
            // in a font tag with a fixed colour, which Html.fromHtml turns into styled text.
            date.setText(Html.fromHtml("<font color=\"#333333\">" + DateUtils.formatDate(data.getBeginDate()) + "-" +
                    DateUtils.formatDate(data.getEndDate()) + "</font>"));
            // setFlags replaces the paint's flags with the strike-through flag, so the original
            // price is drawn crossed out beside the sale price. Both amounts go through
            // MoneyFormatter.formatCurrency.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPrice.setText("原价" + MoneyFormatter.formatCurrency(data.getOriginalPrice()));
            newPrice.setText("优惠价 " + MoneyFormatter.formatCurrency(data.getSalePrice()));
        }
    }

}
