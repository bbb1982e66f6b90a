/*
 * Shows past search strings as a list, one TextView row per entry, with each row's text set
 * straight from its string.
 */
package com.uf.library.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.library.R;

/**
 * 搜索历史表
 */

public class SearchHistoryAdapter extends RecyclerArrayAdapter<String> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single holder type; the 0 layout argument is not used, because the holder
        // fixes item_search_history.
        return new ViewHolder(parent,0);
    }

    class ViewHolder extends BaseViewHolder<String> {
        private TextView item_search;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_search_history);
            item_search = (TextView) itemView.findViewById(R.id.item_search);

        }

        @Override
        public void setData(String data) {
            super.setData(data);
            // A null entry reaches setText unchanged, and TextView shows it as empty text.
            item_search.setText(data);
        }
    }
}
