/*
 * Adapter for a RecyclerView of strings that inflates item_video for each row but binds no data
 * into its views.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.publiclibrary.R;

public class VideoItemAdapter extends RecyclerArrayAdapter<String> {
    public VideoItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout argument is ignored, because the ViewHolder constructor always uses
        // item_video.
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<String> {
        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_video);
        }

        @Override
        public void setData(String data) {
            // Only the base class stores the data; no view in the row is changed.
            super.setData(data);
        }
    }

}
