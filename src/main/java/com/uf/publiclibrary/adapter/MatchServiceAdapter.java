/*
 * Shows a match's service list, one row per MatchServiceBean with name, description and sale
 * price. Every row uses one holder type, since OnCreateViewHolder ignores viewType.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.beanlibrary.match.MatchServiceBean;
import com.uf.publiclibrary.R;

/**
 * describe：赛事详情服务费 列表适配器
 */

public class MatchServiceAdapter extends RecyclerArrayAdapter<MatchServiceBean> {
    public MatchServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceHolder(parent);
    }

    public class ServiceHolder extends BaseViewHolder<MatchServiceBean>{

        private TextView serviceNameText;
        private TextView serviceDetailText;
        private TextView servicePriceText;

        public ServiceHolder(ViewGroup parent) {
            super(parent, R.layout.item_match_service);
            serviceNameText = $(R.id.service_name);
            serviceDetailText = $(R.id.service_detail);
            servicePriceText = $(R.id.service_price);
        }

        @Override
        public void setData(MatchServiceBean bean) {
            super.setData(bean);
            // Each field is set to an empty string when missing instead of being skipped, so a
            // recycled row never keeps the previous row's text.
            if (!TextUtils.isEmpty(bean.getName())) {
                serviceNameText.setText(bean.getName());
            } else {
                serviceNameText.setText("");
            }
            if (! TextUtils.isEmpty(bean.getServiceDesc())) {
                serviceDetailText.setText(bean.getServiceDesc());
            } else {
                serviceDetailText.setText("");
            }
            if (! TextUtils.isEmpty(bean.getSalePrice())) {

                // The price goes to MoneyFormatter.formatCurrency only after the emptiness check,
                // so that method never receives an empty or null value from here.
                servicePriceText.setText(MoneyFormatter.formatCurrency(bean.getSalePrice()));
            } else {
                servicePriceText.setText("");
            }
        }
    }
}
