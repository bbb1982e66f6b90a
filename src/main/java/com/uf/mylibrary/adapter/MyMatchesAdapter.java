/*
 * Binds each item to a row with its name, its logo and the time-range text from getTimeRang,
 * loading the logo through Glide into a rounded image view.
 */
package com.uf.mylibrary.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.beanlibrary.my.MyMatchesBean;
import com.uf.mylibrary.R;

public class MyMatchesAdapter extends BaseQuickAdapter<MyMatchesBean, BaseViewHolder>{

    private Context context;

    public MyMatchesAdapter(Context context) {
        super(R.layout.item_my_matches);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyMatchesBean item) {
        holder.setText(R.id.match_name,item.getMatchName());
        RoundedImageView icon = holder.getView(R.id.my_match_icon);
        // The same default image shows while loading and when the load fails, so a recycled row
        // does not go on showing the previous logo.
        Glide.with(context).load(item.getMatchLogo())
                .error(R.drawable.default_w_img)
                .placeholder(R.drawable.default_w_img)
                .into(icon);
        holder.setText(R.id.match_date,item.getTimeRang());
    }
}
