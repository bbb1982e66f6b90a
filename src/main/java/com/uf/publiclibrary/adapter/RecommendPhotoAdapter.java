/*
 * Shows recommended photos by URL in a recycler list, one ImageView per item from
 * item_recommend_photo. Each bind hands the picture URL to Glide through the adapter's stored
 * context, and Glide loads it asynchronously into the view.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.beanlibrary.ad.RecommendPhotoBean;
import com.uf.publiclibrary.R;

public class RecommendPhotoAdapter extends RecyclerArrayAdapter<RecommendPhotoBean> {

    private Context context;

    public RecommendPhotoAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendPhotoViewHolder(parent);
    }

    class RecommendPhotoViewHolder extends BaseViewHolder<RecommendPhotoBean> {

        private ImageView imageView;

        public RecommendPhotoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_photo);

            imageView = (ImageView) $(R.id.item_iv);
        }

        @Override
        public void setData(RecommendPhotoBean data) {
            super.setData(data);

            // An empty URL clears the view, so a recycled view does not keep an older picture.
            if (!TextUtils.isEmpty(data.getPicUrl())) {
                // Glide ties the request to the target view, so a newer load into a reused view
                // replaces the older one.
                Glide.with(context).load(data.getPicUrl()).into(imageView);

            } else {
                // The cast picks Glide's load(String) overload, since a bare null would not choose
                // between overloads.
                Glide.with(context).load((String) null).into(imageView);
            }
        }
    }
}
