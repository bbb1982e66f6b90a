/*
 * Fills each grid cell with a video's cover image loaded by Glide from its URL, its first special
 * tag when that tag has a name, and its hot count. Cells are reused through convertView, with
 * child views looked up on every call.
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

public class VideoGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied.
     */
    private List<VideoDetailBean> videos;

    public VideoGridAdapter(Context context, List<VideoDetailBean> mVideos) {
        this.context = context;
        videos = mVideos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item, null);
        }
        RoundedImageView iconView = (RoundedImageView) convertView.findViewById(R.id.item_image);
        TextView type = (TextView) convertView.findViewById(R.id.item_type);
        TextView number = (TextView) convertView.findViewById(R.id.item_hotnumber);
        VideoDetailBean bean = videos.get(position);

        // The placeholder drawable shows until the cover from the URL has loaded.
        Glide.with(context)
                .load(bean.getPicUrl())
                .placeholder(R.drawable.default_w_img)
                .into(iconView);
        // getSpecialTagList must not be null; hiding the tag when there is none keeps a reused
        // cell from showing the previous video's tag.
        if (bean.getSpecialTagList().size() > 0 && !TextUtils.isEmpty(bean.getSpecialTagList().get(0).getTagName())) {
            type.setText(bean.getSpecialTagList().get(0).getTagName());
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);
        }
        number.setText(bean.getHotCount());
        return convertView;
    }
}
