/*
 * Shows a list of VideoEditTextBean items, drawing each row's image from a drawable resource id
 * that the bean supplies, inside the item_text_style layout.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.bean.VideoEditTextBean;

public class TextStyleAdapter extends RecyclerArrayAdapter<VideoEditTextBean> {
    public TextStyleAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<VideoEditTextBean> {

        /**
         * Looked up once when the holder is created and reused each time a row is bound.
         */
        private ImageView itemStyle = $(R.id.item_style);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_text_style);
        }

        @Override
        public void setData(VideoEditTextBean data) {
            super.setData(data);
            // getRes must return a valid drawable resource id, because setImageResource loads the
            // image from that id.
            itemStyle.setImageResource(data.getRes());
        }
    }
}
