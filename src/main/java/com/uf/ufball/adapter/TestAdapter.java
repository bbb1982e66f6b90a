/*
 * Shows a list of strings, one TextView per row.
 */
package com.uf.ufball.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.ufball.R;

public class TestAdapter extends RecyclerArrayAdapter<String> {

    public TestAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder.
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<String> {

        private TextView item_test;

        /**
         * The res argument is unused; the holder always inflates item_test and binds the row's
         * string to its test_item view.
         */
        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_test);
            item_test = $(R.id.test_item);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            item_test.setText(data);
        }
    }
}
