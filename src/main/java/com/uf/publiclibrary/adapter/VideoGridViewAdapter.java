/*
 * Adapter for a grid of videos, where each cell shows a cover image loaded through Glide, the
 * first special tag when one has a name, and the hot count. Views are looked up on every getView
 * call.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;

import java.util.List;

public class VideoGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<VideoDetailBean> itemGridList;
    /**
     * These fields hold only the views of the cell being filled; each getView call reassigns them
     * from its convertView.
     */
    private RoundedImageView mItemImage;
    private TextView mItemType;
    private TextView mItemHotnumber;

    public VideoGridViewAdapter(Context context, List<VideoDetailBean> itemGridList) {
        this.mContext = context;
        this.itemGridList = itemGridList;
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is passed; no view holder is cached, so the
            // lookups below run on each call.
            convertView = View.inflate(mContext, R.layout.gridview_item, null);
        }
        mItemImage = (RoundedImageView) convertView.findViewById(R.id.item_image);
        mItemType= (TextView) convertView.findViewById(R.id.item_type);
        mItemHotnumber = (TextView) convertView.findViewById(R.id.item_hotnumber);

        VideoDetailBean itemBean = itemGridList.get(position);
        Glide.with(mContext).load(itemBean.getPicUrl()).placeholder(R.drawable.default_w_img)
                .into(mItemImage);
        // The tag label shows only when the list has an entry and the first tag name is non-empty;
        // getSpecialTagList must not return null.
        if (itemBean.getSpecialTagList().size() > 0 && !TextUtils.isEmpty(itemBean.getSpecialTagList().get(0).getTagName())) {
            mItemType.setText(itemBean.getSpecialTagList().get(0).getTagName());
            mItemType.setVisibility(View.VISIBLE);
        } else {
            mItemType.setVisibility(View.GONE);
        }
        mItemHotnumber.setText(itemBean.getHotCount());
        return convertView;
    }

}
